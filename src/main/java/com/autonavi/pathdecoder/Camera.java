package com.autonavi.pathdecoder;

public class Camera {
	/**
	 * Type and speed start at -1, which getCameraType and getSpeed return until a value is
	 * assigned.
	 */
	int type = -1;
	int speed = -1;
	int x;
	int y;
	
	/**
	 * 获取电子眼的坐标
	 * @return
	 */
	public NaviPoint getCoordinate(){
		return new NaviPoint(x, y);
	}
	/**
	 * 获取电子眼的X坐标（经度，非米坐标系）
	 * @return
	 */
	public int getIntX(){
		return x;
	}
	/**
	 * 获取电子眼的Y坐标（纬度，非米坐标系）
	 * @return
	 */
	public int getIntY(){
		return y;
	}
	/**
	 * 获取电子眼的类型：<br/>
	 * 0 -- 电子眼（注：另外两个字段仅限英国地区有效）<br/>
	 * 1 -- 卡车超载电子眼<br/>
	 * 2 -- 卡车禁行电子眼<br/>
	 * 3 -- 测速摄像头<br/>
	 * 4 -- 交通信号灯（非摄像头）<br/>
	 * 5 -- 特殊路段<br/>
	 * 6 -- 违章<br/>
	 * 7 -- 禁止左转<br/>
	 * 8 -- 禁止右转<br/>
	 * 9 -- 人行道摄像头<br/>
	 * 10 - 安全监督摄像头<br/>
	 * 11 - 公共汽车专用道<br/>
	 * 12 - 闯红灯照相 <br/>
	 * 13 - 轨道监控<br/>
	 * @return
	 */
	public int getCameraType(){
		return type;
	}
	/**
	 * 获取电子眼的速度（英制）
	 * @return
	 */
	public int getSpeed(){
		return speed;
	}
}
