/*
 * 替身（stand-in）：代替 xUtils 2 的 ResponseInfo：响应内容与状态码。
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public final T result;
	public final int statusCode;

	public ResponseInfo(T result, int statusCode) {
		this.result = result;
		this.statusCode = statusCode;
	}
}
