/*
 * A translucent GL surface that renders itself. Each frame it can refresh orientation from sensor
 * values through native code into Consts.mOrientVecs, aim a camera from the origin along that
 * heading, and project grouped POIs to window coordinates for a label listener. onFinishPoiFetch
 * rebuilds mPois under a lock that the GL thread's label pass also takes. Location updates move
 * mCenter, the point every POI offset is measured from. After setDrawingArrow selects a target,
 * each frame draws a rotated logo and arrow and reports a coarse direction code.
 */
package cn.com.alrador.ar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationListener;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import com.autonavi.cvc.lib.tservice2.type.TShare_Poi;
import com.autonavi.mantis.GLView;
import com.autonavi.mantis.Interface.IARLabelsEvent;
import com.autonavi.mantis.MatrixGrabber;
import com.autonavi.mantis.MatrixTrackingGL;
import com.autonavi.mantis.R;
import com.autonavi.mantis.data.POIFetcher;
import com.autonavi.mantis.model.POIList;
import com.autonavi.mantis.model.TPoiArrange;
import com.autonavi.mantis.util.AMapTypeManager;
import com.autonavi.mantis.util.CalculateHelper;
import com.autonavi.mantis.util.Consts;
import com.autonavi.mantis.util.OpenGLHelper;
import com.autonavi.mantis.util.POIGroupHelper;
import com.autonavi.util.Shifting;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public class ARGLView extends GLSurfaceView implements GLSurfaceView.Renderer,
		GestureDetector.OnGestureListener, POIFetcher.IFetchNotifier, LocationListener {
	/**
	 * Reads back the current GL matrices; init wraps the GL object in MatrixTrackingGL for it.
	 */
	MatrixGrabber mMatrixGrabber = new MatrixGrabber();
	
	GestureDetector mGesture;
	FloatBuffer mLineBuf;
	FloatBuffer mPointsBuf;
	//#######ar##########
	Bitmap arBitmap;
	Bitmap poiLogoBitmap;
	ARSensor mSensor;
	//###########################
	float[] mCenter = new float[2]; 	// 数字地图当前显示中心点坐标
	/**
	 * Vertical field of view in degrees for gluPerspective; it also sizes the label grid columns.
	 */
	float mSightAngle = 60.0f; 			// 截头锥的角度
	float ratio = 0.0f; 				// GL Surface 宽高比
	/**
	 * Set in onSurfaceChanged: the screen widened by 300 pixels on each side. A POI whose
	 * projected point falls outside it is hidden.
	 */
	Rect mMatchScope;					// 屏幕匹配区域
	/**
	 * Guarded by synchronizing on the list itself, because the fetch callback rewrites it while
	 * the GL thread reads it.
	 */
	List<TPoiArrange> mPois = new ArrayList<TPoiArrange>();	
	boolean isDrawLabel = false; 		//是否绘制标签
	boolean isDrawArrow = false;
	boolean isShowSelectLabel;
	float mLastInclineAngle = 0; 		// 重力倾角值
	float mLastHorizonAngle = 0; 		// 重力与方位角
	int[] mViewport;
	float[] modelMat;
	float[] projMat;
	/**
	 * gluProject output: window x and y with the origin at the bottom-left, then depth.
	 */
	float[] winVector = new float[4];	// POI投影后的窗口坐标
	//####################################
	//导航图标变换
	float coorsAngle;
	float naviAngle;
	float naviRelateAngle;
	TShare_Poi currentDrawPoi;
	/**
	 * Direction code sent to onShowNaviInfo: 0 ahead, 1 front-left, 2 left, 3 front-right, 4
	 * right, 5 behind.
	 */
	int naviInfoFlag = 0;// 导航箭头定向提示
	
	GLView.IGLViewEvents mNotifier;
	IARLabelsEvent mPoiLableNotifier;
	
	public ARGLView(Context context) {
		super(context);
		init(context);
	}
	public ARGLView(Context context, AttributeSet attributes) {
		super(context, attributes);
		init(context);
	}
	
	public TShare_Poi getCurrentDrawPoi() {
		return currentDrawPoi;
	}
	public void setNotifer(GLView.IGLViewEvents notifier) {
		mNotifier = notifier;
		
	}
	public void setPoiNotifer(IARLabelsEvent notifier) {
		mPoiLableNotifier = notifier;
	}
	
	private void init(Context context) {
		// RGBA with 8 bits per channel, a 16-bit depth buffer and no stencil; the alpha channel
		// suits the TRANSLUCENT holder format below. The config chooser must be set before
		// setRenderer.
		this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		this.setGLWrapper(new GLWrapper() {
			@Override
			public GL wrap(GL gl) {
				return new MatrixTrackingGL(gl);
			}
		});
		
		// Starts the render thread with this view as its own renderer.
		setRenderer(this); 
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		this.mGesture = new GestureDetector(getContext(), this);
		
		// 导航线绘制
		ByteBuffer vbb = ByteBuffer.allocateDirect(12 * 4);
		// Direct buffer in native byte order so GL can read it; 12*4 bytes holds 12 floats.
		vbb.order(ByteOrder.nativeOrder());
		this.mLineBuf = vbb.asFloatBuffer();
		this.mLineBuf.position(0);

		// 箭头绘制
		vbb = ByteBuffer.allocateDirect(12 * 4 * 4);
		// Holds 48 floats for the arrow vertices passed to DrawArrow.
		vbb.order(ByteOrder.nativeOrder());
		this.mPointsBuf = vbb.asFloatBuffer();
		this.mPointsBuf.position(0);
	}
	/**
	 * 指定地图的中心
	 * @param lon
	 * @param lat
	 */
	public void setCenter(float lon, float lat) {
		mCenter[0] = lon;
		mCenter[1] = lat;
		
	}
	public float[] getCenter() {
		return mCenter;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 重置贴图资源
		OpenGLHelper.ResetTexture();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// onDown returns true, so the detector claims each gesture from its first event.
		if (this.mGesture.onTouchEvent(e))
			return true;
		return super.onTouchEvent(e);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glDisable(GL10.GL_DITHER);
		gl.glEnable(GL10.GL_BLEND);

		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glLineWidth(1.0f);

		// 指定清除颜色缓冲区时的颜色值 
		gl.glClearColor(0, 0, 0, 0);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		
		OpenGLHelper.Reset(); 
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height); 
		// 当前viewport属性
		mViewport = new int[] {0,0,getWidth(),getHeight()};
		// 设置屏幕匹配区域，四周向外扩展300
		mMatchScope = new Rect(-300, -300, width + 300, height + 300);
		// ratio stays 0 until the surface first changes.
		this.ratio = (float) width / height; // 获得宽高比
		
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Help mode uses a wider depth range, 0.01 to 50, than the normal 0.5 to 5.
		if (Consts.isHelp)
			GLU.gluPerspective(gl, mSightAngle, ratio, 0.01f, 50.0f);
		else {
			GLU.gluPerspective(gl, mSightAngle, ratio, 0.5f, 5.0f);
		}
		
		// Sent only after the projection matrix is in place.
		if (mNotifier != null)
			mNotifier.onGLSurfaceReady();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		//#################[AR部分]##########################
		if (Consts.isrunsensor) {
			// mSensor must already be set through setSensor whenever Consts.isrunsensor is true.
			// The native call leaves its results in static ARNative fields, which are copied out
			// below.
			ARNative.CalcOrientation(ARApplication.getInstance().mpGisDataBank,
					mSensor.Argument[0], mSensor.Argument[1],
					mSensor.Argument[2], mSensor.Argument[3],
					mSensor.Argument[4], mSensor.Argument[5],
					mSensor.Argument[6]);
			// Index 0 is the heading that steers the camera; index 2 is compared with 75 to hide
			// labels.
			Consts.mOrientVecs[0] = (float) ARNative.s_dOrentationAngle;
			Consts.mOrientVecs[1] = (float) ARNative.s_dRotateAngle;
			Consts.mOrientVecs[2] = (float) ARNative.s_dOverlookAngle;
		}

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		// Must follow glLoadIdentity, because gluLookAt multiplies onto the current modelview
		// matrix.
		_setProperViewAngle(gl);
		
		//是否绘制路标
		if (isDrawLabel)
			_drawLables(gl);
		
		//绘制AR
		if (Consts.isHelp) {

			// The demo bitmap is created once, lazily, on the GL thread.
			if (arBitmap == null) {
				OpenGLHelper.initAR();
				arBitmap = OpenGLHelper.createBitmap(getContext(),
						R.drawable.ar_demo);
				OpenGLHelper.DeleteARTexture(gl);
			}
			OpenGLHelper.DrawAR(gl, arBitmap);
		}
	}

	/**
	 * 根据当前的屏幕范围,绘制路标
	 * 
	 * @param gl
	 */
	private void _drawLables(GL10 gl) {
		// Taken for the whole pass so onFinishPoiFetch cannot clear the list mid-loop.
		synchronized (this.mPois) {
			double angle = Math.toRadians(Consts.mOrientVecs[0]);
			double x, y;
			double dotProduct;
			
			TPoiArrange pdata;
			POIList poi;
			
			for (int i = mPois.size() - 1; i >=0 ; i--) {
				pdata=mPois.get(i);
				poi = pdata.poiList;

				// 判断选择的
				if (currentDrawPoi != null) {
					// Once a target is chosen, only the group holding it is laid out, and only
					// while isShowSelectLabel is set, with its vertical offset zeroed. Every other
					// group is hidden.
					if (pdata.contains(currentDrawPoi) && isShowSelectLabel) {
						pdata.y_repos = 0;
					} else {
						poi.setShow(false);
						continue;
					}
				} 
				
				// Offsets from the center in degrees, scaled by 40000 into GL units, with x east
				// and y north. For example, 0.001 degrees east gives x = 40.
				x = (poi.getLongitude() - mCenter[0]);
				y = (poi.getLatitude() - mCenter[1]);
				x *= 40000; // 经度的转换
				y *= 40000; // 纬度的转换
				
				// 每个点，与方向变量之间DotProduct
				dotProduct = (x * Math.sin(angle) + y * Math.cos(angle));

				// 只处理视线前方（夹角小于90度）的POI
				if (Math.toDegrees(Math.acos(dotProduct / Math.sqrt(x * x + y
						* y))) < 90) {
					gl.glPushMatrix();
					gl.glTranslatef((float) x, (float) y, 0.1f);
					// These matrices are read inside the push, so they include the translation to
					// the POI, and the POI itself is the origin that is projected.
					mMatrixGrabber.getCurrentModelView(gl);
					modelMat = mMatrixGrabber.mModelView;
					mMatrixGrabber.getCurrentProjection(gl);
					projMat = mMatrixGrabber.mProjection;
					// Makes sure the pop below acts on the modelview stack, whatever mode the
					// grabber left current.
					gl.glMatrixMode(GL10.GL_MODELVIEW);
					// 计算POI在窗口中的坐标
					GLU.gluProject(0f, 0f, 0f, modelMat, 0,
							projMat, 0, mViewport, 0, winVector, 0);
					gl.glPopMatrix();

					// The range test uses bottom-up window y, which is symmetric here because the
					// scope extends equally on both sides.
					if (mMatchScope.contains((int)winVector[0], (int)winVector[1])) {
						poi.setShow(true);
						poi.setWinx(winVector[0]);
						// Flips y to top-down view coordinates: with a viewport height of 800,
						// window y 200 becomes 600.
						poi.setWiny(mViewport[3] - winVector[1]);
						poi.setDx(pdata.x_repos);
						poi.setDy(pdata.y_repos);
						poi.setRad((float) Math.toRadians(Consts.mOrientVecs[0]));
					} else {
						poi.setShow(false);
					}
				} else {
					poi.setShow(false);
				}
			}
			
			// Receives every group, hidden ones included, once per frame while the lock is held.
			if (mPoiLableNotifier != null) 
				mPoiLableNotifier.onPosition(mPois);
		}
	}

	/**
	 * 导航信息绘制 绘制到屏幕的绝对坐标
	 * 
	 * @param gl
	 * @param seeX
	 * @param seeY
	 */
	private void _drawNaviArrow(GL10 gl, final float seeX, final float seeY) {
		gl.glPushMatrix();
		// (seeX, seeY) is the unit point straight ahead of the camera, so the arrow sits in the
		// line of sight.
		gl.glTranslatef(seeX, seeY, 0.0f);

		float angle = CalculateHelper.getPoiAngleToNorth(currentDrawPoi,
				mCenter);
		// Normalises the bearing into 0 to 360 degrees.
		naviAngle = (float) ((Math.toDegrees(angle) + 360.0) % 360.0);
		// 为了显示上下左右，角度换算
		naviAngle = (-naviAngle + 450.0f) % 360.0f;

		// 左上角POI方向标记
		if (mNotifier != null) {
			// Recomputed only when a notifier is set; otherwise the rotation below reuses the last
			// value. Example: coorsAngle 30 and naviAngle 300 give (30 - 300 + 360) % 360 = 90, so
			// the flag is 2.
			naviRelateAngle = (coorsAngle -  naviAngle + 360.0f) % 360.0f;

			if (naviRelateAngle > 315.0f || naviRelateAngle < 45.0f) {
				naviInfoFlag = 0; // 正前方
			} else if (naviRelateAngle >= 45.0f && naviRelateAngle < 90.0f) {
				naviInfoFlag = 1; // 左前方
			} else if (naviRelateAngle >= 90.0f && naviRelateAngle < 135.0f) {
				naviInfoFlag = 2; // 左方
			} else if (naviRelateAngle >= 270.0f && naviRelateAngle < 315.0f) {
				naviInfoFlag = 3; // 右前方
			} else if (naviRelateAngle >= 225.0f && naviRelateAngle < 270.0f) {
				naviInfoFlag = 4; // 右方
			} else if (naviRelateAngle >= 135.0f && naviRelateAngle < 225.0f) {
				naviInfoFlag = 5; // 后方
			}
			mNotifier.onShowNaviInfo(naviInfoFlag);
		}

		// Undoes the heading, turns by the relative angle, then tilts 15 degrees about x.
		gl.glRotatef(-coorsAngle, 0.0f, 0.0f, 1.0f);
		gl.glRotatef(naviRelateAngle, 0.0f, 0.0f, 1.0f);
		gl.glRotatef(15f, 1.0f, 0.0f, 0.0f);
		
		OpenGLHelper.DrawBitmap(gl, poiLogoBitmap);
		OpenGLHelper.DrawArrow(gl, mPointsBuf, 0.5f, 0.15f);

		gl.glPopMatrix();
		return;
	}

	void _setProperViewAngle(GL10 gl) {
		// 设定视口位置
		final float angle = (float) Math.toRadians(Consts.mOrientVecs[0]);
		final float seeY = (float) Math.cos(angle);
		final float seeX = (float) Math.sin(angle);

		// 判断是否绘制路标
		if (Consts.isHelp)
			isDrawLabel = true;
		else {
			// Labels are hidden when the overlook angle exceeds 75. Otherwise screen states 1 and
			// 3 show them, and any other state outside 0 to 3 keeps the previous setting.
			if (Consts.mOrientVecs[2] > 75) {
				isDrawLabel = false;
			} else {
				switch (Consts.mScreenState) {
				case 0:
					isDrawLabel = false;
					break;
				case 1:
					isDrawLabel = true;
					break;
				case 2:
					isDrawLabel = false;
					break;
				case 3:
					isDrawLabel = true;
					break;
				default:
					break;
				}
			}
		}

		// 定位一个相机位置
		GLU.gluLookAt(gl, 0f, 0f, 0f, seeX, seeY, 0f, 0f, 0f, 1.0f);
		this.coorsAngle = Consts.mOrientVecs[0];

		if (this.isDrawArrow) {
			// The logo is loaded once. setDrawingArrow(false, ...) or a new target recycles and
			// nulls it, so the next arrow reloads it. currentDrawPoi must be non-null here.
			if (this.poiLogoBitmap == null) {
				OpenGLHelper.init(); 
				// 资源是图标
				this.poiLogoBitmap = OpenGLHelper.createBitmap(getContext(),
						AMapTypeManager.getLableResID(this.currentDrawPoi.f_newtype));
				OpenGLHelper.DeleteTexture(gl);
			}
			this._drawNaviArrow(gl, seeX, seeY);
		}
	}

	

	// ///////////////
	// GESTURE /////
	// ///////////////

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true here keeps the detector delivering the rest of the gesture.
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		return;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (this.mNotifier != null)
			this.mNotifier.onGLClick();
		return true;
	}


	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float vX,
			float vY) {
		return false;
	}

	
	/////////////////////////////
	////  从POI模块回调回来的
	/////////////////////////////
	
	@Override
	public void onBeginPoiFetch() {
		if (mPoiLableNotifier != null) 
		mPoiLableNotifier.onClearLabels();
	}

	@Override
	public void onFinishPoiFetch(final boolean success, final List<TShare_Poi> pois) {
		
		if (success) {
			synchronized (mPois) {
				// A full 360 degrees spans width * 360 / mSightAngle pixels, split into cols
				// columns. A width of 1080 at 60 degrees gives 6480 pixels. rowSize divides by
				// ratio, which is 0 until the surface has changed.
				int rows = POIGroupHelper.rows; // 行数
				int cols = POIGroupHelper.cols; // 列数
				float colSize = this.getWidth() * (360.0f / mSightAngle) / cols;
				float rowSize = colSize / ratio * POIGroupHelper.rowSizeRatio;
				
				if (mPoiLableNotifier != null) 
					mPoiLableNotifier.onGetPoiLableInfo(colSize, rowSize);
				
				// Clearing and regrouping inside the lock means the GL thread never sees a
				// half-built list.
				mPois.clear();
				POIGroupHelper p = new POIGroupHelper();
				p.setCenter(this.mCenter);
				p.setPoiInfo(cols, colSize, rows, rowSize);
				p.GroupPois(pois, mPois);
				Consts.currentPoiSize = mPois.size(); 
			}
		} else {
			Toast.makeText(getContext(), "POI刷新失败", Toast.LENGTH_SHORT).show();
		}
	}

	//////////////////////////
	//// 小球代码
	/////////////////////////
	/**
	 * 小球绘制，并选择关联的POI
	 * @param isDrawing
	 * @param poi
	 */
	public void setDrawingArrow(boolean isDrawing, TShare_Poi poi) {
		// 注意，如果不绘制小球或换了目标，需要释放logo资源
		if (this.poiLogoBitmap != null && (!isDrawing || poi != this.currentDrawPoi)) {
			this.poiLogoBitmap.recycle();
			this.poiLogoBitmap = null;
		}
		this.isDrawArrow = isDrawing;
		this.currentDrawPoi = poi;
	}
	
	//////////////////////////
	//// 定位代码
	/////////////////////////
	@Override
	public void onLocationChanged(Location loc) {
		double dLat = loc.getLatitude();
		double dLon = loc.getLongitude();
		// Raw coordinates are converted by Shifting.table_offset, whose result holds longitude at
		// index 0 and latitude at index 1.
		double[] daOffset = Shifting.table_offset(dLon, dLat);
		mCenter[1] = (float) daOffset[1];
		mCenter[0] = (float) daOffset[0];// 经度

		// Passes the angle from the last arrow frame; it is not recomputed here.
		if (this.mNotifier != null)
			this.mNotifier.onCenterChanged(this.naviRelateAngle);
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}


	/**
	 * @param isShowSelectLabel the isShowSelectLabel to set
	 */
	public void setShowSelectLabel(boolean isShowSelectLabel) {
		this.isShowSelectLabel = isShowSelectLabel;
	}
	/**
	 * Must be called before rendering whenever Consts.isrunsensor is true, because onDrawFrame
	 * reads mSensor.Argument.
	 */
	public void setSensor(ARSensor sensor) {
		mSensor = sensor;
	}

}
