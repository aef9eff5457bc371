/*
 * Serializable wrapper that pairs a cached value with its write time, which is serialized too;
 * isExpired compares whole elapsed seconds against expire_seconds.
 */
package com.autonavi.cvc.lib.tservice2.cmd;

import java.io.Serializable;

public class _Cache<T> implements Serializable{
	long writeTime = System.currentTimeMillis();
	public T data;
	public int expire_seconds = 300;
	
	public boolean isExpired(){
		int passtime = (int)((System.currentTimeMillis()-writeTime)/1000);
		if (passtime> expire_seconds)
			return true;
		else 
			return false;
	}
}
