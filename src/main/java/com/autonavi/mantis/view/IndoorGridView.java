/*
 * Shows indoor categories in a grid. setCategoryList puts the given list into a new SearchAdapter
 * and sets it on the grid. Touch dispatch drops move events and passes every other action on to
 * normal grid handling.
 */
package com.autonavi.mantis.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import com.autonavi.mantis.model.IndoorCategory;

import java.util.List;

public class IndoorGridView extends GridView{
	
	List<IndoorCategory> list = null;
	SearchAdapter adapter = null;
	
	public IndoorGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Each call builds a new adapter rather than refilling the current one, so the previous
	 * adapter is simply replaced.
	 */
	public void setCategoryList(List<IndoorCategory> searchType){
		list = searchType;
		adapter = new SearchAdapter(getContext());
		adapter.setItems(list);
		setAdapter(adapter);		
	}
	
	// Swallow move events so the grid itself never scrolls.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_MOVE){
			return true;
		}else{
			return super.dispatchTouchEvent(ev);
		}
		
	}
}
