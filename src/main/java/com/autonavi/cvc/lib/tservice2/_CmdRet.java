/*
 * Holds one command's outcome: parsed result data, or a command-level error code when no data came
 * back.
 */
package com.autonavi.cvc.lib.tservice2;

import com.autonavi.cvc.lib.tservice2.type.TRet_Abstract_Base;

public class _CmdRet {

	public TRet_Abstract_Base data=null;
	public int cmdErr = 0;
	
	public static boolean IsDataUseable(_CmdRet cmdret)
	{
		int err = getErrorCode(cmdret);
	    return !TErrCode.IsFail(err);				
	}
	
	public boolean IsDataUseable()
	{
		return IsDataUseable(this);
	}
	
	public static int getErrorCode(_CmdRet cmdret)
	{
		// When data is present its f_code decides, and cmdErr is ignored; for example, cmdErr 5
		// with data.f_code 0 gives 0.
		int err = (cmdret.data==null) ? cmdret.cmdErr : cmdret.data.f_code;
 	    return err;				
	}
 
	public int getErrorCode()
	{
 		return getErrorCode(this);
	}

	
	
}
