/*
 * Collects every byte before decoding, so a UTF-8 character split across two 1024-byte reads still
 * decodes correctly; the stream is closed after a full read.
 */
package com.valvodor.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流工具
 */
public class StreamTools {

	// 把输入流读成字符串（UTF-8）
	public static String readStream(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}
		is.close();
		return baos.toString("UTF-8");
	}
}
