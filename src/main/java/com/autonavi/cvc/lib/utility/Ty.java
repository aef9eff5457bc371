package com.autonavi.cvc.lib.utility;

import java.util.Set;

class Ty<T> {  
	    //T stands for "Type"  
	    public T[] set2array(Set<T> set){  
	        return null;
	    }  
}
