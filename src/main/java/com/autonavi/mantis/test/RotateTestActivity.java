/*
 * Test screen that fills the window with a GLView, puts a POILableView over it as the GLView's POI
 * listener, and adds a POIRadar a sixth of the screen width square and a white TextView. When the
 * GLView reports its surface ready, all three views are centered at the origin and the GLView and
 * radar get the eight sample POIs from getPoisList. A Timer ticking every 300 ms posts an empty
 * runnable to the UI thread until onDestroy cancels it; pause and resume are passed on to the
 * GLView.
 */
package com.autonavi.mantis.test;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.cvc.lib.tservice2.type.TShare_Poi;
import com.autonavi.mantis.GLView;
import com.autonavi.mantis.POILableView;
import com.autonavi.mantis.POIRadar;
import com.autonavi.mantis.util.CameraHelper;
import com.autonavi.mantis.view.POIListView;
import com.autonavi.mantis.view.POIMapView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RotateTestActivity extends Activity implements GLView.IGLViewEvents  {
 	GLView gView;
	 
	POILableView mPOIView;
	
	POIMapView mMapView;
	POIRadar rView;
	POIListView mPoiListView;
	CameraHelper mPreview;
	TextView tv;
	/** Ticks while the screen lives; onDestroy cancels it. */
	Timer t;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 
		super.onCreate(savedInstanceState);
		
		gView = new GLView(this);
		gView.setNotifer(this);
		
		setContentView(gView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		
		mPOIView = new POILableView(this);
		gView.setPoiNotifer(mPOIView);
		addContentView(mPOIView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		
		rView = new POIRadar(this);
		int w= getWindow().getWindowManager().getDefaultDisplay().getWidth();
		// For a 1080-pixel width the radar is 180 by 180 pixels.
		addContentView(rView, new ViewGroup.LayoutParams(w/6,w/6));
		
		tv=new TextView(this);
		tv.setBackgroundColor(Color.WHITE);
		tv.setTextSize(20);
		addContentView(tv, new ViewGroup.LayoutParams(600,400));
		
		t=new Timer();
		// First run after 300 ms, then every 300 ms on the Timer's own thread; runOnUiThread moves
		// the work onto the UI thread.
		t.schedule(new TimerTask() {
			
				@Override
				public void run() {
					
					RotateTestActivity.this.runOnUiThread(new Runnable(){
						@Override
						public void run(){
						}  
					});
				}
		}, 300,300);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from posting after the activity is gone.
		t.cancel();
	}
	
	 
	 /**
	  * Builds eight new POIs around the origin, one per compass direction in 45 degree steps: the
	  * four on the axes sit at distance 1 and the diagonals at 0.5 on each axis, for example id 2
	  * at longitude 0.5, latitude -0.5. Each call returns a new list, so the GLView and radar each
	  * get their own.
	  */
	 public static List<TShare_Poi> getPoisList(){
		 List<TShare_Poi> pois=new ArrayList<TShare_Poi>();
			TShare_Poi poi=new TShare_Poi();
			poi.f_id="1";
			poi.f_name="正东";
			poi.f_longitude=1;
			poi.f_latitude=0;
			pois.add(poi);
			
			TShare_Poi poi2=new TShare_Poi();
			poi2.f_id="2";
			poi2.f_name="东南";
			poi2.f_longitude=0.5;
			poi2.f_latitude=-0.5;
			pois.add(poi2);
			
			TShare_Poi poi3=new TShare_Poi();
			poi3.f_id="3";
			poi3.f_name="正南";
			poi3.f_longitude=0;
			poi3.f_latitude=-1;
			pois.add(poi3);
			
			TShare_Poi poi4=new TShare_Poi();
			poi4.f_id="4";
			poi4.f_name="西南";
			poi4.f_longitude=-0.5;
			poi4.f_latitude=-0.5;
			pois.add(poi4);
			
			TShare_Poi poi5=new TShare_Poi();
			poi5.f_id="5";
			poi5.f_name="正西";
			poi5.f_longitude=-1;
			poi5.f_latitude=0;
			pois.add(poi5);
			
			TShare_Poi poi6=new TShare_Poi();
			poi6.f_id="6";
			poi6.f_name="西北";
			poi6.f_longitude=-0.5;
			poi6.f_latitude=0.5;
			pois.add(poi6);
			
			TShare_Poi poi7=new TShare_Poi();
			poi7.f_id="7";
			poi7.f_name="正北";
			poi7.f_longitude=0;
			poi7.f_latitude=1;
			pois.add(poi7);
			
			TShare_Poi poi8=new TShare_Poi();
			poi8.f_id="8";
			poi8.f_name="东北";
			poi8.f_longitude=0.5;
			poi8.f_latitude=0.5;
			pois.add(poi8);
		return pois;
	 }
	 
	
	@Override
	protected void onPause() {
		super.onPause();
		if (gView != null) {
			gView.onPause();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (gView != null) {
			gView.onResume();
		}
	}
	
	
	@Override
	public void onCenterChanged(float naviAngle) {
		 
		
	}
	@Override
	public void onGLClick() {
		
	}
	@Override
	public void onGLSurfaceReady() {
		// The views are centered on the origin the sample POIs surround. Data is pushed only once
		// the GL surface exists.
		rView.setCenter(0.0f, 0.0f);
		gView.setCenter(0.0f, 0.0f);
		mPOIView.setCenter(0.0f, 0.0f);
		gView.onFinishPoiFetch(true, getPoisList());
		rView.onFinishPoiFetch(true, getPoisList());
	}
	@Override
	public void onHorizonRotate(float rotate) {
		
	}
	@Override
	public void onShowNaviInfo(int visibility) {
		
	}
}
