/*
 * Test screen that fills the window with a CameraHelper preview and lays a small button over its
 * bottom left that toggles the preview between paused and resumed. The activity's own pause and
 * resume are passed on to the helper.
 */
package com.autonavi.mantis.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.autonavi.mantis.R;
import com.autonavi.mantis.util.CameraHelper;

public class CameraTest extends Activity {
	CameraHelper mPreview;
	Button btnNavi;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		int w= getWindow().getWindowManager().getDefaultDisplay().getWidth();
		getWindow().getWindowManager().getDefaultDisplay().getHeight();
	
		
		mPreview = new CameraHelper(this);
		ViewGroup.LayoutParams l1 =new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

			
		addContentView(mPreview, l1);
		
		// The button is a square a tenth of the screen width; for a 1080-pixel width it is 108
		// pixels, with a 54-pixel left margin and a 27-pixel bottom margin.
		FrameLayout.LayoutParams l2 =new FrameLayout.LayoutParams((int)(w/10),(int)(w/10));
		l2.gravity=Gravity.BOTTOM;
		l2.leftMargin=(int)(w/20);
		l2.bottomMargin=(int)(w/40);

		btnNavi = new Button(this);	

		btnNavi.setBackgroundResource(R.drawable.city_navi);
		btnNavi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				System.out.println(mPreview.isPause()+ "///////");
				// isPause picks the direction: a paused preview is resumed and a running one is
				// paused.
				if(mPreview.isPause()){
					if (mPreview != null){
						mPreview.onResumeCamera();
					}
				}else{
					if (mPreview != null){
						mPreview.onPauseCamera();
					}
				}
				
			}
		});
		addContentView(btnNavi, l2);
		
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        if (mPreview != null) {
        	mPreview.onPause();
        }     
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPreview != null) {
        	mPreview.onResume();
        }
    }
    
}
