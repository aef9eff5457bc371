/*
 * A rotatable panel holding a ListView of POIs, which also listens to POIFetcher. A successful
 * fetch installs a new POIListAdapter and tells the AR notifier that the list view has rendered.
 * Tapping a row opens that POI's detail page in an external map app through an intent, falls back
 * to an ExceptionAlert activity on failure, and disables the list for one second. rotation turns
 * each visible row's route arrow from the device heading and the POI's bearing, so setCenter must
 * be called first.
 */
package com.autonavi.mantis.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.autonavi.cvc.lib.tservice2.type.TShare_Poi;
import com.autonavi.mantis.ExceptionAlert;
import com.autonavi.mantis.Interface.IAREvents;
import com.autonavi.mantis.data.POIFetcher;
import com.autonavi.mantis.layout.RotateLayout;
import com.autonavi.mantis.util.CalculateHelper;
import com.autonavi.mantis.util.Consts;

import java.util.List;

public class POIListView extends RotateLayout implements POIFetcher.IFetchNotifier {

	ListView list;
	POIListAdapter adapter;
	IAREvents notifierAR;
	/**
	 * Holds [lon, lat] from setCenter and is null until that is called. rotation passes it to the
	 * bearing calculation.
	 */
	float[] mCenter;
	Context mContext;
	/**
	 * The last heading passed to rotation. It starts at 0, so a first call with 0 does nothing.
	 */
	float angle;
	
	public void setARNotifier(IAREvents n){
		notifierAR = n;
	}
	
	public void setCenter(float lon,float lat){
		mCenter = new float[2];
		mCenter[0] = lon;
		mCenter[1] = lat;
	}
	
	public POIListView(Context context) {
		super(context);
		init(context);
	}

	
	public POIListView(Context context,AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}

	private void init(Context context){
		mContext = context;
		list = new ListView(mContext);
		list.setFastScrollEnabled(true);	
		list.setDividerHeight(0);
		setBackgroundColor(Color.rgb(0x39, 0x3c, 0x44));
		list.setItemsCanFocus(false);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				System.out.println("onItemClick....");
				list.setEnabled(false);
				try {
					Intent intent = new Intent("android.intent.action.VIEW",
							Uri.parse("androidamap://viewPOIDetail?sourceApplication=VIVO&poiid=" + ((POIListItemView)view).getPoi().f_id));
					intent.setPackage("com.autonavi.minimap.custom");
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					mContext.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Intent err = new Intent();
					err.putExtra("type", 3);
					err.putExtra("rotate", 0);
					err.setClass(mContext, ExceptionAlert.class);
					err.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					mContext.startActivity(err);
				}finally{
					// Re-enable the list after a short delay to ignore repeated taps.
					postDelayed(new Runnable(){
						@Override
						public void run() {
							list.setEnabled(true);
						}
					},1000);
				}
			}
			
		});
		addView(list);
	}
	@Override
	public void onBeginPoiFetch() {
		
	}

	@Override
	public void onFinishPoiFetch(boolean result, List<TShare_Poi> mPois) {
		if(result){
			adapter = new POIListAdapter(mPois,mContext);
			list.setAdapter(adapter);
			if(notifierAR != null){
				notifierAR.onCompleteRender(Consts.ArViews.LIST);
			}
		}
	}

	public void rotation(float degrees) {
		// Repeated calls with the same heading are skipped. angle is updated at once, before the
		// posted work runs.
		if(angle != degrees){
			post(new Runnable(){
				
				float tmp;
				@Override
				public void run() {
					// Only the row views currently laid out are updated.
					for(int i = 0;i<list.getChildCount();i++){
						POIListItemView v = (POIListItemView)list.getChildAt(i);
						tmp = CalculateHelper.getPoiAngleToNorth(v.getPoi(), mCenter);
						// The bearing from the helper is in radians and is converted to degrees.
						// For example, heading 30 and bearing 90° give 30 + 90 - 90 = 30, which
						// setRoute turns into a rotation of -30.
						v.setRoute((float) (degrees+Math.toDegrees(tmp)-90));
					}
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}
				}
			});
			angle = degrees;
		}
	}
}
