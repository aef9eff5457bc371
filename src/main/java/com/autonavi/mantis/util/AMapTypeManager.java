/*
 * Maps a POI type code string to one of nine fixed categories, and to the drawable for that
 * category on the home page, small label, tips header, map marker and highlighted map marker.
 * Every method runs the same if-else chain in the same order, so for a given code they all pick
 * the same category, and the first match wins. Most categories match when the code starts with the
 * category string. The bus category instead matches when the code appears inside its
 * pipe-separated list. A code that matches nothing falls through to a generic default.
 */
package com.autonavi.mantis.util;

import com.autonavi.mantis.R;

public class AMapTypeManager{

	/**
	 * The category strings are public static and not final, so assigning one changes the matching
	 * in every method below.
	 */
	public static String food = "05";//美食
	public static String hotel = "10";//酒店
	public static String atm = "1603";//ATM
	/**
	 * This list is read with contains, not startsWith: a whole code such as 150301 matches, and so
	 * does any run of characters inside the list, such as 1503.
	 */
	public static String bus = "150300|150301|150302|150303|150400|150500|150600|150700|150701|150702";//公交
	public static String gasstation = "0101";//加油站
	public static String internet = "080308";//网吧
	public static String bath = "071400";//洗浴
	public static String sight = "11";//旅游景点风景
	public static String ktv = "080302";//KTV
	/**
	 * This is null; getHomeResID answers a null code with homepage_all, while the other methods
	 * call startsWith on the code and throw NullPointerException for null.
	 */
	public static String all = null;

	/*
	 * 根据typecode编号，得到固定类型编号：美食、酒店、加油站......
	 */
	public static int getTypeCode(String typecode)
	{
		// The chain yields 1 to 9 in order; for example 080302 fails the food, hotel, atm, bus and
		// gasstation checks, then starts with ktv, giving 6; a code with no match gives 0.
		if(typecode.startsWith(food)) return 1;
		else if(typecode.startsWith(hotel)) return 2;
		else if(typecode.startsWith(atm)) return 3;
		else if(bus.contains(typecode)) return 4;
		else if(typecode.startsWith(gasstation)) return 5;
		else if(typecode.startsWith(ktv)) return 6;
		else if(typecode.startsWith(internet)) return 7;
		else if(typecode.startsWith(bath)) return 8;
		else if(typecode.startsWith(sight)) return 9;

		return 0;
	}
	public static int getHomeResID(String typecode)
	{
		// This starts at the all icon and is overwritten only on a match, so a null or unmatched
		// code keeps it.
		int resid = R.drawable.homepage_all;
		if(typecode!= null)
		{
			if(typecode.startsWith(food)) resid = R.drawable.homepage_food;
			else if(typecode.startsWith(hotel)) resid = R.drawable.homepage_hotel;
			else if(typecode.startsWith(atm)) resid = R.drawable.homepage_atm;
			else if(bus.contains(typecode)) resid = R.drawable.homepage_bus;
			else if(typecode.startsWith(gasstation)) resid = R.drawable.homepage_gasstation;
			else if(typecode.startsWith(ktv)) resid = R.drawable.homepage_ktv;
			else if(typecode.startsWith(internet)) resid = R.drawable.homepage_internet;
			else if(typecode.startsWith(bath)) resid = R.drawable.homepage_bath;
			else if(typecode.startsWith(sight)) resid = R.drawable.homepage_sight;
		}
		return resid;
	}
	/*
	 * 取得Poi点小图标
	 */
	public static int getLableResID(String typecode)
	{
		if(typecode.startsWith(food)) return R.drawable.small_food;
		else if(typecode.startsWith(hotel)) return R.drawable.small_hotel;
		else if(typecode.startsWith(atm)) return R.drawable.small_atm;
		else if(bus.contains(typecode)) return R.drawable.small_bus;
		else if(typecode.startsWith(gasstation)) return R.drawable.small_gasstation;
		else if(typecode.startsWith(ktv)) return R.drawable.small_ktv;
		else if(typecode.startsWith(internet)) return R.drawable.small_internet;
		else if(typecode.startsWith(bath)) return R.drawable.small_bath;
		else if(typecode.startsWith(sight)) return R.drawable.small_sight;

		return R.drawable.small_poi;
	}
	public static int getTipsResID(String typecode)
	{
		if(typecode.startsWith(food)) return R.drawable.tips_top_food;
		else if(typecode.startsWith(hotel)) return R.drawable.tips_top_hotel;
		else if(typecode.startsWith(atm)) return R.drawable.tips_top_atm;
		else if(bus.contains(typecode)) return R.drawable.tips_top_bus;
		else if(typecode.startsWith(gasstation)) return R.drawable.tips_top_gasstation;
		else if(typecode.startsWith(ktv)) return R.drawable.tips_top_ktv;
		else if(typecode.startsWith(internet)) return R.drawable.tips_top_internet;
		else if(typecode.startsWith(bath)) return R.drawable.tips_top_bath;
		else if(typecode.startsWith(sight)) return R.drawable.tips_top_sight;

		return R.drawable.tips_top_poi;
	}
	/*
	 * 取得地图上点的图标
	 */
	public static int getMapResID(String typecode)
	{
		if(typecode.startsWith(food)) return R.drawable.mini_food;
		else if(typecode.startsWith(hotel)) return R.drawable.mini_hotel;
		else if(typecode.startsWith(atm)) return R.drawable.mini_atm;
		else if(bus.contains(typecode)) return R.drawable.mini_bus;
		else if(typecode.startsWith(gasstation)) return R.drawable.mini_gasstation;
		else if(typecode.startsWith(ktv)) return R.drawable.mini_ktv;
		else if(typecode.startsWith(internet)) return R.drawable.mini_internet;
		else if(typecode.startsWith(bath)) return R.drawable.mini_bath;
		else if(typecode.startsWith(sight)) return R.drawable.mini_sight;

		return R.drawable.mini_poi;
	}
	/**
	 * This uses the same chain as getMapResID and returns the _hl variant of each marker, so the
	 * plain and highlighted markers of a code belong to the same category.
	 */
	public static int getMapResSelectID(String typecode)
	{
		if(typecode.startsWith(food)) return R.drawable.mini_food_hl;
		else if(typecode.startsWith(hotel)) return R.drawable.mini_hotel_hl;
		else if(typecode.startsWith(atm)) return R.drawable.mini_atm_hl;
		else if(bus.contains(typecode)) return R.drawable.mini_bus_hl;
		else if(typecode.startsWith(gasstation)) return R.drawable.mini_gasstation_hl;
		else if(typecode.startsWith(ktv)) return R.drawable.mini_ktv_hl;
		else if(typecode.startsWith(internet)) return R.drawable.mini_internet_hl;
		else if(typecode.startsWith(bath)) return R.drawable.mini_bath_hl;
		else if(typecode.startsWith(sight)) return R.drawable.mini_sight_hl;

		return R.drawable.mini_poi_hl;
	}
}
