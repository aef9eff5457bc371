/*
 * Draws a cluster of POI labels around a central image that carries a count badge.
 * setCenter(float,float), setCenterImg and setPOIInfo store the geometry, setPois creates one
 * hidden POIView per POI keyed by f_id, and setCenter(int) places the image and badge. Each tap on
 * the center image flips isshow and reports onShowPois or onHidePois to the group notifier with
 * the current POIList. showPois lays the labels out in two columns and swaps the image, and
 * hidePois hides them again. setPoiOnClick must come before setPois, because each POIView takes
 * the handler when it is created.
 */
package com.autonavi.mantis.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.cvc.lib.tservice2.type.TShare_Poi;
import com.autonavi.mantis.R;
import com.autonavi.mantis.model.POIList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class POIGroupView extends RelativeLayout{
	
	/**
	 * Null until the first setPois, and showPois and hidePois return early while it is.
	 */
	Map<String,POIViews> mLabels;
	
	IPOIGroupEvents mNotifier;
	POIView.IPOIViewEvents notifier;
	Context mContext;
	float centerX,centerY;
	float centerWidth,centerHeight;
	float poiLableWidth,poiLableHeight;
	/**
	 * True means the next tap sends onShowPois. It starts true because the labels start hidden.
	 */
	boolean isshow = true;
	float radius = 0;
	
	ImageView mCenterImg;
	TextView groupSizeTV;
	POIList mPoiList;
	public void setNotifer(IPOIGroupEvents notifier){
		this.mNotifier = notifier;
	}
	
	/**
	 * The offsets add to the current position, so repeated calls add up: two calls of (10, 0) move
	 * the view 20 pixels right.
	 */
	public void setPosition(int x,int y){
		offsetLeftAndRight(x);
		offsetTopAndBottom(y);
	}
	
	public POIGroupView(Context context) {
		super(context);
		init(context);
	}
	
	public POIGroupView(Context context,AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}
	
	private void init(Context context){
		mContext = context;
		groupSizeTV = new TextView(mContext);
		mCenterImg = new ImageView(mContext);
		mCenterImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isshow){
					isshow = false;
					if(mNotifier != null){
						mNotifier.onShowPois(mPoiList);
					}
				}else{
					isshow = true;
					if(mNotifier != null){
						mNotifier.onHidePois(mPoiList);
					}
				}
			}
		});
		
	}
	
	public void setCenterImg(float _centerW,float _centerH){
		centerWidth = _centerW;
		centerHeight = _centerH;
	}
	
	public void setCenter(float _centerX,float _centerY){
		centerX = _centerX;
		centerY = _centerY;
		// The radius is the smaller center coordinate divided by 2.2. For example, center (220,
		// 330) gives a radius of 100.
		radius =  Math.min(_centerX, _centerY) / 2.2f; 
	}
	
	public void setPOIInfo(float _poiW,float _poiH){
		poiLableWidth = _poiW;
		poiLableHeight = _poiH;
	}
	
	/**
	 * The first call creates the map and list; later calls remove the old labels' views, clear the
	 * map and take the new list. Pois sharing an f_id keep only the last one in mLabels.
	 */
	public void setPois(List<TShare_Poi> _Pois){
		if(mLabels == null){
			mLabels = new HashMap<String,POIViews>();
			mPoiList = new POIList(_Pois);
			setPoiLables(_Pois);
		}else{
			for (POIViews pViews : mLabels.values()) {
				removeView(pViews.getpView());
			}
			mLabels.clear();
			// A new list, since clearing the old one would also empty the caller's list, which
			// may be _Pois itself.
			mPoiList = new POIList(_Pois);
			setPoiLables(_Pois);
		}
	}
	
	public POIList getPoiList(){
		return mPoiList;
	}
	
	/**
	 * The notifier field is read here, so a later setPoiOnClick does not reach labels that already
	 * exist.
	 */
	private void setPoiLables(List<TShare_Poi> _pois){
		for(int i = 0; i < _pois.size();i ++){
			TShare_Poi poi = _pois.get(i);
			POIView pView = new POIView(mContext);
			
			pView.setNotifier(notifier);
			pView.SetPoi(poi);
			pView.getPoiroute().setVisibility(View.INVISIBLE);
			addView(pView);
			
			POIViews pViews = new POIViews();
			pViews.setPOIView(pView);
			pViews.setVisibility(View.INVISIBLE);
			mLabels.put(poi.f_id, pViews);
		}
	}
	
	public void showPois(){
		if(mLabels == null){
			return;
		}
		// The layout runs later from the view's message queue on the UI thread, after the work
		// already queued there.
		post(new Runnable(){
			@Override
			public void run() {
				int count = mLabels.size();
				// count becomes the number of rows per column, which is half the labels rounded
				// up: 5 labels give 3 rows and 4 labels give 2.
				if(count % 2 == 0){
					count /= 2;
				}else{
					count = (count / 2) + 1;
				}
				// Labels are laid out in two columns: right of the center first, then left.
				float vertical = 4 * radius/3 / count;
				float left = radius;
				float top = 0;
				float flag = 0;
				for (Map.Entry<String, POIViews> entry : mLabels.entrySet()) {
					POIViews pViews = entry.getValue();
					pViews.setVisibility(View.VISIBLE);
					// The first count entries go in the right column at left = radius. The entry
					// reached when flag equals count switches to the left column and resets top
					// and flag. With 5 labels, entries 0 to 2 go right and entries 3 and 4 go
					// left. Placement follows HashMap iteration order, not list order.
					if(flag < count){
						if(flag == 0){
							top = -2*radius/3;
						}else{
							top = top + vertical;
						}
					}else{
						left = -radius;
						top = -2*radius/3;
						flag = 0;
					}
					// Adding (vertical - poiLableHeight)/2 centers the label vertically inside its
					// row slot.
					pViews.setLocation(centerX, centerY, left, top + (vertical - poiLableHeight)/2, poiLableWidth, poiLableHeight);
					flag ++;
				}
				mCenterImg.setImageResource(R.drawable.tips_aggregate_open);
				groupSizeTV.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	public void hidePois(){
		
		if(mLabels == null){
			return;
		}
		post(new Runnable(){
			@Override
			public void run() {
				for (Map.Entry<String, POIViews> entry : mLabels.entrySet()) {
					entry.getValue().setVisibility(View.INVISIBLE);
				}
				mCenterImg.setImageResource(R.drawable.tips_aggregate);
				groupSizeTV.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Each call puts the image and badge back on top, once each. Call setCenterImg first, because
	 * the image size is read here.
	 */
	public void setCenter(int poisize){
		mCenterImg.setImageResource(R.drawable.tips_aggregate);
		LayoutParams lp = new LayoutParams((int)centerWidth,(int)centerHeight);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mCenterImg.setLayoutParams(lp);
		removeView(mCenterImg);
		addView(mCenterImg,lp);
		
		groupSizeTV.setText(String.valueOf(poisize));
		groupSizeTV.setTextColor(Color.WHITE);
		LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
		removeView(groupSizeTV);
		addView(groupSizeTV,lp1);
		groupSizeTV.setLayoutParams(lp1);
		// setTranslationX and setTranslationY exist only from API level 11. On older versions the
		// badge stays exactly centered.
		if(Build.VERSION.SDK_INT > 10){
			// Moves the badge up and right by a quarter of the image size, so an 80x80 image puts
			// it 20 right and 20 up.
			groupSizeTV.setTranslationX(centerWidth/4);
			groupSizeTV.setTranslationY(-centerHeight/4);
		}
	}
	
	/**
	 * Fired by taps on the center image. The POIList passed is the one built by the last setPois,
	 * which is null before any call.
	 */
	public interface IPOIGroupEvents{
		public void onShowPois(POIList poiList);
		public void onHidePois(POIList poiList);
	}

	public void setPoiOnClick(POIView.IPOIViewEvents n) {
		notifier = n;
	}
}
