/*
 * Runs an augmented-reality point-of-interest screen that switches between a camera overlay
 * (GLView, labels, radar), a map and a list according to device tilt, as reported by SensorHelper
 * through sensorChanged. The "pois" list from the launching Intent goes into a POIFetcher, which
 * feeds each registered view. A location fix from LocationService, via LocationHelper, sets the
 * shared [longitude, latitude] centre. A progress dialog stays up from onCreate until
 * onCompleteRender or a DeviceDetect timeout dismisses it. Tapping a label and its navigation
 * button sends GPS updates to the GLView. Help mode, controlled by the static Consts flags,
 * replaces the live flow with a stepped tutorial driven by setHelperInfo.
 */
package com.autonavi.mantis;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.aps.amapapi.Utils;
import com.autonavi.cvc.lib.tservice2.type.TShare_Poi;
import com.autonavi.mantis.Interface.IAREvents;
import com.autonavi.mantis.data.POIFetcher;
import com.autonavi.mantis.location.LocationHelper;
import com.autonavi.mantis.location.LocationService;
import com.autonavi.mantis.location.LocationUtils;
import com.autonavi.mantis.test.SensorHelper;
import com.autonavi.mantis.util.CalculateHelper;
import com.autonavi.mantis.util.CameraHelper_more;
import com.autonavi.mantis.util.Consts;
import com.autonavi.mantis.util.DeviceDetect;
import com.autonavi.mantis.view.AlwaysMarqueeTextView;
import com.autonavi.mantis.view.POIGroupView;
import com.autonavi.mantis.view.POIListView;
import com.autonavi.mantis.view.POIMapView;
import com.autonavi.mantis.view.POITipView;
import com.autonavi.mantis.view.POIView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements callbacks for location fixes, GL surface and label events, POI tip actions, AR view
 * events, device-detect results and sensor readings, so each collaborator reports back into this
 * one activity.
 */
