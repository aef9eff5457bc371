/*
 * Base for HTTP commands. A subclass supplies a def_Abstract_Base handler through OnCreateHandler,
 * which gives the request path and parses the reply, and it fills mParams and mSignList. exec
 * drives one call: it computes the sign and opens the connection with newConn, which puts every
 * parameter in the query for FORM_URL or prepares a multipart POST whose body _doOutputParams
 * writes after connect. It then checks the status, reads the body into memory and/or the save
 * file, optionally decrypts it, and parses it according to mParamOut. Results can be stored on
 * disk as serialized _Cache objects named by the MD5 of the request URL, and asyncRefreshCache
 * refreshes such a file on a background thread.
 */
package com.autonavi.cvc.lib.tservice2.cmd;

import com.autonavi.cvc.lib.tservice2.AsServer;
import com.autonavi.cvc.lib.tservice2.TErrCode;
import com.autonavi.cvc.lib.tservice2._CmdRet;
import com.autonavi.cvc.lib.tservice2.as.AsJni;
import com.autonavi.cvc.lib.tservice2.type.TRet_Abstract_Base;
import com.autonavi.cvc.lib.utility.AsBase;
import com.autonavi.cvc.lib.utility.MD5;
import com.autonavi.cvc.lib.utility._Ptr;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * One request: build params, connect, send, read and parse. Errors go into mLastErr, where SUCCESS
 * is the no-error value that clearLastErr restores.
 */
public abstract class cmd_Abstract_Base {
	/**
	 * Created once when the class loads and shared by every command; newConn puts it in the
	 * Content-Type header and the writers use it for each part delimiter, so the value must not
	 * change between those steps.
	 */
	public static String BOUNDARY = UUID.randomUUID().toString();
	private final String LINE_END = "\r\n"; 
	private final String PREFIX = "--"; 

	/**
	 * Built lazily by getDocBuilder and shared by all instances; _parseResult serializes parses
	 * through it on the class lock.
	 */
	protected static DocumentBuilder mDocBuilder = null;
	protected String mParamChannel  = "autonavi";
	/**
	 * Read once per instance at construction; it also becomes part of the file name of multipart
	 * stream uploads.
	 */
	protected String mParamFrom = AsBase.getDeviceDescription();
	protected int mLastErr = TErrCode.SUCCESS;

	/**
	 * Optional; every call site checks for null, so leaving it unset just skips the callbacks.
	 */
	ICmdNotifier mNotifier = null;

	public void setNotifier(ICmdNotifier n){
		mNotifier = n;
	}
	
	public static final int FORM_URL = 1;
	public static final int FORM_MULTI = 2;
	
	/**
	 * FORM_URL sends a GET with every parameter in the query string; FORM_MULTI sends a POST with
	 * a multipart body. Any other value gives a GET with neither a query nor a body.
	 */
	public int mPostFormat = FORM_URL;
	
	int getLastErr(){
		return mLastErr;
	}
	
	void clearLastErr(){
		mLastErr = TErrCode.SUCCESS;
	}
	
	
	/**
	 * exec needs a file target or mSaveBuf, or it fails with _C_ERR_NO_SAVE_DEF. mRange is both
	 * the Range offset and the file seek position. mTimeout is in milliseconds and is used for both connect
	 * and read.
	 */
	File mSaveFile = null;
	int mRange = 0;
	boolean mSaveBuf  = true;
	int mTimeout = 20000;
	
	/**
	 * Expiry spans in seconds, passed to toCacheFile as _Cache.expire_seconds; a month is 30 days
	 * (2,592,000 s) and a year 360 days (31,104,000 s).
	 */
	public static final int EXPIRE_NEVER = -1;
	public static final int EXPIRE_ONE_HOUR = 3600;
	public static final int EXPIRE_ONE_DAY  = 24*3600;
	public static final int EXPIRE_ONE_WEEK = 7*24*3600;
	public static final int EXPIRE_ONE_MONTH= 30*24*3600;
	public static final int EXPIRE_ONE_QUATER=90*24*3600;
	public static final int EXPIRE_ONE_YEAR=360*24*3600;
	
