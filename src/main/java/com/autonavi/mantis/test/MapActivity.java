/*
 * Test screen that stacks a GLView over an AMap MapView from the maptest layout and has one button
 * toggle the map's inner views. Each press walks the MapView's children one level deep, showing or
 * hiding each plain child or, for a ViewGroup child, that group's children, then flips isshow. The
 * MapView gets onCreate, onResume, onPause, onSaveInstanceState and onDestroy from the activity,
 * the GLView only resume and pause, and the GLView callbacks do nothing.
 */
package com.autonavi.mantis.test;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.amap.api.maps.MapView;
import com.autonavi.mantis.GLView;
import com.autonavi.mantis.R;

public class MapActivity extends Activity implements GLView.IGLViewEvents {
	GLView glView;
	MapView mapView;
	 Button btn;
	/**
	 * True means the next press shows the children; it starts true.
	 */
	boolean isshow=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maptest);
		
		glView=(GLView)findViewById(R.id.gl);
		// Media-overlay Z order puts the GL surface above the map's own surface.
		glView.setZOrderMediaOverlay(true);
		// Registers this activity for the GLView callbacks implemented below.
		glView.setNotifer(this);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		
		btn=(Button)findViewById(R.id.btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isshow){
				int sum=mapView.getChildCount();
				for(int i=0;i<sum;i++){
					View v1=mapView.getChildAt(i);
					// For a ViewGroup child only its children change visibility, not the group
					// itself.
					if(v1 instanceof ViewGroup){
						ViewGroup vg=(ViewGroup)v1;
						
						System.out.println("ViewGroup" + vg.getChildCount());
						for(int j=0;j<vg.getChildCount();j++){
							System.out.println(vg.getChildAt(j).getClass().getName());
							vg.getChildAt(j).setVisibility(View.VISIBLE);
							if(vg.getChildAt(j) instanceof GLSurfaceView)
								System.out.println(vg.getChildAt(j).getClass().getName()+"||");
						}	
						
					}else if(v1 instanceof View){
						System.out.println(v1.getClass().getName()); 
						mapView.getChildAt(i).setVisibility(View.VISIBLE);
					}
				}
				isshow=false;
				}else{
					// Hides the same views the other branch shows, then sets isshow so the next
					// press shows them again.
					int sum=mapView.getChildCount();
					for(int i=0;i<sum;i++){
						View v1=mapView.getChildAt(i);
						if(v1 instanceof ViewGroup){
							ViewGroup vg=(ViewGroup)v1;
							
							System.out.println("ViewGroup" + vg.getChildCount());
							for(int j=0;j<vg.getChildCount();j++){
								System.out.println(vg.getChildAt(j).getClass());
								vg.getChildAt(j).setVisibility(View.GONE);
							}	
							
						}else if(v1 instanceof View){
							System.out.println(v1.getClass());
							mapView.getChildAt(i).setVisibility(View.GONE);
						}
					}
					isshow=true;
				}
			}
		});
	}

	@Override
	public void onCenterChanged(float naviAngel) {

	}

	@Override
	public void onGLClick() {

	}

	@Override
	public void onGLSurfaceReady() {

	}

	@Override
	public void onHorizonRotate(float rotate) {

	}

	@Override
	public void onShowNaviInfo(int visibility) {

	}
	
	
	@Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        if(glView !=null){
        	glView.onResume();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        if (glView != null) {
        	glView.onPause();
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        } 
    }

}
