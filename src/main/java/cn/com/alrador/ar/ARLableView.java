/*
 * Shows one floating label per group of points on the camera view and keeps each label placed,
 * rotated and shown or hidden as positions arrive. getLabelByID(POIList) creates a label the first
 * time its id is seen and caches it in mLabels. Later calls reuse it from onPosition, onShowPois
 * and onHidePois. Each callback posts its view changes to the UI thread, and the pView,
 * pGroupView, offx, offy and angle fields are scratch values shared by those runnables. onShowPois
 * sets isshowgroups, which makes onPosition return at once until onHidePois clears it.
 */
package cn.com.alrador.ar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.autonavi.mantis.Interface.IAREvents;
import com.autonavi.mantis.Interface.IARLabelsEvent;
import com.autonavi.mantis.model.POIList;
import com.autonavi.mantis.model.TPoiArrange;
import com.autonavi.mantis.util.CalculateHelper;
import com.autonavi.mantis.util.Consts;
import com.autonavi.mantis.util.POIGroupHelper;
import com.autonavi.mantis.view.POIGroupView;
import com.autonavi.mantis.view.POIView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ARLableView extends FrameLayout implements IARLabelsEvent,
		POIGroupView.IPOIGroupEvents {
	/**
	 * Label holders keyed by the list id, filled lazily by getLabelByID(POIList) and emptied by
	 * onClearLabels.
	 */
	Map<String, LabelObjects> mLabels = new HashMap<String, LabelObjects>();
	POIView.IPOIViewEvents notifier;
	IAREvents notifierAR;
	Context mContext;
	POIView pView;
	POIGroupView pGroupView;
	/**
	 * Longitude and latitude pair from setCenter, used as the reference point for each label's
	 * bearing to north.
	 */
	float[] mCenter;
	int offx, offy;
	/**
	 * Label size from onGetPoiLableInfo; group views created before that call receive zero sizes.
	 */
	float poiLableWidth, poiLableHeight, angle;
	boolean isshowgroups;

	public ARLableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ARLableView(Context context) {
		super(context);
		init(context);
	}

	public void setARNotifier(IAREvents n) {
		this.notifierAR = n;
	}

	public void setPoiViewNotifier(POIView.IPOIViewEvents n) {
		this.notifier = n;
	}

	Object getLabelByID(String id) {
		return mLabels.get(id);
	}

	/**
	 * Returns the cached holder for the list id, or builds one: a single-item list gets a POIView
	 * that starts invisible until onPosition places it, and any other count, zero included, gets a
	 * POIGroupView. The new view is added as a child and cached. When the map reaches exactly one
	 * entry, the AR notifier is told the camera view has rendered, so this happens once per fill
	 * after a clear.
	 */
	LabelObjects getLabelByID(final POIList poiList) {
		synchronized (this) {
			LabelObjects labelObj = mLabels.get(poiList.getId());
			if (labelObj != null) {
				return labelObj;
			}
			if (poiList.getCount() == 1) {
				labelObj = new LabelObjects();
				labelObj.setCount(1);
				POIView tv = new POIView(mContext);
				tv.setNotifier(notifier);
				tv.setVisibility(View.INVISIBLE);
				tv.SetPoi(poiList.getPoi(0));
				tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
				addView(tv);
				labelObj.setpView(tv);
				mLabels.put(poiList.getId(), labelObj);
			} else {
				labelObj = new LabelObjects();
				labelObj.setCount(poiList.getCount());
				POIGroupView v = new POIGroupView(mContext);
				v.setPOIInfo(poiLableWidth, poiLableHeight);
				v.setCenterImg(poiLableHeight, poiLableHeight);
				v.setNotifer(this);
				v.setPoiOnClick(notifier);
				v.setPois(poiList.getList());
				v.setCenter(poiList.getCount());
				addView(v);
				labelObj.setpGroupView(v);
				mLabels.put(poiList.getId(), labelObj);
			}
			if (mLabels.size() == 1 && notifierAR != null) {
				notifierAR.onCompleteRender(Consts.ArViews.CAMERA);
			}
			return labelObj;
		}
	}

	private void init(Context context) {
		mContext = context;
	}

	@Override
	public void onPosition(final List<TPoiArrange> pois) {
		// While a group is expanded, position updates are ignored so the other labels stay hidden.
		if (isshowgroups)
			return;
		post(new Runnable() {
			@Override
			public void run() {
				for (TPoiArrange poiArrange : pois) {
					POIList poi = poiArrange.poiList;
					LabelObjects obj = getLabelByID(poi);
					if (obj.getCount() == 1) {
						pView = obj.getView();
						if (pView != null) {
							if (poi.isShow()) {
								pView.setVisibility(View.VISIBLE);
								// Offset that moves the label's centre onto the projected point
								// plus its dx shift, measured from the current layout position.
								// For example, winx 500, left 400, width 100 and dx 0 give 500 -
								// 400 - 50 = 50.
								offx = (int) (poi.getWinx() - pView.getLeft()
										- pView.getWidth() / 2 + poi.getDx());
								offy = (int) (poi.getWiny() - pView.getTop()
										- pView.getHeight() / 2 + poi.getDy());
								pView.setPosition(offx, offy);
								// The arrow turns by the list's rad plus the point's bearing from
								// mCenter, converted to degrees and shifted by -90.
								angle = CalculateHelper.getPoiAngleToNorth(
										poi.getPoi(0), mCenter);
								pView.setRoute((float) Math.toDegrees(poi
										.getRad() + angle) - 90);
								// In help mode, labels whose x lies between 40% and 60% of the
								// screen width are reported. On a 1000 px wide screen that is 400
								// < winx < 600.
								if (Consts.isHelp
										&& poi.getWinx() < Consts.ScreenWidth * 0.6
										&& poi.getWinx() > Consts.ScreenWidth * 0.4) {
									if (notifierAR != null)
										notifierAR.onGetLabelInArea(
												pView,
												poi.getWinx() + poi.getDx()
														- 40
														- pView.getWidth() / 2,
												poi.getWiny() + poi.getDy()
														- 40 - pView.getHeight()
														* 3 / 2);
								}
							} else {
								pView.setVisibility(View.INVISIBLE);
							}
						}
					} else {
						pGroupView = obj.getGroupView();
						if (pGroupView != null) {
							if (poi.isShow()) {
								pGroupView.setVisibility(View.VISIBLE);
								// The group view also gets the raw screen point as its centre
								// before its own offset is applied, as for single labels.
								pGroupView.setCenter(poi.getWinx(),poi.getWiny());
								offx = (int) (poi.getWinx()
										- pGroupView.getLeft()
										- pGroupView.getWidth() / 2 + poi
										.getDx());
								offy = (int) (poi.getWiny()
										- pGroupView.getTop()
										- pGroupView.getHeight() / 2 + poi
										.getDy());
								pGroupView.setPosition(offx, offy);
							} else {
								pGroupView.setVisibility(View.INVISIBLE);
							}
						}
					}
				}
			}
		});
	}

	@Override
	public void onInclineRotate(final float angle) {
		post(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				for (LabelObjects obj : mLabels.values()) {
					if (obj.getCount() == 1) {
						pView = obj.getView();
						if (pView != null) {
							pView.setPivotX(pView.getWidth() / 2);
							pView.setPivotY(pView.getHeight() / 2);
							pView.setRotation(angle);
						}
					} else {
						pGroupView = obj.getGroupView();
						if (pGroupView != null) {
							pGroupView.setPivotX(pGroupView.getWidth() / 2);
							pGroupView.setPivotY(pGroupView.getHeight() / 2);
							pGroupView.setRotation(angle);
						}
					}
				}
			}
		});

	}

	@Override
	public void onGetPoiLableInfo(float colSize, float rowSize) {
		poiLableHeight = rowSize;
		// The group label is wider than one column: with colSize 10, the width is 10 ×
		// groupColCount × 1.5. Both sizes are also published in Consts for other readers.
		poiLableWidth = colSize * (POIGroupHelper.groupColCount * 1.5f);
		Consts.POILabelHeight = poiLableHeight;
		Consts.POILabelWidth = poiLableWidth;
	}

	@Override
	public void onShowPois(final POIList poi) {
		// Set before posting so that any onPosition arriving before the runnable runs is already
		// suppressed.
		isshowgroups = true;
		post(new Runnable() {
			@Override
			public void run() {
				for (LabelObjects obj : mLabels.values()) {
					if (obj.getCount() == 1) {
						POIView tv = obj.getView();
						if (tv != null)
							tv.setVisibility(View.INVISIBLE);
					} else {
						POIGroupView tv = obj.getGroupView();
						if (tv != null)
							tv.setVisibility(View.INVISIBLE);
					}
				}
				// The chosen list's view is looked up, or created, after all labels are hidden.
				// Only a group view is expanded: centred on the screen, stretched to fill the
				// parent, and asked to show its items.
				LabelObjects obj = getLabelByID(poi);
				POIGroupView tv = obj.getGroupView();
				if (tv != null) {
					tv.setVisibility(View.VISIBLE);
					tv.setCenter(Consts.ScreenWidth / 2,
							Consts.ScreenHeight / 2);
					tv.setLayoutParams(new LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
					tv.showPois();
				}
			}
		});
	}

	@Override
	public void onHidePois(final POIList poi) {
		// Cleared at once, so positioning resumes with the next onPosition even before the
		// collapse runs.
		isshowgroups = false;
		post(new Runnable() {
			@Override
			public void run() {
				LabelObjects obj = getLabelByID(poi);
				POIGroupView tv = obj.getGroupView();
				if (tv != null) {
					tv.hidePois();
					tv.setVisibility(View.INVISIBLE);
					// Back to a poiLableHeight square, the same size used for the group's centre
					// image on creation.
					tv.setLayoutParams(new LayoutParams((int) poiLableHeight,
							(int) poiLableHeight));
				}
			}
		});
	}

	public void setCenter(float lon, float lat) {
		mCenter = new float[] { lon, lat };
	}

	@Override
	public void onClearLabels() {
		synchronized (mLabels) {
			if (mLabels != null) {
				post(new Runnable() {
					@Override
					public void run() {
						for (Map.Entry<String, LabelObjects> entry : mLabels
								.entrySet()) {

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
