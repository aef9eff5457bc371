/*
 * Declares native entry points that are implemented in a library loaded once when this class
 * initialises, covering context, auth key, signatures, device code and decryption.
 */
package com.autonavi.cvc.lib.tservice2.as;

import android.content.Context;

public class AsJni {
	
 
	static {
		try{
		  System.loadLibrary("AsAppCoreTserver2");
		}catch(Exception e){
			System.out.println(e.getMessage());
		}
	}
	
 public native static Context getContext();
 public native static void SetAuthKey(String rkey);	 
 public native static boolean Init(Context ctx);
 
 public native static String TServerGetSigniture(int serverVersion);
 public native static String TServerGetSigniture2(String rkey);
 public native static String GetDeviceCode();
 
 public native static byte[] DecryptData(byte[] data); 
	

}
