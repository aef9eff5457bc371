/*
 * Keeps a static reference to the running Application, assigned in onCreate, so other classes can
 * reach it through getInstance. onCreate also registers a crash handler and asks it to send
 * earlier reports. The class carries a running flag and an integer handle, mpGisDataBank, which
 * the renderer passes to native code.
 */
package cn.com.alrador.ar;

import android.app.Application;

import com.autonavi.mantis.util.CrashHandler;

public class ARApplication extends Application{
	/**
	 * Null until onCreate runs, so getInstance returns null before then.
	 */
	private static ARApplication mAppInstance;
	private boolean isRunning = false; 
	public int mpGisDataBank = 0; 
	
//##########################################
	public static ARApplication getInstance(){return mAppInstance;}
	
	@Override
	public void onCreate() {
		setRunning(false);
		mAppInstance = this;
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
		// 发送以前没发送的报告
		crashHandler.sendPreviousReportsToServer();
		}
	
    @Override
    public void onTerminate() { 
    	
    	
    }
	
      public void setRunning(boolean role) {
	    isRunning = role;
	    }
	    public boolean isRunning() {
	    return isRunning;
	    }
}
