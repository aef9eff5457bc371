/*
 * Stand-in for the location SDK's Const: j switches the upload service on.
 */
package com.autonavi.aps.amapapi;

public class Const {
	public static boolean j = false;
}
