/*
 * Test screen that fills the window with a POILableView, puts a button over it and calls
 * onGetPoiLableInfo on the label view with 100 and 50. Pressing the button flips the isvisible
 * flag and prints hide or show.
 */
package com.autonavi.mantis.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.autonavi.cvc.lib.tservice2.type.TShare_Poi;
import com.autonavi.mantis.POILableView;
import com.autonavi.mantis.view.POIGroupView;
import com.autonavi.mantis.view.POIView;

public class POILabelsTestActivity extends Activity {
	POILableView labelView;
	Button btnHide;
	POIView poiView;
	POIGroupView poiGView;
	TShare_Poi poi;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		labelView=new POILableView(this);
		btnHide=new Button(this);
		poi=new TShare_Poi();
		poi.f_name="test123";
		
		btnHide.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isvisible){
					isvisible=false;
					System.out.println("hide");
				}else{
					isvisible=true;
					System.out.println("show");
				}
			}
		});
		setContentView(labelView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		// Added second, the 200 by 300 button draws over the label view.
		addContentView(btnHide, new ViewGroup.LayoutParams(200,300));
		labelView.onGetPoiLableInfo(100.0f, 50.0f);
		
	}
	boolean isvisible=false;
	
}
