/*
 * Shows fetched POIs as markers on an AMap map and keeps one of them selected. setSaveInstance
 * must run first: it forwards the saved state to MapView.onCreate and wires the map listeners, and
 * onFinishPoiFetch relies on the map it obtains. Each fetch runs onBeginPoiFetch, which starts a
 * fresh bounds builder, and then onFinishPoiFetch, whose addMarker calls add points to that
 * builder. onMapLoaded reads the builder to fit the camera. Marker and map clicks share
 * mLastClickMarker to swap icons between their normal and selected versions. setCenter and
 * rotation keep the camera on the user's position.
 */
package com.autonavi.mantis.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.autonavi.cvc.lib.tservice2.type.TShare_Poi;
import com.autonavi.mantis.Interface.IAREvents;
import com.autonavi.mantis.R;
import com.autonavi.mantis.data.POIFetcher;
import com.autonavi.mantis.util.AMapTypeManager;
import com.autonavi.mantis.util.Consts;

import java.util.List;

public class POIMapView extends MapView implements POIFetcher.IFetchNotifier {
    /**
     * x holds longitude and y holds latitude, as setCenter and every LatLng(mCenter.y, mCenter.x)
     * built from it show.
     */
    PointF mCenter = new PointF();
    private AMap aMap;
    /**
     * Last bearing applied by rotation, used to skip repeated calls; it starts at 0, so a first
     * rotation(0) does nothing.
     */
    float mapAngle;
    /**
     * Null until the first onBeginPoiFetch; replaced on each fetch, extended by addMarker and read
     * once the map has loaded.
     */
    LatLngBounds.Builder builder;
    private Context mContext;
    /**
     * Marker currently showing its selected icon; its attached object is expected to be a
     * TShare_Poi.
     */
    Marker mLastClickMarker;

    TextView tvAddress;

    LatLng centerLatLon;
    /**
     * Optional listener that is told the MAP view finished rendering after a successful fetch.
     */
    IAREvents notifierAR;

    public void setARNotifier(IAREvents n){
        notifierAR = n;
    }

    public POIMapView(Context context) {
        super(context);
        init(context);
    }

