/*
 * Holds one shared AsServer, configured once at class initialisation with a URL from the
 * tserver.url property or a fallback.
 */
package com.autonavi.cvc.lib.tservice2.as;

import com.autonavi.cvc.lib.tservice2.AsServer;

public class AsStaticServer {
	static public AsServer server = new AsServer();
	
	static{

		server.setServerURL(System.getProperty("tserver.url", "http://maps.dev.example"));
		server.setServerVersion(20);
		server.setmAgent("T-server2.0");
	}
}
