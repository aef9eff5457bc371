package com.autonavi.mantis.model;

import com.autonavi.cvc.lib.tservice2.type.TShare_Poi;

import java.util.ArrayList;
import java.util.List;

/** POI数组
 * 
 *
 */
public class POIList {

	
	/**
	 * Screen and layout values kept beside the POIs; nothing in this class computes them.
	 */
	float winx;
	float winy;
	float dx;
	float dy;
	float f_latitude;
	float f_longitude;
	float rad;	
	boolean isShow;
	public boolean isShow() {
		return isShow;
	}
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	public float getWinx() {
		return winx;
	}
	public void setWinx(float winx) {
		this.winx = winx;
	}
	public float getWiny() {
		return winy;
	}
	public void setWiny(float winy) {
		this.winy = winy;
	}
	public float getDx() {
		return dx;
	}
	public void setDx(float dx) {
		this.dx = dx;
	}
	public float getDy() {
		return dy;
	}
	public void setDy(float dy) {
		this.dy = dy;
	}
	public float getRad() {
		return rad;
	}
	public void setRad(float rad) {
		this.rad = rad;
	}
	/** 
	 * 构造函数
	 */
	public POIList()
	{}
	
	/** 
	 * 构造函数
	 * @param _Pois
	 */
	public POIList(List<TShare_Poi> _Pois)
	{
		// Keeps the caller's list itself, so later adds and removes here also change that list.
		poiList=_Pois;
	}
	/**
	 * Null until the list constructor or an Add sets it; other methods expect it non-null.
	 */
	List<TShare_Poi> poiList;
	
	/** 添加POI
	 * @param poi
	 */
	public void Add(TShare_Poi poi)
	{
		if(poiList==null)
		{
			poiList=new ArrayList<TShare_Poi>();
		}
		poiList.add(poi);
	}
	
	/** 获取经度
	 * @return
	 */
	public float getLongitude()
	{
		// Single-POI getters read only the first entry, so the list must not be empty. The double
		// is narrowed to float.
		return (float) poiList.get(0).f_longitude;
	}
	
	/** 获取纬度
	 * @return
	 */
	public float getLatitude()
	{
		return (float) poiList.get(0).f_latitude;
	}
	
	public String getId()
	{
		return poiList.get(0).f_id;
	}
	
	/** 获取名称
	 * @return
	 */
	public String getName()
	{
		return poiList.get(0).f_name;
	}
	
	/** 获取距离
	 * @return
	 */
	public double getDistance()
	{
		return poiList.get(0).f_distance;
	}
		
	/** 获取个数
	 * @return
	 */
	public int getCount()
	{
		return poiList.size();		
	}
	
	/** 获取POIList
	 * @return
	 */
	public List<TShare_Poi> getList()
	{
		// Returns the internal list, not a copy.
		return poiList;
	}
	
	/** 清空列表
	 *
	 */
	public void clear()
	{
		poiList.clear();
	}
	
	/** 添加多个POI
	 * @param _Pois
	 */
	public void Add(List<TShare_Poi> _Pois)
	{
		if(poiList==null)
		{
			poiList=new ArrayList<TShare_Poi>();
		}
		poiList.addAll(_Pois);
	}
	
	/** 移除POI
	 * @param index
	 */
	public void remove(int index){
		poiList.remove(index);
	}
	
	/** 获取第index个POI
	 * @param index
	 * @return
	 */
	public TShare_Poi getPoi(int index){
		return poiList.get(index);
	}
	/** 获取poi类型
	 * @return
	 */
	public String getType(){
		return poiList.get(0).f_newtype;
	}
};
