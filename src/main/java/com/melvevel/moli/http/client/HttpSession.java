/*
 * Wraps one HttpURLConnection per request. Call setRedirect and setGzip first, then sendJSON or
 * download to open and configure the connection, then parseStream to read the whole body, and
 * finally close. The options take effect only inside open, so changing them after a request has
 * been opened does not affect that request.
 */
package com.melvevel.moli.http.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/**
 * 一次 HTTP 请求：发送 JSON（POST）或下载（GET），再读取回复
 */
public class HttpSession {
	private boolean redirect = true;
	private boolean gzip = false;
	private HttpURLConnection conn;

	public void setRedirect(boolean redirect) {
		this.redirect = redirect;
	}

	public void setGzip(boolean gzip) {
		this.gzip = gzip;
	}

	private void open(String url, String referer) throws IOException {
		conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setInstanceFollowRedirects(redirect);
		if (referer != null) {
			conn.setRequestProperty("Referer", referer);
		}
		if (gzip) {
			// This only asks for gzip; parseStream decides whether to decompress from the reply
			// header, not from this flag.
			conn.setRequestProperty("Accept-Encoding", "gzip");
		}
	}

	/**
	 * POST JSON 文本
	 */
	public void sendJSON(String url, String json, String referer,
			String encoding) throws IOException {
		open(url, referer);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		// The body is encoded in the same charset that this header names.
		conn.setRequestProperty("Content-Type", "application/json; charset=" + encoding);
		OutputStream out = conn.getOutputStream();
		out.write(json.getBytes(encoding));
		// Closing the output stream finishes the request body; the reply is read later through
		// parseStream.
		out.close();
	}

	/**
	 * GET 下载
	 */
	public void download(String url, String referer, String encoding)
			throws IOException {
		open(url, referer);
		// Nothing is sent here; the GET goes out when parseStream asks for the input stream.
		conn.setRequestProperty("Accept-Charset", encoding);
	}

	/**
	 * 读取回复内容，gzip 压缩的先解压
	 */
	public byte[] parseStream() throws IOException {
		InputStream in = conn.getInputStream();
		// The check ignores case, so a Content-Encoding of "GZIP" also triggers decompression.
		if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
			in = new GZIPInputStream(in);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int len;
		// Reads in 8 KB chunks until end of stream, so the whole reply is held in memory.
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		in.close();
		return out.toByteArray();
	}

	public void close() {
		// Does nothing if no request was opened.
		if (conn != null) {
			conn.disconnect();
		}
	}
}
