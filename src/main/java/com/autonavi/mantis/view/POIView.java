/*
 * Builds a compact label for one POI. POIMapView uses it as a marker's info window. SetPoi fills
 * the icon, name, distance and address. For any f_deepinfo other than "0", it then calls setRate,
 * which can replace the address with the rating and offer badges. Taps on the label or its main
 * child views all report this view through IPOIViewEvents. setRoute turns the route arrow and
 * setPosition shifts the whole view.
 */
package com.autonavi.mantis.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.cvc.lib.tservice2.type.TShare_Poi;
import com.autonavi.mantis.R;
import com.autonavi.mantis.util.AMapTypeManager;

public class POIView extends RelativeLayout {
    String typecode;
    ImageView img;
    TextView poiname;
    RatingBar rateBar;
    TextView poiaddress;
    TextView poidist;
    ImageView poiroute;

    ImageView group;
    ImageView favorable;
    ImageView room;
    ImageView booking;
    TShare_Poi poi;

    /**
     * Offsets last passed to setPosition; they are only stored, never undone.
     */
    int offx;
    int offy;

    public void setNotifier(IPOIViewEvents notifier) {
        this.notifier = notifier;
    }

    IPOIViewEvents notifier;

    public interface IPOIViewEvents {
        public void onClickPoiView(POIView poiView);
        public void onResetPoiView();
    }

    /**
     * The offsets move the view relative to where it is now, so two calls with (10, 0) shift it 20
     * px in total.
     */
    public void setPosition(int x, int y) {
        offx = x;
        offy = y;
        this.offsetLeftAndRight(offx);
        this.offsetTopAndBottom(offy);
    }

    public POIView(Context context) {
        super(context);
        init(context);
    }

    public POIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.poi_label_item, this);
        img = (ImageView) findViewById(R.id.poilogo);
        poiname = (TextView) findViewById(R.id.poiname);
        rateBar = (RatingBar) findViewById(R.id.poirate);
        poiaddress = (TextView) findViewById(R.id.poiaddress);
        poiaddress.setTextSize(9.0f);
        poidist = (TextView) findViewById(R.id.poidist);
        poidist.setTextSize(9.0f);
        poiroute = (ImageView) findViewById(R.id.poiroute);

        group = (ImageView) findViewById(R.id.poigroup);
        favorable = (ImageView) findViewById(R.id.poifavorable);
        room = (ImageView) findViewById(R.id.poiroom);
        booking = (ImageView) findViewById(R.id.poibook);

        // One listener on the root and five children makes a tap anywhere on them report this
        // whole POIView; the rating bar and badges get none.
        OnClickListener cl = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notifier != null) {
                    notifier.onClickPoiView(POIView.this);
                }

            }
        };
        this.setOnClickListener(cl);
        img.setOnClickListener(cl);
        poiname.setOnClickListener(cl);
        poidist.setOnClickListener(cl);
        poiaddress.setOnClickListener(cl);
        poiroute.setOnClickListener(cl);
    }

    /**
     * Stores the code for getImageType and uses the label-specific icon mapping.
     */
    public void setImageResource(String typecode) {
        this.typecode = typecode;
        img.setImageResource(AMapTypeManager.getLableResID(typecode));
    }

    public String getImageType() {
        return typecode;
    }

    public void setPOIName(String f_name) {
        poiname.setText(f_name);
    }

    /**
     * Above 1000 m it shows kilometres with one decimal, so 1534 gives "1.5" with the kilometre
     * unit; exactly 1000 stays "1000" with the metre unit.
     */
    public void setPOIDist(double f_distance) {
        if (f_distance > 1000) {
            poidist.setText(String.format("%.1f公里", f_distance / 1000));
        } else {
            poidist.setText(String.format("%.0f米", f_distance));
        }
    }

    /**
     * Requires poi to be set, because the badge flags come from it. A positive rating makes the
     * address INVISIBLE, keeping its space, and shows the badges; 0 or less hides them and shows
     * the address again.
     */
    public void setRate(float rating) {
        rateBar.setRating(rating);
        if (rating > 0) {
            rateBar.setVisibility(View.VISIBLE);
            poiaddress.setVisibility(View.INVISIBLE);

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

            if (poi.f_hotel_flag > 0 || poi.f_diner_flag > 0) {
                booking.setVisibility(View.VISIBLE);
            } else {
                booking.setVisibility(View.GONE);
            }
        } else {
            rateBar.setVisibility(View.GONE);
            group.setVisibility(View.GONE);
            favorable.setVisibility(View.GONE);
            booking.setVisibility(View.GONE);
            poiaddress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the label to its address-only state; SetPoi calls this before setRate so every POI
     * starts from the same state.
     */
    public void setAddress(String address) {
        poiaddress.setText(address);
        poiaddress.setVisibility(View.VISIBLE);
        rateBar.setVisibility(View.GONE);
        group.setVisibility(View.GONE);
        favorable.setVisibility(View.GONE);
        room.setVisibility(View.GONE);
        booking.setVisibility(View.GONE);
    }

    /**
     * setRotation needs API 11 or later, so older devices leave the arrow unturned; the angle is
     * negated to counter-rotate it.
     */
    public void setRoute(float rotation) {
        if (Build.VERSION.SDK_INT > 10) {
            poiroute.setRotation(-rotation);
        }
    }

    public String getPoiName() {
        return poiname.getText().toString();
    }

    public String getPoiDistance() {
        return poidist.getText().toString();
    }

    public float getRate() {
        return rateBar.getRating();
    }

    public String getAddress() {
        return poiaddress.getText().toString();
    }


    /**
     * Order matters: setAddress clears the rating and badges before setRate may show them again.
     */
    public void SetPoi(TShare_Poi _poi) {
        poi = _poi;
        setImageResource(poi.f_newtype);
        setPOIName(poi.f_name);
        setPOIDist(poi.f_distance);
        setBackgroundResource(R.drawable.tips_normal);
        setAddress(poi.f_address);
        if (!poi.f_deepinfo.trim().equals("0")) {
            setRate(poi.f_rating);
        }
        postInvalidate();
    }

    public TShare_Poi getPoi() {
        return poi;
    }

    public TextView getPoidist() {
        return poidist;
    }

    public ImageView getPoiroute() {
        return poiroute;
    }

    /**
     * Replaces only the stored reference; the new view gets no click listener, and the old one
     * stays in the layout.
     */
    public void setPoiroute(ImageView poiroute) {
        this.poiroute = poiroute;
    }

}
