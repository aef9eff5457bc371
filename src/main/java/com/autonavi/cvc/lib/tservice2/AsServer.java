/*
 * Holds one server's connection settings (URL, protocol version and user-agent string) together
 * with its cookie jar, and judges login state by whether that jar holds cookies. Cookie storage is
 * left to an ICookieEvents listener: changing the URL asks it to load the jar, and setting or
 * clearing the cookie asks it to save. The listener has to be set before setServerURL for the load
 * to happen. CookieMgr is static and shared by all instances.
 */
package com.autonavi.cvc.lib.tservice2;

import com.sonalb.net.http.cookie.Client;
import com.sonalb.net.http.cookie.CookieJar;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AsServer {

	public static final int VER_10 = 10;
	public static final int VER_20 = 20;	

	public String getmAgent() {
		return mAgent;
	}
	
	public void setmAgent(String mAgent) {
		this.mAgent = mAgent;
	}

	private int mVersion = VER_10;
	private String mAgent = "AAC2-1";
	private String mServerURL = "";
	
	ICookieEvents mCookieEvts = null;
	public void setCookieListener(ICookieEvents act) {
		mCookieEvts = act;	
	}
	
	public static Client CookieMgr = new Client();
	private CookieJar mCookie = null;
	
	/**
	 * 获取 计划的服务器版本
	 * @return
	 */
	public int getServerVersion() { return mVersion; }
	
	/**
	 * 设置服务器版本
	 * @param ver
	 */
	public void setServerVersion(int ver) {
		// Values other than 10 and 20 fall back to the default; for example, 15 stores VER_10.
		if(ver == VER_10 || ver == VER_20)
			mVersion = ver;
		else
			mVersion = VER_10;
	}
	
	/**
	 * 获取服务器地址
	 * @return
	 */
	public String getServerURL() { return mServerURL; }
	
	/**
	 * 设置服务器地址
	 * @param sURL
	 * @return
	 */
	public boolean setServerURL(String sURL) {
		// The same URL in any letter case is a no-op that returns false and does not reload
		// cookies.
		if(sURL.equalsIgnoreCase(mServerURL)) {
			return false;
		}
		
		// 校验地址格式
		try {
			new URL(sURL);
		} catch (MalformedURLException e) {
			return false;
		}
		
		mServerURL = sURL;
		
		// 加载该当前地址的Cookie
		if(mCookieEvts != null)  {
			// A null jar from the listener leaves the current cookie in place.
			CookieJar CJ = mCookieEvts.OnLoadCookie(this);			
			if(CJ != null)
				mCookie = CJ;
		}
		
		 return true;
	}
	
	/**
	 * 手动设置一个cookie
	 */
	public void setCookie(CookieJar cookie) {
		// A null jar is ignored and nothing is saved.
		if(cookie != null) {
			mCookie = cookie;
			if(mCookieEvts != null)
				mCookieEvts.OnSaveCookie(this, cookie);
		}
	}
	
	/**
	 * 从当前Http中获取cookie
	 * @param conn
	 */
	public void setCookie(HttpURLConnection conn) {
		// Any error while reading cookies from the connection is swallowed, leaving the stored
		// cookie unchanged.
		try {
			CookieJar cookie = CookieMgr.getCookies(conn);
			setCookie(cookie);
		}catch(Exception ex) {
		}
	}
	
	public void clearCookie() {
		mCookie = null;
		// The listener is called with a null jar, so it must accept null.
		if(mCookieEvts != null)
			mCookieEvts.OnSaveCookie(this, null);
	}
	
	public CookieJar getCookie() {
		return mCookie;
	}
	
	public boolean IsLogined() {
		// False both for a missing jar and for an empty one.
		return(mCookie != null && mCookie.size() != 0);
	}

}
