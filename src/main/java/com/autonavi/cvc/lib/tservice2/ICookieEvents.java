package com.autonavi.cvc.lib.tservice2;

import com.sonalb.net.http.cookie.CookieJar;

/**
 * AsServer calls OnLoadCookie after the server URL changes. It calls OnSaveCookie on every stored
 * cookie, and with null when cookies are cleared.
 */
public interface ICookieEvents {

	/**
	 * 加载该当前地址的Cookie
	 * @param server
	 * @return
	 */
	public CookieJar OnLoadCookie(AsServer server);
	
	/**
	 * 保存
	 * @param server
	 * @param cookie
	 */
	public void OnSaveCookie(AsServer server, CookieJar cookie);
}
