/*
 * Callback contract driven by AsTask; onPreTask returning true skips the background work.
 */
package com.autonavi.cvc.lib.utility;

public interface ITaskDefine<T> {
	boolean onPreTask(_Ptr<Object> result);  
	T onExecTask();
	void onPostTask(T result);
	void onCancel();
	boolean isShowLoading();
}
