/*
 * Drives an ITaskDefine through AsyncTask. onPreTask runs on the UI thread and may veto the run,
 * onExecTask runs in the background, and onPostTask or onCancel reports the end.
 */
package com.autonavi.cvc.lib.utility;

import android.os.AsyncTask;

public class AsTask extends AsyncTask<String, Integer, Object>{
	
	public AsTask() {
		super();
		mResult = new _Ptr<Object>();
		mNotifier = null;
		mExecute = null;
	}

	_Ptr<Object> mResult;
	protected ITaskDefine mNotifier;
	protected ITaskDefine mExecute;
	public void setNotifier(ITaskDefine done){
		mNotifier = done;
	}
	
	public ITaskDefine getNotifier(){
		return mNotifier;
	}
	
	public ITaskDefine getExecute(){
		return mExecute;
	}
	
	@Override
	protected void onPreExecute() {
		// When onPreTask returns true, the task is cancelled and whatever onPreTask put in
		// mResult.p goes straight to onPostTask.
		if (mNotifier != null) {
			if(mNotifier.onPreTask(mResult)) { 
				cancel(true);
				onPostExecute(mResult.p);
			}
		}
	}
	
	@Override
	protected Object doInBackground(String... strings){
		Object ret = null;
		if(mNotifier != null) {
			mExecute = mNotifier;
			ret = mExecute.onExecTask();
		}
		return ret;
	}
	
	@Override
	protected void onPostExecute(Object result){
		mExecute = null;
		if(mNotifier != null)
			mNotifier.onPostTask(result);
	}
	
	@Override
	protected void onCancelled(){
		if(mNotifier != null)
			mNotifier.onCancel();
		mNotifier = null;
	}
}
