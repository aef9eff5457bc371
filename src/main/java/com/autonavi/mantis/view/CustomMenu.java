/*
 * Builds a fresh popup from the item list on every show. Items are laid out in table rows whose
 * length depends on the current orientation, and a tap on an item may hide the menu before the
 * listener hears of it. mIsShowing is set by show and cleared both by hide and by the popup's own
 * dismissal, and setMenuItems is refused while it is set.
 */
package com.autonavi.mantis.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.autonavi.mantis.R;

import java.util.ArrayList;

/**
 * A menu that pops up along the bottom of the screen, its items in rows of a table.
 */
public class CustomMenu {

	public interface OnMenuItemSelectedListener {
		void MenuItemSelectedEvent(CustomMenuItem selection);
	}

	private final Context mContext;
	private final OnMenuItemSelectedListener mListener;
	private final LayoutInflater mInflater;
	/**
	 * Holds the very list passed to setMenuItems, so later changes the caller makes to that list
	 * appear at the next show.
	 */
	private ArrayList<CustomMenuItem> mItems = new ArrayList<CustomMenuItem>();
	private PopupWindow mPopup;
	private boolean mHideOnSelect = true;
	/**
	 * Items per row; show treats zero or a negative count as one.
	 */
	private int mItemsPerLinePortrait = 3;
	private int mItemsPerLineLandscape = 6;
	private boolean mIsShowing = false;

	public CustomMenu(Context context, OnMenuItemSelectedListener listener, LayoutInflater inflater) {
		mContext = context;
		mListener = listener;
		mInflater = inflater;
	}

	public void setHideOnSelect(boolean hideOnSelect) {
		mHideOnSelect = hideOnSelect;
	}

	public void setItemsPerLineInPortraitOrientation(int count) {
		mItemsPerLinePortrait = count;
	}

	public void setItemsPerLineInLandscapeOrientation(int count) {
		mItemsPerLineLandscape = count;
	}

	public boolean isShowing() {
		return mIsShowing;
	}

	/**
	 * @throws Exception while the menu is showing
	 */
	public void setMenuItems(ArrayList<CustomMenuItem> items) throws Exception {
		if (mIsShowing)
			throw new Exception("Menu list may not be modified while menu is displayed.");
		mItems = items;
	}

	/**
	 * Pops the menu up at the bottom of the window that holds the view.
	 */
	public void show(View anchor) {
		mIsShowing = true;
		boolean landscape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		// Clamped so the modulo below never divides by zero; for example, seven items in landscape
		// with six per line give a row of six and then a row of one.
		int perLine = Math.max(1, landscape ? mItemsPerLineLandscape : mItemsPerLinePortrait);
		View layout = mInflater.inflate(R.layout.custom_menu, null);
		TableLayout table = (TableLayout) layout.findViewById(R.id.custom_menu_table);
		TableRow row = null;
		for (int i = 0; i < mItems.size(); i++) {
			// i is 0 on the first pass, so a row always exists before the first item is added to
			// it.
			if (i % perLine == 0) {
				row = new TableRow(mContext);
				table.addView(row);
			}
			final CustomMenuItem item = mItems.get(i);
			// Inflated against the row so it gets the row's layout parameters, but not attached,
			// since it is added at the end of the loop.
			View itemView = mInflater.inflate(R.layout.custom_menu_item, row, false);
			((ImageView) itemView.findViewById(R.id.custom_menu_item_icon)).setImageResource(item.getImageResourceId());
			((TextView) itemView.findViewById(R.id.custom_menu_item_caption)).setText(item.getCaption());
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hiding first means the listener already sees isShowing as false, so it may
					// change the items or show the menu again.
					if (mHideOnSelect)
						hide();
					mListener.MenuItemSelectedEvent(item);
				}
			});
			row.addView(itemView);
		}
		mPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		mPopup.setBackgroundDrawable(new ColorDrawable(0));
		mPopup.setOutsideTouchable(true);
		// Catches dismissals that do not go through hide, keeping mIsShowing in step with the
		// window.
		mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mIsShowing = false;
			}
		});
		mPopup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	public void hide() {
		// Cleared even when there is no popup; nulling mPopup makes a second call do nothing more.
		mIsShowing = false;
		if (mPopup != null) {
			mPopup.dismiss();
			mPopup = null;
		}
	}
}
