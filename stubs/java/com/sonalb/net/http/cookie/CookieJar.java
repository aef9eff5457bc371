/*
 * Stand-in for the jCookie library's CookieJar (not served by any registry): the cookies that one
 * server set, by name, kept in the order they came.
 */
package com.sonalb.net.http.cookie;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class CookieJar implements Serializable {
	private static final long serialVersionUID = 1L;

	final Map<String, String> cookies = new LinkedHashMap<String, String>();

	public int size() {
		return cookies.size();
	}
}
