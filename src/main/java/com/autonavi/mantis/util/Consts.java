/*
 * Holds the app's shared state as public static fields that any class reads and writes directly,
 * with no synchronization or reset in this class. It also has two builders: getSearchType returns
 * the category grid and getSimulationData returns the places shown in help mode.
 */
package com.autonavi.mantis.util;

import com.autonavi.cvc.lib.tservice2.type.TShare_Poi;
import com.autonavi.mantis.model.IndoorCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * State and settings shared by the screens.
 */
public class Consts {

	public enum ViewStatus {
		show, hide, unknow
	}

	public enum ArViews {
		CAMERA, CAMERASTOP, MAP, LIST
	}

	public enum TimeOut {
		getPosition, getPois
	}

	public enum CheckWebReason {
		getPosition, switchtoAR
	}

	/** 帮助模式 */
	public static boolean isHelp = false;
	public static boolean isHelpStop = false;
	public static int helpStep = 0;

	public static boolean isrunsensor = false;
	public static boolean isopengps = false;
	public static boolean isopenweb = false;

	/** 屏幕方向：0 竖屏，1 横屏，2 倒置竖屏，3 反向横屏 */
	public static int mScreenState = 1;
	public static int ScreenWidth;
	public static int ScreenHeight;

	public static int currentPoiSize;
	/** 选中的类别，-1 为未选 */
	public static int selectIndex = -1;
	/** AR界面的锁屏时间（毫秒） */
	public static int locktime = 10 * 60 * 1000;
	/** 到达目的地的距离（米） */
	public static int arrounddist = 50;

	public static float POILabelWidth;
	public static float POILabelHeight;
	public static float locationAccuracy;

	/** 方位角、旋转角、俯仰角 */
	public static float[] mOrientVecs = new float[4];
	/** 雷达半径（米） */
	public static double radardistance = 5000.0;

	public static String searchkeys = null;
	public static String searchtype = null;

	/** 定位和查询的最长等待时间（毫秒） */
	public static long maxTimeGetLocation = 30000;
	public static long maxTimeGetPoiInfos = 30000;

	/**
	 * The category grid, in AMapTypeManager's order; the last cell searches all types.
	 */
	public static List<IndoorCategory> getSearchType() {
		// A new list on each call, so a caller may change it without affecting later calls.
		List<IndoorCategory> list = new ArrayList<IndoorCategory>();
		list.add(new IndoorCategory("美食", AMapTypeManager.food));
		list.add(new IndoorCategory("酒店", AMapTypeManager.hotel));
		list.add(new IndoorCategory("ATM", AMapTypeManager.atm));
		list.add(new IndoorCategory("公交", AMapTypeManager.bus));
		list.add(new IndoorCategory("加油站", AMapTypeManager.gasstation));
		list.add(new IndoorCategory("网吧", AMapTypeManager.internet));
		list.add(new IndoorCategory("洗浴", AMapTypeManager.bath));
		list.add(new IndoorCategory("景点", AMapTypeManager.sight));
		list.add(new IndoorCategory("KTV", AMapTypeManager.ktv));
		list.add(new IndoorCategory("全部", AMapTypeManager.all));
		return list;
	}

	/**
	 * Demo places of the help mode around the centre {0,0}: each at a bearing (degrees clockwise
	 * from north) and a distance (metres) from it.
	 */
	public static ArrayList<TShare_Poi> getSimulationData() {
		ArrayList<TShare_Poi> pois = new ArrayList<TShare_Poi>();
		// The arguments are id, name, address, type code, the f_deepinfo value, bearing in degrees
		// and distance in metres.
		pois.add(simulationPoi("1", "川味小馆", "西单北大街12号", "050100", "1", 10, 120));
		pois.add(simulationPoi("2", "西单商务酒店", "西单北大街30号", "100100", "1", 35, 260));
		pois.add(simulationPoi("3", "工商银行ATM", "西单北大街8号", "160300", "0", 80, 90));
		pois.add(simulationPoi("4", "西单路口东公交站", "西长安街", "150700", "0", 150, 180));
		pois.add(simulationPoi("5", "中石化加油站", "宣武门内大街5号", "010100", "0", 200, 420));
		pois.add(simulationPoi("6", "星光KTV", "灵境胡同20号", "080302", "1", 260, 310));
		pois.add(simulationPoi("7", "极速网吧", "横二条6号", "080308", "0", 300, 150));
		pois.add(simulationPoi("8", "文化广场", "复兴门内大街49号", "110000", "0", 340, 520));
		return pois;
	}

	private static TShare_Poi simulationPoi(String id, String name, String address, String type,
			String deepinfo, double bearing, double distance) {
		TShare_Poi poi = new TShare_Poi();
		poi.f_id = id;
		poi.f_name = name;
		poi.f_address = address;
		// The same code goes into both type fields.
		poi.f_newtype = type;
		poi.f_typecode = type;
		poi.f_deepinfo = deepinfo;
		// f_distance is stored directly from the given metres, not measured from the coordinates.
		poi.f_distance = distance;
		// 111195 m per degree is 2π × 6371000 / 360, the same radius as CalculateHelper's
		// EARTH_RADIUS, so the places lie at about their stated distances from {0,0}. For example,
		// distance 90 gives deg ≈ 0.000809.
		double deg = distance / 111195.0;
		// The bearing is measured clockwise from north, so sine gives the east offset and cosine
		// the north offset. Bearing 90 at 90 m gives a longitude of about 0.000809 and a latitude
		// of about 0. At latitude 0 a degree of longitude is as long as a degree of latitude, so
		// no cos(latitude) factor is needed.
		poi.f_longitude = deg * Math.sin(Math.toRadians(bearing));
		poi.f_latitude = deg * Math.cos(Math.toRadians(bearing));
		return poi;
	}
}
