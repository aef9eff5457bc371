/*
 * Collects the integer result codes used by this library. General codes run from 0 to 14, account
 * codes from 100 to 113, picture codes are 200 and 201, and the configuration code is 300.
 * Client-side codes run from 10001 to 10017, above a base of 10000. The lower ranges are the ones
 * marked as HTTP return codes, while the 10000 range carries local failures such as IO, parsing
 * and connection errors. IsFail sorts any code into success or failure, counting only SUCCESS and
 * NOT_FOUND as success.
 */
package com.autonavi.cvc.lib.tservice2;

/**
 * 错误代码定义
 *
 */
public class TErrCode {

	/* 通用的返回码 (HTTP) */
	
	/**
	 * 返回码：未知错误
	 */
	public static final int UNKNOWN_ERROR = 0;
	
	/**
	 * 返回码：成功
	 */
	public static final int SUCCESS = 1;
	
	/**
	 * 返回码：失败
	 */
	public static final int FAILURE = 2;
	
	/**
	 * 返回码：参数错误
	 */
	public static final int PARAMETERS_ERROR = 3;
	
	/**
	 * 返回码：签名错误
	 */
	public static final int SIGNATURE_ERROR = 4;
	
	/**
	 * 返回码：授权已过期
	 */
	public static final int LICENSE_IS_EXPIRED = 5;  

	/**
	 * 返回码：未实现
	 */
	public static final int NOT_IMPLEMENTED = 6;
	
	/**
	 * 返回码：未找到
	 */
	public static final int NOT_FOUND = 7;
	
	/**
	 * 返回码：找到多个
	 */
	public static final int MULTI_FOUND = 8;

	/**
	 * 返回码：HTTP body 为空
	 */
	public static final int HTTP_BODY_EMPTY = 9;
		
	/**
	 * 返回码：请求体语法错误
	 */
	public static final int XML_SYNTAX_ERROR = 10;
	
	/**
	 * 返回码：不合法的HTTP请求方式
	 */
	public static final int REQUEST_METHOD_ERROR = 11;
	
	/**
	 * 返回码：未登录
	 */
	public static final int NOLOGIN = 12;
	
	/**
	 * 返回码：拒绝服务
	 */
	public static final int PERMISSION_DENIED = 13;
	
	/**
	 * 返回码：空间不足
	 */
	public static final int STORAGE_IS_FULL = 14;
	
	
	// 配置管理 
	
	/**
	 * 配置管理错误
	 */
	public static final int CONFIG_VERSION_INVALI = 300;
	
	
	
	// 照片管理 
	
	/**
	 * 照片格式错误
	 */
	public static final int PICTURE_FORMAT_INVALID = 200;
	
	/**
	 * 照片尺寸错误
	 */
	public static final int PICTURE_SIZE_INVALID = 201;
	
	
	
	
	/* 用户管理错误 (HTTP) */
	/**
	 * 用户还未登录
	 */
	public static final int ACCOUNT_NOLOGIN = 100;
	
	/**
	 * 用户名或者密码错误
	 */
	public static final int ACCOUNT_INVALIDUSERNAMEORPASSWORD = 101;
	
	/**
	 * 用户注册: 用户已经存在错误
	 */
	public static final int ACCOUNT_USERNAME_ALREADY_EXIST = 102;
	
	/**
	 * 用户注册: 用户名不存在错误
	 */
	public static final int ACCOUNT_USERNAME_NOT_EXIST = 103;
	
	/**
	 * 用户注册: 用户名或密码为空（无法成功注册）
	 */
	public static final int ACCOUNT_REGISTER_PARAMETERS_ERROR = 104;

	/**
	 * 用户登录: 参数不合法错误
	 */
	public static final int ACCOUNT_LOGIN_PARAMETERS_ERROR = 105;

	/**
	 * 修改密码: 用户名或密码不正确
	 */
	public static final int ACCOUNT_UPDATEPASSWD_INVALIDPASSWD = 106;

	/**
	 * 修改密码: 参数错误
	 */
	public static final int ACCOUNT_UPDATEPASSWD_PARAM_ERROR = 107;

	/**
	 * 用户登录: 用户名或者密码错误，超过最大错误次数 
	 */
	public static final int ACCOUNT_USERNAMEORPASSWORD_ERROR = 108;

	/**
	 * 用户登录: 登录报错
	 */
	public static final int ACCOUNT_LOGIN_ERROR = 109;

	/**
	 * 无权限错误：
	 */
	public static final int ACCOUNT_NO_PERMISSION = 110;

	/**
	 * 找回密码：未知错误
	 */
	public static final int RETRIEVEPASSWORD_ERROR = 111;

	/**
	 * 找回密码：账户锁定，找回密码尝试次数过多.
	 */
	public static final int RETRIEVEPASSWORD_TIMESOVER_ERROR = 112;

	/**
	 * 找回密码：验证码申请太频繁
	 */
	public static final int RETRIEVEPASSWORD_APPLY_TIMESOVER_ERROR = 113;
	
	// IO 错误
	public static final int _C_ERR_IO		= 10010;
	
	// 解析错误
	public static final int _C_ERR_PARSE		= 10011;
	
	// 协议错误
	public static final int _C_ERR_HTTP		= 10012;
	
	// 不支持的服务版本
	public static final int _C_ERR_SERVER_VER   = 10013;
	
	// 请先设置解析器
	public static final int _C_ERR_NO_SAVE_DEF = 10014;
	
	// invalid http comm.
	public static final int _C_ERR_HTTP_CREATE = 10015;
	
	/**
	 * Client-side codes are declared out of numeric order, but together they fill every value from
	 * 10001 to 10017 without gaps, so a new one needs 10018 or higher to stay unique.
	 */
	public static final int _C_CONNECT_FAIL = 10006;	
		
	public static final int _C_NULL_RET = 10001;
	
	public static final int _C_VIOLATE_NO_CITY_ENTRY = 10007;
	
	public static final int _C_VIOLATE_FIELDS_REQUIRE = 10008;
	
	/**
	 * 请求发送出去了，但是返回失败
	 */
	public static final int _C_ERR_HTTP_CONNECT = 10016;
		
	/**
	 * HTTP request 后返回 false
	 */
	public static final int _C_ERR_HTTP_POST = 10017;
		
	// 不支持的操作类型
	public static final int _C_ERR_UNSUPPORT = 10009;

	/**
	 * Not a result itself: every client-side code here is greater than this base, which keeps them
	 * apart from the server ranges, all of which are 300 or below.
	 */
	public static final int _C_ERR_BASE_NUM	   = 10000;
		
	public static final int _C_ALREAD_LOGIN   = 10002;
	
	public static final int _C_ALREAD_LOGOUT   = 10003;
	
	public static final int _C_BAD_ARGUMENT   = 10004;
	
	public static final int _C_ASYNC_EXEC     = 10005;
		

	/**
	 * 返回码是否失败
	 * @param nCode 返回码
	 * @return 是否失败
	 */
	public static boolean IsFail(int nCode) {
		// NOT_FOUND counts as success, so an empty lookup is not a failure. IsFail(1) and
		// IsFail(7) are false, while IsFail(0), IsFail(2) and IsFail(10001) are true.
		if(nCode != SUCCESS && nCode != NOT_FOUND) {
			return true;
		}
		
		// Reached only for codes 1 and 7.
		return false;
	}

}
