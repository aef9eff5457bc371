/*
 * Mutable one-slot holder; a callee returns a value through p.
 */
package com.autonavi.cvc.lib.utility;

public class _Ptr<T>{
	public _Ptr(){
		p = null;
	}
	public T	p;
}
