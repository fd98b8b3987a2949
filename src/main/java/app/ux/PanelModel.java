/*
 * Empty abstract base whose only content is the Serializable declaration.
 */
package app.ux;

import java.io.Serializable;

public abstract class PanelModel
    implements Serializable
{
}
