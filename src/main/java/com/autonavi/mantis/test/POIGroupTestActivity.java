/*
 * Test screen that fills the window with a POIGroupView fed the eight sample POIs from
 * RotateTestActivity.
 */
package com.autonavi.mantis.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.autonavi.mantis.view.POIGroupView;

public class POIGroupTestActivity extends Activity {
	POIGroupView pGroupView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	 
		pGroupView=new POIGroupView(this);
		
		pGroupView.setCenter(5);
		pGroupView.setPois(RotateTestActivity.getPoisList());
		setContentView(pGroupView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));		
		// The center is set again, now with two coordinates, after the view is attached.
		pGroupView.setCenter(860.0f, 540.0f);

	}
		

	
}
