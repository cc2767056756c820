package com.drarero.android.geofence;

public final class R {
    public static final class attr {
        public static final int cameraBearing=2130772044;
        public static final int cameraTargetLat=2130772045;
        public static final int cameraTargetLng=2130772046;
        public static final int cameraTilt=2130772047;
        public static final int cameraZoom=2130772048;
        public static final int circleCrop=2130772042;
        public static final int imageAspectRatio=2130772041;
        public static final int imageAspectRatioAdjust=2130772040;
        public static final int liteMode=2130772049;
        public static final int mapType=2130772043;
        public static final int uiCompass=2130772050;
        public static final int uiMapToolbar=2130772058;
        public static final int uiRotateGestures=2130772051;
        public static final int uiScrollGestures=2130772052;
        public static final int uiTiltGestures=2130772053;
        public static final int uiZoomControls=2130772054;
        public static final int uiZoomGestures=2130772055;
        public static final int useViewLifecycle=2130772056;
        public static final int zOrderOnTop=2130772057;
    }
    public static final class color {
        public static final int common_action_bar_splitter=2131492902;
        public static final int common_signin_btn_dark_text_default=2131492903;
        public static final int common_signin_btn_dark_text_disabled=2131492904;
        public static final int common_signin_btn_dark_text_focused=2131492905;
        public static final int common_signin_btn_dark_text_pressed=2131492906;
        public static final int common_signin_btn_default_background=2131492907;
        public static final int common_signin_btn_light_text_default=2131492908;
        public static final int common_signin_btn_light_text_disabled=2131492909;
        public static final int common_signin_btn_light_text_focused=2131492910;
        public static final int common_signin_btn_light_text_pressed=2131492911;
        public static final int common_signin_btn_text_dark=2131493000;
        public static final int common_signin_btn_text_light=2131493001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=2131165194;
        public static final int activity_vertical_margin=2131165195;
    }
    public static final class drawable {
        public static final int common_full_open_on_phone=2130837634;
        public static final int common_ic_googleplayservices=2130837635;
        public static final int common_signin_btn_icon_dark=2130837636;
        public static final int common_signin_btn_icon_disabled_dark=2130837637;
        public static final int common_signin_btn_icon_disabled_focus_dark=2130837638;
        public static final int common_signin_btn_icon_disabled_focus_light=2130837639;
        public static final int common_signin_btn_icon_disabled_light=2130837640;
        public static final int common_signin_btn_icon_focus_dark=2130837641;
        public static final int common_signin_btn_icon_focus_light=2130837642;
        public static final int common_signin_btn_icon_light=2130837643;
        public static final int common_signin_btn_icon_normal_dark=2130837644;
        public static final int common_signin_btn_icon_normal_light=2130837645;
        public static final int common_signin_btn_icon_pressed_dark=2130837646;
        public static final int common_signin_btn_icon_pressed_light=2130837647;
        public static final int common_signin_btn_text_dark=2130837648;
        public static final int common_signin_btn_text_disabled_dark=2130837649;
        public static final int common_signin_btn_text_disabled_focus_dark=2130837650;
        public static final int common_signin_btn_text_disabled_focus_light=2130837651;
        public static final int common_signin_btn_text_disabled_light=2130837652;
        public static final int common_signin_btn_text_focus_dark=2130837653;
        public static final int common_signin_btn_text_focus_light=2130837654;
        public static final int common_signin_btn_text_light=2130837655;
        public static final int common_signin_btn_text_normal_dark=2130837656;
        public static final int common_signin_btn_text_normal_light=2130837657;
        public static final int common_signin_btn_text_pressed_dark=2130837658;
        public static final int common_signin_btn_text_pressed_light=2130837659;
        public static final int ic_launcher=2130837691;
        public static final int ic_plusone_medium_off_client=2130837695;
        public static final int ic_plusone_small_off_client=2130837696;
        public static final int ic_plusone_standard_off_client=2130837697;
        public static final int ic_plusone_tall_off_client=2130837698;
        public static final int powered_by_google_dark=2130837757;
        public static final int powered_by_google_light=2130837758;
    }
    public static final class id {
        public static final int adjust_height=2131558437;
        public static final int adjust_width=2131558438;
        public static final int hybrid=2131558439;
        public static final int none=2131558424;
        public static final int normal=2131558420;
        public static final int satellite=2131558440;
        public static final int terrain=2131558441;
    }
    public static final class integer {
        public static final int google_play_services_version=2131361796;
    }
    public static final class string {
        public static final int activity_updates_added=2131099734;
        public static final int activity_updates_removed=2131099735;
        public static final int add_geofences_result_failure=2131099741;
        public static final int add_geofences_result_success=2131099742;
        public static final int app_name=2131099761;
        public static final int ar_in_vehicle=2131099766;
        public static final int ar_on_bicycle=2131099768;
        public static final int ar_on_foot=2131099769;
        public static final int ar_running=2131099771;
        public static final int ar_selected_activity=2131099773;
        public static final int ar_still=2131099775;
        public static final int ar_tilting=2131099777;
        public static final int ar_unknown=2131099779;
        public static final int ar_walking=2131099780;
        public static final int auth_google_play_services_client_facebook_display_name=2131099788;
        public static final int auth_google_play_services_client_google_display_name=2131099789;
        public static final int common_android_wear_notification_needs_update_text=2131099662;
        public static final int common_android_wear_update_text=2131099663;
        public static final int common_android_wear_update_title=2131099664;
        public static final int common_google_play_services_api_unavailable_text=2131099665;
        public static final int common_google_play_services_enable_button=2131099666;
        public static final int common_google_play_services_enable_text=2131099667;
        public static final int common_google_play_services_enable_title=2131099668;
        public static final int common_google_play_services_error_notification_requested_by_msg=2131099669;
        public static final int common_google_play_services_install_button=2131099670;
        public static final int common_google_play_services_install_text_phone=2131099671;
        public static final int common_google_play_services_install_text_tablet=2131099672;
        public static final int common_google_play_services_install_title=2131099673;
        public static final int common_google_play_services_invalid_account_text=2131099674;
        public static final int common_google_play_services_invalid_account_title=2131099675;
        public static final int common_google_play_services_needs_enabling_title=2131099676;
        public static final int common_google_play_services_network_error_text=2131099677;
        public static final int common_google_play_services_network_error_title=2131099678;
        public static final int common_google_play_services_notification_needs_update_title=2131099679;
        public static final int common_google_play_services_notification_ticker=2131099680;
        public static final int common_google_play_services_sign_in_failed_text=2131099681;
        public static final int common_google_play_services_sign_in_failed_title=2131099682;
        public static final int common_google_play_services_unknown_issue=2131099683;
        public static final int common_google_play_services_unsupported_text=2131099684;
        public static final int common_google_play_services_unsupported_title=2131099685;
        public static final int common_google_play_services_update_button=2131099686;
        public static final int common_google_play_services_update_text=2131099687;
        public static final int common_google_play_services_update_title=2131099688;
        public static final int common_google_play_services_updating_text=2131099689;
        public static final int common_google_play_services_updating_title=2131099690;
        public static final int common_open_on_phone=2131099691;
        public static final int common_signin_button_text=2131099692;
        public static final int common_signin_button_text_long=2131099693;
        public static final int connected=2131099842;
        public static final int connection_error_code=2131099843;
        public static final int connection_error_disabled=2131099844;
        public static final int connection_error_internal=2131099845;
        public static final int connection_error_invalid=2131099846;
        public static final int connection_error_invalid_account=2131099847;
        public static final int connection_error_license_check_failed=2131099848;
        public static final int connection_error_message=2131099849;
        public static final int connection_error_misconfigured=2131099850;
        public static final int connection_error_missing=2131099851;
        public static final int connection_error_needs_resolution=2131099852;
        public static final int connection_error_network=2131099853;
        public static final int connection_error_outdated=2131099854;
        public static final int connection_error_sign_in_required=2131099855;
        public static final int connection_error_unknown=2131099856;
        public static final int detected_activities_title=2131099895;
        public static final int disconnected=2131099897;
        public static final int geofence_not_available=2131099955;
        public static final int geofence_too_many_geofences=2131099961;
        public static final int geofence_too_many_pending_intents=2131099962;
        public static final int geofence_transition_entered=2131099963;
        public static final int geofence_transition_error_detail=2131099964;
        public static final int geofence_transition_exited=2131099965;
        public static final int geofence_transition_invalid_type=2131099966;
        public static final int geofence_transition_notification_text=2131099967;
        public static final int geofence_transition_notification_title=2131099968;
        public static final int geofence_transition_unknown=2131099969;
        public static final int gpls_not_available=2131099992;
        public static final int h_in_vehicle=2131099998;
        public static final int h_on_bicycle=2131099999;
        public static final int h_on_foot=2131100000;
        public static final int h_running=2131100001;
        public static final int h_still=2131100002;
        public static final int h_tilting=2131100003;
        public static final int h_unknown=2131100004;
        public static final int h_walking=2131100005;
        public static final int in_vehicle=2131100022;
        public static final int not_connected=2131100107;
        public static final int on_bicycle=2131100111;
        public static final int on_foot=2131100112;
        public static final int remove_activity_updates=2131100220;
        public static final int remove_geofences_already_requested_error=2131100221;
        public static final int remove_geofences_id_failure=2131100222;
        public static final int remove_geofences_id_success=2131100223;
        public static final int remove_geofences_intent_failure=2131100224;
        public static final int remove_geofences_intent_success=2131100225;
        public static final int request_activity_updates=2131100228;
        public static final int running=2131100240;
        public static final int s_in_vehicle=2131100241;
        public static final int s_on_bicycle=2131100242;
        public static final int s_on_foot=2131100243;
        public static final int s_running=2131100244;
        public static final int s_still=2131100245;
        public static final int s_tilting=2131100246;
        public static final int s_unknown=2131100247;
        public static final int s_walking=2131100248;
        public static final int start_recording=2131100299;
        public static final int still=2131100306;
        public static final int stop_recording=2131100308;
        public static final int tilting=2131100365;
        public static final int title_activity_main=2131100368;
        public static final int transition_entered=2131100381;
        public static final int transition_exited=2131100382;
        public static final int transition_unknown=2131100383;
        public static final int unidentifiable_activity=2131100388;
        public static final int unknown=2131100389;
        public static final int unknown_geofence_error=2131100391;
        public static final int unknown_geofence_transition=2131100392;
        public static final int walking=2131100416;
    }
    public static final class style {
        public static final int AppBaseTheme=2131230723;
        public static final int AppTheme=2131230846;
    }
    public static final class styleable {
        public static final int[] LoadingImageView = {
            2130772040, 2130772041, 2130772042
        };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] MapAttrs = {
            2130772043, 2130772044, 2130772045, 2130772046,
            2130772047, 2130772048, 2130772049, 2130772050,
            2130772051, 2130772052, 2130772053, 2130772054,
            2130772055, 2130772056, 2130772057, 2130772058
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
