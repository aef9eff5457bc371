/*
 * Stand-in for the jCookie library's Client (not served by any registry): reads the Set-Cookie
 * headers of a response into a CookieJar and sends a jar back as the Cookie header. The header
 * parsing is java.net.HttpCookie's.
 */
package com.sonalb.net.http.cookie;

import java.net.HttpCookie;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class Client {

	/**
	 * Throws IllegalArgumentException for a malformed Set-Cookie header.
	 */
	public CookieJar getCookies(URLConnection conn) {
		CookieJar jar = new CookieJar();
		for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
			if (header.getKey() == null || !header.getKey().toLowerCase().startsWith("set-cookie"))
				continue;
			for (String value : header.getValue()) {
				for (HttpCookie cookie : HttpCookie.parse(header.getKey() + ":" + value)) {
					if (cookie.hasExpired())
						jar.cookies.remove(cookie.getName());
					else
						jar.cookies.put(cookie.getName(), cookie.getValue());
				}
			}
		}
		return jar;
	}

	public void setCookies(URLConnection conn, CookieJar jar) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> cookie : jar.cookies.entrySet()) {
			if (sb.length() > 0)
				sb.append("; ");
			sb.append(cookie.getKey()).append('=').append(cookie.getValue());
		}
		if (sb.length() > 0)
			conn.addRequestProperty("Cookie", sb.toString());
	}
}