public class MainActivity extends Activity implements LocationHelper.ILocationEvent,
        GLView.IGLViewEvents, POIView.IPOIViewEvents,
        POITipView.IPOITipViewEvents, IAREvents, DeviceDetect.IDeviceDetect,
        SensorHelper.SensorHelperListener {

    // 相机的图像
    CameraHelper_more mPreview;
    // 实景上的点
    GLView mGLView;
    // 实景上点的标签
    POILableView mPOILableView;
    // 雷达
    POIRadar mRadar;
    // 返回按钮
    Button btnBack;
    // 停止按钮
    Button btnStop;
    // 重新定位按钮
    Button btnLocation;
    // GPS状态
    ImageView imgGpsStatus;
    // 提示信息
    ImageView imgHelper;
    // 地址
    AlwaysMarqueeTextView tvLocation;

    // 是否显示地图
    Consts.ViewStatus showMap = Consts.ViewStatus.unknow;
    // 是否显示兴趣点列表
    Consts.ViewStatus showPoiList = Consts.ViewStatus.unknow;
    // 是否显示相机
    Consts.ViewStatus showCamera = Consts.ViewStatus.unknow;
    // 当前显示的View
    Consts.ArViews currentView = Consts.ArViews.CAMERA;
    // 显示兴趣点列表
    POIListView mPoiListView;
    // 显示地图
    POIMapView mMapView;
    // 选中兴趣点的提示
    POITipView mPoiTipView;
    // 选择的poi
    POIView mSelectPoiView;
    // 选择的poi所在的group
    POIGroupView mSelectGroupView;
    // 中心点坐标
    float[] mCenter;
    // POI获取回调
    POIFetcher mFetcher;
    // 获取传感器
    SensorHelper mSenser;
    // 水平方向的旋转角度RAD
    float mLastHorizonAngle;
    // View是否准备就绪
    boolean viewReady = false;
    // 位置服务
    LocationHelper locationHelper;
    // 等待框
    ProgressDialog pd;
    // dialog是否取消
    boolean iscancelpd = false;
    // 是否已经进入了导航状态
    boolean isshownavi = false;
    // 导航提示信息布局
    LinearLayout naviTipsLayout;
    // 导航提示信息
    TextView tvNaviTips;
    // 导航提示信息距离
    TextView tvNaviTipsDist;
    // 导航提示信息单位
    TextView tvNaviTipsUnit;
    // 选择兴趣点距离POI的距离
    int mSelectPoiDist;
    // 是否从定位返回了坐标
    boolean isgetPosition = false;
    // 是否从服务器返回了Poi数据
    boolean isgetPoi = true;
    // 是否显示启动引导
    boolean isShowIndex = false;
    // 获取屏幕锁屏时间 毫秒
    int lockscreentime = 0;

    // GPS状态的动画
    AnimationDrawable mAnimationDrawable;

    /**
     * Only the first help step schedules work on this timer, and onDestroy cancels it; its task
     * runs on the timer's own thread.
     */
    Timer _timer = new Timer();

    /**
     * Writes the orientation into the shared Consts.mOrientVecs array in the order azimuth, roll,
     * pitch (indexes 0, 1, 2), then picks camera, map or list from the pitch and the screen state.
     */
    @Override
    public void sensorChanged(float azimuth, float pitch, float roll,
                              int _screenState) {
        Consts.mOrientVecs[0] = azimuth;
        Consts.mOrientVecs[2] = pitch;
        Consts.mOrientVecs[1] = roll;

        Consts.mScreenState = _screenState;

        // 水平角变化超过6度才更新
        if (Math.abs(mLastHorizonAngle - Consts.mOrientVecs[0]) > (Math.PI / 30)) {
            mLastHorizonAngle = Consts.mOrientVecs[0];
        }

        // In help mode each onShow method refuses to change anything, so the screen keeps the
        // camera layout from onCreate whatever the tilt.
        if (Consts.isHelp) {
            onShowMap(Consts.ViewStatus.hide);
            onShowPoiList(Consts.ViewStatus.hide);
            onShowCamera(Consts.ViewStatus.show);
        } else {

            // Despite its name, the variable holds the absolute pitch in degrees; a phone lying
            // nearly flat gives under 30 or over 150, e.g. a pitch of -0.35 rad gives about 20 and
            // selects the map.
            double roll_degree = Math.abs(Math.toDegrees(pitch));
            if (roll_degree < 30 || roll_degree > 150) {
                // While the list is open, the flat position only hides the camera and map instead
                // of replacing the list with the map.
                if (mPoiListView.getVisibility() == View.VISIBLE) {
                    onShowCamera(Consts.ViewStatus.hide);
                    onShowMap(Consts.ViewStatus.hide);
                } else {
                    onShowCamera(Consts.ViewStatus.hide);
                    onShowMap(Consts.ViewStatus.show);
                }
            } else if (mMapView != null
                    && mMapView.getVisibility() == View.VISIBLE
                    && (roll_degree < 60 || roll_degree > 120)) {
                onShowCamera(Consts.ViewStatus.hide);
                onShowMap(Consts.ViewStatus.show);
            } else {
                onShowMap(Consts.ViewStatus.hide);
                // Screen states 0 and 2 open the list and 1 and 3 the camera; any other value
                // leaves both as they were after the map is hidden.
                switch (Consts.mScreenState) {
                    case 0:
                        onShowPoiList(Consts.ViewStatus.show);
                        onShowCamera(Consts.ViewStatus.hide);
                        break;
                    case 1:
                        onShowPoiList(Consts.ViewStatus.hide);
                        onShowCamera(Consts.ViewStatus.show);
                        break;
                    case 2:
                        onShowPoiList(Consts.ViewStatus.show);
                        onShowCamera(Consts.ViewStatus.hide);
                        break;
                    case 3:
                        onShowPoiList(Consts.ViewStatus.hide);
                        onShowCamera(Consts.ViewStatus.show);
                        break;
                }

            }
        }

        // The radar turns on every reading, but only with the filtered angle, so it moves in steps
        // of at least 6 degrees.
        onHorizonRotate(mLastHorizonAngle);
    }

    /**
     * Consts.isrunsensor is static and shared, so the many callers that start the sensor register
     * the listener only once, at the fastest delay, until stopSensor clears the flag.
     */
    public void startSensor() {
        if (mSenser != null && Consts.isrunsensor == false) {
            mSenser.startSensor(SensorManager.SENSOR_DELAY_FASTEST);
            mSenser.setSensorListener(this);
            Consts.isrunsensor = true;
        }
    }

    /**
     * Stops only when the shared flag says the sensor is running, so paired or repeated stop calls
     * are harmless.
     */
    public void stopSensor() {
        if (mSenser != null && Consts.isrunsensor == true) {
            mSenser.stopSensor();
            Consts.isrunsensor = false;
        }
    }

    /**
     * Looks up the content view once and caches it in rootView for later calls.
     */
    private View getRootView() {
        if (rootView == null) {
            rootView = findViewById(android.R.id.content);
        }
        return rootView;
    }

    View rootView;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sets a full-screen, title-less window, reads the Intent extras, wires every view to the
     * fetcher and to this activity, and finally shows the waiting dialog. No location request
     * starts here; the location button starts one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        deviceDetect = new DeviceDetect();
        deviceDetect.setNotifier(this);
        mSenser = SensorHelper.getInstance(this);

        // The current screen-off timeout is kept so onPause can put it back; if the setting is
        // missing, lockscreentime stays 0.
        try {
            lockscreentime = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT);

        } catch (Settings.SettingNotFoundException e1) {
            e1.printStackTrace();
        }

        Intent intent = getIntent();
        // The "exit" flag decides whether leaving sends an Intent for the city index action or
        // simply finishes.
        isShowIndex = intent.getBooleanExtra("exit", false);
        // The centre array is in [longitude, latitude] order, the same order onGetLocation writes.
        float[] value = intent.getFloatArrayExtra("center");
        if (value != null) {
            mCenter = value;
        }
        address = intent.getStringExtra("address");

        // The POI list comes from the Intent unchecked and is handed to the fetcher before any
        // view registers as a listener.
        @SuppressWarnings("unchecked")
        List<TShare_Poi> m_Pois = (List<TShare_Poi>) intent
                .getSerializableExtra("pois");
        mFetcher = new POIFetcher();
        mFetcher.setM_Pois(m_Pois);

        // The layout must be inflated before any findViewById call below.
        setContentView(R.layout.activity_main);

        // In help mode mMapView stays null, which is why map calls elsewhere check for null or sit
        // behind the isHelp test.
        if (Consts.isHelp == false) {
            mMapView = (POIMapView) findViewById(R.id.mMap);
            mMapView.setARNotifier(this);
            mMapView.setSaveInstance(savedInstanceState);

            mFetcher.addListener(mMapView);

            mMapView.setVisibility(View.GONE);
        }

        mPreview = (CameraHelper_more) findViewById(R.id.mCamera);

        mGLView = (GLView) findViewById(R.id.mGLView);
        // Puts the GL surface above the camera preview surface, so the 3D POI markers draw over
        // the live picture.
        mGLView.setZOrderMediaOverlay(true);
        mGLView.setNotifer(this);
        mFetcher.addListener(mGLView);

        mPOILableView = (POILableView) findViewById(R.id.mLables);
        mPOILableView.setARNotifier(this);
        mPOILableView.setPoiViewNotifier(this);
        // The GLView passes POI screen positions to the label view, which draws the text labels
        // over them.
        mGLView.setPoiNotifer(mPOILableView);

        mRadar = (POIRadar) findViewById(R.id.mRadar);
        mFetcher.addListener(mRadar);

        btnBack = (Button) findViewById(R.id.mbtnBack);
        btnBack.setBackgroundResource(R.drawable.icon_backhome);
        // During navigation the back button undoes what onClickNaviButton set up and stops GPS
        // updates to the GLView; otherwise it leaves, either by bringing the existing index screen
        // to the front or by finishing.
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isshownavi) {
                    mGLView.setDrawingArrow(false, null);

                    btnBack.setBackgroundResource(R.drawable.icon_backhome);
                    btnStop.setVisibility(View.VISIBLE);
                    btnLocation.setVisibility(View.VISIBLE);
                    btnLocation.bringToFront();
                    imgGpsStatus.setVisibility(View.INVISIBLE);
                    tvLocation.setVisibility(View.VISIBLE);

                    naviTipsLayout.setVisibility(View.INVISIBLE);

                    mRadar.setOnNavi(false, null);
                    if (locationManager != null) {
                        locationManager.removeUpdates(mGLView);
                    }

                    // Shows again the POIs that were hidden when navigation began: the whole group
                    // if the selected label was in one, otherwise the single label's route and
                    // distance.
                    if (mSelectGroupView != null) {

                        mPOILableView.onShowPois(mSelectGroupView.getPoiList());

                        mSelectGroupView.showPois();
                    } else if (mSelectPoiView != null) {
                        mSelectPoiView.getPoiroute().setVisibility(
                                View.VISIBLE);
                        mSelectPoiView.getPoidist()
                                .setVisibility(View.VISIBLE);
                    }

                    isshownavi = false;

                } else {

                    if (isShowIndex) {
                        Intent i = new Intent(
                                "com.autonavi.action.citymore.index");
                        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(i);
                    } else {
                        finish();
                    }
                }
            }
        });

        btnLocation = (Button) findViewById(R.id.mbtnLocation);
        btnLocation.setBackgroundResource(R.drawable.icon_gps_loca);
        // Outside help mode a tap checks the network. On success DeviceDetect calls
        // onWebOpenSuccess, which calls refreshLocation, and the timeout calls
        // onTimeOut(getPosition) after Consts.maxTimeGetLocation. Clearing isgetPosition lets that
        // timeout see whether a fix came in.
        btnLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Consts.isHelp == false) {
                    deviceDetect.doNetWorkDetect(MainActivity.this);
                    isgetPosition = false;
                    deviceDetect.doTimeOut(MainActivity.this,
                            Consts.TimeOut.getPosition, Consts.maxTimeGetLocation);
                }
            }
        });

        imgGpsStatus = (ImageView) findViewById(R.id.mbtnGpsStatus);
        imgGpsStatus.setVisibility(View.INVISIBLE);

        // The icon is only made visible during navigation, when onClickNaviButton and the GPS
        // status listener replace this image.
        imgGpsStatus.setBackgroundResource(R.drawable.icon_gps_1);

        imgHelper = (ImageView) findViewById(R.id.helper);
        if (Consts.isHelp) {
            imgHelper.setVisibility(View.VISIBLE);
            setHelperInfo();
        } else {
            imgHelper.setVisibility(View.GONE);
        }

        tvLocation = (AlwaysMarqueeTextView) findViewById(R.id.mAddress);
        tvLocation.setText(address);
        tvLocation.init(getWindowManager());
        tvLocation.startScroll();

        // The navigation bar holds three text views in order: a message, a red distance and a
        // unit; onShowNaviInfo and onCenterChanged rewrite all three.
        naviTipsLayout = (LinearLayout) this.findViewById(R.id.naviTips);
        tvNaviTips = new TextView(this);
        tvNaviTips.setText("导航提示");
        tvNaviTips.setTextSize(15);
        tvNaviTips.setGravity(Gravity.CENTER);
        tvNaviTips.setTextColor(Color.WHITE);
        tvNaviTipsDist = new TextView(this);
        tvNaviTipsDist.setTextSize(18);
        tvNaviTipsDist.setTextColor(Color.RED);
        tvNaviTipsUnit = new TextView(this);
        tvNaviTipsUnit.setText("米");
        tvNaviTipsUnit.setTextColor(Color.WHITE);
        naviTipsLayout.addView(tvNaviTips);
        naviTipsLayout.addView(tvNaviTipsDist);
        naviTipsLayout.addView(tvNaviTipsUnit);
        naviTipsLayout.setVisibility(View.INVISIBLE);

        btnStop = (Button) findViewById(R.id.mbtnStop);
        btnStop.setBackgroundResource(R.drawable.icon_stop);
        // Toggles between live and frozen views. Freezing stops the sensor so labels hold still,
        // and disables location and back; in help mode no camera work is done.
        btnStop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Consts.isHelp) {
                    if (currentView == Consts.ArViews.CAMERA) {
                        stopSensor();
                        btnLocation.setEnabled(false);
                        btnBack.setEnabled(false);
                        btnStop.setBackgroundResource(R.drawable.icon_play);
                        currentView = Consts.ArViews.CAMERASTOP;
                    } else {

                        startSensor();
                        btnBack.setEnabled(true);
                        btnLocation.setEnabled(true);
                        btnStop.setBackgroundResource(R.drawable.icon_stop);
                        currentView = Consts.ArViews.CAMERA;
                    }
                } else {
                    // A photo is taken and, 400 ms later, the shot is set behind the labels before
                    // the preview pauses, so the frozen frame stays visible. The stop button is
                    // re-enabled only if a bitmap came back.
                    if (mPreview.getCameraStatus() == Consts.ViewStatus.show) {
                        if (mPreview != null) {

                            btnStop.setEnabled(false);
                            mPreview.setCameraStatus(Consts.ViewStatus.hide);
                            mPreview.takePhoto();

                            mPreview.postDelayed(new Runnable() {

                                @Override
                                public void run() {

                                    Bitmap bitmap = mPreview.getCameraShot();
                                    if (bitmap != null) {

                                        BitmapDrawable drawable = new BitmapDrawable(
                                                bitmap);
                                        mPOILableView.setBackground(drawable);

                                        mPreview.onPause();

                                        btnStop.setEnabled(true);
                                    }
                                }
                            }, 400);

                            stopSensor();
                            btnLocation.setEnabled(false);
                            btnBack.setEnabled(false);
                            btnStop.setBackgroundResource(R.drawable.icon_play);
                            currentView = Consts.ArViews.CAMERASTOP;

                        }
                    } else {
                        // Unfreezing clears the frozen background before resuming the preview, so
                        // labels again sit over the live picture.
                        if (mPreview != null) {

                            mPOILableView.setBackground(null);
                            mPreview.onResume();
                            mPreview.setCameraStatus(Consts.ViewStatus.show);
                            startSensor();
                            btnBack.setEnabled(true);
                            btnLocation.setEnabled(true);
                            btnStop.setBackgroundResource(R.drawable.icon_stop);
                            currentView = Consts.ArViews.CAMERA;

                        }
                    }
                }

            }
        });

        // The list starts hidden and unrotated; onShowPoiList later rotates it to the heading.
        mPoiListView = (POIListView) findViewById(R.id.mList);
        mFetcher.addListener(mPoiListView);
        mPoiListView.setARNotifier(this);
        mPoiListView.setVisibility(View.GONE);
        mPoiListView.setRotation(0);

        mPoiTipView = (POITipView) findViewById(R.id.mTips);
        mPoiTipView.setPoiTipViewNotifier(this);
        mPoiTipView.setVisibility(View.GONE);

        btnKnowHelp = (Button) findViewById(R.id.btnKnowHelp);
        // Closes the tutorial overlay and starts the sensor so the live screen reacts to tilt.
        btnKnowHelp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startSensor();
                btnKnowHelp.setVisibility(View.GONE);
                btnExitHelp.setVisibility(View.GONE);
                imgHelper.setVisibility(View.GONE);
            }
        });

        btnExitHelp = (Button) findViewById(R.id.btnExitHelp);
        // Leaving help also opens the index screen when the "exit" flag was set, but it always
        // finishes this activity.
        btnExitHelp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isShowIndex) {
                    Intent i = new Intent("com.autonavi.action.citymore.index");
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(i);
                }
                MainActivity.this.finish();
            }
        });

        // The dialog stays up until onCompleteRender or a timeout dismisses it. If the user
        // cancels, iscancelpd stops a later fix from fetching POIs, and the sensor and location
        // button come back.
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("请稍候……");
        pd.setCancelable(true);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                iscancelpd = true;
                startSensor();
                btnLocation.setEnabled(true);
            }
        });
        // 开启等待框
        pd.show();

    }

    /**
     * Releases only what the current view holds: a frozen screen already has its sensor off, and
     * camera and GL pause only when the camera view is active.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (currentView != Consts.ArViews.CAMERASTOP)
            stopSensor();

        if (mPreview != null && currentView == Consts.ArViews.CAMERA) {
            mPreview.onPause();
        }

        if (mGLView != null && currentView == Consts.ArViews.CAMERA) {
            mGLView.onPause();
        }

        if (mMapView != null && currentView == Consts.ArViews.MAP) {
            mMapView.onPause();
        }

        if (isshownavi) {
            locationManager.removeUpdates(mGLView);
        }

        // Puts back the screen-off timeout read in onCreate while the activity is hidden.
        Settings.System.putInt(getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, lockscreentime);
    }

    /**
     * A frozen screen stays frozen after resume; otherwise the sensor and the current view's
     * component restart, and the camera preview restarts only outside help mode.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (currentView != null && currentView != Consts.ArViews.CAMERASTOP) {
            startSensor();

            if (mPreview != null && currentView == Consts.ArViews.CAMERA) {

                if (Consts.isHelp == false) {
                    mPreview.onResume();
                }
            }

            if (mGLView != null && currentView == Consts.ArViews.CAMERA) {
                mGLView.onResume();
            }

            if (mMapView != null && currentView == Consts.ArViews.MAP) {
                mMapView.onResume();
            }
        }

        // Navigation resumes GPS updates to the GLView with no minimum time and a 1 m minimum
        // distance, matching onClickNaviButton.
        if (isshownavi) {
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 0, 1, mGLView);
        }

        // While visible, the screen timeout is set to Consts.locktime.
        Settings.System.putInt(getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, Consts.locktime);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null)
            mMapView.onSaveInstanceState(outState);
    }

    /**
     * Releases the map, the help timer, the GPS status listener and the location service. The
     * unbind comes before stopService, because a service that is still bound is not destroyed by
     * stopService alone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mMapView != null)
            mMapView.onDestroy();
        _timer.cancel();
        if (locationManager != null)
            locationManager.removeGpsStatusListener(statusListener);
        if (locationHelper != null) {
            try {
                getApplicationContext().unbindService(locationHelper.servConn);
            } catch (IllegalArgumentException e) {
                // never bound: starting or binding the service failed
            }
            getApplicationContext().stopService(new Intent(this, LocationService.class));
        }
    }

    /**
     * Puts the UI into a locating state and reopens the dialog. The first call starts and binds
     * LocationService, whose helper later reports via onGetLocation; later calls just ask the
     * existing helper for a fix.
     */
    private void refreshLocation() {
        btnLocation.setEnabled(false);
        tvLocation.setText("定位中……");
        tvLocation.init(getWindowManager());
        tvLocation.stopScroll();
        pd.setMessage("正在为您查找，请稍候……");
        pd.show();
        iscancelpd = false;
        if (locationHelper == null) {
            LocationUtils.strictMode();

            locationHelper = new LocationHelper();
            locationHelper.setNotifer(this);
            locationHelper.setUseGps(true);
            Intent intent = new Intent(MainActivity.this, LocationService.class);
            // startService returns null when no matching service exists; a false bindService means
            // the connection could not be made. Either case shows an error toast.
            if (getApplicationContext().startService(intent) == null) {
                Utils.toast(this, "出错1");
            } else {
                if (!getApplicationContext().bindService(intent, locationHelper.servConn,
                        Context.BIND_AUTO_CREATE)) {
                    Utils.toast(this, "出错2");
                }

            }

        } else {
            locationHelper.getCurrentLocation();
        }

    }

    /**
     * Every fix updates the [longitude, latitude] centre, reusing the array if one exists. Only
     * network-provider fixes refresh the address, start the POI fetch and end this location round.
     */
    @Override
    public void onGetLocation(Location loc) {

        String strProvider = loc.getProvider();

        float dLat = (float) loc.getLatitude();
        float dLon = (float) loc.getLongitude();
        if (mCenter == null) {
            mCenter = new float[]{dLon, dLat};

        } else {
            mCenter[0] = dLon;
            mCenter[1] = dLat;
        }

        if (strProvider.equals(LocationManager.NETWORK_PROVIDER)) {
            String strDesc = loc.getExtras().getString("desc");
            // An empty description leaves the address text unchanged, but the fix still counts.
            if (strDesc.length() > 0) {
                // When the word for "near" appears after the start, the description's
                // space-separated pieces are joined with no spaces, and three spaces go before
                // each piece containing that word; e.g. "A B 靠近C" becomes "AB   靠近C".
                int index = strDesc.indexOf("靠近");
                if (index > 0) {
                    String[] tmp = strDesc.split(" ");
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < tmp.length; i++) {
                        if (tmp[i].contains("靠近")) {
                            sb.append("   " + tmp[i]);
                        } else {
                            sb.append(tmp[i]);
                        }
                    }
                    // The accuracy is appended in whole metres by truncation, so 23.7 shows as 23.
                    sb.append("   定位精度" + (int) loc.getAccuracy() + "米");
                    tvLocation.setText(sb.toString());
                } else {
                    tvLocation.setText(strDesc + "   定位精度"
                            + (int) loc.getAccuracy() + "米");
                }

                tvLocation.init(getWindowManager());
                tvLocation.startScroll();
                Consts.locationAccuracy = loc.getAccuracy();

            }

            isgetPosition = true;

            // The sensor is stopped while POIs load; onCompleteRender restarts it. A cancelled or
            // timed-out dialog skips the fetch.
            if (iscancelpd == false) {
                stopSensor();
                getPoiInfos();

            }

            // After a network fix, GPS is turned off and the callbacks are removed, so each
            // refresh yields a single fix.
            locationHelper.setUseGps(false);
            locationHelper.removeCallBack();

            btnLocation.setEnabled(true);
        }
    }

    /**
     * Pushes the centre to the fetcher and every view that shows positions. The fetch runs only
     * once the GL surface is ready; before that, onGLSurfaceReady fetches with the stored centre.
     * isgetPoi stays false until onCompleteRender, so the getPois timeout can tell whether results
     * arrived.
     */
    private void getPoiInfos() {
        mFetcher.setCenter(mCenter[0], mCenter[1]);
        mGLView.setCenter(mCenter[0], mCenter[1]);
        if (mRadar != null)
            mRadar.setCenter(mCenter[0], mCenter[1]);
        if (mMapView != null)
            mMapView.setCenter(mCenter[0], mCenter[1]);
        if (mPOILableView != null)
            mPOILableView.setCenter(mCenter[0], mCenter[1]);
        if (mPoiListView != null)
            mPoiListView.setCenter(mCenter[0], mCenter[1]);

        if (viewReady) {
            mFetcher.getAndRefreshPOI();
            isgetPoi = false;
            deviceDetect.doTimeOut(this, Consts.TimeOut.getPois,
                    Consts.maxTimeGetPoiInfos);
        }

    }

    /**
     * Angle is in radians, as the sensor filter produced it.
     */
    @Override
    public void onHorizonRotate(float angle) {
        // Rotate obj, radian
        if (mRadar != null)
            mRadar.setRotate(angle);
    }

    /**
     * Runs only on the first surface-ready call. If a centre is already known from the Intent or
     * an earlier fix, it pushes it to all views and refreshes POIs, without starting a timeout.
     */
    @Override
    public void onGLSurfaceReady() {
        if (this.viewReady == false) {
            viewReady = true;
            if (mCenter != null) {

                mFetcher.setCenter(mCenter[0], mCenter[1]);
                mGLView.setCenter(mCenter[0], mCenter[1]);
                if (mRadar != null)
                    mRadar.setCenter(mCenter[0], mCenter[1]);
                if (mMapView != null)
                    mMapView.setCenter(mCenter[0], mCenter[1]);
                if (mPOILableView != null)
                    mPOILableView.setCenter(mCenter[0], mCenter[1]);
                if (mPoiListView != null)
                    mPoiListView.setCenter(mCenter[0], mCenter[1]);

                mFetcher.refreshPOI();
            }
        }
    }

    /**
     * The list is rotated to the heading on every show request, even when already shown, so it
     * keeps following the device. Visibility changes only on a real transition, outside navigation
     * and help mode.
     */
    public void onShowPoiList(final Consts.ViewStatus bShow) {

        if (mPoiListView != null && bShow == Consts.ViewStatus.show) {
            mPoiListView.rotation((float) Math.toDegrees(mLastHorizonAngle));

        }

        if (showPoiList != bShow && isshownavi == false
                && Consts.isHelp == false) {
            // runOnUiThread makes the view changes happen on the UI thread, whichever thread
            // delivered the sensor callback.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (bShow == Consts.ViewStatus.show) {
                        if (mPoiListView != null) {
                            mPoiListView.bringToFront();
                            mPoiListView.setVisibility(View.VISIBLE);
                        }
                        currentView = Consts.ArViews.LIST;
                    } else {
                        if (mPoiListView != null) {

                            mPoiListView.setVisibility(View.GONE);
                        }
                    }
                }
            });
            // The new state is recorded at once, before the posted change runs, so repeated
            // requests in the same direction are skipped. Hiding does not change currentView.
            showPoiList = bShow;

        }
    }

    /**
     * Same pattern as onShowPoiList. The map's lifecycle follows its visibility: it is resumed
     * before it is shown and paused after it is hidden. The location button or GPS icon and the
     * address are raised above it.
     */
    public void onShowMap(final Consts.ViewStatus bShow) {
        if (mMapView != null && bShow == Consts.ViewStatus.show) {
            mMapView.rotation((float) Math.toDegrees(mLastHorizonAngle));
        }
        if (showMap != bShow && isshownavi == false && Consts.isHelp == false) {

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (bShow == Consts.ViewStatus.show) {

                        mMapView.onResume();
                        mMapView.setVisibility(View.VISIBLE);
                        mMapView.bringToFront();
                        if (btnLocation.getVisibility() == View.VISIBLE) {
                            btnLocation.bringToFront();
                        } else {
                            imgGpsStatus.bringToFront();
                        }
                        tvLocation.bringToFront();

                        currentView = Consts.ArViews.MAP;
                    } else {
                        mMapView.setVisibility(View.GONE);
                        mMapView.onPause();
                    }
                }
            });
            showMap = bShow;
        }
    }

    /**
     * Showing brings back the overlays, but hides the back button and radar while the POI tip is
     * open, and resumes the preview and GL view.
     */
    public void onShowCamera(final Consts.ViewStatus bShow) {

        if (bShow != showCamera && isshownavi == false && Consts.isHelp == false) {

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (bShow == Consts.ViewStatus.show) {
                        if (btnBack != null) {

                            if (mPoiTipView.getVisibility() == View.VISIBLE) {
                                btnBack.setVisibility(View.INVISIBLE);
                            } else {
                                btnBack.setVisibility(View.VISIBLE);
                            }
                        }
                        if (mRadar != null) {

                            if (mPoiTipView.getVisibility() == View.VISIBLE) {
                                mRadar.setVisibility(View.INVISIBLE);
                            } else {
                                mRadar.setVisibility(View.VISIBLE);
                            }
                        }
                        if (mPOILableView != null)
                            mPOILableView.setVisibility(View.VISIBLE);
                        if (mPreview != null) {
                            mPreview.setVisibility(View.VISIBLE);
                            mPreview.onResume();
                        }
                        if (mGLView != null) {
                            mGLView.setVisibility(View.VISIBLE);
                            mGLView.onResume();
                        }
                        currentView = Consts.ArViews.CAMERA;
                    } else {
                        if (btnBack != null)
                            btnBack.setVisibility(View.INVISIBLE);
                        if (mRadar != null)
                            mRadar.setVisibility(View.INVISIBLE);
                        if (mPOILableView != null)
                            mPOILableView.setVisibility(View.INVISIBLE);
                        // 延迟关闭相机，期间若又切回相机则不关闭
                        getWindow().getDecorView().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (showCamera == Consts.ViewStatus.hide) {
                                    if (mPreview != null) {
                                        mPreview.setVisibility(View.GONE);
                                        mPreview.onPause();
                                    }
                                    if (mGLView != null) {
                                        mGLView.setVisibility(View.GONE);
                                        mGLView.onPause();
                                    }
                                }
                            }
                        }, 1000);

                    }

                }
            });
            showCamera = bShow;
        }
    }

    /**
     * Ignored during navigation. The previous label's highlight is cleared, and the tip takes the
     * place of the radar and back button. The group is remembered only when the parent's class
     * name is exactly POIGroupView; a subclass would not match.
     */
    @Override
    public void onClickPoiView(POIView pView) {

        if (isshownavi == false) {
            onResetPoiView();
            mSelectGroupView = null;
            mSelectPoiView = pView;
            mPoiTipView.SetPoi(pView.getPoi());

            mPoiTipView.setVisibility(View.VISIBLE);
            mRadar.setVisibility(View.GONE);
            btnBack.setVisibility(View.GONE);
            mSelectPoiView.setBackgroundResource(R.drawable.tips_normal_hl);
            if (mSelectPoiView.getParent().getClass().getName()
                    .equals("com.autonavi.mantis.view.POIGroupView")) {
                mSelectGroupView = (POIGroupView) mSelectPoiView.getParent();
            }
        }
    }

    @Override
    public void onResetPoiView() {
        if (mSelectPoiView != null) {
            mSelectPoiView.setBackgroundResource(R.drawable.tips_normal);
        }
    }

    /**
     * A tap on empty GL space closes an open tip, restores the radar and back button, and clears
     * the highlight.
     */
    @Override
    public void onGLClick() {
        if (mPoiTipView.getVisibility() == View.VISIBLE) {
            mPoiTipView.setVisibility(View.GONE);
            mRadar.setVisibility(View.VISIBLE);
            btnBack.setVisibility(View.VISIBLE);
        }

        onResetPoiView();
    }

    /**
     * Created on the first navigation and kept for the activity's life; it is null until then,
     * which is why the back button and onDestroy check it.
     */
    LocationManager locationManager;

    /**
     * Outside help mode navigation needs GPS; if GPS is off, DeviceDetect is asked to handle it
     * and nothing else happens. A frozen screen is unfrozen first, exactly as the stop button
     * does.
     */
    @Override
    public void onClickNaviButton(TShare_Poi poi) {
        if (Consts.isHelp == false
                && deviceDetect.isGpsEnabled(MainActivity.this) == false) {
            deviceDetect.doGPSDetect(MainActivity.this);
        } else {
            onResetPoiView();
            if (currentView == Consts.ArViews.CAMERASTOP) {

                if (mPreview != null) {

                    mPOILableView.setBackground(null);
                    mPreview.onResume();
                    mPreview.setCameraStatus(Consts.ViewStatus.show);
                    startSensor();
                    btnBack.setEnabled(true);
                    btnLocation.setEnabled(true);
                    btnStop.setBackgroundResource(R.drawable.icon_stop);
                    currentView = Consts.ArViews.CAMERA;

                }
            }

            if (mGLView != null) {

                // The status listener and the three-frame animation (500 ms each, a 1.5 s loop)
                // are set up only once, when the location manager is first obtained.
                if (locationManager == null) {
                    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    locationManager.addGpsStatusListener(statusListener);
                    if (mAnimationDrawable == null) {

                        mAnimationDrawable = new AnimationDrawable();

                        mAnimationDrawable.addFrame(getResources().getDrawable(
                                R.drawable.icon_gps_1), 500);
                        mAnimationDrawable.addFrame(getResources().getDrawable(
                                R.drawable.icon_gps_2), 500);
                        mAnimationDrawable.addFrame(getResources().getDrawable(
                                R.drawable.icon_gps_3), 500);
                        // Set false for continuously looping animation
                        mAnimationDrawable.setOneShot(false);
                    }
                    imgGpsStatus.setBackground(mAnimationDrawable);

                    // Start the animation
                    mAnimationDrawable.start();
                }
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 0, 1, mGLView);

                mGLView.setDrawingArrow(true, poi);
                mGLView.setShowSelectLabel(false);
                mRadar.setVisibility(View.VISIBLE);
                PointF p = new PointF();
                p.x = (float) poi.f_longitude;
                p.y = (float) poi.f_latitude;
                mRadar.setOnNavi(true, p);
                btnBack.setVisibility(View.VISIBLE);
                btnBack.setBackgroundResource(R.drawable.icon_exit);
                btnStop.setVisibility(View.INVISIBLE);
                btnLocation.setVisibility(View.INVISIBLE);
                imgGpsStatus.setVisibility(View.VISIBLE);
                mPoiTipView.setVisibility(View.INVISIBLE);
                tvLocation.setVisibility(View.INVISIBLE);

                naviTipsLayout.setVisibility(View.VISIBLE);
                // The starting distance comes from the selected label's POI, so a label must have
                // been selected through onClickPoiView before this button is used.
                mSelectPoiDist = (int) mSelectPoiView.getPoi().f_distance;
            }

            // The other POIs are hidden during navigation; the back button and arrival in
            // onCenterChanged show them again.
            if (mSelectGroupView != null) {
                mPOILableView.onHidePois(mSelectGroupView.getPoiList());

                mSelectGroupView.hidePois();
            } else if (mSelectPoiView != null) {
                mSelectPoiView.getPoiroute().setVisibility(View.INVISIBLE);
                mSelectPoiView.getPoidist().setVisibility(View.INVISIBLE);
            }

            isshownavi = true;
        }

    }

    /**
     * Recomputes the distance from the GLView's centre to the target POI and recentres the radar.
     * Arrival needs the angle within 45 degrees of 0/360 (e.g. 350 or 20, not 60) and a distance
     * below Consts.arrounddist; it then shows the POIs again, and for a single label it stops the
     * arrow and shows its label.
     */
    @Override
    public void onCenterChanged(float angle) {

        double lat1 = mGLView.getCurrentDrawPoi().f_latitude;
        double lon1 = mGLView.getCurrentDrawPoi().f_longitude;

        double lat2 = mGLView.getCenter()[1];
        double lon2 = mGLView.getCenter()[0];

        mSelectPoiDist = (int) CalculateHelper.getDistance(lat1, lon1, lat2,
                lon2);

        mRadar.setCenter((float) lon2, (float) lat2);

        if ((angle > 315 || angle < 45) && mSelectPoiDist < Consts.arrounddist) {

            tvNaviTips.setText("已在" + mSelectPoiView.getPoiName() + "附近   ");
            tvNaviTipsDist.setText("");
            tvNaviTipsUnit.setText("");

            if (mSelectGroupView != null) {
                mPOILableView.onShowPois(mSelectGroupView.getPoiList());

                mSelectGroupView.showPois();
            } else if (mSelectPoiView != null) {
                mSelectPoiView.getPoiroute().setVisibility(View.VISIBLE);

                mGLView.setDrawingArrow(false, mSelectPoiView.getPoi());
                mGLView.setShowSelectLabel(true);
            }

        }

        // The GPS animation is reset and restarted on every centre change, not only when the
        // satellite count falls.
        imgGpsStatus.setBackground(mAnimationDrawable);

        // Start the animation
        mAnimationDrawable.start();

    }

    /**
     * Acts only while the dialog is showing: marking POIs as received makes a pending getPois
     * timeout do nothing, and the sensor start and dismiss run on the UI thread.
     */
    @Override
    public void onCompleteRender(Consts.ArViews v) {

        if (pd != null && pd.isShowing()) {
            isgetPoi = true;
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    startSensor();
                    pd.dismiss();

                }
            });

        }
    }

    /**
     * Sets the GPS icon from the number of satellites used in the fix: under 6 plays the searching
     * animation, 6 shows icon_gps_1, 7 to 9 icon_gps_2 (e.g. 8), and 10 or more icon_gps_3.
     */
    private GpsStatus.Listener statusListener = new GpsStatus.Listener() {

        @Override
        public void onGpsStatusChanged(int event) {
            GpsStatus status = locationManager.getGpsStatus(null);
            int satellitecount = getSatellitesCount(event, status);

            if (satellitecount < 6) {

                imgGpsStatus
                        .setBackground(mAnimationDrawable);

                // Start the animation
                mAnimationDrawable.start();
            } else if (satellitecount < 7) {
                imgGpsStatus
                        .setBackgroundResource(R.drawable.icon_gps_1);
            } else if (satellitecount < 10) {
                imgGpsStatus
                        .setBackgroundResource(R.drawable.icon_gps_2);
            } else {
                imgGpsStatus
                        .setBackgroundResource(R.drawable.icon_gps_3);
            }

        }
    };

    /** 卫星计数器，返回卫星数量 */
    @SuppressLint("InlinedApi")
    private int getSatellitesCount(int event, GpsStatus status) {
        // Returns 0 for a null status, for GPS_EVENT_STARTED, and for any event other than a
        // satellite-status update, so those events leave the icon on the searching animation.
        int count = 0;
        if (status == null || event == GpsStatus.GPS_EVENT_STARTED) {
            return count;
        }
        switch (event) {
            case GpsStatus.GPS_EVENT_STOPPED:// 定位结束
                imgGpsStatus.setBackground(mAnimationDrawable);

                // Start the animation
                mAnimationDrawable.start();
                break;
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:// 获取当前状态
                int maxSatellites = status.getMaxSatellites();// 获取卫星颗数的默认最大值
                Iterator<GpsSatellite> it = status.getSatellites().iterator();
                count = 0; // 初始就是0颗 保存搜索到的卫星数
                // Counts only satellites used in the fix, and the loop ends once the count passes
                // the reported maximum.
                while (it.hasNext() && count <= maxSatellites) {
                    GpsSatellite s = it.next();
                    if (s.usedInFix()) {// 判断是否用于成功定位
                        count++;
                    }
                }
                break;
        }
        return count;
    }

    /**
     * Flag 0 shows the remaining distance in metres; flags 1 to 5 replace it with a turn hint
     * (left, back-left, right, back-right, back) and clear the distance fields; any other flag
     * changes nothing.
     */
    @Override
    public void onShowNaviInfo(final int flag) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                switch (flag) {
                    case 0:
                        tvNaviTips.setText("到" + mSelectPoiView.getPoiName() + ",还有");
                        tvNaviTipsDist.setText(String.valueOf(mSelectPoiDist));
                        tvNaviTipsUnit.setText("米   ");
                        break;
                    case 1:
                        tvNaviTips.setText(mSelectPoiView.getPoiName() + "不在视野范围内，请向左转");
                        tvNaviTipsDist.setText("");
                        tvNaviTipsUnit.setText("");
                        break;
                    case 2:
                        tvNaviTips.setText(mSelectPoiView.getPoiName() + "不在视野范围内，请向左后转");
                        tvNaviTipsDist.setText("");
                        tvNaviTipsUnit.setText("");
                        break;
                    case 3:
                        tvNaviTips.setText(mSelectPoiView.getPoiName() + "不在视野范围内，请向右转");
                        tvNaviTipsDist.setText("");
                        tvNaviTipsUnit.setText("");
                        break;
                    case 4:
                        tvNaviTips.setText(mSelectPoiView.getPoiName() + "不在视野范围内，请向右后转");
                        tvNaviTipsDist.setText("");
                        tvNaviTipsUnit.setText("");
                        break;
                    case 5:
                        tvNaviTips.setText(mSelectPoiView.getPoiName() + "不在视野范围内，请向后转");
                        tvNaviTipsDist.setText("");
                        tvNaviTipsUnit.setText("");
                        break;

                }
            }
        });

    }

    /**
     * Reached after a successful network check from the location button.
     */
    @Override
    public void onWebOpenSuccess() {
        refreshLocation();
    }

    @Override
    public void onWebOpenFail() {
    }

    @Override
    public void onGpsOpenSuccess() {
    }

    @Override
    public void onGpsOpenFail() {
    }

    /**
     * Each timeout acts only if its result has not arrived and the dialog is still up. Setting
     * iscancelpd stops a late location fix from starting a POI fetch, and for POIs the fetcher is
     * told the request timed out.
     */
    @Override
    public void onTimeOut(Consts.TimeOut t) {
        switch (t) {
            case getPosition:
                if (isgetPosition == false && pd.isShowing()) {

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            tvLocation.setText("未获取当前位置，请检查网络情况");
                            Toast.makeText(MainActivity.this, "定位超时，请点击重试",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                    pd.dismiss();
                    iscancelpd = true;
                }
                break;
            case getPois:
                if (isgetPoi == false && pd.isShowing()) {
                    mFetcher.setPOITimeOut();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            Toast.makeText(MainActivity.this, "网络请求超时，请点击检查网络连接",
                                    Toast.LENGTH_SHORT).show();

                        }
                    });
                    pd.dismiss();
                    iscancelpd = true;

                }
                break;
        }

    }

    /**
     * The two tutorial buttons are shown only by help step 4, and their click handlers hide them
     * again.
     */
    Button btnKnowHelp;
    Button btnExitHelp;

    /**
     * A tutorial state machine on the static Consts.helpStep, which rises by one at the end of
     * every call, so each call runs exactly one step. Steps are chained by delays, a tap, a long
     * press or, for step 1, by onGetLabelInArea.
     */
    private void setHelperInfo() {
        switch (Consts.helpStep) {
            case 0:
                imgHelper.setVisibility(View.VISIBLE);
                imgHelper.setBackgroundResource(R.drawable.help_1);
                // Step 0 shows the first hint for 3 s; the 10 s timer then sets isHelpStop, which
                // lets onGetLabelInArea start step 1.
                imgHelper.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        imgHelper.setVisibility(View.GONE);
                    }
                }, 3000);

                _timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        Consts.isHelpStop = true;
                    }
                }, 10000);

                break;
            case 1:
                imgHelper.setVisibility(View.VISIBLE);

                // Step 1 waits for a tap on the spotlight image: it opens the chosen label,
                // restarts the sensor and moves to step 2 after 2 s.
                imgHelper.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        imgHelper.setVisibility(View.GONE);

                        if (mSelectPoiView != null) {
                            mSelectPoiView.callOnClick();
                        }
                        startSensor();

                        getWindow().getDecorView().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                setHelperInfo();
                            }
                        }, 2000);
                    }
                });

                break;
            case 2:

                // Step 2 freezes the view and passes a long press on the hint to the tip view; 1 s
                // later the sensor restarts and step 3 runs.
                stopSensor();

                imgHelper.setVisibility(View.VISIBLE);
                imgHelper.setBackgroundResource(R.drawable.help_3);
                imgHelper.setOnClickListener(null);
                imgHelper.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {

                        mPoiTipView.performLongClick();

                        imgHelper.setVisibility(View.GONE);

                        getWindow().getDecorView().postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                startSensor();
                                setHelperInfo();
                            }
                        }, 1000);
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });

                break;
            case 3:
                imgHelper.setVisibility(View.VISIBLE);
                imgHelper.setBackgroundResource(R.drawable.help_1);
                imgHelper.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        imgHelper.setVisibility(View.GONE);
                    }
                }, 3000);

                // Step 3 shows the hint for 3 s and moves to step 4 after 10 s.
                getWindow().getDecorView().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        setHelperInfo();
                    }
                }, 10000);
                break;
            case 4:

                stopSensor();

                imgHelper.setVisibility(View.VISIBLE);
                imgHelper.setBackgroundResource(R.drawable.help_4);
                imgHelper.setOnClickListener(null);

                btnKnowHelp.setVisibility(View.VISIBLE);
                btnExitHelp.setVisibility(View.VISIBLE);
                break;
            // Any later step sets 5, and the increment below makes it 6, so further calls keep
            // landing here and do nothing else.
            default:
                Consts.helpStep = 5;
                break;
        }

        Consts.helpStep++;
    }

    /**
     * Acts only in help step 1 after the 10 s wait. It remembers the label, puts a spotlight image
     * around its window position, and runs step 1 (which raises helpStep to 2, so this fires once)
     * before freezing the sensor.
     */
    @Override
    public void onGetLabelInArea(POIView pView, float winx, float winy) {

        if (Consts.helpStep == 1 && Consts.isHelpStop) {
            mSelectPoiView = pView;
            imgHelper.setBackgroundDrawable(this.getFigureBitmap(winx, winy));
            setHelperInfo();
            stopSensor();
        }

    }

    /**
     * Builds a screen-sized image with the help_2_1 picture at the label's window position and
     * darkens everything else; the help_1 bitmap is decoded here only for the size log.
     */
    @SuppressWarnings("deprecation")
    private Drawable getFigureBitmap(float winx, float winy) {

        InputStream backIn = getResources().openRawResource(R.drawable.help_1);
        Bitmap back = BitmapFactory.decodeStream(backIn);

        InputStream foreIn = getResources().openRawResource(R.drawable.help_2_1);
        Bitmap fore = BitmapFactory.decodeStream(foreIn);
        try {
            backIn.close();
            foreIn.close();
        } catch (IOException e) {
        }
        System.out.println(back.getWidth() + "|" + back.getHeight() + "||"
                + fore.getWidth() + "|" + fore.getHeight());

        Bitmap bitmap = Bitmap.createBitmap(Consts.ScreenWidth,
                Consts.ScreenHeight, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bitmap);

        cv.drawBitmap(fore, winx, winy, null);

        // 标签区域以外画半透明遮罩
        cv.clipRect(winx, winy, winx + fore.getWidth(), fore.getHeight() + winy,
                Region.Op.DIFFERENCE);
        Paint p = new Paint();
        p.setARGB(178, 0, 0, 0);
        cv.drawRect(0, 0, Consts.ScreenWidth, Consts.ScreenHeight, p);

        return new BitmapDrawable(bitmap);
    }

    /**
     * Taken from the Intent's "address" extra and shown in the scrolling label until a network fix
     * replaces it.
     */
    String address;

    /**
     * Created in onCreate and used for network and GPS checks and timeouts, which report back
     * through the IDeviceDetect callbacks here.
     */
    DeviceDetect deviceDetect;

    /**
     * Lets other components reuse the shared dialog with their own message; the same dismissal
     * rules then apply.
     */
    @Override
    public void onShowProcessDailog(String message) {
        pd.setMessage(message);

        pd.show();

    }
}
