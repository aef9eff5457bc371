/*
 * Carries the column and row offsets that getCanGroupAdjacent picks for a fallback label
 * placement.
 */
package com.autonavi.mantis.util;

class TranObject{
	int trancol;
	int tranrow;
	
	public int getTrancol() {
		return trancol;
	}
	public void setTrancol(int trancol) {
		this.trancol = trancol;
	}
	public int getTranrow() {
		return tranrow;
	}
	public void setTranrow(int tranrow) {
		this.tranrow = tranrow;
	}
	
}
