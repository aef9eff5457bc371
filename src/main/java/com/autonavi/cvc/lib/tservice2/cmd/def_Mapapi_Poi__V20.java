/*
 * Parses a 2.0 POI reply: the common header through the superclass, then the total and the
 * poi_list entries as TShare_Poi objects.
 */
package com.autonavi.cvc.lib.tservice2.cmd;

import com.autonavi.cvc.lib.tservice2.TErrCode;
import com.autonavi.cvc.lib.tservice2.XmlHelper;
import com.autonavi.cvc.lib.tservice2.type.TRet_Abstract_Base;
import com.autonavi.cvc.lib.tservice2.type.TRet_Mapapi_Poi_;
import com.autonavi.cvc.lib.tservice2.type.TShare_Poi;
import com.autonavi.cvc.lib.utility._Ptr;

import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * POI
 * 
 */
class def_Mapapi_Poi__V20
		extends def_Abstract_Base_V20
{
	public def_Mapapi_Poi__V20() {
		// Not blank, so getRequestPath would not throw; subclass constructors run afterwards and
		// replace it.
		mRequestPath = "!!!!!!!abstract class : no path";
	}

	@Override
	public int OnParse(InputStream in, _Ptr<TRet_Abstract_Base> _data) {
		return TErrCode.SUCCESS;
	}

	@Override
	public int OnParse(Document doc, _Ptr<TRet_Abstract_Base> _data) {

		TRet_Mapapi_Poi_ ret = new TRet_Mapapi_Poi_();
		// Installed before the super call so the base null check passes and the header fields land
		// in this same object.
		_data.p = ret;
		int err = super.OnParse(doc, _data);
		if (TErrCode.IsFail(err))
			return err;

		Node node = doc.getDocumentElement();

		// Integer.parseInt throws NumberFormatException unless the text is a decimal integer; "12"
		// gives 12.
		ret.f_total = Integer.parseInt(XmlHelper.getTextContent(node, "total"));

		Node poi_list = XmlHelper.getFirstNode(node, "poi_list");
		XmlHelper.fillObjects(poi_list, ret.pois, TShare_Poi.class);
		return TErrCode.SUCCESS;
	}
}
