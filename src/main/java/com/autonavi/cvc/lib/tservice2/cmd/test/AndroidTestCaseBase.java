/*
 * Test base that starts the native layer through AsJni.Init with the test context, so subclasses
 * overriding setUp must call super.setUp.
 */
package com.autonavi.cvc.lib.tservice2.cmd.test;

import android.test.AndroidTestCase;

import com.autonavi.cvc.lib.tservice2.as.AsJni;

/**
 * 这个是一个继承自AndroidTestCase的基础测试类，把业务APi和一些基础接口的测试继承自这个或者其子类<br>
 * 
 */
public class AndroidTestCaseBase extends AndroidTestCase{

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        //初始化底层库
        AsJni.Init(getContext());
    }
	
}
