package com.autonavi.mantis.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.autonavi.cvc.lib.tservice2.type.TShare_Poi;

import java.util.List;

/**
 * The list's rows: a row already showing its position's place is kept, with its arrow; else a new
 * POIListItemView, since SetPoi narrows the name every time it runs.
 */
public class POIListAdapter extends BaseAdapter {
	private final List<TShare_Poi> mPois;
	private final Context mContext;

	public POIListAdapter(List<TShare_Poi> pois, Context context) {
		mPois = pois;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mPois == null ? 0 : mPois.size();
	}

	@Override
	public Object getItem(int position) {
		return mPois.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView instanceof POIListItemView
				&& ((POIListItemView) convertView).getPoi() == mPois.get(position))
			return convertView;
		POIListItemView view = new POIListItemView(mContext);
		view.SetPoi(mPois.get(position));
		return view;
	}
}
