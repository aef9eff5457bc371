/*
 * Maps numeric route codes (basic and assist actions, link type, form and grade, route strategy)
 * and lengths to display text. Each kind has a Chinese lookup table and, except link form, an
 * English one; the one-argument methods use the Chinese text. Table lookups return an empty string
 * for codes outside the table. The language variants accept only "en" or "cn", ignoring case,
 * return an empty string for any other code, and throw NullPointerException for a null one.
 */
package com.autonavi.pathdecoder;

public class TextGenerator {
	
	/**
	 * Index is the basic action code; entries line up with basicActionTable_en position by
	 * position.
	 */
	final static String basicActionTable[] = 
	{	"",				"左转",			"右转",			"向左前方行驶",
		"向右前方行驶",	"向左后方行驶",	"向右后方行驶",	"左转调头",
		"直行",			"靠左",			"靠右",			"进入环岛",
		"离开环岛",		"减速行驶",		"直行"
	};

	final static String basicActionTable_en[] = 
	{	"",				"Turn Left",			"Turn Right",			"Left and Turn",
		"Right and Turn",	"Left and Left",	"Right and Right",	"U-Turn From Left",
		"Go Straight",			"Keep Left",			"Keep Right",			"Enter Roundabout",
		"Leave Roundabout",		"Slow Down",		"Go Straight"
	};
	
	
	/**
	 * Index is the assist action code; unused codes hold an empty string, so they print nothing,
	 * just like out-of-range codes.
	 */
	final static String assistActionTable[] = 
	{
		/* 0  */ "",					"进入主路",		"进入辅路",	"进入高速",		
		/* 4  */ "进入匝道",			"进入隧道",		"进入中间岔道", "进入右岔路",
		/* 8  */ "进入左岔路",		"进入右转专用道","进入左转专用道","进入中间道路",
		/* 12 */ "进入右侧道路", 	"进入左侧道路",	"靠右行驶进入辅路","靠左行驶进入辅路",
		/* 16 */ "靠右行驶进入主路","靠左行驶进入主路","靠右行驶进入右转专用道", "",
		/* 20 */ "", 				"", 			"", 			"沿当前道路行驶",
		/* 24 */	"沿辅路行驶",	"沿主路行驶",	"",	"",
		/* 28 */  "", 				"", 			"", 			"",
		/* 32 */  "到达出口",		"到达服务区",	"到达收费站",	"到达途经地",
		/* 36 */  "到达目的地",		"到达轮渡",		"下轮渡", "", 
		/* 40 */  "", 				"", 			"", 			"",
		/* 44 */  "", 				"", 			"", 			"",
		/* 48 */  "绕环岛左转",	"绕环岛右转",	"绕环岛直行", 	"绕环岛右转",
		/* 52 */  "", 				"", 			"", 			"",
		/* 56 */  "", 				"", 			"", 			"",
		/* 60 */  "", 				"", 			"", 			"",
		/* 64 */  "走右边第一出口",	"走右边第二出口",	"走右边第三出口",	 "走右边第四出口",
		/* 68 */  "走右边第五出口",	"走左边第一出口",	"走左边第二出口",	 "走左边第三出口",
		/* 72 */  "走左边第四出口",	"走左边第五出口"
	};