    public POIMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        mContext = context;
    }

    /**
     * Calling this again is harmless for listener setup, because the aMap null check runs the
     * wiring only once.
     */
    public void setSaveInstance(Bundle savedInstanceState) {
        onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = getMap();
            aMap.getUiSettings().setCompassEnabled(true);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener(){
                @Override
                public void onMapLoaded() {
                    try{
                        // If no fetch has begun, builder is null and this throws; the catch then
                        // leaves the camera where it was.
                        LatLngBounds bounds = builder.build();
                        // First fits every fetched POI into a screen-sized area with 30 px
                        // padding, then the next move recentres on mCenter and keeps the zoom just
                        // chosen.
                        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, Consts.ScreenWidth, Consts.ScreenHeight, 30));
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(mCenter.y, mCenter.x)));
                    }catch (Exception e){
                    }
                }
            });
            aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    // Markers from addMarker carry their TShare_Poi; the current-position marker
                    // carries none, so this returns null for it.
                    TShare_Poi poi = (TShare_Poi) marker.getObject();
                    POIView poiView = null;
                    if (poi != null) {
                        poiView = new POIView(mContext);
                        poiView.SetPoi(poi);
                    }
                    return poiView;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    return null;
                }
            });
            aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Only POI markers react, but returning true consumes the click for every
                    // marker, current position included. The previous selection is reset before
                    // the new marker gets its selected icon, so clicking the same marker twice
                    // leaves it selected.
                    TShare_Poi poi = (TShare_Poi) marker.getObject();
                    if (poi != null) {
                        if (mLastClickMarker != null){
                            mLastClickMarker.setIcon(BitmapDescriptorFactory
                                    .fromResource(AMapTypeManager.getMapResID(((TShare_Poi)mLastClickMarker.getObject()).f_newtype)));
                        }
                        mLastClickMarker = marker;
                        mLastClickMarker.setIcon(BitmapDescriptorFactory
                                .fromResource(AMapTypeManager.getMapResSelectID(((TShare_Poi)marker.getObject()).f_newtype)));
                        marker.showInfoWindow();
                    }
                    return true;
                }
            });
            aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng point) {
                    // Hides the window and restores the normal icon but keeps the reference, so
                    // the next marker click resets this icon again.
                    if (mLastClickMarker != null){
                        mLastClickMarker.hideInfoWindow();
                        mLastClickMarker.setIcon(BitmapDescriptorFactory
                                .fromResource(AMapTypeManager.getMapResID(((TShare_Poi)mLastClickMarker.getObject()).f_newtype)));
                    }
                }
            });


            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                }

                @Override
                public void onCameraChange(CameraPosition cameraPosition) {

                }
            });

            // Bottom strip one tenth of the screen width tall, dark grey at alpha 100 of 255;
            // bringToFront keeps it above the map's own children.
            LinearLayout l = new LinearLayout(mContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, Consts.ScreenWidth/10);
            params.gravity = Gravity.BOTTOM;
            l.setBackgroundColor(Color.argb(100, 77, 77, 77));
            l.setOrientation(LinearLayout.HORIZONTAL);
            this.addView(l, params);
            l.bringToFront();
        }
    }

    /**
     * Attaches the POI to its marker so the click and info-window handlers can read its type and
     * details back.
     */
    private void addMarker(TShare_Poi poi) {
        LatLng latLngN = new LatLng(poi.f_latitude, poi.f_longitude);
        if (builder != null) {
            builder.include(latLngN);
        }
        MarkerOptions mo = new MarkerOptions();
        mo.position(latLngN);
        mo.title(poi.f_name);
        mo.snippet(poi.f_address);
        mo.icon(BitmapDescriptorFactory.fromResource(AMapTypeManager
                .getMapResID(poi.f_newtype)));
        Marker m = aMap.addMarker(mo);
        m.setObject(poi);
    }

    @Override
    public void onBeginPoiFetch() {
        builder = new LatLngBounds.Builder();
    }

    @Override
    public void onFinishPoiFetch(boolean succ, List<TShare_Poi> pois) {
        if (succ) {
            aMap.clear();
            for (TShare_Poi poi : pois) {
                addMarker(poi);
            }
            LatLng l = new LatLng(mCenter.y, mCenter.x);
            MarkerOptions mo = new MarkerOptions();
            mo.position(l);
            mo.title("当前位置");
            mo.icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.location));
            mo.anchor(0.5f,0.5f);
            aMap.addMarker(mo);
            if(notifierAR != null)
                notifierAR.onCompleteRender(Consts.ArViews.MAP);
        }
    }

    /**
     * Only stores the position; the camera follows on the next rotation, map load or fetch result.
     */
    public void setCenter(float x, float y) {
        mCenter.x = x;
        mCenter.y = y;
        centerLatLon = new LatLng(mCenter.y, mCenter.x);
    }

    /**
     * For example, rotation(90) after 45 recentres and turns to 90; mapAngle changes only if both
     * moves succeed, so a failed call is retried next time.
     */
    public void rotation(float angle) {
        if(angle == mapAngle)
            return;
        try{
            // Both are moves, since a move would cancel an animated recentring.
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(mCenter.y, mCenter.x)));
            aMap.moveCamera(CameraUpdateFactory.changeBearing(angle));
            mapAngle = angle;
        }
        catch (Exception e){
        }
    }

    @Override
    public void setVisibility(int visibility){
        int sum = getChildCount();
        for(int i = 0 ; i < sum; i ++){
            View child = getChildAt(i);
            if(child instanceof ViewGroup){
                ViewGroup viewGroup = (ViewGroup)child;
                for(int j = 0 ; j< viewGroup.getChildCount(); j ++){
                    if(viewGroup.getChildAt(j) instanceof GLSurfaceView){
                        try{
                            viewGroup.getChildAt(j).setVisibility(visibility);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
        }
        super.setVisibility(visibility);

    }
}
