package com.lanlevio.battery.saver;

public final class R {

  private R() {}

  public static final class anim {
    public static int enter = 2130771996;
    public static int exit = 2130771997;

    private anim() {}
  }

  public static final class attr {
    public static int backgroudColor = 2130903121;
    public static int csb_arcColor = 2130903406;
    public static int csb_arcWidth = 2130903407;
    public static int csb_isShowText = 2130903408;
    public static int csb_max = 2130903409;
    public static int csb_min = 2130903410;
    public static int csb_progress = 2130903411;
    public static int csb_progressColor = 2130903412;
    public static int csb_progressWidth = 2130903413;
    public static int csb_step = 2130903414;
    public static int csb_textColor = 2130903415;
    public static int csb_textSize = 2130903416;
    public static int csb_thumbDrawable = 2130903417;
    public static int csb_thumbSize = 2130903418;
    public static int max = 2130903896;
    public static int progress = 2130904048;
    public static int progressColor = 2130904051;

    private attr() {}
  }

  public static final class color {
    public static int black = 2131034145;
    public static int colorAccent = 2131034164;
    public static int colorBackground = 2131034165;
    public static int colorBackgroundApp = 2131034166;
    public static int colorPrimary = 2131034167;
    public static int colorWaveProgress = 2131034168;
    public static int dis_selected = 2131034222;
    public static int selected = 2131034903;
    public static int text_color_tab_unselected = 2131034912;
    public static int theam = 2131034913;
    public static int tooltip_background_dark = 2131034914;
    public static int tooltip_background_light = 2131034915;
    public static int txt_xlr = 2131034916;
    public static int white = 2131034917;

    private color() {}
  }

  public static final class dimen {
    public static int text_size_14sp = 2131100452;
    public static int text_size_16sp = 2131100453;
    public static int text_size_18sp = 2131100454;
    public static int text_size_20sp = 2131100455;
    public static int tooltip_corner_radius = 2131100456;

    private dimen() {}
  }

  public static final class drawable {
    public static int android = 2131165313;
    public static int b1 = 2131165316;
    public static int b2 = 2131165317;
    public static int b3 = 2131165318;
    public static int b4 = 2131165319;
    public static int banner_mn = 2131165320;
    public static int bg = 2131165321;
    public static int bg_button_exit_app = 2131165322;
    public static int bg_connect = 2131165323;
    public static int bg_item_history_charge = 2131165324;
    public static int bg_startcharge = 2131165325;
    public static int bg_tab_selected = 2131165326;
    public static int bg_tab_unselected = 2131165327;
    public static int bg_trans = 2131165328;
    public static int bg_trans_2 = 2131165329;
    public static int bg_trans_3_big = 2131165330;
    public static int bg_txt_1 = 2131165331;
    public static int bg_txt_2 = 2131165332;
    public static int bgg_trans_4 = 2131165333;
    public static int border_info_history_charging = 2131165334;
    public static int border_item_info_battery_bluetooth = 2131165335;
    public static int border_item_progress_battery_bluetooth = 2131165336;
    public static int border_progress_battery_detection_activity = 2131165337;
    public static int button_accept_location = 2131165346;
    public static int circle_bluetooth_detection_activity = 2131165348;
    public static int custom_progressbar = 2131165368;
    public static int ic_arrow_down_24dp = 2131165379;
    public static int ic_band = 2131165380;
    public static int ic_band_white = 2131165381;
    public static int ic_browsing = 2131165382;
    public static int ic_close = 2131165391;
    public static int ic_current_charge = 2131165392;
    public static int ic_current_voltage = 2131165393;
    public static int ic_default_accessory = 2131165394;
    public static int ic_default_accessory_white = 2131165395;
    public static int ic_default_app = 2131165396;
    public static int ic_dot = 2131165397;
    public static int ic_earpod = 2131165398;
    public static int ic_earpod_white = 2131165399;
    public static int ic_game2d = 2131165400;
    public static int ic_game3d = 2131165401;
    public static int ic_gps = 2131165402;
    public static int ic_heath_device = 2131165403;
    public static int ic_heath_white = 2131165404;
    public static int ic_item_history = 2131165405;
    public static int ic_last_charge = 2131165407;
    public static int ic_lau = 2131165408;
    public static int ic_launcher_background = 2131165409;
    public static int ic_launcher_foreground = 2131165410;
    public static int ic_launcher_foreground__0 = 2131165411;
    public static int ic_menu = 2131165415;
    public static int ic_movie = 2131165416;
    public static int ic_music = 2131165421;
    public static int ic_phone_call = 2131165422;
    public static int ic_photo = 2131165423;
    public static int ic_reading = 2131165424;
    public static int ic_recordingvideo = 2131165425;
    public static int ic_sleep = 2131165427;
    public static int ic_smart_watch_white = 2131165428;
    public static int ic_smartwatch = 2131165429;
    public static int ic_speaker_white = 2131165430;
    public static int ic_speeaker = 2131165431;
    public static int ic_start_charge = 2131165432;
    public static int ic_temp = 2131165433;
    public static int ic_thumb_bluetooth = 2131165434;
    public static int ic_thumb_green = 2131165435;
    public static int ic_thumb_seekbar = 2131165436;
    public static int ic_total_charge = 2131165437;
    public static int icon = 2131165438;
    public static int ig_btry = 2131165439;
    public static int img_charg = 2131165440;
    public static int img_chrg = 2131165441;
    public static int mn_accessories = 2131165464;
    public static int mn_buypro = 2131165465;
    public static int mn_feedback = 2131165466;
    public static int mn_history = 2131165467;
    public static int mn_phonebattery = 2131165468;
    public static int mn_rate = 2131165469;
    public static int mn_restore = 2131165470;
    public static int mn_share = 2131165471;
    public static int name = 2131165509;
    public static int navigation_empty_icon = 2131165511;
    public static int preference_list_divider_material = 2131165528;
    public static int q1 = 2131165529;
    public static int q10 = 2131165530;
    public static int q11 = 2131165531;
    public static int q2 = 2131165532;
    public static int q3 = 2131165533;
    public static int q4 = 2131165534;
    public static int q5 = 2131165535;
    public static int q6 = 2131165536;
    public static int q7 = 2131165537;
    public static int q8 = 2131165538;
    public static int q9 = 2131165539;
    public static int test_custom_background = 2131165540;
    public static int tooltip_frame_dark = 2131165542;
    public static int tooltip_frame_light = 2131165543;
    public static int txt1 = 2131165544;
    public static int txt2 = 2131165545;
    public static int v1 = 2131165546;
    public static int v2 = 2131165547;
    public static int v3 = 2131165548;

