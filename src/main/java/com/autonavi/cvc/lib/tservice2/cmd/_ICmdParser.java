/*
 * Parsing contract with one OnParse overload per input form (raw stream, JSON object, DOM
 * document, file path); each stores its result through output and returns a status code.
 */
package com.autonavi.cvc.lib.tservice2.cmd;

import com.autonavi.cvc.lib.tservice2.type.TRet_Abstract_Base;
import com.autonavi.cvc.lib.utility._Ptr;

import java.io.InputStream;

import org.json.JSONObject;
import org.w3c.dom.Document;

public interface _ICmdParser {
	public int OnParse(InputStream is, _Ptr<TRet_Abstract_Base> output);
	public int OnParse(JSONObject json, _Ptr<TRet_Abstract_Base> output);
	public int OnParse(Document xml, _Ptr<TRet_Abstract_Base> output);
	public int OnParse(String filePath, _Ptr<TRet_Abstract_Base> output);
}
