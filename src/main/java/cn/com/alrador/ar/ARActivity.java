/*
 * Runs an augmented-reality point-of-interest screen: a camera preview with GL-drawn labels, a
 * radar, a flat map and a list, chosen on each orientation callback from the device tilt and a
 * screen-state value. onCreate wires every view to one POIFetcher as a listener and shows a
 * progress dialog. A successful network check leads to refreshLocation, then onGetLocation, then
 * getPoiInfos, which hands the center to the fetcher; onCompleteRender closes the dialog and
 * restarts the sensors. Choosing a POI's navigation button starts GPS updates into the GL view
 * until backEvent undoes it. A guided help mode steps through Consts.helpStep, and much state is
 * shared through static Consts fields.
 */
package cn.com.alrador.ar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Region.Op;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.aps.amapapi.Utils;
import com.autonavi.cvc.lib.tservice2.type.TShare_Poi;
import com.autonavi.mantis.GLView.IGLViewEvents;
import com.autonavi.mantis.Interface.IAREvents;
import com.autonavi.mantis.POIRadar;
import com.autonavi.mantis.R;
import com.autonavi.mantis.data.POIFetcher;
import com.autonavi.mantis.location.LocationHelper;
import com.autonavi.mantis.location.LocationHelper.ILocationEvent;
import com.autonavi.mantis.location.LocationService;
import com.autonavi.mantis.location.LocationUtils;
import com.autonavi.mantis.test.SensorHelper.SensorHelperListener;
import com.autonavi.mantis.util.CalculateHelper;
import com.autonavi.mantis.util.CameraHelper_more;
import com.autonavi.mantis.util.Consts;
import com.autonavi.mantis.util.Consts.ArViews;
import com.autonavi.mantis.util.Consts.TimeOut;
import com.autonavi.mantis.util.Consts.ViewStatus;
import com.autonavi.mantis.util.DeviceDetect;
import com.autonavi.mantis.util.DeviceDetect.IDeviceDetect;
import com.autonavi.mantis.view.AlwaysMarqueeTextView;
import com.autonavi.mantis.view.POIGroupView;
import com.autonavi.mantis.view.POIListView;
import com.autonavi.mantis.view.POIMapView;
import com.autonavi.mantis.view.POITipView;
import com.autonavi.mantis.view.POITipView.IPOITipViewEvents;
import com.autonavi.mantis.view.POIView;
import com.autonavi.mantis.view.POIView.IPOIViewEvents;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is the single notifier for its subviews, the device detector and the sensor
 * wrapper, so all their callbacks meet here and change the fields below.
 */
