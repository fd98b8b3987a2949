/*
 * Checked exception carrying a return code and a message; getMessage returns the stored message
 * alone, without the code.
 */
package com.solnonia.MLB_lib.domain;

public class returnException extends Exception {

	private String code = "";
	private String message = "";
	
	public returnException(String code,String message){
		this.code = code;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	@Override
	public String getMessage() {
		return message;
	}
	
	
}
