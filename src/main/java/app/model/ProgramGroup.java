/*
 * Serializable holder for a titled group of programs; programs starts null and the strings start
 * empty.
 */
package app.model;

import java.io.Serializable;

public class ProgramGroup implements Serializable
{
    public String id = "";
    public String title = "";
    public String subtitle = "";
    public String bundleType = "";
    public ProgramInfo programs[] = null;
}
