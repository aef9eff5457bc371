/*
 * Parses the common header of a 2.0 reply into TRet_Abstract_Base, from either an XML Document or
 * a JSONObject. def_Mapapi_Poi__V20 calls the Document parser first and then reads its own fields.
 * Every parser here except the file one returns _C_BAD_ARGUMENT when the holder's object is null,
 * and file input is unsupported.
 */
package com.autonavi.cvc.lib.tservice2.cmd;

import com.autonavi.cvc.lib.tservice2.TErrCode;
import com.autonavi.cvc.lib.tservice2.XmlHelper;
import com.autonavi.cvc.lib.tservice2.type.TRet_Abstract_Base;
import com.autonavi.cvc.lib.utility._Ptr;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

class def_Abstract_Base_V20 extends def_Abstract_Base {

	@Override
	public int OnParse(String filename, _Ptr<TRet_Abstract_Base> _data) {
		// File input is not parsed and returns _C_ERR_UNSUPPORT.
		return TErrCode._C_ERR_UNSUPPORT;
	}

	@Override
	public int OnParse(InputStream in, _Ptr<TRet_Abstract_Base> _data) {

		TRet_Abstract_Base data = _data.p;
		if (null == data)
			return TErrCode._C_BAD_ARGUMENT;

		// As in the 1.0 base, the stream is ignored and fixed values plus the current time are
		// written.
		data.f_Result = "error";
		data.f_Message = "binary data: fake simulater flag";
		data.f_Authenticate = true;
		data.f_TimeStamp = System.currentTimeMillis();

		return TErrCode.SUCCESS;
	}

	@Override
	public int OnParse(Document doc, _Ptr<TRet_Abstract_Base> _data) {

		Node node = doc.getDocumentElement();

		TRet_Abstract_Base data = _data.p;
		if (null == data)
			return TErrCode._C_BAD_ARGUMENT;
		
		//文档版本	
		data.f_version = XmlHelper.getTextContent(node, "version");
		//积分	
		data.f_credits = XmlHelper.getTextContent(node, "credits", -1);
		//奖章	
		data.f_medal = XmlHelper.getTextContent(node, "medal");
		//请求情况	
		data.f_Result = XmlHelper.getTextContent(node, "result");
		//错误码	
		data.f_code = XmlHelper.getTextContent(node, "code", 0);
		//请求描述	
		data.f_Message = XmlHelper.getTextContent(node, "message");
		//时间戳	
		data.f_TimeStamp = XmlHelper.getTextContent(node, "timestamp", 0);
		//AIP身份验证	
		data.f_Authenticate = XmlHelper.getTextContent(node, "authenticate", false);

		return TErrCode.SUCCESS;
	}

	@Override
	public int OnParse(JSONObject json, _Ptr<TRet_Abstract_Base> _data) {
		TRet_Abstract_Base ret = _data.p;
		if (null == ret)
			return TErrCode._C_BAD_ARGUMENT;

		// 错误码
		try{
			// Each key is read in its own try, so a missing or wrongly typed key makes org.json
			// throw JSONException, which leaves only that field unchanged while the rest still
			// parse; f_Authenticate is then set true without reading the JSON.
			ret.f_code = json.getInt("code");}catch(JSONException e){}
		// 请求情况
		try{ret.f_Result = json.getString("result");}catch(JSONException e){}
		// 奖章
		try{ret.f_medal = json.getString("medal");}catch(JSONException e){}
		// 积分
		try{ret.f_credits = json.getInt("credits");}catch(JSONException e){}
		// 返回说明
		try{ret.f_Message = json.getString("message");}catch(JSONException e){}
		// 时间戳
		try{ret.f_TimeStamp = json.getLong("timestamp");}catch(JSONException e){}
		// 版本说明
		try{ret.f_version = json.getString("version");}catch(JSONException e){}		
		// AIP身份验证	
		ret.f_Authenticate = true;

		return TErrCode.SUCCESS;
	}
}
