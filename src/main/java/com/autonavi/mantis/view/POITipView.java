/*
 * Fills a tip card for one POI and launches an external map app's detail page for it. init
 * inflates the layout and binds its views, so it runs before any setter. SetPoi then fills the
 * card, showing rating, cost and badge views only when f_deepinfo is "1". The stored poi is shared
 * with the detail-button and long-press handlers, so both act on whatever SetPoi set last. On
 * failure the detail button falls back to an alert screen, and it is disabled for a second after
 * each tap.
 */
package com.autonavi.mantis.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.cvc.lib.tservice2.type.TShare_Poi;
import com.autonavi.mantis.ExceptionAlert;
import com.autonavi.mantis.R;
import com.autonavi.mantis.util.AMapTypeManager;

public class POITipView extends RelativeLayout {
    String typecode;
    ImageView img;
    TextView poiname;
    RatingBar rateBar;
    TextView poiaddress;
    ImageView group;
    ImageView favorable;
    ImageView room;
    ImageView booking;
    /**
     * Null until SetPoi runs; the button and long-press handlers both read it.
     */
    TShare_Poi poi;
    Button detailBtn;
    TextView averagecost;

    /**
     * Receives the POI when the card is long-pressed.
     */
    public interface IPOITipViewEvents{
        public void onClickNaviButton(TShare_Poi poi);
    }
    IPOITipViewEvents poiTipNotifier;
    public void setPoiTipViewNotifier(IPOITipViewEvents n){
        poiTipNotifier = n;
    }

    public POITipView(Context context) {
        super(context);
        init(context);
    }

    public POITipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Uses the tip-specific icon mapping for the type code, separate from the map and label icon
     * mappings.
     */
    public void setImageResource(String typecode) {
        img.setImageResource(AMapTypeManager.getTipsResID(typecode));
    }

    public void setPOIName(String f_name) {
        poiname.setText(f_name);
    }

    /**
     * A rating of 0 or below hides the bar instead of showing empty stars.
     */
    public void setRate(float rating) {
        rateBar.setRating(rating);
        if (rating > 0) {
            rateBar.setVisibility(View.VISIBLE);
        } else {
            rateBar.setVisibility(View.GONE);
        }
    }

    public void setAddress(String address) {
        poiaddress.setText(address);
    }

    /**
     * The text is set even when the view ends up hidden; for example 35.5 appends "35.5" to the
     * label, while 0 hides it.
     */
    private void setAveageCost(float f_averagecost) {
        averagecost.setText("人均 ￥ " + f_averagecost);
        if(f_averagecost > 0){
            averagecost.setVisibility(View.VISIBLE);
        }
        else{
            averagecost.setVisibility(View.GONE);
        }
    }


    /**
     * Expects f_deepinfo to be non-null, since trim() is called on it. Only "1" after trimming
     * shows the detail views; any other value hides them all. room is only ever hidden here.
     */
    public void SetPoi(TShare_Poi _poi) {
        poi = _poi;
        setImageResource(poi.f_newtype);
        setPOIName(poi.f_name);
        setBackgroundResource(R.drawable.tips_top_bg);
        setAddress(poi.f_address);

        if (poi.f_deepinfo.trim().equals("1")) {
            setRate(poi.f_rating);
            setAveageCost(poi.f_averagecost);
            if (poi.f_group_flag > 0) {
                group.setVisibility(View.VISIBLE);
            } else {
                group.setVisibility(View.GONE);
            }

            if (poi.f_discount_flag > 0) {
                favorable.setVisibility(View.VISIBLE);
            } else {
                favorable.setVisibility(View.GONE);
            }

            // Booking shows if either the hotel flag or the diner flag is positive.
            if (poi.f_hotel_flag > 0 || poi.f_diner_flag > 0) {
                booking.setVisibility(View.VISIBLE);
            } else {
                booking.setVisibility(View.GONE);
            }
        } else {
            rateBar.setVisibility(View.GONE);
            group.setVisibility(View.GONE);
            favorable.setVisibility(View.GONE);
            room.setVisibility(View.GONE);
            booking.setVisibility(View.GONE);
            averagecost.setVisibility(View.GONE);
        }
        postInvalidate();
    }

    /**
     * Each bound view must exist in poi_tips_label_item, or the setters and the listener setup
     * below fail.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.poi_tips_label_item, this);
        img = (ImageView) findViewById(R.id.poilogo);
        poiname = (TextView) findViewById(R.id.poiname);
        rateBar = (RatingBar) findViewById(R.id.poirate);
        poiaddress = (TextView) findViewById(R.id.poiaddress);
        averagecost = (TextView) findViewById(R.id.averagecost);
        group = (ImageView) findViewById(R.id.poigroup);
        favorable = (ImageView) findViewById(R.id.poifavorable);
        room = (ImageView) findViewById(R.id.poiroom);
        booking = (ImageView) findViewById(R.id.poibook);

        detailBtn = (Button) findViewById(R.id.btnDetail);
        detailBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                try{
                    // Disabled at the start of every tap; the finally block re-enables it 1000 ms
                    // later on both paths, so taps within that second are ignored.
                    detailBtn.setEnabled(false);
                    // Needs SetPoi to have run first; with poi null this throws and the catch
                    // shows the alert instead.
                    String uri = "androidamap://viewPOIDetail?sourceApplication=ExampleApp&poiid=" + poi.f_id;
                    Intent i = new Intent("android.intent.action.VIEW", Uri.parse(uri));// 创建Intent，使用ACTION_VIEW动作，并且将我们的地址信息传递给他
                    // Restricting the intent to one package makes startActivity throw when that
                    // app is missing, which routes to the fallback below.
                    i.setPackage("com.autonavi.minimap.custom");// 指定地图的包名
                    // NEW_TASK lets the launch work when context is not an Activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }catch(Exception e){
                    e.printStackTrace();
                    // Fallback screen, told which failure occurred through the "type" extra set to
                    // 3.
                    Intent intent = new Intent();
                    intent.putExtra("type", 3);
                    intent.setClass(context, ExceptionAlert.class);
                    context.startActivity(intent);
                }
                finally{
                    POITipView.this.postDelayed(new Runnable(){
                        @Override
                        public void run(){
                            detailBtn.setEnabled(true);
                        }
                    }, 1000);
                }
            }
        });

        this.setOnLongClickListener(new OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                if(poiTipNotifier != null){
                    poiTipNotifier.onClickNaviButton(poi);
                }
                // Returning false leaves the long press unconsumed, so the view's default
                // long-press handling still runs after the callback.
                return false;
            }
        });
    }
}
