/*
 * Feeds a grid with IndoorCategory cells. setItems swaps in a new list and redraws; getView reuses
 * a recycled cell or inflates search_item, then sets the icon from the category code through
 * AMapTypeManager and the text from the category name.
 */
package com.autonavi.mantis.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.mantis.R;
import com.autonavi.mantis.model.IndoorCategory;
import com.autonavi.mantis.util.AMapTypeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The category grid's cells: each category's icon over its name.
 */
public class SearchAdapter extends BaseAdapter {
	private final Context mContext;
	private List<IndoorCategory> mItems = new ArrayList<IndoorCategory>();

	public SearchAdapter(Context context) {
		mContext = context;
	}

	/**
	 * The list is kept as given and must not be null, since getCount calls size on it.
	 */
	public void setItems(List<IndoorCategory> items) {
		mItems = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell keeps its old icon and text until both are overwritten below, so every
		// field must be set on each call.
		View view = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.search_item, parent, false);
		IndoorCategory category = mItems.get(position);
		((ImageView) view.findViewById(R.id.icon)).setImageResource(AMapTypeManager.getHomeResID(category.getCategoryCode()));
		((TextView) view.findViewById(R.id.text)).setText(category.getCategoryName());
		return view;
	}
}
