/*
 * A null string counts as empty, and trim() makes "   " empty too.
 */
package com.valvodor.domain;

public class ExampleUtil {
	// 字符串为空或只有空白
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
