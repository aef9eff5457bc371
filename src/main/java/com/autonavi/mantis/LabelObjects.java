package com.autonavi.mantis;

import com.autonavi.mantis.view.POIGroupView;
import com.autonavi.mantis.view.POIView;

/**
 * 作为Poi标签数据引用类
 * 
 * @see POIView
 * @see POIGroupView
 */
class LabelObjects {
	POIView pView;
	POIGroupView pGroupView;
	/**
	 * Starts at 1, so a new holder already counts its own label. setCount replaces the value
	 * rather than adding to it.
	 */
	int count = 1;

	/**
	 * 获取Poi标签数据类
	 * 
	 * @return {@link POIView}
	 */
	public POIView getView() {
		return pView;
	}

	/**
	 * 设置Poi标签数据类
	 * 
	 * @param pView
	 *            {@link POIView}数据类
	 */
	public void setpView(POIView pView) {
		this.pView = pView;
	}

	/**
	 * 获取Poi组标签数据类
	 * 
	 * @return {@link POIGroupView}数据类
	 */
	public POIGroupView getGroupView() {
		return pGroupView;
	}

	/**
	 * 设置Poi组标签数据类
	 * 
	 * @param pGroupView
	 *            {@link POIGroupView}
	 */
	public void setpGroupView(POIGroupView pGroupView) {
		this.pGroupView = pGroupView;
	}

	/**
	 * 获取标签组合数目。
	 * 
	 * @return count 标签组合数
	 */
	public int getCount() {
		return count;
	}

	/**
	 * 设置标签组合数目。
	 * 
	 * @param count
	 *            标签组合数
	 */
	public void setCount(int count) {
		this.count = count;
	}

}
