/*
 * Test screen that lays three square controls, each a tenth of the screen width, over the window:
 * a POIRadar at top right, a home image button at top left and a navigation image button at bottom
 * left, none with a click handler.
 */
package com.autonavi.mantis.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.autonavi.mantis.POIRadar;
import com.autonavi.mantis.R;

public class LayoutTest extends Activity {
	POIRadar mRadar;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		int w= getWindow().getWindowManager().getDefaultDisplay().getWidth();
		getWindow().getWindowManager().getDefaultDisplay().getHeight();
	
		FrameLayout.LayoutParams l1 =new FrameLayout.LayoutParams((int)(w/10),(int)(w/10));
		l1.rightMargin=(int)(w/20);
		l1.topMargin=(int)(w/40);
		l1.gravity=Gravity.RIGHT;
		mRadar =new POIRadar(this);
		addContentView(mRadar, l1);
		
		// With no gravity set this lands at the top left; the margins are a twentieth and a
		// fortieth of the width.
		FrameLayout.LayoutParams l3 =new FrameLayout.LayoutParams((int)(w/10),(int)(w/10));
		l3.leftMargin=(int)(w/20);
		l3.topMargin=(int)(w/40);
		ImageButton imgbtn=new ImageButton(this);
		imgbtn.setBackgroundResource(R.drawable.city_backhome);
		addContentView(imgbtn, l3);
		
		FrameLayout.LayoutParams l2 =new FrameLayout.LayoutParams((int)(w/10),(int)(w/10));
		l2.gravity=Gravity.BOTTOM;
		l2.leftMargin=(int)(w/20);
		l2.bottomMargin=(int)(w/40);
		ImageButton naviImgBtn=new ImageButton(this);
		naviImgBtn.setBackgroundResource(R.drawable.city_navi);
		addContentView(naviImgBtn, l2);
		
	}
}
