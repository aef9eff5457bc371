/*
 * Base for the per-version request definitions: subclasses set mRequestPath, getRequestPath
 * rejects a blank path such as "  ", and addFlusParams is a hook for extra parameters.
 */
package com.autonavi.cvc.lib.tservice2.cmd;

import java.util.Map;

/**
 * 服务器请求参数定义基类(协议内容抽象)
 * 
 * 描述： 作为数据请求、解析的抽象定义类，为各版本服务器的子类提供公共属性、方法
 * 
 */
abstract class def_Abstract_Base implements _ICmdParser {

	/**
	 * 请求路径，由子类设定
	 */
	protected String mRequestPath = "";

	/**
	 * 获取请求路径
	 * 
	 * @return 返回的请求路径；路径为空时抛出RuntimeException
	 */
	public String getRequestPath() {
		if (mRequestPath.trim().equals("")) {
			throw new RuntimeException("root request forbidden");
		}
		return mRequestPath;
	}

	/** 子类可在此向请求参数中追加附加参数 */
	protected void addFlusParams(Map<String, Object> mParams) {

	}

}
