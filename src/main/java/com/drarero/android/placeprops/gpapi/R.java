package com.drarero.android.placeprops.gpapi;

public final class R {
	public static final class attr {
		public static final int cameraBearing = 0x7f01004c;
		public static final int cameraTargetLat = 0x7f01004d;
		public static final int cameraTargetLng = 0x7f01004e;
		public static final int cameraTilt = 0x7f01004f;
		public static final int cameraZoom = 0x7f010050;
		public static final int circleCrop = 0x7f01004a;
		public static final int imageAspectRatio = 0x7f010049;
		public static final int imageAspectRatioAdjust = 0x7f010048;
		public static final int liteMode = 0x7f010051;
		public static final int mapType = 0x7f01004b;
		public static final int uiCompass = 0x7f010052;
		public static final int uiMapToolbar = 0x7f01005a;
		public static final int uiRotateGestures = 0x7f010053;
		public static final int uiScrollGestures = 0x7f010054;
		public static final int uiTiltGestures = 0x7f010055;
		public static final int uiZoomControls = 0x7f010056;
		public static final int uiZoomGestures = 0x7f010057;
		public static final int useViewLifecycle = 0x7f010058;
		public static final int zOrderOnTop = 0x7f010059;
	}
	public static final class color {
		public static final int common_action_bar_splitter = 0x7f0c0026;
		public static final int common_signin_btn_dark_text_default = 0x7f0c0027;
		public static final int common_signin_btn_dark_text_disabled = 0x7f0c0028;
		public static final int common_signin_btn_dark_text_focused = 0x7f0c0029;
		public static final int common_signin_btn_dark_text_pressed = 0x7f0c002a;
		public static final int common_signin_btn_default_background = 0x7f0c002b;
		public static final int common_signin_btn_light_text_default = 0x7f0c002c;
		public static final int common_signin_btn_light_text_disabled = 0x7f0c002d;
		public static final int common_signin_btn_light_text_focused = 0x7f0c002e;
		public static final int common_signin_btn_light_text_pressed = 0x7f0c002f;
		public static final int common_signin_btn_text_dark = 0x7f0c0088;
		public static final int common_signin_btn_text_light = 0x7f0c0089;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f07000a;
		public static final int activity_vertical_margin = 0x7f07000b;
	}
	public static final class drawable {
		public static final int common_full_open_on_phone = 0x7f020082;
		public static final int common_ic_googleplayservices = 0x7f020083;
		public static final int common_signin_btn_icon_dark = 0x7f020084;
		public static final int common_signin_btn_icon_disabled_dark = 0x7f020085;
		public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f020086;
		public static final int common_signin_btn_icon_disabled_focus_light = 0x7f020087;
		public static final int common_signin_btn_icon_disabled_light = 0x7f020088;
		public static final int common_signin_btn_icon_focus_dark = 0x7f020089;
		public static final int common_signin_btn_icon_focus_light = 0x7f02008a;
		public static final int common_signin_btn_icon_light = 0x7f02008b;
		public static final int common_signin_btn_icon_normal_dark = 0x7f02008c;
		public static final int common_signin_btn_icon_normal_light = 0x7f02008d;
		public static final int common_signin_btn_icon_pressed_dark = 0x7f02008e;
		public static final int common_signin_btn_icon_pressed_light = 0x7f02008f;
		public static final int common_signin_btn_text_dark = 0x7f020090;
		public static final int common_signin_btn_text_disabled_dark = 0x7f020091;
		public static final int common_signin_btn_text_disabled_focus_dark = 0x7f020092;
		public static final int common_signin_btn_text_disabled_focus_light = 0x7f020093;
		public static final int common_signin_btn_text_disabled_light = 0x7f020094;
		public static final int common_signin_btn_text_focus_dark = 0x7f020095;
		public static final int common_signin_btn_text_focus_light = 0x7f020096;
		public static final int common_signin_btn_text_light = 0x7f020097;
		public static final int common_signin_btn_text_normal_dark = 0x7f020098;
		public static final int common_signin_btn_text_normal_light = 0x7f020099;
		public static final int common_signin_btn_text_pressed_dark = 0x7f02009a;
		public static final int common_signin_btn_text_pressed_light = 0x7f02009b;
		public static final int ic_launcher = 0x7f0200bb;
		public static final int ic_plusone_medium_off_client = 0x7f0200bf;
		public static final int ic_plusone_small_off_client = 0x7f0200c0;
		public static final int ic_plusone_standard_off_client = 0x7f0200c1;
		public static final int ic_plusone_tall_off_client = 0x7f0200c2;
		public static final int powered_by_google_dark = 0x7f0200fd;
		public static final int powered_by_google_light = 0x7f0200fe;
	}
	public static final class id {
		public static final int adjust_height = 0x7f0d0025;
		public static final int adjust_width = 0x7f0d0026;
		public static final int hybrid = 0x7f0d0027;
		public static final int none = 0x7f0d0018;
		public static final int normal = 0x7f0d0014;
		public static final int satellite = 0x7f0d0028;
		public static final int terrain = 0x7f0d0029;
	}
	public static final class integer {
		public static final int google_play_services_version = 0x7f0a0004;
	}
	public static final class string {
		public static final int app_name = 0x7f060071;
		public static final int auth_google_play_services_client_facebook_display_name = 0x7f06008c;
		public static final int auth_google_play_services_client_google_display_name = 0x7f06008d;
		public static final int common_android_wear_notification_needs_update_text = 0x7f06000e;
		public static final int common_android_wear_update_text = 0x7f06000f;
		public static final int common_android_wear_update_title = 0x7f060010;
		public static final int common_google_play_services_api_unavailable_text = 0x7f060011;
		public static final int common_google_play_services_enable_button = 0x7f060012;
		public static final int common_google_play_services_enable_text = 0x7f060013;
		public static final int common_google_play_services_enable_title = 0x7f060014;
		public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f060015;
		public static final int common_google_play_services_install_button = 0x7f060016;
		public static final int common_google_play_services_install_text_phone = 0x7f060017;
		public static final int common_google_play_services_install_text_tablet = 0x7f060018;
		public static final int common_google_play_services_install_title = 0x7f060019;
		public static final int common_google_play_services_invalid_account_text = 0x7f06001a;
		public static final int common_google_play_services_invalid_account_title = 0x7f06001b;
		public static final int common_google_play_services_needs_enabling_title = 0x7f06001c;
		public static final int common_google_play_services_network_error_text = 0x7f06001d;
		public static final int common_google_play_services_network_error_title = 0x7f06001e;
		public static final int common_google_play_services_notification_needs_update_title = 0x7f06001f;
		public static final int common_google_play_services_notification_ticker = 0x7f060020;
		public static final int common_google_play_services_sign_in_failed_text = 0x7f060021;
		public static final int common_google_play_services_sign_in_failed_title = 0x7f060022;
		public static final int common_google_play_services_unknown_issue = 0x7f060023;
		public static final int common_google_play_services_unsupported_text = 0x7f060024;
		public static final int common_google_play_services_unsupported_title = 0x7f060025;
		public static final int common_google_play_services_update_button = 0x7f060026;
		public static final int common_google_play_services_update_text = 0x7f060027;
		public static final int common_google_play_services_update_title = 0x7f060028;
		public static final int common_google_play_services_updating_text = 0x7f060029;
		public static final int common_google_play_services_updating_title = 0x7f06002a;
		public static final int common_open_on_phone = 0x7f06002b;
		public static final int common_signin_button_text = 0x7f06002c;
		public static final int common_signin_button_text_long = 0x7f06002d;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f080003;
		public static final int AppTheme = 0x7f08007e;
	}
	public static final class styleable {
		public static final int[] LoadingImageView = {
			0x7f010048, 0x7f010049, 0x7f01004a
		};
		public static final int LoadingImageView_circleCrop = 2;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_imageAspectRatioAdjust = 0;
		public static final int[] MapAttrs = {
			0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e,
			0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052,
			0x7f010053, 0x7f010054, 0x7f010055, 0x7f010056,
			0x7f010057, 0x7f010058, 0x7f010059, 0x7f01005a
		};
		public static final int MapAttrs_cameraBearing = 1;
		public static final int MapAttrs_cameraTargetLat = 2;
		public static final int MapAttrs_cameraTargetLng = 3;
		public static final int MapAttrs_cameraTilt = 4;
		public static final int MapAttrs_cameraZoom = 5;
		public static final int MapAttrs_liteMode = 6;
		public static final int MapAttrs_mapType = 0;
		public static final int MapAttrs_uiCompass = 7;
		public static final int MapAttrs_uiMapToolbar = 15;
		public static final int MapAttrs_uiRotateGestures = 8;
		public static final int MapAttrs_uiScrollGestures = 9;
		public static final int MapAttrs_uiTiltGestures = 10;
		public static final int MapAttrs_uiZoomControls = 11;
		public static final int MapAttrs_uiZoomGestures = 12;
		public static final int MapAttrs_useViewLifecycle = 13;
		public static final int MapAttrs_zOrderOnTop = 14;
	}
}
