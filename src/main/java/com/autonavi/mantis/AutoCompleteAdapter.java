/*
 * Feeds a dropdown list of strings. setItems replaces the full list and shows all of it. The
 * Filter from getFilter builds a new list of matches from mItems, and publishResults swaps that
 * list in as mShown. getCount, getItem and getView read only mShown.
 */
package com.autonavi.mantis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The search history offered under the keyword box, newest first. Typing keeps the entries that
 * contain the typed text; an empty box keeps them all.
 */
public class AutoCompleteAdapter extends BaseAdapter implements Filterable {
	private final Context mContext;
	private List<String> mItems = new ArrayList<String>();
	private List<String> mShown = new ArrayList<String>();

	public AutoCompleteAdapter(Context context) {
		mContext = context;
	}

	public void setItems(String[] items) {
		mItems = new ArrayList<String>(Arrays.asList(items));
		// Until the next filter result arrives, mShown is the same list object as mItems.
		mShown = mItems;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mShown.size();
	}

	@Override
	public Object getItem(int position) {
		return mShown.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions in mShown, so the same entry gets a different id after filtering.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; only its text is replaced.
		View view = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.autocomplete_item, parent, false);
		((TextView) view.findViewById(R.id.autocompleteitem)).setText(mShown.get(position));
		return view;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// A new list is built for each constraint, so a result already published is never
				// changed afterwards.
				List<String> found = new ArrayList<String>();
				for (String item : mItems)
					if (constraint == null || item.contains(constraint))
						found.add(item);
				FilterResults results = new FilterResults();
				results.values = found;
				results.count = found.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// The new result replaces the old one and is not merged with it; for example,
				// typing "ab" after "a" filters mItems again, not the previous result.
				mShown = (List<String>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