    private drawable() {}
  }

  public static final class font {
    public static int axiforma_bold = 2131230720;
    public static int axiforma_extrabold = 2131230721;
    public static int axiforma_heavy = 2131230722;
    public static int axiforma_medium = 2131230723;
    public static int axiforma_regular = 2131230724;
    public static int axiforma_semibold = 2131230725;
    public static int fonrmedium = 2131230726;
    public static int lato_black = 2131230727;
    public static int lato_black_italic = 2131230728;
    public static int lato_bold = 2131230729;
    public static int lato_bold_italic = 2131230730;
    public static int lato_italic = 2131230731;
    public static int lato_light = 2131230732;
    public static int lato_light_italic = 2131230733;
    public static int lato_medium = 2131230734;
    public static int lato_medium_italic = 2131230735;
    public static int lato_regular = 2131230736;
    public static int lato_semibold = 2131230737;

    private font() {}
  }

  public static final class id {
    public static int bottom_line = 2131296372;
    public static int bt_cancel = 2131296382;
    public static int bt_ok = 2131296383;
    public static int btnStart = 2131296384;
    public static int card_total_charged = 2131296389;
    public static int center_view = 2131296396;
    public static int dialog_button = 2131296439;
    public static int drawer_layout = 2131296440;
    public static int ic_privacy = 2131296512;
    public static int img_background = 2131296521;
    public static int img_close = 2131296522;
    public static int img_dot = 2131296523;
    public static int img_icon = 2131296524;
    public static int img_icon_app = 2131296525;
    public static int img_icon_charging = 2131296526;
    public static int img_icon_last_charge = 2131296527;
    public static int img_icon_notification = 2131296528;
    public static int img_icon_total = 2131296529;
    public static int img_open_navigation = 2131296531;
    public static int img_type_of_device = 2131296530;
    public static int ivRate = 2131296539;
    public static int ivShare = 2131296540;
    public static int ln_device_type = 2131296555;
    public static int ln_info = 2131296556;
    public static int ln_last_charge = 2131296557;
    public static int ln_mac = 2131296558;
    public static int ln_permission = 2131296559;
    public static int ln_rssi = 2131296560;
    public static int ln_serial = 2131296561;
    public static int ln_status = 2131296562;
    public static int ln_tab = 2131296563;
    public static int ln_taba = 2131296564;
    public static int ln_target_view = 2131296565;
    public static int ln_version = 2131296566;
    public static int lottieAnimationView = 2131296568;
    public static int lottieAnimationView1 = 2131296569;
    public static int nativeLay = 2131296632;
    public static int nav_accessories = 2131296633;
    public static int nav_charging_history = 2131296634;
    public static int nav_feedback = 2131296635;
    public static int nav_phone_battery = 2131296636;
    public static int nav_rate = 2131296637;
    public static int nav_share = 2131296638;
    public static int nav_view = 2131296639;
    public static int progress_bar_load_app_usage = 2131296699;
    public static int progress_battery_level = 2131296700;
    public static int progressbar_battery_level_bluetooth = 2131296703;
    public static int pulsator_layout = 2131296704;
    public static int rcv_bluetooth = 2131296707;
    public static int rcv_history = 2131296708;
    public static int rcv_runtime_app = 2131296709;
    public static int rl_charge_view = 2131296721;
    public static int rl_content_view = 2131296722;
    public static int rl_progress = 2131296723;
    public static int rl_progress_view = 2131296724;
    public static int toolbar = 2131296829;
    public static int top_line = 2131296832;
    public static int tv_ads = 2131296845;
    public static int tv_app_name = 2131296846;
    public static int tv_battery = 2131296847;
    public static int tv_battery_level_device = 2131296848;
    public static int tv_cancel = 2131296849;
    public static int tv_current_ampe = 2131296850;
    public static int tv_current_charge = 2131296851;
    public static int tv_current_ma = 2131296852;
    public static int tv_date_last_charge = 2131296853;
    public static int tv_device_connected = 2131296854;
    public static int tv_device_name = 2131296855;
    public static int tv_device_type = 2131296856;
    public static int tv_exit_app = 2131296857;
    public static int tv_hour_last_charge = 2131296858;
    public static int tv_last_since_total = 2131296859;
    public static int tv_mac_address = 2131296860;
    public static int tv_message = 2131296861;
    public static int tv_mode_charge = 2131296862;
    public static int tv_no_device = 2131296863;
    public static int tv_open_setting = 2131296864;
    public static int tv_percent = 2131296865;
    public static int tv_rssi = 2131296866;
    public static int tv_serial_number = 2131296867;
    public static int tv_setting = 2131296868;
    public static int tv_start_charging = 2131296869;
    public static int tv_status = 2131296870;
    public static int tv_status_connection = 2131296871;
    public static int tv_tab_accessories = 2131296872;
    public static int tv_tab_history = 2131296873;
    public static int tv_tab_phone = 2131296874;
    public static int tv_temperature = 2131296875;
    public static int tv_time = 2131296876;
    public static int tv_time_2d_game = 2131296877;
    public static int tv_time_3d_game = 2131296878;
    public static int tv_time_browsing = 2131296879;
    public static int tv_time_movie = 2131296880;
    public static int tv_time_music = 2131296881;
    public static int tv_time_phone_call = 2131296882;
    public static int tv_time_read_book = 2131296883;
    public static int tv_time_record_video = 2131296884;
    public static int tv_time_sleep = 2131296885;
    public static int tv_time_take_photo = 2131296886;
    public static int tv_time_use_gps = 2131296887;
    public static int tv_title = 2131296888;
    public static int tv_title_last_charge = 2131296889;
    public static int tv_title_notification = 2131296890;
    public static int tv_title_total = 2131296891;
    public static int tv_total_charged = 2131296892;
    public static int tv_total_time_used = 2131296893;
    public static int tv_unit_time_last_charge = 2131296894;
    public static int tv_version = 2131296895;
    public static int tv_voltage = 2131296896;
    public static int view = 2131296910;
    public static int view1 = 2131296911;
    public static int view2 = 2131296912;
    public static int view_exit_app = 2131296913;
    public static int view_last_charge = 2131296914;
    public static int view_pager = 2131296916;
    public static int view_total = 2131296917;
    public static int wave_view = 2131296925;

