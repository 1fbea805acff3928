/*
 * 替身（stand-in）：代替 xUtils 2 的 HttpRequest，只含应用用到的请求方法。
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST, DELETE
	}
}
