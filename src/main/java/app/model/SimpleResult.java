/*
 * Plain holder for three text fields, each starting empty.
 */
package app.model;

import java.io.Serializable;

/**
 * 只含提示信息的简单结果
 */
public class SimpleResult implements Serializable
{
	public String info = "";
	public String label = "";
	public String detail = "";
}
