package com.autonavi.mantis.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * An AutoCompleteTextView that offers its whole list while the box is still empty.
 */
public class InstantAutoCompleteView extends AutoCompleteTextView {

	public InstantAutoCompleteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean enoughToFilter() {
		return true;
	}
}
