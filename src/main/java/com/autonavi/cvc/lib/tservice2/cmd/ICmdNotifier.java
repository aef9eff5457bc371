/*
 * Callbacks a command fires while it runs: cmd_Abstract_Base.exec calls OnCmdPreExecute and
 * OnCmdAfterExecute around the request, OnCmdSendStart before a multipart body, and the receive
 * start, progress and finish hooks while reading the reply.
 */
package com.autonavi.cvc.lib.tservice2.cmd;

public interface ICmdNotifier {
	//命令开始
	void OnCmdPreExecute(cmd_Abstract_Base cmd);
	
	//已发送数据
	void OnCmdSendProgress(cmd_Abstract_Base cmd, int totalPack, int packCur);

	void OnCmdParseStart(cmd_Abstract_Base cmd);
	void OnCmdParseFinish(cmd_Abstract_Base cmd, boolean bSuccess);
	
	void OnCmdReceiveStart(cmd_Abstract_Base cmd);
	
	void OnCmdReceiveProgress(cmd_Abstract_Base cmd,  int totalPack, int packCur);
	
	void OnCmdReceiveFinish(cmd_Abstract_Base cmd, boolean bSuccess);
	
	//发送数据包
	void OnCmdSendStart(cmd_Abstract_Base cmd);

	void OnCmdAfterExecute(cmd_Abstract_Base cmd);
}
