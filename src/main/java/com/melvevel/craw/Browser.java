/*
 * Holds the one shared HttpClient that Finder opens each request session from.
 */
package com.melvevel.craw;

import com.melvevel.moli.http.client.HttpClient;

public class Browser {
	static HttpClient client = new HttpClient();

	public static HttpClient get() {
		return client;
	}
}