public class ARActivity extends Activity implements ILocationEvent,
		IGLViewEvents, IPOIViewEvents, IPOITipViewEvents, IAREvents, IDeviceDetect,SensorHelperListener {

	/** 屏幕状态 */
	ViewStatus showCamera = ViewStatus.unknow;
	/**
	 * Last status applied by onShowMap, onShowPoiList and onShowCamera. Starting at unknow means
	 * the first request, show or hide, always differs from it and is applied.
	 */
	ViewStatus showMap = ViewStatus.unknow;
	ViewStatus showPoiList = ViewStatus.unknow;
	/** 视图 */
	ArViews currentView = ArViews.CAMERA;
	/** 位置信息 */
	String address;
	/** GLView是否已经加载 */
	boolean viewReady = false;
	/** 是否取消了等待对话框 */
	boolean iscancelpd = false;
	/** 是否显示在导航 */
	boolean isshownavi = false;
	/** 是否已定位 */
	boolean isgetPosition = false;
	/** 是否已搜索到POI */
	boolean isgetPoi = true;
	/** 是否在运行传感器 */
	boolean isrunsensor = false;
	/** 退出时是否返回主页 */
	boolean isShowIndex = false;
	/** 初始锁屏时间 */
	int lockscreentime = 0;
	/** 中心点 */
	float[] mCenter;
	/** 地点数据获取 */
	POIFetcher mFetcher;
	/** 传感器类 */
	ARSensor mSenser;
	/** 选择地点距离 */
	int mSelectPoiDist;
	/** 选择地点POI */
	POIView mSelectPoiView;
	/**
	 * Set only when the selected POIView sits inside a POIGroupView; navigation then hides and
	 * restores the whole group instead of the single view's route and distance.
	 */
	POIGroupView mSelectGroupView;
	/** 最后一次水平旋转角度 */
	float mLastHorizonAngle;
	/** AR雷达图 */
	POIRadar mRadar;
	/** 相机视图 */
	CameraHelper_more mPreview;
	/** GL绘制视图 */
	ARGLView mGLView;
	/** 地图 */
	POIMapView mMapView;
	/** 地点标签 */
	ARLableView mPOILableView;
	/** 信息对话框 */
	ProgressDialog pd;
	/** 设备检测 */
	DeviceDetect deviceDetect;
	/** 返回键 */
	Button btnBack;
	/** 锁定键 */
	Button btnStop;
	/** 刷新按钮 */
	Button btnLocation;
	/** GPS图标 */
	ImageView imgGpsStatus;
	/** GPS状态动画 */
	AnimationDrawable mAnimationDrawable;
	//导航标签
	LinearLayout naviTipsLayout;
	/**
	 * Navigation tip row built in code in onCreate: message text, distance number and unit, filled
	 * by onShowNaviInfo and onCenterChanged.
	 */
	TextView tvNaviTips;
	TextView tvNaviTipsDist;
	TextView tvNaviTipsUnit;
	//帮助按钮
	Button btnKnowHelp,btnExitHelp;
	/** 当前地址，滚动文本框 */
	AlwaysMarqueeTextView tvLocation;
	/** 定位帮助类 */
	LocationHelper locationHelper;
	/** 定位服务 */
	LocationManager locationManager;
	/** 地点信息View */
	POITipView mPoiTipView;
	/** 地点列表 */
	POIListView mPoiListView;
	/** 用户引导布局 */
	ImageView imgHelper;
	/** 根布局 */
	View rootView;
	/**声明一个定时器*/
	Timer _timer = new Timer();

	static {
		// Runs once when the class loads, before any onCreate, so the native angles read in
		// sensorChanged are available from the first callback.
		System.loadLibrary("gisAr_java");
		ARNative.InitMapData(ARApplication.getInstance(),3,false);
	}

	/**
	 * 方向传感器回调
	 */
	@Override
	public void sensorChanged(float _z, float _y, float _x,int _screenState) {
		// The three angles come from ARNative's static fields, not from the callback arguments; of
		// the arguments only _x (roll) and _screenState are used.
		Consts.mOrientVecs[0] = (float) ARNative.s_dOrentationAngle;
		Consts.mOrientVecs[1] = (float) ARNative.s_dRotateAngle;
		Consts.mOrientVecs[2] = (float) ARNative.s_dOverlookAngle;
		Consts.mScreenState = _screenState;

		// 显示平面雷达图角度更新
		if (Math.abs(mLastHorizonAngle - Consts.mOrientVecs[0]) > 5) {
			mLastHorizonAngle = Consts.mOrientVecs[0];
		}

		if (Consts.isHelp) {
			onShowMap(ViewStatus.hide);
			onShowPoiList(ViewStatus.hide);
			onShowCamera(ViewStatus.show);
		} else {
			// 显示地图(处理方法,设备方向大于75度,显示平面地图)
			double roll_degree = _x;

			// Roll above 75 degrees means the device lies flat: show the map, unless the list is
			// visible, in which case camera and map are both hidden and the list stays.
			if (roll_degree > 75) {

				if ( mPoiListView.getVisibility() == View.VISIBLE) { 
					onShowCamera(ViewStatus.hide);
					onShowMap(ViewStatus.hide); 			}
				else {
					onShowCamera(ViewStatus.hide);
					onShowMap(ViewStatus.show);
				}	
			}
			else if (mMapView != null
					&&
					mMapView.getVisibility() == View.VISIBLE
							&&
							roll_degree > 60) {
				// Once the map is visible it stays until roll falls to 60 or below; roll 70 keeps
				// a visible map but never opens a hidden one, which falls to the else branch.
				onShowCamera(ViewStatus.hide);
				onShowMap(ViewStatus.show);
			} else {
				onShowMap(ViewStatus.hide);
				// States 0 and 2 show the list, 1 and 3 the camera; any other value leaves both as
				// they are, with the map already hidden.
				switch (Consts.mScreenState) {
				case 0:
					onShowPoiList(ViewStatus.show);
					onShowCamera(ViewStatus.hide);
					break;
				case 1:
					onShowPoiList(ViewStatus.hide);
					onShowCamera(ViewStatus.show);
					break;
				case 2:
					onShowPoiList(ViewStatus.show);
					onShowCamera(ViewStatus.hide);
					break;
				case 3:
					onShowPoiList(ViewStatus.hide);
					onShowCamera(ViewStatus.show);
					break;
				}
			}
		}
		// Called on every callback, even when the stored angle did not change.
		onHorizonRotate(mLastHorizonAngle);
	}

	/**
	 * Guarded by isrunsensor, so repeated calls register the listener only once; the stop-button
	 * icon shows that the sensors are running.
	 */
	public void startSensor() {
		if (mSenser != null && !isrunsensor) {
			mSenser.setSensorListener(this);
			mSenser.initSensors();
			isrunsensor = true;
			btnStop.setBackgroundResource(R.drawable.icon_stop);

		}
	}

	/**
	 * Mirror of startSensor; the play icon shows that the sensors are stopped.
	 */
	public void stopSensor() {
		if (mSenser != null && isrunsensor) {
			mSenser.unregisterListener();
			isrunsensor = false;
			btnStop.setBackgroundResource(R.drawable.icon_play);
		}
	}

	/**
	 * 返回事件
	 */
	private void backEvent() {
		// In navigation mode this undoes onClickNaviButton: restores the buttons and address,
		// hides the tip row, stops GPS updates to mGLView and shows the selected group or the
		// single view's route and distance again.
		if(isshownavi){
			mGLView.setDrawingArrow(false, null);
			btnBack.setBackgroundResource(R.drawable.icon_backhome);
			btnStop.setVisibility(View.VISIBLE);
			btnLocation.setVisibility(View.VISIBLE);
			btnLocation.bringToFront();
			imgGpsStatus.setVisibility(View.INVISIBLE);
			tvLocation.setVisibility(View.VISIBLE);
			naviTipsLayout.setVisibility(View.INVISIBLE);
			mRadar.setOnNavi(false,null);

			if (locationManager != null) {
				locationManager.removeUpdates(mGLView);
			}
			if (mSelectGroupView != null) {
				mPOILableView.onShowPois(mSelectGroupView.getPoiList());
				mSelectGroupView.showPois();
			}
			else if (mSelectPoiView != null) {
				mSelectPoiView.getPoiroute().setVisibility(View.VISIBLE);
				mSelectPoiView.getPoidist().setVisibility(View.VISIBLE);
			}
			isshownavi = false; 
		}
		else{
			if(isShowIndex){
				// With the "exit" extra set, the index action is brought to front instead of
				// finishing this activity.
				Intent intent = new Intent("com.autonavi.action.citymore.index");
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
			}
			else{
				finish(); 
			} 
		}
	}

	/**
	 * 物理按钮返回键监听回调
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Held-key repeats go to super, so a long press runs backEvent once, and the first press
		// is consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			backEvent();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 旋转屏幕事件
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, or Android throws when the window feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//获取设备相关信息
		deviceDetect = new DeviceDetect();
		deviceDetect.setNotifier(this);
		
		//获取传感信息
		mSenser = new ARSensor(this);
		
		try {
			// Saves the user's screen-off timeout so onPause can restore it after onResume writes
			// Consts.locktime; it stays 0 when the setting is missing.
			lockscreentime=Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
		//参数传入接收
		Intent intent=getIntent();
		//退出时是否返回首页
		isShowIndex=intent.getBooleanExtra("exit",false);
		//中心点
		float[] value = intent.getFloatArrayExtra("center");
		// Without a "center" extra mCenter stays null, so onGLSurfaceReady skips its first refresh
		// and onGetLocation creates the array later.
		if (value != null) {
			mCenter = value;
		}
		//中心点位置
		address = intent.getStringExtra("address");
		//地点信息
		@SuppressWarnings("unchecked")
		List<TShare_Poi> m_Pois=(List<TShare_Poi>) intent.getSerializableExtra("pois");
		//新建地点缓存
		mFetcher = new POIFetcher();
		//将地点信息放入缓存
		mFetcher.setM_Pois(m_Pois);
		//绑定ＵＩ
		setContentView(R.layout.activity_ar);

		
		// The map is wired only outside help mode, so mMapView stays null there and every later
		// use checks for null.
		if (!Consts.isHelp) {  
			mMapView = (POIMapView) findViewById(R.id.mMap);
			mMapView.setARNotifier(this);
			mMapView.setSaveInstance(savedInstanceState);
			// Each view added with addListener receives the fetcher's results: map, GL view, radar
			// and list.
			mFetcher.addListener(mMapView);
			mMapView.setVisibility(View.GONE);
		}
		
		mPreview = (CameraHelper_more) findViewById(R.id.mCamera);
		
		mGLView = (ARGLView) findViewById(R.id.mGLView);
		// Places the GL surface above the camera preview surface so labels draw over the picture.
		mGLView.setZOrderMediaOverlay(true);
		mGLView.setNotifer(this);
		mGLView.setSensor(mSenser);
		mFetcher.addListener(mGLView);
		mPOILableView = (ARLableView) findViewById(R.id.mLables);
		mPOILableView.setARNotifier(this);
		mPOILableView.setPoiViewNotifier(this); 
    // The GL view reports label events straight to the label view.
    mGLView.setPoiNotifer(mPOILableView);
		
		mRadar = (POIRadar) findViewById(R.id.mRadar);
		mFetcher.addListener(mRadar); 
		
		btnBack = (Button) findViewById(R.id.mbtnBack);
		btnBack.setBackgroundResource(R.drawable.icon_backhome);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				backEvent();
			}
		});
		
		btnLocation = (Button) findViewById(R.id.mbtnLocation);
		btnLocation.setBackgroundResource(R.drawable.icon_gps_loca);
		btnLocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Outside help mode, a network check starts; its success calls onWebOpenSuccess,
				// which locates. isgetPosition is cleared so the getPosition timeout can tell
				// whether a fix arrived.
				if(!Consts.isHelp){
					deviceDetect.doNetWorkDetect(ARActivity.this);
					isgetPosition = false;
					deviceDetect.doTimeOut(ARActivity.this,
							TimeOut.getPosition, Consts.maxTimeGetLocation);
				}
			}
		});

		imgGpsStatus = (ImageView) findViewById(R.id.mbtnGpsStatus);
		imgGpsStatus.setVisibility(View.INVISIBLE);
		imgGpsStatus.setBackgroundResource(R.drawable.icon_gps_1);
		
		imgHelper = (ImageView)findViewById(R.id.helper);
		
		// Help mode shows the guide image and starts the step sequence at the current
		// Consts.helpStep.
		if(Consts.isHelp){
			imgHelper.setVisibility(View.VISIBLE);
			setHelperInfo();
		}else{
			imgHelper.setVisibility(View.GONE);
		}
		
		tvLocation = (AlwaysMarqueeTextView) findViewById(R.id.mAddress);
		tvLocation.setText(address);
		tvLocation.init(getWindowManager());
		tvLocation.startScroll(); 
		
		
        
		// Tip row: white message, red distance, white unit, hidden until navigation starts.
		naviTipsLayout=(LinearLayout)findViewById(R.id.naviTips);
		tvNaviTips=new TextView(this);
		tvNaviTips.setText("导航提示");
		tvNaviTips.setTextSize(15);
		tvNaviTips.setGravity(Gravity.CENTER);
		tvNaviTips.setTextColor(Color.WHITE);

		tvNaviTipsDist=new TextView(this);
		tvNaviTipsDist.setTextSize(18);
		tvNaviTipsDist.setTextColor(Color.RED);
		
		tvNaviTipsUnit=new TextView(this);
		tvNaviTipsUnit.setText("米");
		tvNaviTipsUnit.setTextColor(Color.WHITE);

		naviTipsLayout.addView(tvNaviTips);
		naviTipsLayout.addView(tvNaviTipsDist);
		naviTipsLayout.addView(tvNaviTipsUnit);
		naviTipsLayout.setVisibility(View.INVISIBLE);
		
		btnStop = (Button) findViewById(R.id.mbtnStop);
		btnStop.setBackgroundResource(R.drawable.icon_stop);
		btnStop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The button toggles between live (CAMERA) and frozen (CAMERASTOP). In help mode
				// only the sensors and the other buttons are toggled, and the camera is left
				// alone.
				if(Consts.isHelp){
					if (currentView == ArViews.CAMERA) {
						stopSensor();
						btnLocation.setEnabled(false);
						btnBack.setEnabled(false);
						currentView = ArViews.CAMERASTOP;
					} else {
						startSensor();
						btnBack.setEnabled(true);
						btnLocation.setEnabled(true);
						currentView = ArViews.CAMERA;
					}
				}else{
					// Freezing takes a photo and, 400 ms later, uses the shot as the label view's
					// background before pausing the preview; btnStop is re-enabled only when a
					// shot was obtained.
					if (mPreview.getCameraStatus() == ViewStatus.show) {
						if (mPreview != null) {
							btnStop.setEnabled(false);
							mPreview.setCameraStatus(ViewStatus.hide);
							mPreview.takePhoto();
							mPreview.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									Bitmap b = mPreview.getCameraShot();
									if (b != null) {
										 Drawable d = new BitmapDrawable(b);
										 mPOILableView.setBackground(d); 
										mPreview.onPause();
										btnStop.setEnabled(true);
									}
								}
							}, 400);
							// Sensors stop and navigation buttons are disabled at once, without
							// waiting for the delayed shot.
							stopSensor();
							btnLocation.setEnabled(false);
							btnBack.setEnabled(false);
							currentView = ArViews.CAMERASTOP;
						} 
					} else {
						// Resuming clears the frozen background so the live preview shows through
						// again.
						if (mPreview != null) {
							mPOILableView.setBackground(null);
							mPreview.onResume();
							mPreview.setCameraStatus(ViewStatus.show);
							startSensor();
							btnBack.setEnabled(true);
							btnLocation.setEnabled(true);
							currentView = ArViews.CAMERA;
						} 
					}
				}

			}
		});

		mPoiListView = (POIListView) findViewById(R.id.mList);
		mFetcher.addListener(mPoiListView);
		mPoiListView.setARNotifier(this);
		mPoiListView.setVisibility(View.GONE);
		// The list starts unrotated; onShowPoiList rotates it to the stored heading when it is
		// shown.
		mPoiListView.setRotation(0);
		 
		mPoiTipView = (POITipView)findViewById(R.id.mTips);
		mPoiTipView.setPoiTipViewNotifier(this);
		mPoiTipView.setVisibility(View.GONE); 
		//帮助
		btnKnowHelp=(Button) findViewById(R.id.btnKnowHelp);
		btnKnowHelp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startSensor();
				btnKnowHelp.setVisibility(View.GONE);
				btnExitHelp.setVisibility(View.GONE);
				imgHelper.setVisibility(View.GONE);
			}
		});
		btnExitHelp=(Button) findViewById(R.id.btnExitHelp);
		btnExitHelp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isShowIndex){
					Intent intent = new Intent("com.autonavi.action.citymore.index");
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				}
				finish();
			}
		});
		
		// Shown at the end of onCreate and closed by onCompleteRender or onTimeOut. Cancelling
		// sets iscancelpd, so a later fix neither stops the sensors nor fetches POIs, and it
		// restarts the sensors here.
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("请稍候……");
		pd.setCancelable(true);
		pd.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				iscancelpd = true; 
		        
				startSensor();
				btnLocation.setEnabled(true);
			}
		});
		pd.show();
		
	 
	}

	@Override
	protected void onPause() {
		super.onPause();

		System.out.println("onpause");
		
		// Sensors stop unless the user already froze the view. Camera and GL pause only in camera
		// view, and the map only in map view, matching what onResume restarts.
		if (currentView != ArViews.CAMERASTOP) {
			stopSensor();
		}
		
		if (mPreview != null && currentView == ArViews.CAMERA) {
			mPreview.onPause();
		}
		
		if (mGLView != null && currentView == ArViews.CAMERA) {
			mGLView.onPause();
		}
		
		if (mMapView != null && currentView == ArViews.MAP) {
			mMapView.onPause();
		}
		
		// Navigation GPS updates are dropped while paused and requested again in onResume.
		if (isshownavi) {
			locationManager.removeUpdates(mGLView);
		}
		// Restores the timeout saved in onCreate; onResume sets Consts.locktime again.
		Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, lockscreentime);
	}

	@Override
	protected void onResume() {
		super.onResume();

		System.out.println("onresume");
		
		// A frozen view stays frozen across pause and resume. The camera preview is not resumed in
		// help mode.
		if (currentView != null && currentView != ArViews.CAMERASTOP) {
			startSensor();
			if (mPreview != null && currentView == ArViews.CAMERA && Consts.isHelp==false) {
			mPreview.onResume();
			}
			if (mGLView != null && currentView == ArViews.CAMERA) {
				mGLView.onResume();
			}
			if (mMapView != null && currentView == ArViews.MAP) {
				mMapView.onResume();
			}
		}
		
		if (isshownavi) {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 1.0F, mGLView);
		}
		Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, Consts.locktime);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the map view store its state; it received the saved bundle through setSaveInstance
		// in onCreate.
		if (mMapView != null) {
			mMapView.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		// Cancels the timer so the help step's pending task does not run after destroy.
		_timer.cancel();
		if (locationManager != null) {
			locationManager.removeGpsStatusListener(statusListener);
		}
		// locationHelper exists only once refreshLocation has tried to start and bind the location
		// service.
		if (locationHelper != null) {
			try {
				getApplicationContext().unbindService(locationHelper.servConn);
			} catch (IllegalArgumentException e) {
				// never bound: starting or binding the service failed
			}
			// The service was started explicitly, so it is stopped as well as unbound.
			getApplicationContext().stopService(new Intent(this, LocationService.class));
		}
	}
 
	/**
	 * Disables the button and shows the dialog until a fix arrives; iscancelpd is reset so that
	 * fix will fetch POIs. The first call creates the helper and starts and binds the service, and
	 * later calls ask the existing helper for a location.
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

			// 获取位置的callback
			locationHelper.setNotifer(this);

			locationHelper.setUseGps(true);

			// 启动并绑定定位的后台服务
			Intent locSev = new Intent(this, LocationService.class);
			// startService returns null when the service cannot be found, and bindService returns
			// false when binding fails; each case shows a short error toast.
			if (getApplicationContext().startService(locSev) == null) {
				Utils.toast(this, "出错1");
			} else {
				if (!getApplicationContext().bindService(locSev,
						locationHelper.servConn, BIND_AUTO_CREATE)) {
					Utils.toast(this, "出错2");
				}
			}

		} else {
			// 获取位置
			locationHelper.getCurrentLocation();
		}
	}

	/**
	 * mCenter is stored as longitude then latitude, the order every setCenter call below expects.
	 */
	@Override
	public void onGetLocation(Location loc) {
		String strProvider = loc.getProvider();

		float dLat = (float) loc.getLatitude();
		float dLon = (float) loc.getLongitude();

		if (mCenter == null) {
			mCenter = new float[]{dLon,dLat};
			
		} else {
			mCenter[0] = dLon;
			mCenter[1] = dLat;
		}

		// Only network-provider fixes end the locating step; other providers just update mCenter.
		if (strProvider.equals(LocationManager.NETWORK_PROVIDER)) {
			String strDesc = loc.getExtras().getString("desc");
			// When "靠近" (near) appears after the start, the space-split parts are joined without
			// spaces and three spaces go before the part holding it: "Road 靠近X" becomes "Road
			// 靠近X". The accuracy is truncated to whole meters, so 35.7 shows as 35.
			if (strDesc.length() > 0) {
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
					sb.append("   定位精度" + (int) loc.getAccuracy() + "米");
					tvLocation.setText(sb.toString());
				} else {
					tvLocation.setText(strDesc + "   定位精度"
							+ (int) loc.getAccuracy() + "米");
				}
				tvLocation.init(getWindowManager());
				tvLocation.startScroll();

				// Stored only when a description was present.
				Consts.locationAccuracy = loc.getAccuracy();
			}

			// Unless the dialog was cancelled, the sensors stop and POIs are fetched. GPS use and
			// callbacks are switched off, so no further fixes arrive until the next refresh.
			isgetPosition = true;
			if (!iscancelpd) {
				stopSensor();
				getPoiInfos();
			}
			locationHelper.setUseGps(false);
			locationHelper.removeCallBack();
			btnLocation.setEnabled(true);
		}
	}

	/**
	 * Pushes the center to every consumer. The fetch runs only after the GL surface is ready;
	 * before that, onGLSurfaceReady refreshes with the stored center.
	 */
	private void getPoiInfos() {
		mFetcher.setCenter(mCenter[0], mCenter[1]);
		mGLView.setCenter(mCenter[0], mCenter[1]);

		if (mRadar != null) {
			mRadar.setCenter(mCenter[0], mCenter[1]);
		}
		if (mMapView != null) {
			mMapView.setCenter(mCenter[0], mCenter[1]);
		} 

		if (mPOILableView != null) {
			mPOILableView.setCenter(mCenter[0], mCenter[1]);
		}
		if (mPoiListView != null) {
			mPoiListView.setCenter(mCenter[0], mCenter[1]);
		}
	
		// isgetPoi is cleared and a getPois timeout started; onCompleteRender sets it true, so the
		// timeout acts only if rendering never completed.
		if (viewReady) {
			mFetcher.getAndRefreshPOI();

			isgetPoi = false;
			deviceDetect.doTimeOut(this, TimeOut.getPois,
					Consts.maxTimeGetPoiInfos);
		}
	}

	@Override
	public void onHorizonRotate(float angle) {
		if (mRadar != null) {
			// The radar takes radians: 90 degrees becomes about 1.5708.
			mRadar.setRotate((float) Math.toRadians(angle));
		}
	}

	@Override
	public void onGLSurfaceReady() { 
		
		// Acts only on the first ready callback; it refreshes without a timeout, unlike
		// getPoiInfos.
		if (!viewReady) {
			viewReady = true;
			if (mCenter != null) {
				mFetcher.setCenter(mCenter[0], mCenter[1]);
				mGLView.setCenter(mCenter[0], mCenter[1]);

				if (mRadar != null) {
					mRadar.setCenter(mCenter[0], mCenter[1]);
				}
				if (mMapView != null) {
					mMapView.setCenter(mCenter[0], mCenter[1]);
				} 

				if (mPOILableView != null) {
					mPOILableView.setCenter(mCenter[0], mCenter[1]);
				}
				if (mPoiListView != null) {
					mPoiListView.setCenter(mCenter[0], mCenter[1]);
				}
				mFetcher.refreshPOI();
			}
		}
	}
	
	/**
	 * Rotation is applied on every show request, but visibility changes only when the status
	 * differs, navigation is off and help mode is off. The status is recorded before the posted
	 * runnable runs.
	 */
	public void onShowPoiList(final ViewStatus bShow) { 						
			if (mPoiListView != null && bShow==ViewStatus.show) {
				mPoiListView.rotation(mLastHorizonAngle);
			}
			
			if (mPoiListView != null && showPoiList != bShow && !isshownavi && Consts.isHelp==false) { 
	
				// View changes are posted with runOnUiThread so they run on the UI thread
				// whichever thread calls.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() { 
						if (bShow == ViewStatus.show) {
							
							if (mPoiListView != null) {
								mPoiListView.bringToFront(); 
								mPoiListView.setVisibility(View.VISIBLE);
							}
							currentView = ArViews.LIST;
						} else {
							if (mPoiListView != null) {
							 
								mPoiListView.setVisibility(View.GONE);
							}
						}
					}
				});
				showPoiList = bShow;
			}
	}

	/**
	 * Showing resumes the map and brings the location button, or the GPS icon when the button is
	 * hidden, and the address above it; hiding pauses the map.
	 */
	public void onShowMap(final ViewStatus bShow) {
		
			if (mMapView != null && bShow==ViewStatus.show) {
				mMapView.rotation(mLastHorizonAngle);
			} 
			
			if (mMapView != null && showMap != bShow && !isshownavi && Consts.isHelp==false) {
	
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
	
						if (bShow == ViewStatus.show) {
							mMapView.onResume();
							mMapView.setVisibility(View.VISIBLE);
							mMapView.bringToFront(); 
							if(btnLocation.getVisibility()==View.VISIBLE){
								btnLocation.bringToFront();
							}
							else{
								imgGpsStatus.bringToFront();
							}
							tvLocation.bringToFront(); 
							currentView = ArViews.MAP;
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
	 * Hiding removes the overlay controls at once but pauses the camera and GL surfaces only after
	 * 1000 ms, and only if the status is still hide. A hide at 0 s followed by a show at 0.5 s
	 * therefore never pauses them.
	 */
	public void onShowCamera(final ViewStatus bShow) {
			if (mPreview != null && bShow!=showCamera && !isshownavi && Consts.isHelp==false) {
	
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
	
						if (bShow == ViewStatus.show) {
							if (btnBack != null) {
								// While a POI tip is open, the back button and radar stay hidden
								// so they do not cover it.
								if(mPoiTipView.getVisibility()==View.VISIBLE){
									btnBack.setVisibility(View.INVISIBLE);
								}
								else{
									btnBack.setVisibility(View.VISIBLE);
								}
							}
							if (mRadar != null) {
								if(mPoiTipView.getVisibility()==View.VISIBLE){
									mRadar.setVisibility(View.INVISIBLE);
								}
								else{
									mRadar.setVisibility(View.VISIBLE);
								}
							}
							if (mPOILableView != null) {
								mPOILableView.setVisibility(View.VISIBLE);
							}
							if (mPreview != null) {
								mPreview.setVisibility(View.VISIBLE);
								mPreview.onResume();
							}
							if (mGLView != null) {
								mGLView.setVisibility(View.VISIBLE);
								mGLView.onResume();
							}
	
							currentView = ArViews.CAMERA;
						} else {
	
							if (btnBack != null) {
								btnBack.setVisibility(View.INVISIBLE);
							} 
							if (mRadar != null) {
								mRadar.setVisibility(View.INVISIBLE);
							}
	
							if (mPOILableView != null) { 
								mPOILableView.setVisibility(View.INVISIBLE);
							}
							
							getWindow().getDecorView().postDelayed(new Runnable() {
								@Override
								public void run() {
									if (showCamera == ViewStatus.hide ) { 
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
	 * Ignored during navigation. It unhighlights the previous selection, shows the tip and hides
	 * the radar and back button. A group parent, matched by class name, is recorded, and any
	 * exception is swallowed.
	 */
	@Override
	public void onClickPoiView(POIView pView) { 
		try { 
			if (!isshownavi) { 
				onResetPoiView();
				mSelectGroupView = null; 
				mSelectPoiView = pView;
				mPoiTipView.SetPoi(pView.getPoi()); 
				mPoiTipView.setVisibility(View.VISIBLE); 
				mRadar.setVisibility(View.GONE);	
				btnBack.setVisibility(View.GONE);
				mSelectPoiView.setBackgroundResource(R.drawable.tips_normal_hl);
				if (mSelectPoiView.getParent()
						.getClass().getName() .equals("com.autonavi.mantis.view.POIGroupView")) {
					mSelectGroupView = (POIGroupView) mSelectPoiView.getParent();
				}
			}
		} catch (Exception e) {

		} 
	}

	@Override
	public void onResetPoiView() {
		if (mSelectPoiView != null) {
			mSelectPoiView.setBackgroundResource(R.drawable.tips_normal);
		}
	}

	/**
	 * A tap on empty GL space closes an open tip and restores the radar and back button.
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
	 * Outside help mode, GPS must be enabled; otherwise GPS detection starts and the method
	 * returns without navigating. A frozen view is first returned to live camera.
	 */
	@Override
	public void onClickNaviButton(TShare_Poi poi) {
		//非帮助模式下
		if(!Consts.isHelp)
		{
		   //如果GPS信号没开
		   if (deviceDetect.isGpsEnabled(ARActivity.this) == false) {
	 	
			  // 打开GPS
				deviceDetect.doGPSDetect(ARActivity.this);
				return; 
		   }   
		}
		  onResetPoiView();
		  //如果选择导航时在暂停浏览界面
		  if (currentView == ArViews.CAMERASTOP && mPreview != null) {
				mPOILableView.setBackground(null);
				mPreview.onResume();
				mPreview.setCameraStatus(ViewStatus.show);
				startSensor();
				btnBack.setEnabled(true);
				btnLocation.setEnabled(true);
				currentView = ArViews.CAMERA;
			} 
		if (mGLView != null) {
			//初始化定位服务
			 if (locationManager == null) {
				// Created on first navigation only. The status listener and a looping three-frame
				// animation of 500 ms per frame, 1.5 s a cycle, are set up once.
				locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				locationManager.addGpsStatusListener(statusListener);
				//初始化GPS状态动画
				if(mAnimationDrawable==null){
					mAnimationDrawable=new AnimationDrawable();
					mAnimationDrawable.addFrame(getResources().getDrawable(R.drawable.icon_gps_1), 500);
					mAnimationDrawable.addFrame(getResources().getDrawable(R.drawable.icon_gps_2), 500);
					mAnimationDrawable.addFrame(getResources().getDrawable(R.drawable.icon_gps_3), 500);
					mAnimationDrawable.setOneShot(false);
				}
				imgGpsStatus.setBackground(mAnimationDrawable);
				mAnimationDrawable.start(); 
			 }
			// GPS fixes go straight to mGLView with no minimum time and a 1 m minimum move;
			// backEvent and onPause remove them.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 1.0F, mGLView);
			mGLView.setDrawingArrow(true, poi);
			mGLView.setShowSelectLabel(false);  
			mRadar.setVisibility(View.VISIBLE); 
			PointF p=new PointF(); 
			p.x=(float) poi.f_longitude;
			p.y=(float) poi.f_latitude;
			// The radar target is stored as x = longitude, y = latitude.
			mRadar.setOnNavi(true,p);
			btnBack.setVisibility(View.VISIBLE);
			btnBack.setBackgroundResource(R.drawable.icon_exit);
			btnStop.setVisibility(View.INVISIBLE);
			btnLocation.setVisibility(View.INVISIBLE);
			imgGpsStatus.setVisibility(View.VISIBLE); 
			mPoiTipView.setVisibility(View.INVISIBLE);
			tvLocation.setVisibility(View.INVISIBLE); 
			naviTipsLayout.setVisibility(View.VISIBLE);
			// The starting distance comes from the selected POI; onCenterChanged then recomputes
			// it from each new center.
			mSelectPoiDist = (int) mSelectPoiView.getPoi().f_distance;
		}
		if (mSelectGroupView != null) {
			mPOILableView.onHidePois(mSelectGroupView.getPoiList());
			mSelectGroupView.hidePois();
		}
		else if (mSelectPoiView != null) {
			mSelectPoiView.getPoiroute().setVisibility(View.INVISIBLE);
			mSelectPoiView.getPoidist().setVisibility(View.INVISIBLE);
		}
		isshownavi = true;
	}
	//实时中心改变返回这个方法，可获得中心点经纬度，方位角，计算出与某点的距离。
	@Override
	public void onCenterChanged(float angle) {

		// Distance is measured from the GL view's current center, read as longitude then latitude,
		// to the POI being drawn, and the radar follows that center.
		double lat1 = mGLView.getCurrentDrawPoi().f_latitude;
		double lon1 = mGLView.getCurrentDrawPoi().f_longitude;
		double lat2 = mGLView.getCenter()[1];
		double lon2 = mGLView.getCenter()[0];
		mSelectPoiDist  =(int) CalculateHelper.getDistance(lat1, lon1, lat2, lon2);
		mRadar.setCenter((float) lon2, (float)lat2);
		//显示已到目的地
		if ((angle >315 ||angle <45 )&& mSelectPoiDist < Consts.arrounddist){
			tvNaviTips.setText("已在"+mSelectPoiView.getPoiName()+"附近   ");
			tvNaviTipsDist.setText("");
			tvNaviTipsUnit.setText("");
			if (mSelectGroupView != null) {
				mPOILableView.onShowPois(mSelectGroupView.getPoiList());
				mSelectGroupView.showPois();
			}
			else if (mSelectPoiView != null) {
				mSelectPoiView.getPoiroute().setVisibility(View.VISIBLE);
				mGLView.setDrawingArrow(false, mSelectPoiView.getPoi());
				mGLView.setShowSelectLabel(true);
			}
		}
		// Every center change puts the GPS icon back on the searching animation until the status
		// listener sets a fixed icon.
		imgGpsStatus.setBackground(mAnimationDrawable);
		mAnimationDrawable.start(); 
	}

	@Override
	public void onCompleteRender(ArViews v) {

		// Acts only while the dialog is showing; marking POIs as received makes a pending getPois
		// timeout do nothing.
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

	@Override
	public void onShowNaviInfo(final int flag) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Flag 0 shows the remaining meters; 1 to 5 ask the user to turn left, back-left,
				// right, back-right or around; any other flag leaves the text unchanged.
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

	@Override
	public void onWebOpenSuccess() {
		// A successful network check starts locating.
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
	 * 定位或搜索超时
	 */
	@Override
	public void onTimeOut(TimeOut t) {
		// Each case acts only if its result has not arrived and the dialog is still up. Setting
		// iscancelpd stops a late fix from fetching POIs.
		switch (t) {
		case getPosition:
			if (!isgetPosition && pd.isShowing()) {
				runOnUiThread(new Runnable() { 
					@Override
					public void run() {
						tvLocation.setText("未获取当前位置，请检查网络情况"); 
						Toast.makeText(ARActivity.this, "定位超时，请点击重试", Toast.LENGTH_SHORT).show();
					}
				});
				pd.dismiss();	
				iscancelpd = true;
			}
			break;
		case getPois:
			if (!isgetPoi && pd.isShowing()) {
				mFetcher.setPOITimeOut(); 
				runOnUiThread(new Runnable() {  
					@Override
					public void run() {
						Toast.makeText(ARActivity.this, "网络请求超时，请点击检查网络连接", Toast.LENGTH_SHORT).show();
					}
				});
				pd.dismiss();	 
				iscancelpd = true;
			}
			break;
		}
	}
	  
	/*获得卫星信息*/
	private GpsStatus.Listener statusListener = new GpsStatus.Listener() {
 
		@Override
		public void onGpsStatusChanged(int event) { 
			GpsStatus status = locationManager.getGpsStatus(null);
			int satellitecount = getSatellitesCount(event, status);
			// Fewer than 6 satellites in use shows the searching animation, 6 shows icon 1, 7 to 9
			// icon 2, and 10 or more icon 3. Events other than satellite status count 0 and also
			// animate.
			if(satellitecount<6){
				imgGpsStatus.setBackground(mAnimationDrawable);
				mAnimationDrawable.start();					
			}
			else if(satellitecount<7){
				imgGpsStatus.setBackgroundResource(R.drawable.icon_gps_1);
			}
			else if (satellitecount<10){
				imgGpsStatus.setBackgroundResource(R.drawable.icon_gps_2);
			}
			else{
				imgGpsStatus.setBackgroundResource(R.drawable.icon_gps_3);
			}	 
		}
	};
	
	//参与定位的卫星数
    private int getSatellitesCount(int event, GpsStatus status) {
        int count = 0;
        // A null status or a start event counts 0. A stop event restarts the animation and also
        // returns 0.
        if (status != null && event != GpsStatus.GPS_EVENT_STARTED) {
        	if (event == GpsStatus.GPS_EVENT_STOPPED) {
        		imgGpsStatus.setBackground(mAnimationDrawable);
    			mAnimationDrawable.start();
        	}
        	else if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) { 
        		int maxSatellites = status.getMaxSatellites();
        		Iterator<GpsSatellite> it = status.getSatellites().iterator();
        		count = 0;
        		// Counts satellites used in the fix, with the loop bounded by the reported
        		// maximum.
        		while (it.hasNext() && count <= maxSatellites) {
        			GpsSatellite s = it.next();
        			if (s.usedInFix()) {
        				count++;
        			}
        		}
        	}
        }
        return count;
    }
	
	/**
	 * Help state machine: each call acts on Consts.helpStep and then increments it. A step is
	 * advanced by a delay, a tap, a long press or onGetLabelInArea, so steps 0 to 4 run in order.
	 */
	private void setHelperInfo() {
		switch (Consts.helpStep) {
		case 0:
			imgHelper.setVisibility(View.VISIBLE);
			imgHelper.setBackgroundResource(R.drawable.help_1);
			// The step-0 guide image hides itself after 3 s.
			imgHelper.postDelayed(new Runnable() {
					@Override
					public void run() {
						imgHelper.setVisibility(View.GONE);
					}
			}, 3000); 
			_timer.schedule(new TimerTask() {
			    @Override
			    public void run() {
			    	// Runs on the timer's background thread 10 s after step 0; onGetLabelInArea
			    	// waits for this flag before starting step 1.
			    	Consts.isHelpStop=true;
			    }
			},10000);	        
			break;
		case 1: 
			imgHelper.setVisibility(View.VISIBLE);
			// A tap clicks the selected POI, restarts the sensors and moves to the next step 2 s
			// later.
			imgHelper.setOnClickListener(new OnClickListener() {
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
			stopSensor();
			imgHelper.setVisibility(View.VISIBLE);
			imgHelper.setBackgroundResource(R.drawable.help_3); 
			imgHelper.setOnClickListener(null);
			// A long press is forwarded to the tip view, then the sensors restart and the next
			// step runs 1 s later.
			imgHelper.setOnLongClickListener(new OnLongClickListener() {
				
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
					// Returns false, leaving the long-press event unconsumed.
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
			// Step 3 moves on to step 4 after 10 s.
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
			// Final step: the two buttons let the user finish the guide or leave the activity.
			btnKnowHelp.setVisibility(View.VISIBLE);
			btnExitHelp.setVisibility(View.VISIBLE);
			break;
		default: 
			// Any step of 5 or more is set to 5, and the increment below makes it 6, so no later
			// step branch runs again.
			Consts.helpStep=5;
			break;
		}
		Consts.helpStep ++;
	}

	@Override
	public void onGetLabelInArea(final POIView pView,final float winx, final float winy) {
		// Runs once: only at step 1 and after the 10 s timer. The call advances helpStep past 1,
		// so later label events do nothing here.
		if(Consts.helpStep==1 && Consts.isHelpStop){
			mSelectPoiView=pView;
			imgHelper.setBackgroundDrawable(getFigureBitmap(winx, winy));
			setHelperInfo();
			stopSensor();
		}
	}

	/**
	 * Builds a full-screen overlay: the figure image is drawn at the label's position, that
	 * rectangle is clipped out, and the rest is filled with black at alpha 178 (about 70%). With
	 * winx 100, winy 200 and an 80x60 figure, only (100,200)-(180,260) stays undimmed.
	 */
	private Drawable getFigureBitmap(float winx, float winy){
		InputStream backIn=getResources().openRawResource(R.drawable.help_1);
		InputStream foreIn=getResources().openRawResource(R.drawable.help_2_1);
		Bitmap back=BitmapFactory.decodeStream(backIn);
		Bitmap fore=BitmapFactory.decodeStream(foreIn);
		try {
			backIn.close();
			foreIn.close();
		} catch (IOException e) {
		}
		System.out.println(back.getWidth()+"|"+back.getHeight()+"||"+fore.getWidth()+"|"+fore.getHeight());
		Bitmap bitmap=Bitmap.createBitmap(Consts.ScreenWidth,Consts.ScreenHeight,Bitmap.Config.ARGB_8888);
		Canvas cv=new Canvas(bitmap);
		cv.drawBitmap(fore,winx, winy, null);
		cv.clipRect(winx, winy, winx+fore.getWidth(),fore.getHeight()+winy , Op.DIFFERENCE);
		Paint p=new Paint();
		p.setARGB(178,0,0,0);
		cv.drawRect(0, 0,Consts.ScreenWidth,Consts.ScreenHeight,p);
		return new BitmapDrawable(bitmap);
	}
	
	/**
	 * Lets subviews reuse the shared dialog with their own message.
	 */
	@Override
	public void onShowProcessDailog(String message) {
		pd.setMessage(message);
		pd.show();
	}
}
