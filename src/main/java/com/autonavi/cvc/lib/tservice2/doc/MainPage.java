package com.autonavi.cvc.lib.tservice2.doc;

/**
 * @mainpage 一个Doxygen的试验性主页
 * 
 */
public class MainPage
{}
