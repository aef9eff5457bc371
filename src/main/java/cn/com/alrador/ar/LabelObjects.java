package cn.com.alrador.ar;

import com.autonavi.mantis.view.POIGroupView;
import com.autonavi.mantis.view.POIView;

/**
 * Holds the view for one cached label: a count of 1 means pView is set, and any other count means
 * pGroupView is set. A new holder starts at count 1.
 */
class LabelObjects {
	POIView pView;
	POIGroupView pGroupView;
	int count=1;

	public POIView getView() {
		return pView;
	}

	public void setpView(POIView pView) {
		this.pView = pView;
	}

	public POIGroupView getGroupView() {
		return pGroupView;
	}

	public void setpGroupView(POIGroupView pGroupView) {
		this.pGroupView = pGroupView;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
