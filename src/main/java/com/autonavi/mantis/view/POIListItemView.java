/*
 * One row of a POI list, inflated from poi_list_item. SetPoi copies a TShare_Poi's type icon,
 * name, distance and address into the row's views. When f_deepinfo is "1" it also shows the
 * rating, average cost and group, discount and booking badges, and narrows the name to fit them.
 * setRoute turns the route arrow, and the getters read back the text and rating shown.
 */
package com.autonavi.mantis.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.cvc.lib.tservice2.type.TShare_Poi;
import com.autonavi.mantis.R;
import com.autonavi.mantis.util.AMapTypeManager;

public class POIListItemView extends RelativeLayout{
	
	ImageView img;
	ImageView poiroute;
	TextView poidist;
	TextView averagecost;
	
	TextView poiname;
	RatingBar rateBar;	
	TextView poiaddress;	
	ImageView group;
	ImageView favorable;
	ImageView room;
	ImageView booking;
	
	Context mContext;
	/**
	 * Holds the last value passed to setImageResource, which getImageType returns.
	 */
	String typecode;
	/**
	 * Set by SetPoi. setRate reads its f_averagecost, so setRate must not be called before SetPoi.
	 */
	TShare_Poi poi;
	public POIListItemView(Context context) {
		super(context);
		init(context);
	}
	
	public POIListItemView(Context context,AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}
	
	private void init(Context context){
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.poi_list_item, this);
		img = (ImageView)findViewById(R.id.poilogo);
		
		poiname = (TextView)findViewById(R.id.poiname);
		poiname.setTextSize(12);
		
		rateBar = (RatingBar)findViewById(R.id.poirate);
		poiaddress = (TextView)findViewById(R.id.poiaddress);
		poiaddress.setTextSize(9);
		
		averagecost = (TextView)findViewById(R.id.averagecost);
		averagecost.setTextSize(9);
		averagecost.setTextColor(Color.rgb(0xff, 0x6c, 0));
		
		poiroute = (ImageView)findViewById(R.id.poiroute);
		poidist = (TextView)findViewById(R.id.poidist);
		poidist.setTextSize(10);
		group = (ImageView)findViewById(R.id.poigroup);
		favorable = (ImageView)findViewById(R.id.poifavorable);
		room = (ImageView)findViewById(R.id.poiroom);
		booking = (ImageView)findViewById(R.id.poibook);
	}
	
	public void setImageResource(String typecode){
		this.typecode = typecode;
		img.setImageResource(AMapTypeManager.getLableResID(typecode));
	}
	
	public String getImageType(){
		return typecode;
	}
	
	public void setPOIName(String f_name){
		poiname.setText(f_name);
	}
	
	/**
	 * Distances above 1000 m show in kilometres with one decimal, and others show in whole metres:
	 * 1500 gives "1.5公里" and 1000 gives "1000米".
	 */
	public void setPOIDist(double f_distance){
		if(f_distance > 1000){
			poidist.setText(String.format("%.1f公里", f_distance / 1000));
		}else{
			poidist.setText(String.format("%.0f米", f_distance));
		}
		
	}
	
	/**
	 * A rating above zero shows the bar and lets setAveageCost decide whether the cost is visible.
	 * A rating of zero or below hides both.
	 */
	public void setRate(float rating){
		rateBar.setRating(rating);
		if(rating > 0){
			rateBar.setVisibility(VISIBLE);
			setAveageCost(poi.f_averagecost);
		}else{
			rateBar.setVisibility(GONE);
			averagecost.setVisibility(GONE);
		}
	}
	
	
	public void setAddress(String address){
		poiaddress.setText(address);
	}
	
	public void setRoute(float rotation){	
		// setRotation needs API level 11, so on older versions the arrow stays unrotated. The
		// angle is negated, so the arrow turns opposite to the value passed.
		if(Build.VERSION.SDK_INT > 10){
			poiroute.setRotation(-rotation);
		}
		
	}
	
	public String getPoiName(){
		return poiname.getText().toString();
	}
	
	public String getPoiDistance(){
		return poidist.getText().toString();
	}
	
	public float getRate(){
		return rateBar.getRating();
	}
	
	public String getAddress(){
		return poiaddress.getText().toString();
	}
	
	public void SetPoi(TShare_Poi _poi){
		poi = _poi;
		setImageResource(poi.f_newtype);
		setPOIName(poi.f_name);
		setPOIDist(poi.f_distance);
		setAddress(poi.f_address);
		
		// f_deepinfo is trimmed before the comparison, so " 1 " also counts. It must not be null.
		if(poi.f_deepinfo.trim().equals("1")){
			setRate(poi.f_rating);
			
			int count = 0;
			if(poi.f_group_flag > 0){
				count ++;
				group.setVisibility(VISIBLE);
			}else{
				group.setVisibility(GONE);				
			}
			
			if(poi.f_discount_flag > 0){
				count ++;
				favorable.setVisibility(VISIBLE);
			}else{
				favorable.setVisibility(GONE);
			}
			
			if(poi.f_hotel_flag > 0 || poi.f_diner_flag > 0){
				count ++;
				booking.setVisibility(VISIBLE);
			}else{
				booking.setVisibility(GONE);
			}			
			// Shrink the name to make room for each visible badge.
			ViewGroup.LayoutParams l = poiname.getLayoutParams();
			// The name's width shrinks by 50 for each visible badge, so two badges take 100 off
			// the width. The room badge is not touched in this branch.
			l.width -= (50 * count);
			
			poiname.setLayoutParams(l);
		}else{
			rateBar.setVisibility(GONE);
			group.setVisibility(GONE);
			favorable.setVisibility(GONE);
			room.setVisibility(GONE);
			booking.setVisibility(GONE);
			averagecost.setVisibility(GONE);
		}
		postInvalidate();
	}
	
	private void setAveageCost(float f_averagecost) {
		// The text is set even for a zero cost, but the view is hidden in that case.
		averagecost.setText("人均 ￥ " + f_averagecost);
		if(f_averagecost > 0){
			averagecost.setVisibility(VISIBLE);
		}else{
			averagecost.setVisibility(GONE);
		}
		
	}

	public TShare_Poi getPoi(){
		return poi;
	}
}
