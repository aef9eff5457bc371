/*
 * Serializable holder for one point-of-interest record, made only of public fields that callers
 * fill and read directly, with no behaviour of its own. Strings start empty and numbers start at
 * zero, so an unset field reads as "" or 0 rather than null.
 */
package com.autonavi.cvc.lib.tservice2.type;

import java.io.Serializable;

public class TShare_Poi implements Serializable {
	
	public TShare_Poi() {
	}

	private static final long serialVersionUID = -5253840774019806560L;
	
	public String f_tel = "";
	
	public double f_weight = 0;
	
	public String f_areacode = "";
	
	public String f_keywords = "";
	
	public String f_id = "";
	
	public String f_citycode = "";
	
	public String f_districtname = "";
	
	public double f_latitude = 0;
	
	public String f_type = "";
	
	/**
	 * The entrance and exit coordinates are kept as strings, unlike f_latitude and f_longitude,
	 * which are doubles.
	 */
	public String f_longitude_entrance = "";
	
	public String f_provincename = "";
	
	public String f_typecode = "";
	
	public String f_latitude_entrance = "";
	
	public String f_cityname = "";
	
	public String f_longitude_exit = "";
	
	public String f_latitude_exit = "";
	
	public String f_provincecode = "";
	
	public String f_address = "";
	
	public String f_districtcode = "";
	
	public String f_name = "";
	
	public String f_adcode = "";
	
	public double f_longitude = 0;
	
	public String f_deepinfo = "";
	
	public String f_newtype = "";
	
	public double f_distance = 0;
	
	public boolean f_is_favorited = false;
	
	/**
	 * Starts at -1, not 0, unlike the other numeric fields.
	 */
	public int f_id_in_favorites = -1;
	
	public float f_rating = 0;      //评分
	
	public float f_averagecost = 0;   //人均消费
	
	public int f_group_flag = 0;
	
	public int f_diner_flag = 0;
	
	public int f_hotel_flag = 0;
	
	public int f_discount_flag = 0;

}
