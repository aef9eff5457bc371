package com.autonavi.cvc.lib.tservice2.cmd;

import com.autonavi.cvc.lib.tservice2.AsServer;

/**
 * 
 * POI周边搜索
 * 
 * 该服务提供根据用户提供的经纬度搜索周边POI服务 <br>
 * <br>
 * 
 * @route 路径：/ws/mapapi/poi/info/ <br><br>
 *
 */
public class cmd_Mapapi_Poi_Around2Of2Latlng extends cmd_Mapapi_Poi_ {
	
	/**
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param city
	 *            城市限定，为空时不传
	 * @param keywords
	 *            搜索关键字，为空时不传
	 * @param category
	 *            搜索POI类目，为空时不传
	 * @param range
	 *            搜索半径，为null时不传
	 * @param pagesize
	 *            每页显示条目数量，为null时不传
	 * @param pagenum
	 *            分页页码，为null时不传
	 * @param data_type
	 *            数据类型，为null时不传
	 */
	public void putParams(double longitude, double latitude, String city, String keywords, String category,
			Integer range, Integer pagesize, Integer pagenum, String data_type) {
		putParams(longitude, latitude, city, keywords, category, range, pagesize, pagenum, data_type, false);
	}
	
	/**
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param city
	 *            城市限定，为空时不传
	 * @param keywords
	 *            搜索关键字，为空时不传
	 * @param category
	 *            搜索POI类目，为空时不传
	 * @param range
	 *            搜索半径，为null时不传
	 * @param pagesize
	 *            每页显示条目数量，为null时不传
	 * @param pagenum
	 *            分页页码，为null时不传
	 * @param data_type
	 *            数据类型，为null时不传
	 * @param is_anonymous
	 *            为false时传入is_anonymous=false，为true时不传该参数
	 */
	public void putParams(double longitude, double latitude, String city, String keywords, String category,
			Integer range, Integer pagesize, Integer pagenum, String data_type, boolean is_anonymous) {
		
		// The channel goes into the signature list first. Entries are signed in the order they are
		// added below, so moving any call changes the signed sequence.
		mSignList.add(mParamChannel);
		
		// longitude
		mParams.put("longitude", String.valueOf(longitude));
		// The signed text is the same as the sent text: String.valueOf(116.4519719) gives
		// "116.4519719".
		mSignList.add(String.valueOf(longitude));
		
		// latitude
		mParams.put("latitude", String.valueOf(latitude));
		mSignList.add(String.valueOf(latitude));
		
		// sort_rule is always sent and is never signed.
		mParams.put("sort_rule", 1);
		
		// city
		if (city != null && city.trim().length() != 0) {
			// city, range, pagesize, pagenum and data_type are sent but never added to the
			// signature list.
			mParams.put("city", city);
		}
		
		// keywords
		if (keywords != null && keywords.trim().length() != 0) {
			mParams.put("keywords", keywords);
			// keywords and category are signed only when present. Null or whitespace-only values
			// are neither sent nor signed, while non-blank values are sent untrimmed.
			mSignList.add(keywords);
		}
		
		// category
		if (category != null && category.trim().length() != 0) {
			mParams.put("category", category);
			mSignList.add(category);
		}
		
		// range
		if (range != null) {
			mParams.put("range", String.valueOf(range));
		}
		
		// pagesize
		if (pagesize != null) {
			mParams.put("pagesize", String.valueOf(pagesize));
		}
		
		// pagenum
		if (pagenum != null) {
			mParams.put("pagenum", String.valueOf(pagenum));
		}
		
		// data_type
		if (data_type != null) {
			mParams.put("data_type", data_type);
		}
		
		// is_anonymous
		if (!is_anonymous) {
			// Only the false case is sent, and it is stored as a Boolean, not a string.
			mParams.put("is_anonymous", false);
		}
	}
	
	/**
	 * 经纬度查询POI
	 * 
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 */
	public void putParams(double longitude, double latitude) {
		// With this form no optional filter is sent, and is_anonymous=false is.
		putParams(longitude, latitude, null, null, null, null, null, null, null, false);
	}
	
	@Override
	public String getCmdDesc() {
		return "POI周边搜索";
	}
	
	@Override
	public def_Abstract_Base OnCreateHandler(AsServer server) {
		
		def_Abstract_Base ret = null;
		// Only server version 20 gets a handler; any other version returns null.
		switch (server.getServerVersion()) {
		
		case AsServer.VER_20:
			// The handler constructor adds query_type to mParams itself, so creating a handler
			// changes this command's parameters.
			ret = new def_Mapapi_Poi_Around2Of2Latlng_V20(mParams);
			break;
		}
		
		return ret;
	}
}
