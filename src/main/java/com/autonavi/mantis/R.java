package com.autonavi.mantis;

public final class R
{
    public static final class attr
    {
    }
    
    public static final class color
    {
        public static final int black = 2130968580;
        public static final int Common_second_font_color = 2130968582;
        public static final int grid_bg_color = 2130968578;
        public static final int bbk_dialog_button_text = 2130968583;
        public static final int white = 2130968579;
        public static final int Common_first_font_color = 2130968581;
        public static final int list_divider = 2130968576;
        public static final int focus_color = 2130968577;
    }
    
    public static final class dimen
    {
        public static final int activity_horizontal_margin = 2131034112;
        public static final int activity_vertical_margin = 2131034113;
        public static final int calendar_small_font = 2131034114;
    }
    
    public static final class drawable
    {
        public static final int navitip_bg = 2130837577;
        public static final int poi_tip_gasstation = 2130837592;
        public static final int poi_tip_sale = 2130837597;
        public static final int tips_top_atm = 2130837640;
        public static final int tips_normal = 2130837638;
        public static final int tips_normal_hl = 2130837639;
        public static final int radar = 2130837602;
        public static final int icon_citymore = 2130837537;
        public static final int tips_navi_icon = 2130837637;
        public static final int icon_backhome = 2130837536;
        public static final int icon_exit = 2130837538;
        public static final int homepage_bath = 2130837527;
        public static final int homepage_sight = 2130837535;
        public static final int icon_gps_1 = 2130837539;
        public static final int icon_gps_2 = 2130837540;
        public static final int star_rating_half = 2130837628;
        public static final int item_bg = 2130837548;
        public static final int star_rating_small_half = 2130837631;
        public static final int poi_booking_small = 2130837580;
        public static final int mini_bus = 2130837559;
        public static final int homepage_hotel = 2130837531;
        public static final int list_item_bg = 2130837550;
        public static final int homepage_ktv = 2130837533;
        public static final int location = 2130837552;
        public static final int search_bg = 2130837606;
        public static final int tips_top_sight = 2130837653;
        public static final int mini_ktv_hl = 2130837570;
        public static final int tips_top_bg = 2130837642;
        public static final int icon_searchnearby = 2130837546;
        public static final int poi_tip_scenic = 2130837598;
        public static final int search_btn_normal = 2130837608;
        public static final int list_navi_icon = 2130837551;
        public static final int poi_tip_bg_more = 2130837590;
        public static final int tips_top_internet = 2130837648;
        public static final int tip_myplace = 2130837634;
        public static final int tips_top_ktv = 2130837649;
        public static final int poi_tip_hotel = 2130837593;
        public static final int mini_internet = 2130837567;
        public static final int poi_tip_park = 2130837595;
        public static final int mini_railway_hl = 2130837574;
        public static final int mini_sight_hl = 2130837576;
        public static final int mini_gasstation = 2130837563;
        public static final int mini_sight = 2130837575;
        public static final int icon_gps_3 = 2130837541;
        public static final int mini_poi = 2130837571;
        public static final int item_press_bg = 2130837549;
        public static final int tips_aggregate_open = 2130837636;
        public static final int poi_tip_movie = 2130837594;
        public static final int search_btn_pressed = 2130837609;
        public static final int poi_group = 2130837583;
        public static final int cursor = 2130837512;
        public static final int poi_group_small = 2130837584;
        public static final int mini_hotel = 2130837565;
        public static final int mini_railway = 2130837573;
        public static final int icon_gps_loca = 2130837542;
        public static final int homepage_bus = 2130837528;
        public static final int homepage_railway = 2130837534;
        public static final int search_history_del_small = 2130837613;
        public static final int ratingbar_small = 2130837605;
        public static final int common_plate_bg_down = 2130837511;
        public static final int star_rating_grey = 2130837627;
        public static final int icon_gps_loca_fail = 2130837543;
        public static final int menu_item_pressed = 2130837554;
        public static final int btn_help = 2130837506;
        public static final int star_rating_small_red = 2130837632;
        public static final int mini_ktv = 2130837569;
        public static final int mini_internet_hl = 2130837568;
        public static final int common_plate_bg = 2130837510;
        public static final int popup_dialog_top = 2130837601;
        public static final int small_hotel = 2130837621;
        public static final int popup_dialog_bottom = 2130837600;
        public static final int btn_dialog_button = 2130837505;
        public static final int poi_tip_bank = 2130837588;
        public static final int search_textinput = 2130837614;
        public static final int btn_search_bg = 2130837507;
        public static final int ratingbar = 2130837604;
        public static final int dialog_button_normal = 2130837515;
        public static final int icon_stop = 2130837547;
        public static final int mini_bus_hl = 2130837560;
        public static final int tips_aggregate = 2130837635;
        public static final int mini_atm = 2130837555;
        public static final int help_0 = 2130837518;
        public static final int help_1 = 2130837519;
        public static final int help_2_1 = 2130837520;
        public static final int tips_top_gasstation = 2130837646;
        public static final int dialog_button_pressed = 2130837516;
        public static final int help_3 = 2130837521;
        public static final int help_4 = 2130837522;
        public static final int help_4_btn = 2130837523;
        public static final int custom_menu_selector = 2130837513;
        public static final int poi_room = 2130837585;
        public static final int help_4_btn_down = 2130837524;
        public static final int icon_help = 2130837544;
        public static final int dialog_button_disable = 2130837514;
        public static final int icon_play = 2130837545;
        public static final int radar_2 = 2130837603;
        public static final int small_gasstation = 2130837620;
        public static final int search_history_del = 2130837612;
        public static final int small_railway = 2130837625;
        public static final int mini_gasstation_hl = 2130837564;
        public static final int search_history_bg = 2130837610;
        public static final int direction = 2130837517;
        public static final int searcher = 2130837615;
        public static final int homepage_atm = 2130837526;
        public static final int mini_food_hl = 2130837562;
        public static final int tips_top_poi = 2130837651;
        public static final int search_btn_disable = 2130837607;
        public static final int small_sight = 2130837626;
        public static final int text = 2130837633;
        public static final int small_poi = 2130837624;
        public static final int star_rating_small_grey = 2130837630;
        public static final int poi_tip_pub = 2130837596;
        public static final int mini_atm_hl = 2130837556;
        public static final int poi_bg = 2130837578;
        public static final int mini_hotel_hl = 2130837566;
        public static final int star_rating_red = 2130837629;
        public static final int small_ktv = 2130837623;
        public static final int small_food = 2130837619;
        public static final int poi_booking = 2130837579;
        public static final int mini_poi_hl = 2130837572;
        public static final int mini_food = 2130837561;
        public static final int ar_demo = 2130837504;
        public static final int city_backhome = 2130837508;
        public static final int city_navi = 2130837509;
        public static final int homepage_all = 2130837525;
        public static final int homepage_food = 2130837529;
        public static final int homepage_gasstation = 2130837530;
        public static final int homepage_internet = 2130837532;
        public static final int menu_item_bg = 2130837553;
        public static final int mini_bath = 2130837557;
        public static final int mini_bath_hl = 2130837558;
        public static final int poi_favorable = 2130837581;
        public static final int poi_favorable_small = 2130837582;
        public static final int poi_room_small = 2130837586;
        public static final int poi_route = 2130837587;
        public static final int poi_tip_bg = 2130837589;
        public static final int poi_tip_food = 2130837591;
        public static final int poi_tip_shopping = 2130837599;
        public static final int search_history_bg_small = 2130837611;
        public static final int small_atm = 2130837616;
        public static final int small_bath = 2130837617;
        public static final int small_bus = 2130837618;
        public static final int small_internet = 2130837622;
        public static final int tips_top_bath = 2130837641;
        public static final int tips_top_bus = 2130837643;
        public static final int tips_top_detail = 2130837644;
        public static final int tips_top_food = 2130837645;
        public static final int tips_top_hotel = 2130837647;
        public static final int tips_top_line = 2130837650;
        public static final int tips_top_railway = 2130837652;
    }
    
