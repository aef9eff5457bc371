/*
 * Overlays the camera view with one on-screen label per POI list id, driven by the
 * GLView.IPOILableEvents callbacks. getLabelByID(POIList) builds a label on first use: a POIView
 * for a one-POI list, otherwise a POIGroupView. It adds the label as a child and caches it in
 * mLabels. The callbacks post their work to the UI thread, where they look labels up and move,
 * hide, rotate, expand or remove them. isshowgroups is set by onShowPois and cleared by
 * onHidePois; while it is set, onPosition and onHide do nothing. Group sizes come from
 * onGetPoiLableInfo, and single-label angles use mCenter from setCenter, so both should run before
 * labels appear.
 */
package com.autonavi.mantis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.autonavi.mantis.Interface.IAREvents;
import com.autonavi.mantis.model.POIList;
import com.autonavi.mantis.util.CalculateHelper;
import com.autonavi.mantis.util.Consts;
import com.autonavi.mantis.util.POIGroupHelper;
import com.autonavi.mantis.view.POIGroupView;
import com.autonavi.mantis.view.POIView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class POILableView extends FrameLayout implements GLView.IPOILableEvents,
		POIGroupView.IPOIGroupEvents {

	/**
	 * Keyed by POIList id; each entry's count says whether its single view or its group view is
	 * set.
	 */
	Map<String, LabelObjects> mLabels = new HashMap<String, LabelObjects>();
	POIView.IPOIViewEvents notifier;
	IAREvents notifierAR;
	POIGroupView pGroupView;
	POIView pView;
	Context mContext;
	/**
	 * Reference point for the route angle of single labels; it stays null until setCenter is
	 * called.
	 */
	float[] mCenter;
	/**
	 * Scratch offsets reused by every posted position update.
	 */
	int offx, offy;
	float angle;
	float poiLableHeight, poiLableWidth;
	/**
	 * True from onShowPois until onHidePois, while one group is expanded.
	 */
	boolean isshowgroups;

	public void setARNotifier(IAREvents notifierAR) {
		this.notifierAR = notifierAR;
	}

	public void setPoiViewNotifier(POIView.IPOIViewEvents notifier) {
		this.notifier = notifier;
	}

	/**
	 * Only looks up; unlike the POIList overload it never creates a label and returns null for an
	 * unknown id.
	 */
	Object getLabelByID(String id) {
		return mLabels.get(id);
	}

	// Returns the label for the list, creating a single view or a group view on first use
	LabelObjects getLabelByID(POIList pois) {
		// Lookup and insertion run under one lock, so one id never gets two views.
		synchronized (this) {
			LabelObjects labels = mLabels.get(pois.getId());
			if (labels == null) {
				// A count of exactly 1 gets a single POIView, hidden until onPosition shows it;
				// any other count, including 0, gets a group view.
				if (pois.getCount() == 1) {
					labels = new LabelObjects();
					labels.setCount(1);
					POIView view = new POIView(mContext);
					view.setNotifier(notifier);
					view.setVisibility(View.INVISIBLE);
					view.SetPoi(pois.getPoi(0));
					view.setLayoutParams(new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT));
					this.addView(view);
					labels.setpView(view);
					mLabels.put(pois.getId(), labels);
				} else {
					labels = new LabelObjects();
					labels.setCount(pois.getCount());
					POIGroupView pGroups = new POIGroupView(mContext);
					pGroups.setPOIInfo(poiLableWidth, poiLableHeight);
					// The centre image is square, with poiLableHeight on both sides.
					pGroups.setCenterImg(poiLableHeight, poiLableHeight);
					pGroups.setNotifer(this);
					pGroups.setPoiOnClick(notifier);
					pGroups.setPois(pois.getList());
					pGroups.setCenter(pois.getCount());
					this.addView(pGroups);
					labels.setpGroupView(pGroups);
					mLabels.put(pois.getId(), labels);
				}
				
				// A size of 1 after an insert means this is the first label since construction or
				// the last clear, so the AR listener is told the camera view has rendered.
				if (mLabels.size() == 1) {
					if (notifierAR != null) {
						notifierAR.onCompleteRender(Consts.ArViews.CAMERA);
					}
				}
			}
			return labels;
		}
	}

	public POILableView(Context context) {
		super(context);
		init(context);
	}

	public POILableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
	}

	@Override
	public void onPosition(final POIList poi, final float winx,
			final float winy, final float dx, final float dy, final float rad) {
		// While a group is expanded, position updates for all labels are dropped.
		if (!isshowgroups) {
			post(new Runnable() {
				@Override
				public void run() {
					LabelObjects labelObj = getLabelByID(poi);
					if (labelObj.getCount() == 1) {
						pView = labelObj.getView();
						if (pView != null) {
							pView.setVisibility(View.VISIBLE);
							// The offset moves the view's centre from its laid-out position onto
							// (winx+dx, winy+dy). Example: winx 500, left 0, width 100 and dx 10
							// give offx 460, which puts the centre at 510.
							offx = (int) (winx - pView.getLeft()
									- pView.getWidth() / 2 + dx);
							offy = (int) (winy - pView.getTop()
									- pView.getHeight() / 2 + dy);
							pView.setPosition(offx, offy);
							// The POI's angle to north relative to mCenter is added to rad and
							// turned into degrees. The 90 degrees are subtracted before the result
							// is passed as the route.
							angle = CalculateHelper.getPoiAngleToNorth(
									poi.getPoi(0), mCenter);
							pView.setRoute((float) Math.toDegrees(rad + angle)
									- 90f);

							// In help mode, a label anchored in the middle fifth of the screen
							// width is reported with a point up and to the left of it. Example:
							// ScreenWidth 1000 gives 400 < winx < 600.
							if (Consts.isHelp && winx < Consts.ScreenWidth * 0.6
									&& winx > Consts.ScreenWidth * 0.4) {
								if (notifierAR != null) {
									notifierAR.onGetLabelInArea(pView, winx
											+ dx - 40 - pView.getWidth() / 2,
											winy + dy - 40
													- pView.getHeight() * 3
													/ 2);
								}
							}

						}
					} else {
						pGroupView = labelObj.getGroupView();
						if (pGroupView != null) {
							pGroupView.setVisibility(View.VISIBLE);
							// The group gets the window point as its centre before its offset is
							// applied.
							pGroupView.setCenter(winx, winy);
							offx = (int) (winx - pGroupView.getLeft()
									- pGroupView.getWidth() / 2 + dx);
							offy = (int) (winy - pGroupView.getTop()
									- pGroupView.getHeight() / 2 + dy);
							pGroupView.setPosition(offx, offy);
						}
					}
				}
			});
		}
	}

	@Override
	public void onHide(final POIList poi) {
		if (!isshowgroups) {
			post(new Runnable() {
				@Override
				public void run() {
					// The label's own count says which view it made, as in onPosition.
					LabelObjects labelObj = getLabelByID(poi);
					if (labelObj.getCount() == 1) {
						pView = labelObj.getView();
						if (pView != null) {
							pView.setVisibility(View.INVISIBLE);
						}
					} else {
						pGroupView = labelObj.getGroupView();
						if (pGroupView != null) {
							pGroupView.setVisibility(View.INVISIBLE);
						}
					}
				}
			});
		}
	}

	@Override
	public void onInclineRotate(final float angle) {
		// Applied to every cached label, hidden ones included, so a label keeps the tilt when it
		// later shows.
		post(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				Iterator<LabelObjects> iter = mLabels.values().iterator();
				while (iter.hasNext()) {
					LabelObjects lObj = iter.next();
					if (lObj.getCount() == 1) {
						pView = lObj.getView();
						if (pView != null) {
							// Pivoting on the view's centre rotates it in place instead of
							// swinging it around its corner.
							pView.setPivotX(pView.getWidth() / 2);
							pView.setPivotY(pView.getHeight() / 2);
							pView.setRotation(angle);
						}
					} else {
						pGroupView = lObj.getGroupView();
						if (pGroupView != null) {
							pGroupView.setPivotX(pGroupView.getWidth() / 2);
							pGroupView
									.setPivotY(pGroupView.getHeight() / 2);
							pGroupView.setRotation(angle);
						}
					}
				}
			}
		});
	}

	@Override
	public void onGetPoiLableInfo(float w, float h) {
		poiLableHeight = h;
		// Example: 3 group columns and a label width of 100 give 3 * 1.5 * 100 = 450. Both sizes
		// are also published through Consts for other code.
		poiLableWidth = POIGroupHelper.groupColCount * 1.5f * w;
		Consts.POILabelHeight = poiLableHeight;
		Consts.POILabelWidth = poiLableWidth;
	}

	@Override
	public void onShowPois(final POIList poi) {
		// Set before posting, so onPosition and onHide calls that arrive before the runnable runs
		// are already ignored.
		isshowgroups = true;
		post(new Runnable() {
			@Override
			public void run() {
				Iterator<LabelObjects> iter = mLabels.values().iterator();
				while (iter.hasNext()) {
					LabelObjects labelObj = iter.next();
					if (labelObj.getCount() == 1) {
						POIView pv = labelObj.getView();
						if (pv != null) {
							pv.setVisibility(View.INVISIBLE);
						}
					} else {
						POIGroupView pgv = labelObj.getGroupView();
						if (pgv != null) {
							pgv.setVisibility(View.INVISIBLE);
						}
					}
				}
				// Creates the label if the id is unseen; the null check skips labels that hold no
				// group view.
				POIGroupView pv = getLabelByID(poi).getGroupView();
				if (pv != null) {
					pv.setVisibility(View.VISIBLE);
					// The expanded group fills the parent and centres on the middle of the screen.
					pv.setCenter(Consts.ScreenWidth / 2,
							Consts.ScreenHeight / 2);
					pv.setLayoutParams(new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT));
					pv.showPois();
				}
			}
		});
	}

	@Override
	public void onHidePois(final POIList poi) {
		// Cleared first so position updates resume at once.
		isshowgroups = false;
		post(new Runnable() {
			@Override
			public void run() {
				POIGroupView pv = getLabelByID(poi).getGroupView();
				if (pv != null) {
					pv.hidePois();
					pv.setVisibility(View.INVISIBLE);
					// Shrinks the group back to a square of the label height.
					pv.setLayoutParams(new FrameLayout.LayoutParams((int) poiLableHeight, (int) poiLableHeight));
				}
			}
		});
	}

	public void setCenter(float x, float y) {
		// A fresh array each call, so callers never share it.
		this.mCenter = new float[2];
		this.mCenter[0] = x;
		this.mCenter[1] = y;
	}

	@Override
	public void onClearLabels() {
		synchronized (mLabels) {
			if (mLabels != null) {
				// Removal is posted so it runs on the UI thread after position updates posted
				// earlier. The map is cleared there, so the next getLabelByID rebuilds labels and
				// fires onCompleteRender again.
				post(new Runnable() {
					@Override
					public void run() {
						Set<Map.Entry<String, LabelObjects>> set = mLabels
								.entrySet();
						for (Map.Entry<String, LabelObjects> entry : set) {
							if (entry.getValue().getCount() == 1) {
								entry.getValue().getView()
										.setVisibility(View.GONE);
								removeView(entry.getValue().getView());
							} else {
								entry.getValue().getGroupView()
										.setVisibility(View.GONE);
								removeView(entry.getValue().getGroupView());
							}
						}
						mLabels.clear();
					}
				});
			}
		}
	}
}
