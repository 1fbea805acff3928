/*
 * 替身（stand-in）：代替 xUtils 2 的 HttpException；getExceptionCode() 是 HTTP 状态码（连接失败时为 0）。
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private int exceptionCode;

	public HttpException(Throwable cause) {
		super(cause);
	}

	public HttpException(int exceptionCode, String msg) {
		super(msg);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