    public static final class layout
    {
        public static final int activity_location = 2130903041;
        public static final int maptest = 2130903049;
        public static final int autocomplete_item = 2130903044;
        public static final int activity_main = 2130903042;
        public static final int mapview_demo = 2130903050;
        public static final int activity_sensor = 2130903043;
        public static final int poi_group_center = 2130903051;
        public static final int disclaimer_activity = 2130903047;
        public static final int search_item = 2130903055;
        public static final int exceptionalert_activity = 2130903048;
        public static final int custom_menu = 2130903045;
        public static final int poi_tips_label_item = 2130903054;
        public static final int poi_list_item = 2130903053;
        public static final int activity_ar = 2130903040;
        public static final int custom_menu_item = 2130903046;
        public static final int poi_label_item = 2130903052;
    }
    
    public static final class style
    {
        public static final int bbkDialogButtonStyle = 2131165191;
        public static final int MyPopupMenu = 2131165187;
        public static final int AppBaseTheme = 2131165184;
        public static final int myRatingBarSmall = 2131165189;
        public static final int AppTheme = 2131165185;
        public static final int MyTheme = 2131165186;
        public static final int alert_theme = 2131165190;
        public static final int myRatingBar = 2131165188;
    }
    
    public static final class id
    {
        public static final int mRadar = 2131296260;
        public static final int mAddress = 2131296265;
        public static final int naviTips = 2131296268;
        public static final int btnCancelSearcher = 2131296279;
        public static final int custom_menu_table = 2131296288;
        public static final int mMap = 2131296256;
        public static final int mbtnBack = 2131296261;
        public static final int btnClose = 2131296298;
        public static final int helper = 2131296269;
        public static final int action_settings = 2131296319;
        public static final int icon = 2131296316;
        public static final int btnStartSearcher = 2131296281;
        public static final int mbtnStop = 2131296264;
        public static final int chb = 2131296293;
        public static final int azimuth = 2131296283;
        public static final int autocompletebtn = 2131296287;
        public static final int mbtnGpsStatus = 2131296263;
        public static final int mLables = 2131296259;
        public static final int content = 2131296292;
        public static final int mCamera = 2131296257;
        public static final int custom_menu_item_caption = 2131296290;
        public static final int other = 2131296303;
        public static final int poiname = 2131296305;
        public static final int permissiondialog = 2131296291;
        public static final int btnRetry = 2131296297;
        public static final int poilogo = 2131296304;
        public static final int btnKnowHelp = 2131296270;
        public static final int poiaddress = 2131296313;
        public static final int map = 2131296299;
        public static final int press = 2131296318;
        public static final int alerttitle = 2131296295;
        public static final int mList = 2131296266;
        public static final int category = 2131296274;
        public static final int averagecost = 2131296314;
        public static final int alertrootlayout = 2131296294;
        public static final int btnPosition = 2131296275;
        public static final int keywords = 2131296280;
        public static final int appname = 2131296273;
        public static final int mTips = 2131296267;
        public static final int btnSearcher = 2131296277;
        public static final int imgHelper = 2131296282;
        public static final int keylayout = 2131296278;
        public static final int poiroom = 2131296309;
        public static final int btnDetail = 2131296315;
        public static final int poirate = 2131296306;
        public static final int mbtnLocation = 2131296262;
        public static final int custom_menu_item_icon = 2131296289;
        public static final int btn = 2131296301;
        public static final int groupsize = 2131296302;
        public static final int poibook = 2131296310;
        public static final int text = 2131296317;
        public static final int autocompleteitem = 2131296286;
        public static final int gl = 2131296300;
        public static final int pitch = 2131296284;
        public static final int poiroute = 2131296312;
        public static final int event_desc = 2131296296;
        public static final int tvloaction = 2131296276;
        public static final int locationRoot = 2131296272;
        public static final int mGLView = 2131296258;
        public static final int btnExitHelp = 2131296271;
        public static final int poifavorable = 2131296308;
        public static final int roll = 2131296285;
        public static final int poidist = 2131296311;
        public static final int poigroup = 2131296307;
    }
    
    public static final class menu
    {
        public static final int main = 2131230720;
    }
    
    public static final class string
    {
        public static final int detail = 2131099655;
        public static final int alert_title = 2131099658;
        public static final int hello_world = 2131099651;
        public static final int ico = 2131099652;
        public static final int nonotify = 2131099657;
        public static final int navi = 2131099656;
        public static final int action_settings = 2131099650;
        public static final int cancel = 2131099654;
        public static final int close = 2131099659;
        public static final int app_name = 2131099648;
        public static final int around_name = 2131099649;
        public static final int retry = 2131099660;
        public static final int search = 2131099653;
    }
}
