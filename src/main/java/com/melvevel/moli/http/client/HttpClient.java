/*
 * Factory for HttpSession; each call returns a new session with its own connection and settings.
 */
package com.melvevel.moli.http.client;

/**
 * HTTP 客户端，每次请求打开一个会话
 */
public class HttpClient {

	public HttpSession openSession() {
		return new HttpSession();
	}
}
