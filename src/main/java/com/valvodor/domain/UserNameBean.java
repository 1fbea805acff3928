/*
 * Holds a reply's message text and integer code.
 */
package com.valvodor.domain;

public class UserNameBean {
	public String message;
	public int code;
}
