/*
 * Holds one parsed signpost block: a numeric type and its non-null text content.
 */
package com.autonavi.pathdecoder;

public class RoadSign {
	int _type = 0;
	String _content = null;
	public int getType(){
		return _type;
	}
	public String getContent(){
		return _content;
	}
	void setType(int type){
		_type = type;
	}
	void setContent(String content){
		if(content == null){
			throw new NullPointerException("road signs cannot be null");
		}
		_content = content;
	}
}
