/*
 * Checked exception holding a return code and a message; getMessage joins both, so code "5" with
 * message "bad" gives "returnCode:5/return message:bad".
 */
package com.solnonia.Others_lib.domain;

public class returnException extends Exception {

	private String code = "";
	private String message = "";

	public returnException(String code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public String getMessage() {
		return "returnCode:" + code + "/return message:" + message;
	}

}
