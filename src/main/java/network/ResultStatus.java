/*
 * Holds a code and a subCode, both -2 until assigned.
 */
package network;

public class ResultStatus {
    public int code = -2;
    public int subCode = -2;
}
