package com.autonavi.cvc.lib.tservice2;

/**
 * 服务器常量定义
 *
 */
public class ServerConstants {

	// 通用常量
	/**
	 * 性别 - 未知
	 */
	public static final int GENDER_UNKNOW = 0;
	
	/**
	 * 性别 - 男
	 */
	public static final int GENDER_MALE = 1;
	
	/**
	 * 性别 - 女
	 */
	public static final int GENDER_FEMALE = 2;

	/**
	 * POI类型 - 高德
	 */
	public static final int POI_TYPE_AUTONAVI = 1;
	
	/**
	 * POI类型 - 用户
	 */
	public static final int POI_TYPE_USER = 2;
	
	/**
	 * POI类型 - 停车场
	 */
	public static final int POI_TYPE_PARKING = 3;
	
	/**
	 * POI类型 - 加油站
	 */
	public static final int POI_TYPE_GAS = 4;

	/**
	 * POI类型 - 酒店(周边宾馆/酒店)
	 */
	public static final int POI_TYPE_HOTAL = 5;
	
	/**
	 * POI来源 - 用户
	 */
	public static final int POI_FROM_USER = 10;

	/**
	 * POI来源 - 呼叫中心
	 */
	public static final int POI_FROM_CALL_CENTER = 20;

	/**
	 * POI来源 - 好友
	 */
	public static final int POI_FROM_FRIEND = 30;

	/**
	 * POI查询返回的 - 类型
	 */
	public static final String POI_SEARCH_DATA_TYPE_POI = "POI";

	/**
	 * POI查询返回的 - 类型
	 */
	public static final String POI_SEARCH_DATA_TYPE_ROAD = "ROAD";
	
	/**
	 * POI查询返回的 - 类型
	 */
	public static final String POI_SEARCH_DATA_TYPE_ROADINTER = "ROADINTER";
	
	/**
	 * POI查询类型 - ID查询
	 */
	public static final String POI_SEARCH_QUERY_TYPE_IDQ = "IDQ";
	
	/**
	 * POI查询类型 - 经纬度查询
	 */
	public static final String POI_SEARCH_QUERY_TYPE_RQBXY = "RQBXY";
	
	/**
	 * POI查询类型 - 关键字查询
	 */
	public static final String POI_SEARCH_QUERY_TYPE_TQUERY = "TQUERY";
	
	/**
	 * POI 查询记录数 - 最近使用
	 */
	public static final int POI_RECORD_MAX_HISTORY = 20;

	/**
	 * POI 查询记录数 - 常用地址
	 */
	public static final int POI_RECORD_MAX_OTHERS = 100;
	
	/**
	 * 支持的路口策略：不走高速
	 */
	public static final int ROUTING_POLICY_0 = 0;
	
	/**
	 * 支持的路口策略：速度最快
	 */
	public static final int ROUTING_POLICY_1 = 1;
	
	/**
	 * 支持的路口策略：避开收费
	 */
	public static final int ROUTING_POLICY_2 = 2;
	
	/**
	 * 支持的路口策略：距离最短
	 */
	public static final int ROUTING_POLICY_3 = 3;
	
	/**
	 * 支持的路口策略：躲避拥堵路线算法
	 */
	public static final int ROUTING_POLICY_4 = 4;
	
	/**
	 * 支持的路口策略：速度最快，不走高速
	 */
	public static final int ROUTING_POLICY_5 = 5;
	
	/**
	 * 支持的路口策略：费用少 模式
	 */
	public static final int ROUTING_POLICY_6 = 6;
	
	/**
	 * 支持的第三种策略模式：不走高速
	 */
	public static final int ROUTING_POLICY_7 = 7;
	
	/**
	 * 支持的路口策略：大瓶颈模式
	 */
	public static final int ROUTING_POLICY_9 = 9;
	
	/**
	 * 支持的路口策略：小瓶颈模式
	 */
	public static final int ROUTING_POLICY_10 = 10;
	
	/**
	 * 新闻来源：腾讯
	 */
	public static final int NEWS_SOURCE_1 = 1;

	/**
	 * 新闻来源：新浪车
	 */
	public static final int NEWS_SOURCE_2 = 2;

	/**
	 * 新闻来源：网易
	 */
	public static final int NEWS_SOURCE_3 = 3;

	/**
	 * 新闻来源：搜狐车
	 */
	public static final int NEWS_SOURCE_4 = 4;

	/**
	 * 新闻来源：中国汽车
	 */
	public static final int NEWS_SOURCE_5 = 5;

	/**
	 * 新闻分类：汽车新闻
	 */
	public static final int NEWS_CATEGORY_1 = 1;

	/**
	 * 新闻分类：用车保养
	 */
	public static final int NEWS_CATEGORY_2 = 2;

	/**
	 * 新闻分类：汽车文化
	 */
	public static final int NEWS_CATEGORY_3 = 3;

	/**
	 * 新闻分类：急救常识
	 */
	public static final int NEWS_CATEGORY_4 = 4;

	/**
	 * 新闻分类：消费指导
	 */
	public static final int NEWS_CATEGORY_5 = 5;

	/**
	 * 新闻分类：安全防盗
	 */
	public static final int NEWS_CATEGORY_6 = 6;

	/**
	 * 新闻分类：经销商导购
	 */
	public static final int NEWS_CATEGORY_7 = 7;

	/**
	 * 新闻分类：用户使用心得
	 */
	public static final int NEWS_CATEGORY_8 = 8;
	
	/**
	 * 新闻分类：车型推介
	 */
	public static final int NEWS_CATEGORY_9 = 9;
}
