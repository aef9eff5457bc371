/*
 * Callbacks for a finished render of a tagged view, a progress-dialog message, and a label found
 * at given coordinates.
 */
package com.autonavi.mantis.Interface;

import com.autonavi.mantis.util.Consts;
import com.autonavi.mantis.view.POIView;

/**
 * 扩展事件
 * 
 */
public interface IAREvents {
	public void onCompleteRender(Consts.ArViews viewTag);

	public void onShowProcessDailog(String contenttext);

	public void onGetLabelInArea(POIView arrowview, float arrowx, float arrowy);

}
