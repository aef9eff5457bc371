/*
 * Initialises the native layer with this activity, runs one around-POI command against the shared
 * static server on a worker thread, and prints whether usable data came back.
 */
package com.autonavi.cvc.lib.tservice2.activityTest;

import android.app.Activity;
import android.os.Bundle;

import com.autonavi.cvc.lib.tservice2._CmdRet;
import com.autonavi.cvc.lib.tservice2.as.AsJni;
import com.autonavi.cvc.lib.tservice2.as.AsStaticServer;
import com.autonavi.cvc.lib.tservice2.cmd.cmd_Mapapi_Poi_Around2Of2Latlng;
import com.autonavi.cvc.lib.tservice2.type.TRet_Mapapi_Poi_;

public class TestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    		AsJni.Init(this);
		// The request goes out on its own thread, since the UI thread may not use the network.
		new Thread(new Runnable() {
			@Override
			public void run() {
				cmd_Mapapi_Poi_Around2Of2Latlng cmd = new cmd_Mapapi_Poi_Around2Of2Latlng();
				cmd.putParams(116.4519719,39.904495);
				_CmdRet cmdRet = cmd.exec(AsStaticServer.server);
				// When the code marks failure it prints an error. Otherwise data is cast to the
				// POI result type, and an f_total below 1 prints the not-found message.
				if(!cmdRet.IsDataUseable()){
					System.out.println("get data error");
				}else{
					TRet_Mapapi_Poi_ ret = (TRet_Mapapi_Poi_)cmdRet.data;
					if(ret.f_total<1){
						System.out.println("经纬度查询未找到周边POI");
					}else{
						System.out.println("OK"); 
					}
				}
			}
		}).start();
		
	}

}
