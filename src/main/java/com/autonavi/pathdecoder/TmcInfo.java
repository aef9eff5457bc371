/*
 * Holds one traffic record's location code, length and travel time.
 */
package com.autonavi.pathdecoder;

public class TmcInfo {
	int locationCode;//线路id
	int locationDist;//线路长度
	int locationTime;//线路旅行时间
	
	public int getLocationCode() {
		return locationCode;
	}

	/**
	 * If bit 0x8000 is set, returns the negated low 15 bits (0x8005 gives -5); otherwise returns
	 * the code unchanged.
	 */
	public int getLCode(){
		int sign = ((locationCode & 0x8000 )==0)?1:-1;
		return sign >0 ?locationCode : -(locationCode & 0x7fff);
	}

	public int getLength() {
		return locationDist;
	}

	public int getTime() {
		return locationTime;
	}
}
