package com.autonavi.mantis.Interface;

import com.autonavi.mantis.model.TPoiArrange;

import java.util.List;

/**
 * 事件接口
 * 
 */
public interface IARLabelsEvent {
	/**
	 * 自定义绘制完成后调用，更新label的坐标，及下一步的操作
	 * 
	 * @param pois
	 *            位置变化了的label
	 */
	public void onPosition(List<TPoiArrange> pois);

	/**
	 * 清除labels
	 */
	public void onClearLabels();

	/**
	 * 点击触发获取label的信息
	 * 
	 * @param x
	 *            点击坐标x
	 * @param y
	 *            点击坐标y
	 */
	public void onGetPoiLableInfo(float x, float y);

	/**
	 * 接收到倾斜旋转角度
	 * 
	 * @param angle
	 *            旋转角度
	 */
	public void onInclineRotate(float angle);
}
