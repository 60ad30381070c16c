/*
 * Buffers the whole stream in 1 KB reads and decodes it once as UTF-8, so characters split across
 * reads stay intact. The stream is not closed here.
 */
package com.i2.hire.addfrinds.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StreamTool {

	/** 读出流的全部内容(UTF-8) */
	public static String readInputStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = inStream.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toString("UTF-8");
	}
}
