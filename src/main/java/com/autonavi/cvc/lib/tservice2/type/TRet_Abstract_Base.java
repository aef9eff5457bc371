package com.autonavi.cvc.lib.tservice2.type;

import java.io.Serializable;

/**
 * @ingroup g_cvclibjava_tservice "通讯协议"
 */

/**
 * @brief 返回基类构造协议
 * @ingroup g_cvclibjava_tservice_tcs
 * <p>TRet_Abstract_Base</p>
 * @note 用于各类服务器标准返回的通讯协议
 */
public class TRet_Abstract_Base implements Serializable {
	
	/**
	 * 构造
	 */
	public TRet_Abstract_Base() {};
	private static final long serialVersionUID = 6417864152604878201L;
	
	/**
	 * 版本号
	 */
	public String f_version = "";
	
	/**
	 * 返回数据结果（此次请求，成功与否，例如携带鉴权信息验证失败）
	 */
	public String f_Result = "";
	
	/**
	 * 返回数据结果的详细信息，例如错误提示
	 */
	public String f_Message = "";
	
	/**
	 * 返回时间戳（和上次请求时间作比较，标识时间差）
	 */
	public long f_TimeStamp = 0;
	
	/**
	 * 获取鉴权信息
	 */
	public boolean f_Authenticate;
	
	/**
	 * 获取个人中心成长信息
	 */
	public Integer f_credits = -1;
	
	/**
	 * 获取个人中心成长勋章
	 */
	public String f_medal = "";
	
	/**
	 * 返回鉴权状态码
	 */
	public int f_code = -1;
}
