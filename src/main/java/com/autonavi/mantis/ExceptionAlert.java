/*
 * Full-screen, untitled alert whose message and retry behaviour depend on an integer "type" extra
 * from the launching intent. onCreate sets the text once, and the retry listener later switches on
 * the same type field.
 */
package com.autonavi.mantis;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.mantis.layout.RotateLayout;

/**
 * 系统提示信息
 *
 */
public class ExceptionAlert extends Activity {
	
	RotateLayout rootLayout;
	TextView titleTV, eventTV;
	Button btnRetry, btnClose;
	int type = 0, rotate = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exceptionalert_activity);
		rootLayout = (RotateLayout) findViewById(R.id.alertrootlayout);
		titleTV = (TextView) findViewById(R.id.alerttitle);
		titleTV.setText("特别提示");
		eventTV = (TextView) findViewById(R.id.event_desc);
		btnRetry = (Button) findViewById(R.id.btnRetry);
		
		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getIntExtra("type", 0); //窗口类型
			// Rotate defaults to 1 here, but only type 3 uses it, as the rotation in degrees
			// applied to the root layout.
			rotate = intent.getIntExtra("rotate", 1); //窗口方向
			switch(type) {
			case 1:
				eventTV.setText("定位超时，请重新定位！");
				break;
			case 2:
				eventTV.setText("网络不给力啊，请检查后重试！");
				break;
			case 3:
				rootLayout.setRotation(rotate);
				if(rotate == 0) {
					// Only a rotation of 0 changes the margins, pushing the box 400 pixels in from
					// the left; the cast assumes that the root sits inside a LinearLayout.
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
					lp.topMargin = 80;
					lp.bottomMargin = 80;
					lp.leftMargin = 400;
					rootLayout.setLayoutParams(lp);
				}
				btnRetry.setText("确定");
				eventTV.setText("高德地图（VIVO定制版）已被卸载，无法查看地点详情。是否安装高德地图（VIVO定制版）？");
				break;
			}
		}
		
		btnRetry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switch(type) {
				case 3:
					// Only type 3 opens a store details page through a custom-scheme VIEW intent;
					// any exception, such as having no handler for the scheme, is swallowed so the
					// alert still closes.
					try {
						Intent intent = new Intent();     
						intent.setAction("android.intent.action.VIEW");
						intent.setData(Uri.parse("vivoMarket://details?id=com.autonavi.minimap.custom"));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}catch(Exception e){}
					break;
				}
				// For every other type the retry button only dismisses the alert.
				finish();
			}
		});
		
		btnClose = (Button) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

}
