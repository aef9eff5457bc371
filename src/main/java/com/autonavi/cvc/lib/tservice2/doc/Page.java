package com.autonavi.cvc.lib.tservice2.doc;

/**
 * @page pag1 页面一
 * @brief 页面一的简要说明
 * 
 */
public class Page {}