	/**
	 * Same positions as assistActionTable, in English.
	 */
	final static String assistActionTable_en[] = 
	{
		/* 0  */ "",					"Enter Main Road",		"Enter Side Road",	"Enter Highway",		
		/* 4  */ "Enter Ramp",			"Enter Tunnel",		"Enter Middle Fork", "Enter Right Fork",
		/* 8  */ "Enter Left Fork",		"Enter Right Turn Only Road","Enter Left Turn Only Road","Enter Stay Middle Road",
		/* 12 */ "Enter Stay Right Road", 	"Enter Stay Left Road",	"Keep Right and Enter Side Road","Keep Left and Enter Side Road",
		/* 16 */ "Keep Right and Enter Main Road","Keep Left and Enter Main Road","Keep Right and Enter Right Turn Only Road", "",
		/* 20 */ "", 				"", 			"", 			"Go Along Current Road",
		/* 24 */	"Go Along Side Road",	"Go Along Main Road",	"",	"",
		/* 28 */  "", 				"", 			"", 			"",
		/* 32 */  "Arrive Exit",		"Arrive Restarea",	"Arrive Tollgate",	"Arrive Waypoint",
		/* 36 */  "Arrive Destination",		"Arrive Ferry",		"Get Off Ferry", "", 
		/* 40 */  "", 				"", 			"", 			"",
		/* 44 */  "", 				"", 			"", 			"",
		/* 48 */  "Go Along Roundabout and Turn Left",	"Go Along Roundabout and Turn Right",	"Go Along Roundabout", 	"Go Along Roundabout and Turn Right",
		/* 52 */  "", 				"", 			"", 			"",
		/* 56 */  "", 				"", 			"", 			"",
		/* 60 */  "", 				"", 			"", 			"",
		/* 64 */  "Enter Right First Road",	"Enter Right second Road",	"Enter Right Third Road",	 "Enter Right Forth Road",
		/* 68 */  "Enter Right Fifth Road",	"Enter Left First Road",	"Enter Left Second Road",	 "Enter Left Third Road",
		/* 72 */  "Enter Left Forth Road",	"Enter Left Fifth Road"
	};

	
	/**
	 * Indexed by link type code, 0 to 3.
	 */
	final static String linkTypeTable[] = {"普通道路","航道",  "隧道", "桥梁"} ;
	final static String linkTypeTable_en[] = {"Road","Ferry",  "Tunnel", "Bridge"} ;
	/**
	 * Indexed by link form code after linkFormToString removes the 50 offset; there is no English
	 * counterpart.
	 */
	final static String linkFormTable[]={"左右转专用道","主路","复杂节点内部道路","高架","环岛","辅助道路","匝道","辅路","匝道","出口","入口","右转专用道","右转专用道","左转专用道","左转专用道","普通道路","左右转专用道"};
	/**
	 * Indexed by link grade 0 to 10, the same range as NaviTime.speedTable.
	 */
	final static String linkGradeTable[]={"高速公路","国道","省道","县道","乡公路","县乡村内部道路","主要大街、城市快速路","主要道路","次要道路","普通道路","非导航道路"};
	final static String linkGradeTable_en[]={"Free Road","National Road","Province Road","Country Road","Rural Road","In Country Road","Main Street","Main Road","Secondary Road","Common Road","None Navigable Road"};
	
	/**
	 * The bounds check keeps negative or too-large codes from throwing; they yield the empty
	 * string.
	 */
	public static String basicActionToString(int value){
		String ret="";
		if((value >=0) && (value < basicActionTable.length)){
			ret = basicActionTable[value];
		}
		return ret;
	}
	/**
	 * English is tried first, then Chinese; each branch checks against its own table's length,
	 * since each language has its own array.
	 */
	public static String basicActionToString(int value, String lang){
		String ret="";
		if(lang.compareToIgnoreCase("en") ==0 ){
			if((value >=0) && (value < basicActionTable_en.length)){
				ret = basicActionTable_en[value];
			}
		}else if(lang.compareToIgnoreCase("cn") ==0 ){
			if((value >=0) && (value < basicActionTable.length)){
				ret = basicActionTable[value];
			}
		}
		return ret;
	}
	public static String assistActionToString(int value){
		String ret="";
		if((value >=0) && (value < assistActionTable.length)){
			ret = assistActionTable[value];
		}
		return ret;
	}
	public static String assistActionToString(int value, String lang){
		String ret="";
		if(lang.compareToIgnoreCase("en") ==0 ){
			if((value >=0) && (value < assistActionTable_en.length)){
				ret = assistActionTable_en[value];
			}
		}else if(lang.compareToIgnoreCase("cn") ==0 ){
			if((value >=0) && (value < assistActionTable.length)){
				ret = assistActionTable[value];
			}
		}
		return ret;
	}