    private id() {}
  }

  public static final class layout {
    public static int activity_detect_bluetooth_connection = 2131492893;
    public static int activity_detect_charging = 2131492894;
    public static int activity_main = 2131492895;
    public static int activity_new_splash = 2131492896;
    public static int activity_splash = 2131492897;
    public static int activity_start = 2131492898;
    public static int app_bar_main = 2131492901;
    public static int content_main = 2131492905;
    public static int custom_dialog = 2131492906;
    public static int dialog_banner_exit_ads = 2131492922;
    public static int dialog_detect_charge = 2131492923;
    public static int dialog_location_permission = 2131492924;
    public static int dialog_permission = 2131492925;
    public static int dialog_update = 2131492926;
    public static int dialog_usage_stats_permission = 2131492927;
    public static int fragment_battery_usage = 2131492930;
    public static int fragment_bluetooth_battery = 2131492931;
    public static int fragment_charged_history = 2131492932;
    public static int fragment_phone_battery = 2131492933;
    public static int item_last_history_charge = 2131492938;
    public static int item_list_bluetooth_info = 2131492939;
    public static int item_list_history_charge = 2131492940;
    public static int item_list_time_used_app = 2131492941;
    public static int notification_battery = 2131492996;
    public static int sample = 2131493018;
    public static int view_data_phone_battery = 2131493024;
    public static int view_progress_battery = 2131493025;
    public static int view_runtime_battery = 2131493026;

    private layout() {}
  }

