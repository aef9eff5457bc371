/*
 * Parses a reply in the 1.0 format into the shared result fields. Only the XML Document form is
 * read; the stream form writes fixed values, and file and JSON input return _C_ERR_UNSUPPORT.
 */
package com.autonavi.cvc.lib.tservice2.cmd;

import com.autonavi.cvc.lib.tservice2.TErrCode;
import com.autonavi.cvc.lib.tservice2.XmlHelper;
import com.autonavi.cvc.lib.tservice2.type.TRet_Abstract_Base;
import com.autonavi.cvc.lib.utility._Ptr;

import java.io.InputStream;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

class def_Abstract_Base_V10
		extends def_Abstract_Base {

	@Override
	public int OnParse(Document dom, _Ptr<TRet_Abstract_Base> _data) {

		Node node = dom.getDocumentElement();

		TRet_Abstract_Base data = _data.p;
		// The caller must supply the result object; when it is null, _C_BAD_ARGUMENT is returned
		// and nothing is parsed.
		if (null == data)
			return TErrCode._C_BAD_ARGUMENT;

		// Element names are capitalized in this format; Authenticate and TimeStamp use the typed
		// getTextContent overloads, with false and 0 passed in.
		data.f_Result = XmlHelper.getTextContent(node, "Result");
		data.f_Message = XmlHelper.getTextContent(node, "Message");
		data.f_Authenticate = XmlHelper.getTextContent(node, "Authenticate", false);
		data.f_TimeStamp = XmlHelper.getTextContent(node, "TimeStamp", 0);
		return TErrCode.SUCCESS;
	}

	@Override
	public int OnParse(String filename, _Ptr<TRet_Abstract_Base> _data) {
		// File and JSON input are not parsed by this version; both return _C_ERR_UNSUPPORT.
		return TErrCode._C_ERR_UNSUPPORT;
	}

	@Override
	public int OnParse(InputStream in, _Ptr<TRet_Abstract_Base> _data) {

		TRet_Abstract_Base data = _data.p;
		if (null == data)
			return TErrCode._C_BAD_ARGUMENT;

		// The stream is never read: any non-null result gets a fixed result text and message,
		// authenticate true and the current time in milliseconds.
		data.f_Result = "error";
		data.f_Message = "binary data: fake simulater flag";
		data.f_Authenticate = true;
		data.f_TimeStamp = System.currentTimeMillis();

		return TErrCode.SUCCESS;
	}

	@Override
	public int OnParse(JSONObject json, _Ptr<TRet_Abstract_Base> data) {

		return TErrCode._C_ERR_UNSUPPORT;
	}

}
