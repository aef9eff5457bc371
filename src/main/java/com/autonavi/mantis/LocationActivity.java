/*
 * Runs a landscape location screen: it checks the network, starts and binds a location service
 * through LocationHelper, shows the resolved address, and lets the user pick a category or type a
 * keyword to search nearby points, then opens ARActivity with the results. Network checks go
 * through DeviceDetect, and checkWebReason, set just before each check, decides whether a success
 * callback fetches a position or starts a search. mCenter holds the current fix and gates every
 * search, while static Consts fields carry the search type, keywords, selected index and help
 * flags. The POI result and the DeviceDetect timeouts both arrive as callbacks, and pd and
 * iscancel coordinate them.
 */
package com.autonavi.mantis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cn.com.alrador.ar.ARActivity;

import com.autonavi.aps.amapapi.Utils;
import com.autonavi.cvc.lib.tservice2.as.AsJni;
import com.autonavi.cvc.lib.tservice2.type.TShare_Poi;
import com.autonavi.mantis.data.POIFetcher;
import com.autonavi.mantis.data.POIFetcher.IFetchNotifier;
import com.autonavi.mantis.location.LocationHelper;
import com.autonavi.mantis.location.LocationHelper.ILocationEvent;
import com.autonavi.mantis.location.LocationService;
import com.autonavi.mantis.location.LocationUtils;
import com.autonavi.mantis.model.IndoorCategory;
import com.autonavi.mantis.util.CalculateHelper;
import com.autonavi.mantis.util.Consts;
import com.autonavi.mantis.util.Consts.CheckWebReason;
import com.autonavi.mantis.util.Consts.TimeOut;
import com.autonavi.mantis.util.DeviceDetect;
import com.autonavi.mantis.util.DeviceDetect.IDeviceDetect;
import com.autonavi.mantis.view.AlwaysMarqueeTextView;
import com.autonavi.mantis.view.CustomMenu;
import com.autonavi.mantis.view.CustomMenu.OnMenuItemSelectedListener;
import com.autonavi.mantis.view.CustomMenuItem;
import com.autonavi.mantis.view.IndoorGridView;
import com.autonavi.mantis.view.InstantAutoCompleteView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LocationActivity extends Activity implements ILocationEvent, IFetchNotifier, IDeviceDetect, OnMenuItemSelectedListener {
    /**
     * The placeholder address text; the same literal is set in getLocation and compared in
     * onGetLocation to tell whether an address has been shown yet.
     */
    final String address = "定位中……";
    /**
     * True while the keyword panel is open; dialog_Exit reads it so Back closes the panel instead
     * of asking to quit.
     */
    boolean isshowsearch = false;
    boolean isShowHelp = false; //是否直接显示帮助
    AlwaysMarqueeTextView tvAddress;
    LocationHelper locationHelper;
    DeviceDetect deviceDetect;
    /**
     * Current fix stored as {longitude, latitude}; null means no fix yet, and both search entry
     * points refuse to search while it is null.
     */
    float[] mCenter;
    Button btnPosition;
    Button btnSearch;
    POIFetcher poiFetcher;
    /**
     * Category list shown in the grid; Consts.selectIndex is a position in it.
     */
    List<IndoorCategory> list;
    /**
     * Used only to dismiss the progress dialog shortly after POI results arrive.
     */
    Timer _timer;
    ProgressDialog pd;
    ImageView imgHelper;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forced landscape, so the dropdown sizes worked out from the screen size in loadData keep
        // matching the layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_location);

        _timer = new Timer();
        // One-shot request from the launching intent; onResume shows the help image once and then
        // clears the flag.
        this.isShowHelp = getIntent().getBooleanExtra("ISHELP",false);

        mMenu = new CustomMenu(this, this, getLayoutInflater());
        mMenu.setHideOnSelect(true);
        mMenu.setItemsPerLineInPortraitOrientation(1);
        mMenu.setItemsPerLineInLandscapeOrientation(1);
        // The menu must exist before loadMenuItems, which checks mMenu.isShowing().
        loadMenuItems();

        imgHelper = (ImageView) this.findViewById(R.id.imgHelper);
        imgHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelper();
                imgHelper.setVisibility(View.INVISIBLE);
            }
        });

        loadData();
    }

  /**
   * Shown and hidden by doMenu when the Menu key is pressed.
   */
  CustomMenu mMenu;
  private static final int MENU_HELP = 1;
  /**
   * Builds a single-item menu; MenuItemSelectedEvent ignores which item was picked and always
   * opens the help flow.
   */
  private void loadMenuItems() {
	  ArrayList<CustomMenuItem> menuItems = new ArrayList<CustomMenuItem>();
	  CustomMenuItem cmi = new CustomMenuItem();
	  cmi.setCaption("模拟帮助");
	  cmi.setImageResourceId(R.drawable.icon_help);
	  cmi.setId(MENU_HELP);
	  menuItems.add(cmi);
	  // Items are only replaced while the menu is hidden; a failure is reported in a dialog
	  // instead of ending the screen.
	  if (!mMenu.isShowing()) {
		  try {
			  mMenu.setMenuItems(menuItems);
		  } catch (Exception e) {
			  AlertDialog.Builder alert = new AlertDialog.Builder(LocationActivity.this);
			  alert.setTitle("Mantis");
			  alert.setMessage(e.getMessage());
			  alert.show();
		  }
	  }
  }

    RelativeLayout searchlayout;
    Button btnStartSearch, btnCancelSearch;
    InstantAutoCompleteView keywords;
    IndoorGridView category;
    /**
     * Wires every view and listener and registers this activity as the notifier of both
     * DeviceDetect and POIFetcher. Positioning does not start here but in onResume, once mCenter
     * is found to be null.
     */
    private void loadData() {
        // Native initialisation runs before any detector or fetcher is created.
        AsJni.Init(LocationActivity.this);
        deviceDetect = new DeviceDetect();
        deviceDetect.setNotifier(this);
        // Screen size is stored before the dropdown sizes below are derived from it.
        Consts.ScreenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        Consts.ScreenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        btnSearch = (Button) this.findViewById(R.id.btnSearcher);
        searchlayout = (RelativeLayout) this.findViewById(R.id.keylayout);
        keywords = (InstantAutoCompleteView) this.findViewById(R.id.keywords);
        keywords.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                btnSearch.setVisibility(View.VISIBLE);
                searchlayout.setVisibility(View.GONE);

                switchToAR();
            }
        });

        keywords.setDropDownHorizontalOffset(1);
        keywords.setDropDownVerticalOffset(1);
        // The dropdown takes 84% of the width and 75% of the height; on 1280x720 that gives
        // (int)1075.2 = 1075 by 540 pixels.
        keywords.setDropDownWidth((int) (Consts.ScreenWidth * 0.84));
        keywords.setDropDownHeight((int) (Consts.ScreenHeight * 0.75));
        keywords.setDropDownBackgroundResource(android.R.color.transparent);

        // Opens the history list on any touch; returning false lets the view still handle the
        // touch itself (focus, cursor).
        keywords.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击关键字时显示下拉框
                keywords.showDropDown();
                return false;
            }
        });

        keywords.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The start button is enabled only while the box holds text, so an empty keyword
                // cannot start a search from it.
                if (s.length() > 0) {
                    btnStartSearch.setEnabled(true);
                }
                else {
                    btnStartSearch.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        keywords.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean go = false;
                if (v.getText().length() == 0) {
                    Toast.makeText(LocationActivity.this, "请输入关键字", Toast.LENGTH_SHORT).show();
                }
                else {
                    // 5 matches EditorInfo.IME_ACTION_NEXT; only that action starts the search,
                    // but any action on non-empty text is reported as handled.
                    if (actionId == 5) {
                        btnSearch.setVisibility(View.VISIBLE);
                        searchlayout.setVisibility(View.GONE);
                        switchToAR();
                    }
                    go = true;
                }
                return go;
            }

        });
        btnSearch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A search needs a center, so the panel will not open until a fix exists; this is
                // what lets switchToAR read mCenter later.
                if (mCenter == null) {
                    Toast.makeText(LocationActivity.this, "请等待定位完毕", Toast.LENGTH_SHORT).show();
                }
                else {
                    isshowsearch = true;

                    // Category and position controls stay disabled while the panel is open and are
                    // enabled again by cancel, dialog_Exit or switchToAR.
                    category.setEnabled(false);
                    btnPosition.setEnabled(false);

                    searchlayout.setVisibility(View.VISIBLE);
                    btnSearch.setVisibility(View.GONE);
                    btnStartSearch.setEnabled(false);

                    // Fills the dropdown from the saved history before the keyboard is raised.
                    initAutoComplete("vivo_location_search_history");
                    InputMethodManager inputManager = (InputMethodManager) keywords.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(keywords, 0);
                }
            }
        });
        btnStartSearch = (Button) this.findViewById(R.id.btnStartSearcher);
        btnStartSearch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (keywords.getText().length() == 0) {
                    Toast.makeText(LocationActivity.this, "请输入关键字", Toast.LENGTH_SHORT).show();
                }
                else {
                    btnSearch.setVisibility(View.VISIBLE);
                    searchlayout.setVisibility(View.GONE);
                    switchToAR();
                }
            }
        });
        btnCancelSearch = (Button) this.findViewById(R.id.btnCancelSearcher);
        btnCancelSearch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                isshowsearch = false;
                // A cancelled keyword must not take the place of a category tapped next.
                keywords.setText("");

                category.setEnabled(true);
                btnPosition.setEnabled(true);

                btnSearch.setVisibility(View.VISIBLE);
                searchlayout.setVisibility(View.GONE);
            }
        });

        tvAddress = (AlwaysMarqueeTextView) this.findViewById(R.id.tvloaction);
        tvAddress.init(getWindowManager());
        tvAddress.startScroll();

        list = Consts.getSearchType();

        poiFetcher = new POIFetcher();
        poiFetcher.addListener(this);

        category = (IndoorGridView) this.findViewById(R.id.category);
        category.setCategoryList(list);
        category.setNumColumns(5);
        // A category tap does not search at once: it records the position and asks for a network
        // check, and onWebOpenSuccess then calls switchToAR with checkWebReason set to switchtoAR.
        category.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Consts.selectIndex = position;
                checkWebReason = CheckWebReason.switchtoAR;
                deviceDetect.doNetWorkDetect(LocationActivity.this);
            }
        });

        btnPosition = (Button) this.findViewById(R.id.btnPosition);
        btnPosition.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the center makes the next fix count as a first fix, so the address is
                // shown again; the button stays disabled until setCurrentLocationStatus runs.
                mCenter = null;
                btnPosition.setEnabled(false);

                checkWebReason = CheckWebReason.getPosition;
                deviceDetect.doNetWorkDetect(LocationActivity.this);
            }
        });
    }

    /**
     * Runs after every network check. It re-enables the position button, and on failure it shows
     * the failure text, stops the scroll and clears mCenter so searches are refused.
     */
    private void setCurrentLocationStatus(boolean b) {
        btnPosition.setEnabled(true);
        if (b) {
            btnPosition.setBackgroundResource(R.drawable.icon_gps_loca);
        }
        else {
            cancelToast();
            btnPosition.setBackgroundResource(R.drawable.icon_gps_loca_fail);
            tvAddress.setText("未获取当前位置，请检查网络情况");
            tvAddress.init(getWindowManager());
            tvAddress.stopScroll();
            mCenter = null;
            if (locationHelper != null) {
                locationHelper.setUseGps(false);
            }
        }
    }

    /**
     * Guards getLocation so it cannot create or bind a LocationHelper twice at the same time.
     */
    Object lock = new Object();
    /**
     * Starts a POI search around mCenter and expects mCenter to be non-null, which both callers
     * check. A typed keyword takes priority over the selected category, for example text "bank"
     * with category 2 selected searches by keyword only. With no keyword and selectIndex -1 both
     * Consts search fields stay null. A getPois timeout is armed before the fetch, and the result
     * comes back in onFinishPoiFetch.
     */
    protected void switchToAR() {

        // One progress dialog is created once and reused for later searches.
        if (pd == null) {
            pd = new ProgressDialog(LocationActivity.this);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage("正在为您查找，请稍候……");
            pd.setCancelable(true);
            pd.show();
        }

        pd.show();

        // Cleared for each new search; cancelling the dialog or a getPois timeout sets it, and
        // onFinishPoiFetch then drops the result.
        iscancel = false;

        pd.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                iscancel = true;
            }
        });
        if (locationHelper != null) {
            locationHelper.setUseGps(false);
        }
        poiFetcher.setCenter(mCenter[0], mCenter[1]);

        // Both fields are reset first so values from an earlier search cannot carry over.
        Consts.searchtype = null;
        Consts.searchkeys = null;
        String keys = keywords.getText().toString();
        if (!keys.isEmpty()) {
            Consts.searchkeys = keys;
            // The keyword is saved to history and the box is cleared, so the next category tap is
            // not taken as a keyword search.
            saveHistory(keys);
            keywords.setText("");
        }
        else {
            if (Consts.selectIndex != -1) {
                Consts.searchtype = list.get(Consts.selectIndex).getCategoryCode();
            }
        }

        category.setEnabled(true);
        btnPosition.setEnabled(true);
        deviceDetect.doTimeOut(LocationActivity.this, TimeOut.getPois, Consts.maxTimeGetPoiInfos);
        poiFetcher.getAndRefreshPOI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bound through the application context, which outlives this screen.
        if (locationHelper != null) {
            try {
                getApplicationContext().unbindService(locationHelper.servConn);
            } catch (IllegalArgumentException e) {
                // never bound: starting or binding the service failed
            }
        }
    }

    /**
     * Turns off GPS and removes the location callbacks while the screen is hidden; onResume sets
     * them up again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (locationHelper != null) {
            locationHelper.setUseGps(false);
            locationHelper.removeCallBack();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a fix, a network check is started with reason getPosition, and its success leads
        // to getLocation.
        if (mCenter == null) {
            checkWebReason = CheckWebReason.getPosition;
            deviceDetect.doNetWorkDetect(this);
            if(Consts.isopenweb){
              deviceDetect.doGPSDetect(this);
            }
        }

        if (locationHelper != null) {
            locationHelper.setUseGps(Consts.isopengps);
            locationHelper.getCurrentLocation();
        }

        // Returning to this screen ends any help simulation started by showHelper.
        Consts.isHelp = false;
        Consts.isHelpStop = false;
        Consts.helpStep = 0;

        if(isShowHelp){
          imgHelper.setVisibility(View.VISIBLE);
          isShowHelp = false;
        }
    }

    /**
     * Location callback from LocationHelper. The first fix always sets the center; later fixes
     * replace it only under the rule below. Only network-provider fixes with a non-empty "desc"
     * extra update the address text, and they then stop GPS and the callbacks, so positioning ends
     * once an address is shown.
     */
    @Override
    public void onGetLocation(Location loc) {
        String strProvider = loc.getProvider();
        float dLat = (float) loc.getLatitude();
        float dLon = (float) loc.getLongitude();
        boolean showlocation = false;
        // Example: a second fix 80 m from the first keeps the old center and the old address text,
        // once an address is shown.
        if (mCenter == null) {
            // Order is {longitude, latitude}, which is why getDistance below receives mCenter[1]
            // and mCenter[0].
            mCenter = new float[]{dLon, dLat};
            showlocation = true;
        }
        else {
            double dis = CalculateHelper.getDistance(dLat, dLon, mCenter[1], mCenter[0]);
            // 移动超过100米才更新位置; a center from a fix without an address (GPS) is still
            // waiting for one, so the next fix counts too.
            if ((float) dis > 100.0F || tvAddress.getText().toString().equals("定位中……")) {
                mCenter[0] = dLon;
                mCenter[1] = dLat;
                showlocation = true;
            }
        }
        if (showlocation && strProvider.equals(LocationManager.NETWORK_PROVIDER)) {
            String strDesc = loc.getExtras().getString("desc");
            if (strDesc.length() > 0) {
                btnPosition.setBackgroundResource(R.drawable.icon_gps_loca);
                int index = strDesc.indexOf("靠近");
                // When "靠近" appears after the start, the space-separated parts are joined and each
                // part holding it gets three leading spaces, so "A B 靠近C" becomes "AB   靠近C".
                // Accuracy is cast to whole metres, so 35.7 shows as 35.
                if (index > 0) {
                    String[] tmp = strDesc.split(" ");
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < tmp.length; i++) {
                        if (tmp[i].contains("靠近")) {
                            sb.append("   " + tmp[i]);
                        }
                        else {
                            sb.append(tmp[i]);
                        }
                    }
                    sb.append("   定位精度" + (int) loc.getAccuracy() + "米");
                    tvAddress.setText(sb.toString());
                }
                else {
                    tvAddress.setText(strDesc + "   定位精度" + (int) loc.getAccuracy() + "米");
                }
                tvAddress.init(getWindowManager());
                tvAddress.startScroll();

                // Recorded so other code can read the accuracy of the shown fix.
                Consts.locationAccuracy = loc.getAccuracy();

                locationHelper.setUseGps(false);
                locationHelper.removeCallBack();
            }
        }
    }

    /**
     * Shows the placeholder and starts positioning. The first call creates the helper and starts
     * and binds LocationService through the application context, which onDestroy unbinds; later
     * calls only switch GPS and ask for a location. Every call arms a getPosition timeout, which
     * onTimeOut ignores once mCenter is set.
     */
    protected void getLocation() {
        synchronized (lock) {
            tvAddress.setText("定位中……");
            tvAddress.init(getWindowManager());
            tvAddress.stopScroll();
            if (locationHelper == null) {
                LocationUtils.strictMode();
                locationHelper = new LocationHelper();
                locationHelper.setNotifer(this);
                locationHelper.setUseGps(Consts.isopengps);
                Intent intent = new Intent(this, LocationService.class);
                if (getApplicationContext().startService(intent) == null) {
                    Utils.toast(this, "出错1");
                } else {
                    if (!getApplicationContext().bindService(intent, locationHelper.servConn, Context.BIND_AUTO_CREATE)) {
                         Utils.toast (this, "出错2");
                    }
                }

            }
            else {
                locationHelper.setUseGps(Consts.isopengps);
                locationHelper.getCurrentLocation();
            }
            deviceDetect.doTimeOut(LocationActivity.this, TimeOut.getPosition, Consts.maxTimeGetLocation);
        }
    }

    /**
     * Set when the user cancels the progress dialog or the POI request times out; onFinishPoiFetch
     * ignores results while it is true.
     */
    boolean iscancel = false;
    @Override
    public void onBeginPoiFetch() {

    }

    @Override
    public void onFinishPoiFetch(boolean success, List<TShare_Poi> pois) {
        // Failed or cancelled fetches leave the dialog alone; cancel and timeout have already
        // closed it.
        if (success && !iscancel) {

            // An empty result names the keyword if one was used, else the selected category, else
            // shows a general message.
            if(pois.size() == 0){
              if (Consts.searchkeys != null) {
                  Toast.makeText(getApplicationContext(), "附近未找到"+Consts.searchkeys,
                        Toast.LENGTH_LONG).show();

              } else if(Consts.selectIndex != -1){
                Toast.makeText(getApplicationContext(), "附近未找到"+list.get(Consts.selectIndex).getCategoryName(),
                        Toast.LENGTH_LONG).show();
              }else{

                  Toast.makeText(getApplicationContext(), "附近暂无信息，换个地方试试吧",
                          Toast.LENGTH_LONG).show();
              }
            }else{
              Intent intent = new Intent();
              intent.putExtra("address", tvAddress.getText());
              // The address, center and POI list are passed to ARActivity with the keys that
              // showHelper also uses.
              intent.putExtra("center", mCenter);
              intent.putExtra("pois", (Serializable) pois);
              intent.setClass(this, ARActivity.class);
              intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
              startActivity(intent);
            }

            // The dialog is dismissed 100 ms later from the timer thread and not straight away.
            _timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    if (pd != null) {
                        pd.dismiss();
                    }
                }
            }, 100);
        }
    }

    /**
     * Loads comma-separated history from preferences and keeps at most the first 20 entries, so 25
     * saved entries show the newest 20, because saveHistory puts new ones first. The field
     * argument is not read; the key is fixed.
     */
    private void initAutoComplete(String field) {
        AutoCompleteAdapter adapter = new AutoCompleteAdapter(this);
        SharedPreferences sp = getSharedPreferences("mantis_vivo", MODE_PRIVATE);
        String longhistory = sp.getString("vivo_location_search_history", "");
        if (!longhistory.equals("")) {
            String[] hisArrays = longhistory.split(",");
            if (hisArrays.length > 20) {
                String[] newArrays = new String[20];
                System.arraycopy(hisArrays, 0, newArrays, 0, 20);
                hisArrays = newArrays;
            }
            adapter.setItems(hisArrays);
        }
        keywords.setAdapter(adapter);
        keywords.showDropDown();
    }

    /**
     * Puts a keyword at the front of the history unless the same whole entry is already there.
     * Adding "," before the stored text lets every entry be matched as ",entry,": with
     * "cafe,bank," stored, "ban" is added as "ban,cafe,bank," while "bank" is skipped.
     */
    private void saveHistory(String keys) {
        SharedPreferences sp = getSharedPreferences("mantis_vivo", MODE_PRIVATE);
        String longhistory = sp.getString("vivo_location_search_history", "");
        // 按完整条目判断是否已存在
        if (!("," + longhistory).contains("," + keys + ",")) {
            StringBuilder sb = new StringBuilder(longhistory);
            sb.insert(0, keys + ",");
            sp.edit().putString("vivo_location_search_history", sb.toString()).commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bReturn = true;
        // Back or Home with no key repeat goes to dialog_Exit, and Menu toggles the custom menu;
        // both are consumed. A repeated Back or Home falls through to the default handling.
        if (((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) && event.getRepeatCount() == 0) {
            dialog_Exit(this);
        }
        else if(keyCode == KeyEvent.KEYCODE_MENU) {
        	doMenu();
        }
        else {
            bReturn = super.onKeyDown(keyCode, event);
        }

        return bReturn;

    }

  private void doMenu() {
    if(mMenu.isShowing()){
      mMenu.hide();
    }else{
      mMenu.show((View)findViewById(R.id.locationRoot));
    }
  }

    /**
     * While the search panel is open this only closes it and enables the controls again. Otherwise
     * it asks to confirm, and on confirm stops LocationService and kills the process.
     */
    public void dialog_Exit(Context context) {
        if (isshowsearch) {
            btnSearch.setVisibility(View.VISIBLE);
            searchlayout.setVisibility(View.GONE);

            category.setEnabled(true);
            btnPosition.setEnabled(true);
            keywords.dismissDropDown();

            isshowsearch = false;
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("确定要退出“" + getString(R.string.app_name) + "”?");
            builder.setTitle("提示");
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    Intent intent = new Intent(LocationActivity.this, LocationService.class);
                    stopService(intent);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    moveTaskToBack(false);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Set just before each doNetWorkDetect call so the shared success callback knows which action
     * to continue.
     */
    CheckWebReason checkWebReason;

    @Override
    public void onWebOpenSuccess() {
        setCurrentLocationStatus(true);
        switch (checkWebReason) {
            case getPosition:
                getLocation();
                break;
            case switchtoAR:
                if (mCenter != null) {
                    switchToAR();
                }
                else {
                    Toast.makeText(LocationActivity.this, "请等待定位完毕", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onWebOpenFail() {
        setCurrentLocationStatus(false);
    }

    @Override
    public void onGpsOpenSuccess() {
    }

    @Override
    public void onGpsOpenFail() {

    }

    /**
     * UI changes are posted with runOnUiThread so they run on the main thread whatever thread
     * reports the timeout.
     */
    @Override
    public void onTimeOut(TimeOut t) {
        switch (t) {
            case getPosition:
                // A getPosition timeout counts only while no fix has arrived; after that it is
                // ignored.
                if (mCenter == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("定位超时，请点击重试");
                            setCurrentLocationStatus(false);
                        }
                    });
                }
                break;
            case getPois:
                // A getPois timeout acts only while the progress dialog is still up. It sets
                // iscancel so a late result is dropped, and tells the fetcher the request timed
                // out.
                if (pd.isShowing()) {
                    pd.dismiss();
                    iscancel = true;
                    poiFetcher.setPOITimeOut();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                          Toast.makeText(getApplicationContext(), "网络请求超时，请点击检查网络连接", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;

        }
    }

    /**
     * One Toast is reused so cancelToast can hide whatever it last showed, as
     * setCurrentLocationStatus does on failure.
     */
    Toast mToast = null;
    private void showToast(String text) {
        if (mToast == null) {
            mToast = Toast.makeText(LocationActivity.this, text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public void cancelToast () {
        if(mToast != null){
          mToast.cancel();
        }
    }

  @Override
  public void MenuItemSelectedEvent(CustomMenuItem selection) {
    showHelper();
  }

  /**
   * Starts the help simulation: Consts.isHelp is set, and ARActivity gets a fixed sample address,
   * a {0,0} center and simulated POIs in place of real results.
   */
  private void showHelper(){
    Consts.isHelp = true;

    Intent intent = new Intent();
    intent.putExtra("address", "北京市朝阳区西单北大街   靠近西单大悦城商场   定位精度5米");
    intent.putExtra("center", new float[]{0,0});
    intent.putExtra("pois", (Serializable) Consts.getSimulationData());
    intent.setClass(this, ARActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    startActivity(intent);
  }
}
