/*
 * A see-through OpenGL view that works out, frame by frame, where nearby POI groups fall on screen
 * and sends those positions to a label listener rather than drawing the labels with GL. A
 * background thread requests a frame at a fixed rate. Each frame sets the camera from the
 * orientation values in Consts.mOrientVecs and then projects every POI group. POI fetch callbacks
 * rebuild the group list under the mPois lock, which the render thread also takes. Location
 * updates move mCenter, which both grouping and projection subtract, and setDrawingArrow turns on
 * a navigation arrow whose direction sector is reported through IGLViewEvents.
 */
package com.autonavi.mantis;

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

/**
 * <p>
 * AR核心渲染类
 * </p>
 * <p>
 * 继承自{@link GLSurfaceView},实现{@link GLSurfaceView.Renderer},{@link GestureDetector.OnGestureListener}
 * 接口,
 * </p>
 * <p>
 * 完成OpenGL画面设置及POI列表刷新
 * </p>
 */
public class GLView extends GLSurfaceView implements GLSurfaceView.Renderer,
		GestureDetector.OnGestureListener, POIFetcher.IFetchNotifier, LocationListener {
	/**
	 * mLineBuf holds 4 xyz vertices (12 floats) and mPointsBuf holds 16 (48 floats); only
	 * mPointsBuf is handed to OpenGLHelper.DrawArrow here.
	 */
	FloatBuffer mPointsBuf, mLineBuf;// 不同图形存储数组
	/**
	 * _drawLables uses it to copy the current model-view and projection into modelMat and projMat
	 * for gluProject.
	 */
	MatrixGrabber mMatrixGrabber = new MatrixGrabber();// 试图矩阵捕获
	/** Asks for a frame every SKIP_TICKS ms while the view is attached. */
	Thread mRenderTicker;
	float mCenter[] = new float[2];// 仪器中心点位置
	/**
	 * Stays null until onSurfaceChanged sets it to {0, 0, width, height}; _drawLables reads it for
	 * gluProject and for flipping y.
	 */
	int mViewport[];// 视图
	float modelMat[], projMat[];// 模型，投影矩阵
	/**
	 * Passed to gluPerspective as the view angle in degrees; onFinishPoiFetch also uses
	 * 360/mSightAngle (6 at 60°) as the number of screen widths in a full turn.
	 */
	float mSightAngle = 60.0f;// 横向视角
	/**
	 * Stays 0 until onSurfaceChanged; onFinishPoiFetch divides by it.
	 */
	float ratio = 0.0f;// 宽高比
	/**
	 * Its monitor is the lock shared by the render thread (_drawLables) and the fetch callback
	 * (onFinishPoiFetch).
	 */
	List<TPoiArrange> mPois = new ArrayList<TPoiArrange>();// 当前附近poi
	/**
	 * When non-null, _drawLables shows only the group containing this POI, and _setProperViewAngle
	 * builds the arrow logo from its f_newtype.
	 */
	TShare_Poi currentDrawPoi;// 目前正在导向的目标
	boolean isDrawLabel = false; // 是否画标签
	boolean isDrawArrow = false;// 是否画导航箭头
	Bitmap arBitmap;// 屏幕引导图片
	Bitmap poiLogoBitmap;// Poi图片
	boolean isShowSelectLabel;// 是否显示当前选中的Poi
	IGLViewEvents mNotifier;// 视图信息事件分配及回调
	IPOILableEvents mPoiLableNotifier;// POI标签操作回调
	/**
	 * Eye offset t fed to the look-at; screen state 3 uses its negative.
	 */
	float mEyeStand = 0.3f;// 仰视基线
	float mLastInclineAngle = 0;// 上次横屏倾斜角
	float mLastHorizonAngle = 0;// 上次横屏旋转角
	/**
	 * The viewport grown by 300 px on each side; a 1080x1920 view gives (-300,-300,1380,2220), and
	 * projected points outside it are hidden.
	 */
	Rect mMatchScope;// 匹配域
	/**
	 * Direction sector of the target relative to the heading: 0 ahead (over 315° or under 45°), 1
	 * for 45–90°, 2 for 90–135°, 5 for 135–225°, 4 for 225–270°, 3 for 270–315°.
	 */
	int naviInfoFlag = 0;
	/**
	 * Heading in degrees, brought into 0–360 each frame.
	 */
	float coorsAngle;
	float naviAngle;
	/**
	 * Set on the render thread and also reported by onLocationChanged.
	 */
	float naviRelateAngle;
	GestureDetector mGesture;

	public TShare_Poi getCurrentDrawPoi() {
		return currentDrawPoi;
	}

	/**
	 * <p>
	 * 视图信息事件分配及回调
	 * </p>
	 * <p>
	 * 包括视图初始化完成事件，导航方向提示事件，中心点位置变化事件，点击事件
	 * </p>
	 * 
	 * @param notifier
	 *            视图信息事件实现
	 */
	public void setNotifer(IGLViewEvents notifier) {
		mNotifier = notifier;
	}

	/**
	 * <p>
	 * POI标签操作回调
	 * </p>
	 * <p>
	 * 将当前绘制的POI标签具体位置实时返回，Overlay进行绘制
	 * </p>
	 * 
	 * @param notifier
	 *            POI标签操作实现
	 */
	public void setPoiNotifer(IPOILableEvents notifier) {
		mPoiLableNotifier = notifier;
	}

	/**
	 * 作为视图信息事件接口
	 * 
	 */
	public interface IGLViewEvents {
		/**
		 * Called on the GL thread every time onSurfaceChanged runs.
		 */
		void onGLSurfaceReady();

		void onShowNaviInfo(int flag);

		void onCenterChanged(float relateAngle);

		void onHorizonRotate(float angle);

		void onGLClick();

	}

	/**
	 * 作为POI标签操作接口
	 * 
	 */
	public interface IPOILableEvents {

		/**
		 * screen_y is measured from the top of the view; x_y_Angle receives the raw heading value
		 * Consts.mOrientVecs[0].
		 */
		void onPosition(POIList poi, float screen_x, float screen_y,
				float cireclePos_x, float cireclePos_y, float x_y_Angle);

		void onClearLabels();

		void onHide(POIList poi);

		/**
		 * onFinishPoiFetch passes the column width first and the row height second.
		 */
		void onGetPoiLableInfo(float sizeY, float poiSizeXsub);

		void onInclineRotate(float angle);
	}

	public GLView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GLView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 1000 / 30 in integer math gives 33 ms between render requests, about 30 frames per second.
	 */
	long SKIP_TICKS = 0;
	int count = 30;// maxFps

	/**
	 * 初始化设置
	 * 
	 * @param context
	 *            上下文
	 */
	private void init(Context context) {
		// 8-bit RGBA with a 16-bit depth buffer; the alpha channel is needed by the translucent
		// holder format set below.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		// Every GL call goes through MatrixTrackingGL, the GL that mMatrixGrabber reads matrices
		// back from.
		setGLWrapper(new GLWrapper() {
			@Override
			public GL wrap(GL gl) {
				return new MatrixTrackingGL(gl);
			}
		});
		setRenderer(this);
		// Frames are drawn only on request, so the ticker thread below sets the frame rate.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

		SKIP_TICKS = 1000 / count;
		// Ends when interrupted, which onDetachedFromWindow does.
		mRenderTicker = new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop stops only when sleep throws; an interrupt that arrives during
				// requestRender leaves the flag set, so the next sleep throws at once.
				while (true) {
					requestRender();
					try {
						Thread.sleep(SKIP_TICKS);
					} catch (InterruptedException err) {
						return;
					}
				}
			}
		});
		mRenderTicker.start();
		
		// Together with the clear colour alpha of 0, this lets whatever is behind the view show
		// where nothing is drawn.
		getHolder().setFormat(PixelFormat.TRANSLUCENT);

		mGesture = new GestureDetector(getContext(), this);

		mEyeStand = 0.3f;
		// create various data-buffer
		ByteBuffer vbb = ByteBuffer.allocateDirect(3 * 4 * 4);
		// Native byte order is required because GL reads these buffers as raw memory.
		vbb.order(ByteOrder.nativeOrder());
		mLineBuf = vbb.asFloatBuffer();
		mLineBuf.position(0);
		vbb = ByteBuffer.allocateDirect(3 * 4 * 16);
		vbb.order(ByteOrder.nativeOrder());
		mPointsBuf = vbb.asFloatBuffer();
		mPointsBuf.position(0);
	}

	/**
	 * 设置GLSurfaceView的显示中心点位置
	 * 
	 * @param lon
	 *            经度
	 * @param lat
	 *            纬度
	 */
	public void setCenter(float lon, float lat) {
		mCenter[0] = lon;
		mCenter[1] = lat;

	}

	/**
	 * 当前中心点位置
	 * 
	 * @return float[],[0]-经度,[1]-纬度
	 */
	public float[] getCenter() {
		return mCenter;
	}

	@Override
	public void onResume() {
		super.onResume();

		OpenGLHelper.ResetTexture();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Interrupting the ticker ends its loop, so no further frames are requested.
		mRenderTicker.interrupt();
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// onDown returns true, so the detector claims the gesture and keeps getting the events
		// that produce onSingleTapUp.
		if (!mGesture.onTouchEvent(event)) {
			return super.onTouchEvent(event);
		} else {
			return true;
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Disable unused features
		gl.glDisable(GL10.GL_DITHER);

		// Enable blending for alpha
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		gl.glLineWidth(1.0f);
		gl.glClearColor(0, 0, 0, 0);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		OpenGLHelper.Reset();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

		gl.glViewport(0, 0, width, height);
		// Built from getWidth/getHeight, not from the callback arguments.
		mViewport = new int[] { 0, 0, this.getWidth(), this.getHeight() };
		mMatchScope = new Rect(-300, -300, width + 300, height + 300);
		ratio = (float) width / height;
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		// Help mode uses a much wider depth range (0.01–50) than normal mode (0.5–5).
		if (Consts.isHelp) {
			GLU.gluPerspective(gl, mSightAngle, ratio, .01f, 50.0f);
		} else {
			GLU.gluPerspective(gl, mSightAngle, ratio, .5f, 5f);
		}
		if (mNotifier != null) {
			mNotifier.onGLSurfaceReady();
		}

	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		// Must come first: it sets isDrawLabel, and the model-view it leaves behind (look-at plus
		// heading rotation) is what _drawLables projects with.
		_setProperViewAngle(gl);
		if (isDrawLabel) {
			_drawLables(gl);
		}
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
	 * 根据实时方向数据计算Poi标签的屏幕位置并回调
	 * 
	 * @param gl
	 *            上下文
	 */
	private void _drawLables(GL10 gl) {
		synchronized (mPois) {
			// Adds π to the heading when mOrientVecs[2] is non-negative, which flips which way
			// counts as forward.
			double horizonAngle = Consts.mOrientVecs[0];
			float horizonRotate = (float) (Consts.mOrientVecs[2] < 0 ? 0
					: (Math.PI));
			horizonAngle += horizonRotate;
			double dx, dy, distance = 0.f;
			for (int k = mPois.size() - 1; k >= 0; k--) {
				TPoiArrange pdata = mPois.get(k);
				POIList poi = pdata.poiList;
				// With a target set, every other group is hidden, and so is the target's own group
				// unless isShowSelectLabel is true; the shown group's vertical offset is reset to
				// 0.
				if (currentDrawPoi != null) {
					if (pdata.contains(currentDrawPoi) && isShowSelectLabel) {
						pdata.y_repos = 0;
					} else {
						if (mPoiLableNotifier != null) {
							mPoiLableNotifier.onHide(poi);
						}
						continue;
					}
				}
				dx = poi.getLongitude() - mCenter[0];
				dy = poi.getLatitude() - mCenter[1];
				// Degree differences become scene units at 40000 per degree, so 0.001° of
				// longitude is 40 units east.
				dx *= 20000 * 2;
				dy *= 20000 * 2;
				// Dot product of the offset (x east, y north) with the heading vector (sin h, cos
				// h); dividing by the length gives the cosine of the angle off the heading.
				distance = Math.sin(horizonAngle) * dx + Math.cos(horizonAngle)
						* dy;
				// Only POIs within 60° of the heading pass (cos 60° = 0.5); a POI at the centre
				// gives 0/0 = NaN, which fails the test and is hidden.
				if (distance / Math.sqrt(dx * dx + dy * dy) > 0.5) {
					gl.glPushMatrix();
					gl.glTranslatef((float) dx, (float) dy, 0.1f);

					mMatrixGrabber.getCurrentModelView(gl);
					modelMat = mMatrixGrabber.mModelView;
					mMatrixGrabber.getCurrentProjection(gl);
					projMat = mMatrixGrabber.mProjection;

					// retrieving positions from object coordinates to window
					// coordinates
					// by applying modelview, projection and viewport
					gl.glMatrixMode(GL10.GL_MODELVIEW);
					// The model-view already holds the translation, so the POI is its origin.
					GLU.gluProject(0f, 0f, 0f, modelMat, 0,
							projMat, 0, mViewport, 0, winVector, 0);
					gl.glPopMatrix();
					// 得到当前poi对应的视图坐标
					if (mPoiLableNotifier != null) {
						// gluProject measures y from the bottom, so mViewport[3] - y turns it into
						// a top-based screen y.
						if (mMatchScope.contains((int) winVector[0],
								(int) winVector[1])) {
							mPoiLableNotifier.onPosition(poi, winVector[0],
									mViewport[3] - winVector[1], pdata.x_repos,
									pdata.y_repos, Consts.mOrientVecs[0]);
						} else {
							mPoiLableNotifier.onHide(poi);
						}
					}
				} else {
					if (mPoiLableNotifier != null) {
						mPoiLableNotifier.onHide(poi);
					}
				}
			}
		}
	}

	/**
	 * 绘制导航箭头
	 * 
	 * @param gl
	 *            操作上下文
	 * @param t
	 *            仰视基线
	 * @param x
	 *            观测点x
	 * @param y
	 *            观测点y
	 * @param z
	 *            观测点z
	 * @param rx
	 *            箭头绘制参数
	 */
	private void _drawNaviArrow(GL10 gl, float t, float x, float y, float z,
			float rx) {
		gl.glPushMatrix();
		// Negative t (screen state 3) moves the arrow up instead of down and tilts it the other
		// way.
		if (t < 0) {
			gl.glTranslatef(x, y, z + 0.2f);
			gl.glRotatef(-15, 1, 0, 0);
		} else {
			gl.glTranslatef(x, y, z - 0.2f);
			gl.glRotatef(15, 1, 0, 0);
		}
		double poiAngle = CalculateHelper.getPoiAngleToNorth(currentDrawPoi,
				mCenter);
		// Maps a to 90 − a modulo 360 in degrees: 30° gives 420 % 360 = 60.
		naviAngle = (float) ((Math.toDegrees(poiAngle) + 360) % 360);
		naviAngle = (450 - naviAngle) % 360;
		if (t < 0) {
			// The spin is mirrored when t is negative, matching the mirrored tilt above.
			gl.glRotatef(
					-(float) (Math.toDegrees(poiAngle) + coorsAngle - 90), 0, 0,
					1);
		} else {
			gl.glRotatef(
					(float) (Math.toDegrees(poiAngle) + coorsAngle - 90), 0, 0,
					1);
		}
		OpenGLHelper.DrawBitmap(gl, poiLogoBitmap);
		OpenGLHelper.DrawArrow(gl, mPointsBuf, rx, t);
		gl.glPopMatrix();
	}

	/**
	 * 根据当前方向传感器数据设置视图矩阵，并按需绘制导航箭头
	 * 
	 * @param gl
	 *            操作上下文
	 */
	void _setProperViewAngle(GL10 gl) {
		float t = 0, seeX = 0, seeY = 0, seeZ = 0;
		if (Consts.isHelp) {
			t = mEyeStand;
			isDrawLabel(true);
			// Rotates the vector (1, t) by theta: roll −π/2 gives theta 0, so seeY = 1.
			float theta = -(float) (Consts.mOrientVecs[2] + Math.PI / 2);
			seeY = (float) (Math.cos(theta) - Math.sin(theta) * t);
			GLU.gluLookAt(gl, 0.0f, 0.0f, 0.0f, 0.0f, (float) seeY, 0.0f, 0.0f,
					0.0f, 1.0f);
		} else {
			// A roll magnitude under 30° or between 150° and 180° turns labels off.
			double rotateAngle = Math.abs(Math.toDegrees(Consts.mOrientVecs[2]));
			if (rotateAngle < 30 || (rotateAngle > 150 && rotateAngle < 180)) {
				isDrawLabel(false);
			} else {
				// Only states 1 and 3 draw labels; state 3 uses −mEyeStand and the opposite theta,
				// which mirrors the view.
				switch (Consts.mScreenState) {
				case 0:
					isDrawLabel(false);
					break;
				case 1:
					isDrawLabel(true);
					t = mEyeStand;
					float theta = -(float) (Consts.mOrientVecs[2] + Math.PI / 2);
					seeY = (float) (Math.cos(theta) - Math.sin(theta) * t);
					seeZ = (float) (Math.sin(theta) + Math.cos(theta) * t);
					float sightX = -(float) Math
							.toDegrees(Consts.mOrientVecs[1]);
					break;
				case 2:
					isDrawLabel(false);
					break;
				case 3:
					isDrawLabel(true);
					t = -mEyeStand;
					theta = (float) (Consts.mOrientVecs[2] + Math.PI / 2);
					seeY = (float) (Math.cos(theta) - Math.sin(theta) * t);
					seeZ = (float) (Math.sin(theta) + Math.cos(theta) * t);
					sightX = -(float) Math.toDegrees(Consts.mOrientVecs[1]);
					break;
				default:
					break;
				}
			}

			// The z axis is up, so the look direction tilts in the y–z plane.
			GLU.gluLookAt(gl, 0.0f, 0.0f, t, 0.0f, (float) seeY, (float) seeZ,
					0.0f, 0.0f, 1.0f);

		}
		// Adding 360 before the modulo keeps negative headings in range: −30° becomes 330°.
		coorsAngle = ((float) Math.toDegrees(Consts.mOrientVecs[0]) + 360) % 360;
		if (isDrawArrow) {
			// The logo is built on the first arrow frame from currentDrawPoi, which must be
			// non-null while isDrawArrow is set. It is recreated after setDrawingArrow recycles it
			// for the arrow turned off or a new target.
			if (poiLogoBitmap == null) {
				OpenGLHelper.init();
				poiLogoBitmap = OpenGLHelper.createBitmap(getContext(),
						AMapTypeManager.getLableResID(currentDrawPoi.f_newtype));
				OpenGLHelper.DeleteTexture(gl);
			}
			// Passing t/2 keeps the sign of t, which picks the arrow's mirrored form.
			_drawNaviArrow(gl, t / 2, 0, seeY, seeZ, 0.5f);
			if (mNotifier != null) {
				// For example, heading 10° and naviAngle 350° give (10 − 350 + 360) % 360 = 20,
				// which is flag 0.
				naviRelateAngle = (coorsAngle - naviAngle + 360) % 360;
				if (naviRelateAngle > 315 || naviRelateAngle < 45) {
					naviInfoFlag = 0;
				} else if (naviRelateAngle >= 45 && naviRelateAngle < 90) {
					naviInfoFlag = 1;
				} else if (naviRelateAngle >= 90 && naviRelateAngle < 135) {
					naviInfoFlag = 2;
				} else if (naviRelateAngle >= 270 && naviRelateAngle < 315) {
					naviInfoFlag = 3;
				} else if (naviRelateAngle >= 225 && naviRelateAngle < 270) {
					naviInfoFlag = 4;
				} else if (naviRelateAngle >= 135 && naviRelateAngle < 225) {
					naviInfoFlag = 5;
				}
				mNotifier.onShowNaviInfo(naviInfoFlag);
			}
		}
		// Applied last, so the POI translations in _drawLables are turned by the heading.
		gl.glRotatef(coorsAngle, 0.0f, 0.0f, 1.0f);
	}

	/**
	 * Receives gluProject's window x, y and depth.
	 */
	float[] winVector = new float[4];

	private void isDrawLabel(boolean b) {
		isDrawLabel = b;
	}

	/**
	 * Returning true lets the detector go on to report the tap.
	 */
	@Override
	public boolean onDown(MotionEvent e) {

		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	// -----------------Tap 事件触发------------------------
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (mNotifier != null) {
			mNotifier.onGLClick();
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	// -----------------POI刷新时触发------------------------

	@Override
	public void onBeginPoiFetch() {
		if (mPoiLableNotifier != null) {
			mPoiLableNotifier.onClearLabels();
		}
	}

	@Override
	public void onFinishPoiFetch(boolean finished, List<TShare_Poi> res) {
		if (finished) {
			synchronized (mPois) {
				int sizeY = POIGroupHelper.rows;
				int sizeX = POIGroupHelper.cols;
				float poiSizeXsub;
				float poiSizeYsub;
				// For example, width 1080, a 60° view and 12 columns give 1080 × 6 / 12 = 540 px
				// per column; the row height is that divided by ratio and scaled by rowSizeRatio.
				poiSizeXsub = getWidth() * (360.0f / mSightAngle) / sizeX;
				poiSizeYsub = poiSizeXsub / ratio
						* POIGroupHelper.rowSizeRatio;
				if (mPoiLableNotifier != null) {
					mPoiLableNotifier.onGetPoiLableInfo(poiSizeXsub,
							poiSizeYsub);
				}
				// Clearing and regrouping under the lock means the render thread never sees a
				// half-built list.
				mPois.clear();
				POIGroupHelper p = new POIGroupHelper();
				p.setCenter(mCenter);
				p.setPoiInfo(sizeX, poiSizeXsub, sizeY, poiSizeYsub);
				p.GroupPois(res, mPois);
				Consts.currentPoiSize = mPois.size();
			}
		} else {
			Toast.makeText(getContext(), "POI刷新失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * true绘制导航标志，false不绘制导航标志
	 * 
	 * @param b
	 * @param destPoi
	 *            目标Poi
	 */
	public void setDrawingArrow(boolean b, TShare_Poi destPoi) {
		// The logo is released when the arrow is turned off or points at a new target.
		if (poiLogoBitmap != null && (!b || destPoi != currentDrawPoi)) {
			poiLogoBitmap.recycle();
			poiLogoBitmap = null;
		}
		isDrawArrow = b;
		// Assigned after the check above, which needs the previous target.
		currentDrawPoi = destPoi;
	}

	@Override
	public void onLocationChanged(Location loc) {
		double dLat = loc.getLatitude();
		double dLon = loc.getLongitude();
		// The fix goes through Shifting.table_offset before being stored, with [0] as longitude
		// and [1] as latitude.
		double[] daOffset = Shifting.table_offset(dLon, dLat);
		mCenter[1] = (float) daOffset[1];
		mCenter[0] = (float) daOffset[0];
		if (mNotifier != null) {
			// Reports the last angle computed on the render thread; it is not recomputed for the
			// new centre.
			mNotifier.onCenterChanged(naviRelateAngle);
		}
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
	 * 设置是否显示当前选中的Poi标签
	 * 
	 * @param b
	 */
	public void setShowSelectLabel(boolean b) {
		isShowSelectLabel = b;
	}
}