	/**
	 * Precondition: a save file must be set, since mSaveFile is dereferenced without a check and
	 * null throws NullPointerException.
	 */
	public String getSaveFile(){
		return mSaveFile.getAbsolutePath();
	}
	
	/**
	 * Null, empty or blank input clears the target, after which exec depends on mSaveBuf alone for
	 * a place to put the reply.
	 */
	public void setSaveFile(String file){
		if (file!= null && !file.trim().equals("")){
			mSaveFile = new File(file);
		}
		else
			mSaveFile = null;
	}
	
	public boolean getSaveBuf(){
		return mSaveBuf;
	}
	
	/**
	 * With false the reply goes only to the save file and the parse buffer stays empty; in that
	 * case output "file" lets the handler read the saved file instead.
	 */
	public void setSaveBuf(boolean save){
		mSaveBuf = save;
	}
	
	/**
	 * For example, 1000 sends "Range: bytes=1000-" and writes from byte 1000 of the save file. 0
	 * sends no header.
	 */
	public void setRangeFrom(int from){
		mRange = from;
	}	
	
	/**
	 * Renders the parameters through _writeAllParams into memory and decodes them as UTF-8,
	 * returning "" if that fails. For FORM_URL with no_common true and mParams {a=1} the result is
	 * "a=1&".
	 */
	String _getParamString(boolean no_common){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		_writeAllParams(baos,no_common);
	    String ret = "";
	    try {
			ret = baos.toString("utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return ret;
	}

	/**
	 * Supplies the handler that gives the request path and parses the reply; exec turns a null
	 * result into _C_ERR_SERVER_VER.
	 */
	public abstract def_Abstract_Base OnCreateHandler(AsServer server);
	
	public File getCacheFile(AsServer server, boolean withParams, String folderPath){
		String sparam = "";
		if (withParams)
			sparam = String.format("?%s",_getParamString(true));
    	def_Abstract_Base def = OnCreateHandler(server);
    	String skey = String.format("%s%s%s",server.getServerURL(),def.getRequestPath(),sparam);
    	String file = String.format("%s/%s", folderPath,MD5.getMD5(skey));
		return new File(file);
	}
	
	/**
	 * Null f writes nothing. The write time is taken when the _Cache is created here, so expiry
	 * counts from this call.
	 */
	public void toCacheFile(File f, TRet_Abstract_Base ret, int expires){
		if (f != null){
			_Cache<TRet_Abstract_Base> cache = new _Cache<TRet_Abstract_Base>(); 
			cache.data = ret;
			cache.expire_seconds = expires;
			AsBase.Obj2File(cache, f.getAbsolutePath(), AsJni.getContext());
		}
	}
	
	/**
	 * The unchecked cast assumes the file was written by toCacheFile; expiry is not checked here,
	 * so isExpired on the result tells whether data is still fresh.
	 */
	@SuppressWarnings("unchecked")
	public _Cache<TRet_Abstract_Base> fromCacheFile(File f){
		return (_Cache<TRet_Abstract_Base>) AsBase.File2Obj(f.getAbsolutePath(), AsJni.getContext());
	}
	
	/**
	 * Starts a new thread per call that runs exec on this same instance and rewrites the cache
	 * file only when the result's data is usable. Nothing is reported back to the caller, and
	 * mLastErr and mParamSign are shared with any other exec on this instance.
	 */
	public void asyncRefreshCache(final AsServer server, final int expires, final boolean withParams, final String folderPath){
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				File f =getCacheFile(server, withParams, folderPath);
				if (f != null){
					 _CmdRet ret = exec(server);
					 if (ret.IsDataUseable()){
						 toCacheFile(f, ret.data, expires);
					 }
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Codes set here: _C_ERR_NO_SAVE_DEF no save target, _C_ERR_SERVER_VER no handler,
	 * _C_ERR_HTTP_CREATE no connection, _C_ERR_HTTP_CONNECT connect failed, _C_ERR_HTTP no or
	 * non-200 status (206 is taken for a range). Every path disconnects and fires
	 * OnCmdAfterExecute.
	 */
	public _CmdRet exec(AsServer server){
		HttpURLConnection cnn = null;
		_CmdRet ret = new _CmdRet();
		// Resets the previous call's error so the checks below see only failures from this run.
		clearLastErr();
		
		if (mNotifier!= null)
			mNotifier.OnCmdPreExecute(this);
		
		//检查保存方式
		if (mSaveFile == null && mSaveBuf == false){
			mLastErr = TErrCode._C_ERR_NO_SAVE_DEF;
		}
		else{
			// Labelled block: each break send skips to the cleanup below, so the connection is
			// still disconnected and OnCmdAfterExecute still fires.
			send: {
				
				//分配 Handler
				def_Abstract_Base def = OnCreateHandler(server);
				if (def == null){
					mLastErr = TErrCode._C_ERR_SERVER_VER;
					break send;
				}
				// Must run before newConn, because for FORM_URL newConn copies mParamSign into the
				// query.
				mParamSign =AsJni.TServerGetSigniture2(getSignValue(mSignList));
				
				//分配连接
				cnn = newConn(server,def);
				if (cnn == null){
					mLastErr = TErrCode._C_ERR_HTTP_CREATE;
					break send;
				}
				
				try {
					cnn.connect();
				} catch (IOException e) {
					mLastErr = TErrCode._C_ERR_HTTP_CONNECT;
					break send;
				}
				
				//发送参数
				if (this.mPostFormat == FORM_MULTI){
					if (mNotifier!= null)
						mNotifier.OnCmdSendStart(this);
					// The body goes out after connect and before getResponseCode reads the reply;
					// FORM_URL sends no body because its parameters are already in the URL.
					mLastErr = _doOutputParams(cnn);
					if (TErrCode.IsFail(mLastErr))
						break send;
				}
				
				int code;
				try {
					code = cnn.getResponseCode();
				} catch (IOException e) {
					e.printStackTrace();
					mLastErr = TErrCode._C_ERR_HTTP;
					break send;
				}
				
				//网络错误
				if (code != 200 && !(mRange > 0 && code == 206)){
					// Accepted statuses are 200, or 206 when a range was requested: mRange 1000
					// with 206 passes, while mRange 0 with 206 lands here.
					mLastErr = TErrCode._C_ERR_HTTP;
				}
				else{
					//设置Cookie
					server.setCookie(cnn);
					
					//处理结果 (只处理200, 续传时还有206)
					
					onConnected(server, cnn);
					
					// A read failure reaches only the notifier's bSuccess; mLastErr is left as is,
					// so parsing goes ahead on the bytes received.
					ByteArrayBuffer bab = _readAllResponse(cnn);
					
					if (TErrCode.IsFail(mLastErr) == false){
						//解压数据
						if (mParamCompress){
							// With compress set, the whole body goes through AsJni.DecryptData; a
							// null result leaves the buffer empty.
							byte[] tmp = AsJni.DecryptData(bab.toByteArray());
							bab.clear();
							if (tmp != null){
								bab.append(tmp, 0, tmp.length);
							}
						}
						//解析
						try {
							// _parseResult sets mLastErr itself; exceptions it lets through, such
							// as a NullPointerException when getDocBuilder returned null, become
							// _C_ERR_PARSE here.
							ret.data = _parseResult(bab, def);
						} catch (Exception e) {
							mLastErr = TErrCode._C_ERR_PARSE;
							e.printStackTrace();
						}
					}
				}				
			}
		}
		
		//清除
    	if (ret.data != null && ret.data.f_code == TErrCode.ACCOUNT_NOLOGIN){
    		server.clearCookie();
    	}
		
		// Copied last, so it reflects the final error after parsing and after every early break.
		ret.cmdErr = mLastErr;
		if (cnn!= null)
			cnn.disconnect();
		
		if (mNotifier!= null)
			mNotifier.OnCmdAfterExecute(this);
		return ret;
	}
	
	/**
	 * Returns SUCCESS, or _C_CONNECT_FAIL on any stream failure. Closing the stream ends the body
	 * before getResponseCode.
	 */
	int _doOutputParams(URLConnection conn){
		OutputStream os;
		try {
			os = conn.getOutputStream();
		} catch (IOException e1) {
			return TErrCode._C_CONNECT_FAIL;
		}
		
		try {
			// The write helpers catch their own IOExceptions and only print them, so this catch
			// sees unchecked exceptions, not write failures.
			_writeAllParams(os, false);
		} catch (Exception e) {
			return TErrCode._C_CONNECT_FAIL;
		}
		if (os != null) {
			try {
				os.flush();
				os.close();
			} catch (IOException e) {
				return TErrCode._C_CONNECT_FAIL;
			}
		}
		return TErrCode.SUCCESS;
	}

	/**
	 * Hook with an empty default, called after the status is accepted and the cookie stored but
	 * before the body is read, so an override can read response headers.
	 */
	protected void onConnected(AsServer server, HttpURLConnection conn){
		
	}
	
	public void setTimeout(int timeout){
		mTimeout = timeout;
	}
	
    /**
     * Exceptions are printed and swallowed; if one happens before openConnection the result stays
     * null, which exec reports as _C_ERR_HTTP_CREATE. A null value in mParams under FORM_URL
     * throws while the query is built and ends up this way.
     */
    public HttpURLConnection newConn(AsServer server, def_Abstract_Base def){
    	HttpURLConnection cnn = null;
    	try{
    		//创建连接
    		String sparam = "";
    		if (this.mPostFormat == FORM_URL){
    			// The common parameters go in as they are, followed by URL-encoded mParams pairs,
    			// e.g. "?from=X&compress=false&language=zh_cn&...&channel=autonavi&a=1&".
    			sparam = String.format("?%s",_getParamString(false));
    		}
    		
    		String sPath = String.format("%s%s%s",server.getServerURL(),def.getRequestPath(),sparam);
			URL url = new URL(sPath);
			cnn = (HttpURLConnection)url.openConnection();
			
			//设置 Cookie
			if (server.getCookie()!= null)
				AsServer.CookieMgr.setCookies(cnn, server.getCookie());
			
			//设置post相关
			if (this.mPostFormat == FORM_MULTI){
	            // Replaces any value from setRequestMethod, so the method follows mPostFormat
	            // unless a subclass overrides getRequestMethod.
	            mRequestMethod = "POST";
	            cnn.setUseCaches(false);
	            cnn.setRequestProperty("Connection", "Keep-Alive");
	            cnn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY); 
	        }
			else{
				mRequestMethod = "GET";
				cnn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			}
			
			//设置公共属性
			cnn.setRequestMethod(this.getRequestMethod());
			cnn.setConnectTimeout(mTimeout);
			cnn.setReadTimeout(mTimeout);
			cnn.addRequestProperty("Accept-Charset", "utf-8");
			cnn.addRequestProperty("User-Agent", server.getmAgent());
			// "bytes=N-" is an open-ended range, from byte N to the end.
			if (mRange>0)
				cnn.addRequestProperty("Range", String.format("bytes=%d-", mRange));
			
			// Only multipart requests open an output stream; a GET carries nothing but the URL.
			if (this.mPostFormat==FORM_MULTI)
				cnn.setDoOutput(true);
			
			cnn.setDoInput(true);

    	}
    	catch(Exception ex){
    		ex.printStackTrace();
    	}
    	return cnn;
    }
	
	/**
	 * Creates the shared builder once under the class lock, with external general and parameter
	 * entities disabled. A parser that rejects those features is used without them; if creation
	 * fails, null is returned and every later call tries again.
	 */
	protected static synchronized DocumentBuilder getDocBuilder(){
		if (mDocBuilder == null){
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				//禁止加载外部实体
				try {
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException e) {
				}
				mDocBuilder = factory.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
		}
		return mDocBuilder;
	}
	
	/**
	 * True adds compress=true to the request and makes exec decrypt the reply before parsing.
	 */
	protected Boolean mParamCompress = false;
	protected String mParamLanguage = "zh_cn";
	protected String mParamSign = null;
	/**
	 * Fetched through JNI once per instance at construction.
	 */
	protected String mParamDeviceid = AsJni.GetDeviceCode();
	/**
	 * Null leaves the output parameter out of the request, but _parseResult treats it as "xml";
	 * the value picks the OnParse overload.
	 */
	protected String mParamOut = null;
	
	/**
	 * Values are joined in list order with no separator, so ["a","b"] gives "ab" for
	 * AsJni.TServerGetSigniture2; an empty list gives "".
	 */
	protected List<String> mSignList = new ArrayList<String>();
	
	private String getSignValue(List<String> signList) {
		String signValue = "";
		for (String value: signList) {
			signValue += value;
		}
		return signValue;
	}
	
	public abstract String getCmdDesc();
	
	/**
	 * HashMap order is unspecified, so parameter order in the query or body can vary. FORM_URL
	 * writes every value via toString; multipart writes only InputStream and String values and
	 * skips the rest.
	 */
	Map<String,Object> mParams = new HashMap<String,Object>();
	
	protected String mRequestMethod = "GET";
	public String getRequestMethod()
	{
		return mRequestMethod;
	}
	public void setRequestMethod(String method){
		mRequestMethod = method;
	}
	
	/**
	 * Preallocates Content-Length bytes, or 4096 when the length is unknown (-1), and the buffer
	 * grows as needed. The save file is opened "rw" and written from offset mRange; if opening
	 * fails, the reply still goes to the buffer when mSaveBuf is set.
	 */
	private ByteArrayBuffer _readAllResponse(HttpURLConnection cnn){
		int nLen = cnn.getContentLength();
		if (nLen == -1)
			nLen = 1024*4;
		ByteArrayBuffer ret = new ByteArrayBuffer(nLen);
		byte[] readtmp = new byte[1024*4];
		InputStream is;
		int n;
		RandomAccessFile hFile = null;
		if (mSaveFile != null){
			try {
				hFile = new RandomAccessFile(mSaveFile, "rw");
				hFile.seek(mRange);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if (mNotifier!= null)
			mNotifier.OnCmdReceiveStart(this);
		
		boolean bSuccess = true;
		// Progress total is -1 when unknown, and for a 206 reply it is the length of the remaining
		// part, while readed counts from 0; e.g. mRange 1000 of a 5000-byte resource reports a
		// total of 4000.
		int total = cnn.getContentLength();
		try {
			is = cnn.getInputStream();
			int readed = 0;
			while ((n=is.read(readtmp))!= -1){
				readed+=n;
				if (mSaveBuf)
					ret.append(readtmp, 0, n);
				if (hFile != null)
					hFile.write(readtmp, 0, n);
				if (mNotifier != null)
					mNotifier.OnCmdReceiveProgress(this,total,readed);
			}
		} catch (IOException e) {
			bSuccess = false;
			e.printStackTrace();
		}
		finally{
			if (hFile != null) {
				try {
					hFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (mNotifier!= null)
				mNotifier.OnCmdReceiveFinish(this, bSuccess);		
		}
		return ret;
	}

	/**
	 * Returns 0 in every case; encoding and write errors are printed, not returned. The multipart
	 * form writes from plus one part for each other non-null value, and leaves the closing
	 * delimiter to _outputMulti.
	 */
	protected int _writeCommonParams(OutputStream os) {
		try {	
			if (mPostFormat == FORM_URL){
				os.write(String.format("from=%s", mParamFrom).getBytes("utf-8"));
				if (mParamCompress!= null)
					os.write(String.format("&compress=%s", mParamCompress).getBytes("utf-8"));
				if (mParamLanguage!= null)
					os.write(String.format("&language=%s", mParamLanguage).getBytes("utf-8"));
				if (mParamOut != null)
					os.write(String.format("&output=%s", mParamOut).getBytes("utf-8"));
				if (mParamDeviceid!= null)
					os.write(String.format("&deviceid=%s", mParamDeviceid).getBytes("utf-8"));
				if (mParamSign!= null)
					os.write(String.format("&sign=%s", mParamSign).getBytes("utf-8"));
				if (mParamChannel != null)
					os.write(String.format("&channel=%s", mParamChannel).getBytes("utf-8"));
				// The trailing "&" lets _outputForm append its key=value pairs directly after the
				// common ones.
				os.write("&".getBytes("utf-8"));
			}
			else if (mPostFormat == FORM_MULTI){
				os.write((PREFIX+BOUNDARY+LINE_END).getBytes("utf-8"));
				os.write(("Content-Disposition: form-data; name=\"from\""+LINE_END+LINE_END+mParamFrom+LINE_END).getBytes("utf-8"));
				if (mParamOut != null) {
					os.write((PREFIX+BOUNDARY+LINE_END).getBytes("utf-8"));
					os.write(("Content-Disposition: form-data; name=\"output\""+LINE_END+LINE_END+mParamOut+LINE_END).getBytes("utf-8"));
				}
				if (mParamCompress!= null){
					os.write((PREFIX+BOUNDARY+LINE_END).getBytes("utf-8"));
					os.write(("Content-Disposition: form-data; name=\"compress\""+LINE_END+LINE_END+mParamCompress+LINE_END).getBytes("utf-8"));
				}
				if (mParamLanguage!= null){
					os.write((PREFIX+BOUNDARY+LINE_END).getBytes("utf-8"));
					os.write(("Content-Disposition: form-data; name=\"language\""+LINE_END+LINE_END+mParamLanguage+LINE_END).getBytes("utf-8"));
				}
				if (mParamDeviceid!= null){
					os.write((PREFIX+BOUNDARY+LINE_END).getBytes("utf-8"));
					os.write(("Content-Disposition: form-data; name=\"deviceid\""+LINE_END+LINE_END+mParamDeviceid+LINE_END).getBytes("utf-8"));
				}
				if (mParamSign!= null){
					os.write((PREFIX+BOUNDARY+LINE_END).getBytes("utf-8"));
					os.write(("Content-Disposition: form-data; name=\"sign\""+LINE_END+LINE_END+mParamSign+LINE_END).getBytes("utf-8"));
				}
				if (mParamChannel != null){
					os.write((PREFIX+BOUNDARY+LINE_END).getBytes("utf-8"));
					os.write(("Content-Disposition: form-data; name=\"channel\""+LINE_END+LINE_END+mParamChannel+LINE_END).getBytes("utf-8"));
				}
				
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns 0 regardless of write errors; for a format other than FORM_URL or FORM_MULTI nothing
	 * is written.
	 */
	protected int _writeAllParams(OutputStream os, boolean no_common) {
		if (!no_common)
			_writeCommonParams(os);
		if (mPostFormat == FORM_URL)
			_outputForm(os);
		else if(mPostFormat == FORM_MULTI){
			_outputMulti(os);
		}
		return 0;
	}
	
	/**
	 * Writes each entry as encoded key=value followed by "&"; URLEncoder turns spaces into "+", so
	 * {q="a b"} becomes "q=a+b&". A null value throws NullPointerException, which is not caught
	 * here.
	 */
	public void _outputForm(OutputStream os){
		//每一个参数
		for (String key : mParams.keySet()){
			Object value = mParams.get(key);
			try {
				String outKey = URLEncoder.encode(key, "utf-8");
				String outValue = URLEncoder.encode(value.toString(), "utf-8");

				os.write((outKey + "=" + outValue + "&").getBytes("utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * InputStream values are copied in 8 KB chunks to end of stream and are not closed here. Their
	 * part's file name is mParamFrom, "_time", the current milliseconds and ".png". String values
	 * become plain fields, other types are skipped, and "--" + BOUNDARY + "--" ends the body.
	 */
	private void _outputMulti(OutputStream os){
		try {
			for (String key : mParams.keySet()){
				Object value = mParams.get(key);
				if (value instanceof InputStream){
					os.write((PREFIX+BOUNDARY+LINE_END).getBytes("utf-8"));
					os.write(("Content-Disposition: form-data; name=\""+key+"\"; filename=\""+mParamFrom+"_time"+System.currentTimeMillis()+".png\""+LINE_END).getBytes("utf-8"));
					os.write(("Content-Type: application/octet-stream").getBytes("utf-8"));
					os.write(LINE_END.getBytes("utf-8"));
					os.write(LINE_END.getBytes("utf-8"));
					byte[] buf = new byte[1024*8];
					int readed = 0;
					while ((readed = ((InputStream)value).read(buf))!=-1){
						os.write(buf,0,readed);
					}
					os.write(LINE_END.getBytes("utf-8"));
				}else if (value instanceof String){
					os.write((PREFIX+BOUNDARY+LINE_END).getBytes("utf-8"));
					os.write(("Content-Disposition: form-data; name=\""+key+"\""+LINE_END+LINE_END+value+LINE_END).getBytes("utf-8"));
				}
			}
				os.write((PREFIX+BOUNDARY+"--"+LINE_END).getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Writes val as UTF-8, adds the byte count to total.p and returns it, e.g. "héllo" adds 6. Any
	 * exception yields -1, with total.p unchanged if the write itself failed.
	 */
	protected static int _str2Stream(OutputStream os, String val, _Ptr<Integer> total){
		int ret = -1;
		try{
		byte[] data = val.getBytes("utf-8");
		os.write(data);
		total.p += data.length;
		ret = data.length;
		}catch(Exception ex){};
		return ret;
	}
	/**
	 * Dispatches on mParamOut case-insensitively, with null treated as "xml". xml parses a DOM,
	 * bin passes the raw bytes, json passes the top-level "ats" object (null if absent) and file
	 * passes the save file path, which must be set. An unrecognised value calls no parser and ends
	 * in _C_ERR_PARSE.
	 */
	private TRet_Abstract_Base _parseResult(ByteArrayBuffer data, def_Abstract_Base def){
		TRet_Abstract_Base ret = null;
		_Ptr<TRet_Abstract_Base> retData = new _Ptr<TRet_Abstract_Base>();
		
		String output = mParamOut;
		if (output == null)
			output = "xml";
		if (output.equalsIgnoreCase("xml")){
			try {
				Document doc;
				// The builder is shared and not thread-safe, so one parse runs at a time.
				synchronized (cmd_Abstract_Base.class) {
					doc = getDocBuilder().parse(new ByteArrayInputStream(data.buffer(), 0, data.length()));
				}
				
				//解析
			    mLastErr = def.OnParse(doc , retData);
			    // Returns early so OnParse's own failure code is kept instead of _C_ERR_PARSE.
			    if (TErrCode.IsFail(mLastErr))
			    	return retData.p;
			
			} 
			catch (IOException e) {
				e.printStackTrace();
				mLastErr = TErrCode._C_ERR_IO;
			} catch (SAXException e) {
				e.printStackTrace();
				mLastErr = TErrCode._C_ERR_PARSE;
			}
		}
		else if (output.equalsIgnoreCase("bin")){
			mLastErr = def.OnParse(new ByteArrayInputStream(data.buffer(), 0, data.length()), retData);
		}
		else if (output.equalsIgnoreCase("json")){
			try {
				String s = new String(data.buffer(), 0, data.length(), "utf-8");
				JSONObject json = new JSONObject(s).optJSONObject("ats");
				mLastErr =def.OnParse(json, retData);
			} catch (UnsupportedEncodingException e) {
				return retData.p;
			} catch (JSONException e) {
				e.printStackTrace();
				mLastErr = TErrCode._C_ERR_PARSE;
				return retData.p;
			}
		}
		else if (output.equalsIgnoreCase("file")){
			mLastErr = def.OnParse(mSaveFile.getAbsolutePath(), retData);
		}
		
		
		ret = retData.p;
		// A null result forces _C_ERR_PARSE even when OnParse returned success.
		if (ret == null){
			mLastErr = TErrCode._C_ERR_PARSE;
		}
		
		return ret;
	}
	
	public boolean getParamCompress(){
		return mParamCompress;
	}
	
	public void setParamCompress(boolean s){
		mParamCompress = s;
	}
	
	public String getParamLanguage(){
		return mParamLanguage;
	}
	
	/**
	 * Null leaves the language parameter out of the request.
	 */
	public void setParamLanguage(String s){
		mParamLanguage = s;
	}
	
	/**
	 * Null leaves the channel parameter out of the request.
	 */
	public void setmParamChannel(String channel){
		mParamChannel = channel;
	}
	
	public String getParamOut(){
		return mParamOut;
	}

	public void setParamOut(String s){
		mParamOut = s;
	}
}