  public static final class menu {
    public static int activity_main_drawer = 2131623936;

    private menu() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131689472;
    public static int ic_launcher_round = 2131689473;

    private mipmap() {}
  }

  public static final class raw {
    public static int json1 = 2131820544;
    public static int json2 = 2131820545;

    private raw() {}
  }

  public static final class string {
    public static int action_settings = 2131886107;
    public static int admob_app_id = 2131886108;
    public static int app_name = 2131886110;
    public static int app_open_admob = 2131886111;
    public static int bnr_admob = 2131886113;
    public static int brightness_10 = 2131886120;
    public static int brightness_100 = 2131886121;
    public static int brightness_50 = 2131886122;
    public static int brightness_80 = 2131886123;
    public static int brightness_auto = 2131886124;
    public static int clear_text_end_icon_content_description = 2131886135;
    public static int content_location_permission = 2131886154;
    public static int copy = 2131886155;
    public static int dialog_content_permissiont = 2131886157;
    public static int dialog_permission_content = 2131886158;
    public static int error_icon_content_description = 2131886160;
    public static int expand_button_title = 2131886161;
    public static int exposed_dropdown_menu_content_description = 2131886162;
    public static int icon_content_description = 2131886169;
    public static int int_admob = 2131886170;
    public static int item_view_role_description = 2131886171;
    public static int menu_gallery = 2131886210;
    public static int menu_home = 2131886211;
    public static int menu_slideshow = 2131886212;
    public static int native_admob = 2131886275;
    public static int nav_header_desc = 2131886279;
    public static int nav_header_title = 2131886280;
    public static int navigation_drawer_close = 2131886281;
    public static int navigation_drawer_open = 2131886282;
    public static int network_error = 2131886283;
    public static int not_set = 2131886284;
    public static int off = 2131886288;
    public static int ok = 2131886297;
    public static int on = 2131886298;
    public static int privacy_policy = 2131886305;
    public static int s1 = 2131886306;
    public static int s2 = 2131886307;
    public static int s3 = 2131886308;
    public static int s4 = 2131886309;
    public static int s5 = 2131886310;
    public static int s6 = 2131886311;
    public static int s7 = 2131886312;
    public static int screen_brightness = 2131886313;
    public static int screen_lock = 2131886314;
    public static int screen_lock_10m = 2131886315;
    public static int screen_lock_15s = 2131886316;
    public static int screen_lock_1m = 2131886317;
    public static int screen_lock_2m = 2131886318;
    public static int screen_lock_30m = 2131886319;
    public static int screen_lock_30s = 2131886320;
    public static int search_menu_title = 2131886321;
    public static int silent = 2131886327;
    public static int status_bar_notification_info_overflow = 2131886328;
    public static int summary_collapsed_preference_list = 2131886329;
    public static int v7_preference_off = 2131886330;
    public static int v7_preference_on = 2131886331;
    public static int vibrate = 2131886332;
    public static int video_admob = 2131886333;

    private string() {}
  }

  public static final class style {
    public static int AppTheme = 2131951627;
    public static int AppTheme_NoActionBar = 2131951628;
    public static int Base_Theme_AllBattery = 2131951693;
    public static int Theme_AllBattery = 2131952175;

    private style() {}
  }

  public static final class styleable {
    public static int CircleSeekBar_csb_arcColor = 0;
    public static int CircleSeekBar_csb_arcWidth = 1;
    public static int CircleSeekBar_csb_isShowText = 2;
    public static int CircleSeekBar_csb_max = 3;
    public static int CircleSeekBar_csb_min = 4;
    public static int CircleSeekBar_csb_progress = 5;
    public static int CircleSeekBar_csb_progressColor = 6;
    public static int CircleSeekBar_csb_progressWidth = 7;
    public static int CircleSeekBar_csb_step = 8;
    public static int CircleSeekBar_csb_textColor = 9;
    public static int CircleSeekBar_csb_textSize = 10;
    public static int CircleSeekBar_csb_thumbDrawable = 11;
    public static int CircleSeekBar_csb_thumbSize = 12;
    public static int WaveView_backgroudColor = 0;
    public static int WaveView_max = 1;
    public static int WaveView_progress = 2;
    public static int WaveView_progressColor = 3;
    public static int[] CircleSeekBar = new int[] {
      2130903406, 2130903407, 2130903408, 2130903409, 2130903410, 2130903411, 2130903412, 2130903413, 2130903414, 2130903415, 2130903416, 2130903417, 2130903418
    };
    public static int[] ProgressView = new int[] {
    };
    public static int[] WaveView = new int[] {
      2130903121, 2130903896, 2130904048, 2130904051
    };

    private styleable() {}
  }

  public static final class xml {
    public static int backup_rules = 2132082688;
    public static int data_extraction_rules = 2132082689;

    private xml() {}
  }
}
