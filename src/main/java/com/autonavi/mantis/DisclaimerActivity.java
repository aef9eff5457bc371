/*
 * Shows a consent dialog at launch, or skips straight to LocationActivity when the stored
 * preferences say it was already accepted. onCreate reads the "mantis_vivo" preferences, and
 * showInfo builds the dialog, whose agree handler writes those same keys back so that a later
 * launch can skip it.
 */
package com.autonavi.mantis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

public class DisclaimerActivity extends Activity {
	CheckBox cbk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sp = getSharedPreferences("mantis_vivo", Context.MODE_PRIVATE);
		int count = sp.getInt("opencount", 0);
		boolean remind = sp.getBoolean("reminder", false);
		// The dialog appears on first launch (opencount is still 0) or when the user agreed before
		// without ticking the checkbox (reminder is true).
		if(count == 0 || remind) {
			showInfo();
		} else {
			Intent intent = new Intent();
			intent.setClass(this, LocationActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	private void showInfo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("系统提醒");
		// Because the dialog can't be cancelled, the user can only leave it with one of its two
		// buttons.
		builder.setCancelable(false);
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.disclaimer_activity, (ViewGroup) findViewById(R.id.permissiondialog));
		TextView tv = (TextView) layout.findViewById(R.id.content);
		tv.setText("欢迎使用" + getString(R.string.app_name) + "！\r\n"
				+ getString(R.string.app_name) + "的使用完全免费，请您在保证安全的前提下使用。\r\n在使用过程中会产生移动网络或WLAN流量费，流量费请咨询当地运营商。\r\n软件中的定位功能会通过GPS、小区基站或WLAN获取您的位置。\r\n软件中的实景展现功能需要使用拍照权限。\r\n是否同意和继续？");
		// Held in a field so the agree handler can read its state after the dialog has been built.
		cbk = (CheckBox) layout.findViewById(R.id.chb);
		builder.setView(layout);
		builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences preferences = DisclaimerActivity.this
						.getSharedPreferences("mantis_vivo",
								Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = preferences.edit();
				edit.putInt("opencount", 1);
				// A ticked box stores reminder=false, so later launches go straight to
				// LocationActivity; an unticked box stores true and the dialog returns on the next
				// launch.
				if (cbk.isChecked()) {
					edit.putBoolean("reminder", false);
				} else {
					edit.putBoolean("reminder", true);
				}
				edit.commit();
				// Unlike the skip path, agreeing starts whatever activity answers this action,
				// with ISHELP set, and brings an existing instance to the front instead of
				// creating a new one.
				Intent intent = new Intent(
						"com.autonavi.action.citymore.index");
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("ISHELP", true);
				startActivity(intent);
				finish();
			}
		});
		builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Declining writes nothing, so the dialog shows again on the next launch.
				finish();
			}
		});
		AlertDialog mAlertDialog = builder.create();
		mAlertDialog.show();
	}
}