	public static String linkTypeToString(int value){
		String ret="";
		if((value >=0) && (value < linkTypeTable.length)){
			ret = linkTypeTable[value];
		}
		return ret;
	}
	
	
	public static String linkTypeToString(int value, String lang){
		String ret="";
		if(lang.compareToIgnoreCase("en") ==0 ){
			if((value >=0) && (value < linkTypeTable_en.length)){
				ret = linkTypeTable_en[value];
			}
		}else if(lang.compareToIgnoreCase("cn") ==0 ){
			if((value >=0) && (value < linkTypeTable.length)){
				ret = linkTypeTable[value];
			}
		}
		return ret;
	}
	
	public static String linkGradeToString(int value){
		String ret="";
		if((value >=0) && (value < linkGradeTable.length)){
			ret = linkGradeTable[value];
		}
		return ret;
	}
	public static String linkGradeToString(int value, String lang){
		String ret="";
		if(lang.compareToIgnoreCase("en") ==0 ){
			if((value >=0) && (value < linkGradeTable_en.length)){
				ret = linkGradeTable_en[value];
			}
		}else if(lang.compareToIgnoreCase("cn") ==0 ){
			if((value >=0) && (value < linkGradeTable.length)){
				ret = linkGradeTable[value];
			}
		}
		return ret;
	}

	
	/**
	 * Unlike the table lookups, codes outside 0 to 7 give an explicit unknown-strategy text
	 * instead of an empty string.
	 */
	public static String strategyToString(int value){
		String ret="";
		switch( value ){
		case 0: ret = "速度最快" ; break; 
		case 1: ret = "费用最低" ; break; 
		case 2: ret = "距离最短" ; break; 
		case 3: ret = "耗油最少" ; break; 
		case 4: ret = "参考交通信息最快" ; break; 
		case 5: ret = "不走快速路" ; break; 
		case 6: ret = "国道优先" ; break; 
		case 7: ret = "省道优先" ; break; 
		default: ret = "未知策略"; break;
		}
		return ret;		
	}
	/**
	 * A language other than en or cn skips both switches, so the result is the empty string, not
	 * the unknown-strategy text.
	 */
	public static String strategyToString(int value, String lang){
		String ret="";
		if(lang.compareToIgnoreCase("en") ==0 ){
			switch( value ){
			case 0: ret = "Fastest" ; break; 
			case 1: ret = "Avoid Toll" ; break; 
			case 2: ret = "Shortest" ; break; 
			case 3: ret = "Environment Friendly" ; break; 
			case 4: ret = "Fastest with TMC" ; break; 
			case 5: ret = "Avoid Expressway" ; break; 
			case 6: ret = "National Road First" ; break; 
			case 7: ret = "Province Road First" ; break; 
			default: ret = "Unknown Strategy"; break;
			}
		}else if(lang.compareToIgnoreCase("cn") ==0 ){
			switch( value ){
			case 0: ret = "速度最快" ; break; 
			case 1: ret = "费用最低" ; break; 
			case 2: ret = "距离最短" ; break; 
			case 3: ret = "耗油最少" ; break; 
			case 4: ret = "参考交通信息最快" ; break; 
			case 5: ret = "不走快速路" ; break; 
			case 6: ret = "国道优先" ; break; 
			case 7: ret = "省道优先" ; break; 
			default: ret = "未知策略"; break;
			}
		}
		
		return ret;		
	}
	
	/**
	 * Codes above 50 are shifted down by 50, so 57 reads entry 7; 50 itself is not shifted and
	 * falls outside the table, giving an empty string.
	 */
	public static String linkFormToString(int value){
		String ret="";
		if (value > 50)
			value -= 50;

		if((value >=0) && (value < linkFormTable.length)){
			ret = linkFormTable[value];
		}
		return ret;
	}
	
	
	/**
	 * Below 1000 the integer is printed with the metre suffix. From 1000 up it is divided as a
	 * float and printed with the kilometre suffix, so 1500 gives 1.5 and 2000 gives 2.0.
	 */
	public static String lengthToString(int length){
		String ret="";
		if(length < 1000){
			ret = length+"米";			
		}else{
			ret = (length/1000.0f)+"千米";			
		}
		return ret;
	}
	

}
