package com.belvilor.android.headline;

public final class R {

    public static final class anim {
        public static final int popup_window_collapse_anim = 2130968576;
        public static final int popup_window_expand_anim = 2130968577;
        public static final int rotate_animation = 2130968578;
        public static final int shake = 2130968579;
        public static final int shake_cycle = 2130968580;

        public anim() {
        }
    }

    public static final class array {
        public static final int feedback_title = 2131230720;

        public array() {
        }
    }

    public static final class attr {
        public static final int app_color = 2130771968;
        public static final int app_play_area_bg = 2130771971;
        public static final int centered = 2130771983;
        public static final int circle_radius = 2130771977;
        public static final int fadeDelay = 2130771993;
        public static final int fadeLength = 2130771994;
        public static final int fades = 2130771992;
        public static final int fillColor = 2130771984;
        public static final int inner_circleColor = 2130771973;
        public static final int inner_rectColor = 2130771974;
        public static final int inner_strokeWidth = 2130771976;
        public static final int list_footer_logo = 2130771970;
        public static final int orientation = 2130771986;
        public static final int outer_circleColor = 2130771972;
        public static final int outer_strokeWidth = 2130771975;
        public static final int pageColor = 2130771985;
        public static final int radius = 2130771987;
        public static final int selectedColor = 2130771991;
        public static final int snap = 2130771988;
        public static final int strokeColor = 2130771989;
        public static final int strokeWidth = 2130771990;
        public static final int video_play_current = 2130771969;
        public static final int vpiCirclePageIndicatorStyle = 2130771978;
        public static final int vpiTabPageIndicatorStyle = 2130771980;
        public static final int vpiTabTextStyle = 2130771981;
        public static final int vpiTitlePageIndicatorStyle = 2130771979;
        public static final int vpiUnderlinePageIndicatorStyle = 2130771982;

        public attr() {
        }
    }

    public static final class bool {
        public static final int default_circle_indicator_centered = 2131492864;
        public static final int default_circle_indicator_snap = 2131492865;
        public static final int default_title_indicator_selected_bold = 2131492866;
        public static final int default_underline_indicator_fades = 2131492867;

        public bool() {
        }
    }

    public static final class color {
        public static final int bg_main = 2131296268;
        public static final int bg_title = 2131296269;
        public static final int black = 2131296257;
        public static final int blacktranslucent_background = 2131296267;
        public static final int blue_normal = 2131296259;
        public static final int c_light = 2131296287;
        public static final int c_morning = 2131296286;
        public static final int color_24 = 2131296274;
        public static final int color_33 = 2131296278;
        public static final int color_36 = 2131296276;
        public static final int color_95 = 2131296275;
        public static final int color_c5 = 2131296277;
        public static final int color_dd = 2131296279;
        public static final int color_e8 = 2131296273;
        public static final int color_f4 = 2131296272;
        public static final int color_f7 = 2131296280;
        public static final int default_circle_indicator_fill_color = 2131296288;
        public static final int default_circle_indicator_page_color = 2131296289;
        public static final int default_circle_indicator_stroke_color = 2131296290;
        public static final int default_title_indicator_footer_color = 2131296291;
        public static final int default_title_indicator_selected_color = 2131296292;
        public static final int default_title_indicator_text_color = 2131296293;
        public static final int default_underline_indicator_selected_color = 2131296294;
        public static final int gray = 2131296260;
        public static final int gray_ccc = 2131296262;
        public static final int gray_light = 2131296261;
        public static final int main_color = 2131296270;
        public static final int main_sub_color = 2131296271;
        public static final int red_normal = 2131296258;
        public static final int text_a1 = 2131296283;
        public static final int text_color_back = 2131296281;
        public static final int text_color_gray = 2131296282;
        public static final int text_d7 = 2131296284;
        public static final int text_trans_white = 2131296285;
        public static final int transparent = 2131296263;
        public static final int transparent_blue = 2131296266;
        public static final int transparent_light = 2131296265;
        public static final int transparent_mid = 2131296264;
        public static final int white = 2131296256;

        public color() {
        }
    }

    public static final class dimen {
        public static final int default_circle_indicator_radius = 2131361811;
        public static final int default_circle_indicator_stroke_width = 2131361812;
        public static final int default_title_indicator_clip_padding = 2131361813;
        public static final int default_title_indicator_footer_indicator_height = 2131361815;
        public static final int default_title_indicator_footer_indicator_underline_padding = 2131361816;
        public static final int default_title_indicator_footer_line_height = 2131361814;
        public static final int default_title_indicator_footer_padding = 2131361817;
        public static final int default_title_indicator_text_size = 2131361818;
        public static final int default_title_indicator_title_padding = 2131361819;
        public static final int default_title_indicator_top_padding = 2131361820;
        public static final int global_padding = 2131361793;
        public static final int magnifier_view_height = 2131361795;
        public static final int margin10 = 2131361810;
        public static final int margin5 = 2131361809;
        public static final int padding10 = 2131361808;
        public static final int padding5 = 2131361806;
        public static final int padding8 = 2131361807;
        public static final int pull_refresh_view_height = 2131361794;
        public static final int switchview_height = 2131361804;
        public static final int switchview_width = 2131361803;
        public static final int text_size_big = 2131361800;
        public static final int text_size_least_small = 2131361797;
        public static final int text_size_mid = 2131361799;
        public static final int text_size_small = 2131361798;
        public static final int title_bar_height = 2131361792;
        public static final int top_tip_height = 2131361796;
        public static final int video_item_cache_below_img = 2131361805;
        public static final int video_thumbnail_height = 2131361802;
        public static final int video_thumbnail_width = 2131361801;

        public dimen() {
        }
    }

    public static final class drawable {
        public static final int abc_textfield_search_default_holo_light = 2130837504;
        public static final int abc_textfield_search_right_selected_holo_light = 2130837505;
        public static final int abc_textfield_search_selected_holo_light = 2130837506;
        public static final int abc_textfield_search_selected_holo_light_white = 2130837507;
        public static final int app_icon = 2130837508;
        public static final int app_share_qq = 2130837509;
        public static final int app_share_qzone = 2130837510;
        public static final int app_share_sina = 2130837511;
        public static final int app_share_tencent = 2130837512;
        public static final int app_share_weixin = 2130837513;
        public static final int app_share_weixin_friend = 2130837514;
        public static final int app_splash = 2130837515;
        public static final int bg_action_bar = 2130837516;
        public static final int bg_area_touch = 2130837517;
        public static final int bg_bottom_shape = 2130837518;
        public static final int bg_btn_play_nor = 2130837519;
        public static final int bg_circle_shape = 2130837520;
        public static final int bg_drag_back = 2130837521;
        public static final int bg_drag_forward = 2130837522;
        public static final int bg_error_view = 2130837523;
        public static final int bg_fb_left_msg = 2130837524;
        public static final int bg_fb_right_msg = 2130837525;
        public static final int bg_fb_time = 2130837526;
        public static final int bg_indicator_tab_text = 2130837527;
        public static final int bg_item_menu = 2130837528;
        public static final int bg_magnifier_ad = 2130837529;
        public static final int bg_man = 2130837530;
        public static final int bg_play_area = 2130837531;
        public static final int bg_play_area_men = 2130837532;
        public static final int bg_play_area_women = 2130837533;
        public static final int bg_player_brightness = 2130837534;
        public static final int bg_player_darkness = 2130837535;
        public static final int bg_player_mute = 2130837536;
        public static final int bg_player_pop = 2130837537;
        public static final int bg_player_volume = 2130837538;
        public static final int bg_search_empty = 2130837539;
        public static final int bg_setting_item = 2130837540;
        public static final int bg_splash = 2130837541;
        public static final int bg_top_shape = 2130837542;
        public static final int bg_video_item = 2130837543;
        public static final int bg_video_item2 = 2130837544;
        public static final int bg_video_item_normal = 2130837545;
        public static final int bg_video_item_selected = 2130837546;
        public static final int bg_video_loading = 2130837547;
        public static final int bg_waqu_title = 2130837548;
        public static final int bg_women = 2130837549;
        public static final int btn_bg_send = 2130837550;
        public static final int btn_feedback_black = 2130837551;
        public static final int btn_keep_black = 2130837552;
        public static final int btn_keeped_black = 2130837553;
        public static final int btn_mc_pause_play_button = 2130837554;
        public static final int btn_player_locked = 2130837555;
        public static final int btn_player_unlock = 2130837556;
        public static final int btn_share_black = 2130837557;
        public static final int btn_transport_normal = 2130837558;
        public static final int btn_transport_selected = 2130837559;
        public static final int feedback_home = 2130837560;
        public static final int ic_archive_gray = 2130837561;
        public static final int ic_archive_white = 2130837562;
        public static final int ic_archived_gray = 2130837563;
        public static final int ic_archived_white = 2130837564;
        public static final int ic_check_nor = 2130837565;
        public static final int ic_check_sel = 2130837566;
        public static final int ic_checkbox = 2130837567;
        public static final int ic_copyright = 2130837568;
        public static final int ic_download = 2130837569;
        public static final int ic_download_gray = 2130837570;
        public static final int ic_download_white = 2130837571;
        public static final int ic_empty_local = 2130837572;
        public static final int ic_ending = 2130837573;
        public static final int ic_feedback_vatar_app = 2130837574;
        public static final int ic_feedback_vatar_systip = 2130837575;
        public static final int ic_feedback_vatar_user = 2130837576;
        public static final int ic_feedback_vatar_video = 2130837577;
        public static final int ic_filter = 2130837578;
        public static final int ic_footer_log = 2130837579;
        public static final int ic_footer_log_women = 2130837580;
        public static final int ic_invit_logo = 2130837581;
        public static final int ic_item_action = 2130837582;
        public static final int ic_item_delete = 2130837583;
        public static final int ic_item_hate = 2130837584;
        public static final int ic_item_keep = 2130837585;
        public static final int ic_item_keep_cancel = 2130837586;
        public static final int ic_item_share = 2130837587;
        public static final int ic_left_tail = 2130837588;
        public static final int ic_local = 2130837589;
        public static final int ic_logo_bottom = 2130837590;
        public static final int ic_logo_top = 2130837591;
        public static final int ic_look = 2130837592;
        public static final int ic_loop = 2130837593;
        public static final int ic_mediacontroller_next = 2130837594;
        public static final int ic_mediacontroller_pre = 2130837595;
        public static final int ic_mediacontroller_screen = 2130837596;
        public static final int ic_mediacontroller_to_big_screen = 2130837597;
        public static final int ic_mediacontroller_to_small_screen = 2130837598;
        public static final int ic_menu_fav = 2130837599;
        public static final int ic_menu_feedback = 2130837600;
        public static final int ic_menu_history = 2130837601;
        public static final int ic_menu_keep = 2130837602;
        public static final int ic_menu_logo = 2130837603;
        public static final int ic_menu_offline = 2130837604;
        public static final int ic_menu_setting = 2130837605;
        public static final int ic_menu_share = 2130837606;
        public static final int ic_moreoverflow_holo_dark = 2130837607;
        public static final int ic_mute = 2130837608;
        public static final int ic_notice_icon = 2130837609;
        public static final int ic_play_loading = 2130837610;
        public static final int ic_play_pause = 2130837611;
        public static final int ic_play_player = 2130837612;
        public static final int ic_playing_men = 2130837613;
        public static final int ic_playing_women = 2130837614;
        public static final int ic_preview_notice = 2130837615;
        public static final int ic_push_archive = 2130837616;
        public static final int ic_push_offline = 2130837617;
        public static final int ic_push_play = 2130837618;
        public static final int ic_refresh = 2130837619;
        public static final int ic_right_tail = 2130837620;
        public static final int ic_selected = 2130837621;
        public static final int ic_share = 2130837622;
        public static final int ic_share_white = 2130837623;
        public static final int ic_slow = 2130837624;
        public static final int ic_sns_bluetooth = 2130837625;
        public static final int ic_sns_friend = 2130837626;
        public static final int ic_sns_qq = 2130837627;
        public static final int ic_sns_qzone = 2130837628;
        public static final int ic_sns_wechat = 2130837629;
        public static final int ic_sns_weibo = 2130837630;
        public static final int ic_title_back = 2130837631;
        public static final int ic_title_icon = 2130837632;
        public static final int ic_title_search = 2130837633;
        public static final int ic_title_topics = 2130837634;
        public static final int ic_unloop = 2130837635;
        public static final int ic_unmute = 2130837636;
        public static final int ic_unselected = 2130837637;
        public static final int ic_unslow = 2130837638;
        public static final int ic_up = 2130837639;
        public static final int ic_video_logo = 2130837640;
        public static final int ic_video_play_back_nor = 2130837641;
        public static final int ic_waiting_gray = 2130837642;
        public static final int input_border = 2130837643;
        public static final int mediacontroller_pause01 = 2130837644;
        public static final int mediacontroller_pause_play_button = 2130837645;
        public static final int mediacontroller_play01 = 2130837646;
        public static final int pull_down_arrow = 2130837647;
        public static final int scrubber_control_disabled = 2130837648;
        public static final int scrubber_control_normal = 2130837649;
        public static final int scrubber_control_pressed = 2130837650;
        public static final int scrubber_control_selector_holo = 2130837651;
        public static final int scrubber_primary_holo = 2130837652;
        public static final int scrubber_progress_horizontal_holo_dark = 2130837653;
        public static final int scrubber_secondary_holo = 2130837654;
        public static final int to_read_tips_onbackbtn = 2130837655;
        public static final int transparent = 2130837665;
        public static final int vpi__tab_indicator = 2130837656;
        public static final int vpi__tab_selected_focused_holo = 2130837657;
        public static final int vpi__tab_selected_holo = 2130837658;
        public static final int vpi__tab_selected_pressed_holo = 2130837659;
        public static final int vpi__tab_unselected_focused_holo = 2130837660;
        public static final int vpi__tab_unselected_holo = 2130837661;
        public static final int vpi__tab_unselected_pressed_holo = 2130837662;
        public static final int watch_minimized_tutorial_dismiss = 2130837663;
        public static final int watch_minimized_tutorial_expand = 2130837664;

        public drawable() {
        }
    }

    public static final class id {
        public static final int btn_action = 2131427350;
        public static final int btn_fb_send = 2131427430;
        public static final int btn_play_nex = 2131427462;
        public static final int btn_play_pre = 2131427461;
        public static final int cb_preset_info = 2131427497;
        public static final int down_img = 2131427339;
        public static final int down_pb = 2131427341;
        public static final int down_tv = 2131427340;
        public static final int drag_handle = 2131427328;
        public static final int et_fb_contact = 2131427425;
        public static final int et_fb_content = 2131427424;
        public static final int et_fb_reply_content = 2131427431;
        public static final int et_search_fav = 2131427447;
        public static final int fb_common_webview = 2131427420;
        public static final int gv_shares = 2131427419;
        public static final int head_arrowImageView = 2131427501;
        public static final int head_contentLayout = 2131427500;
        public static final int head_errorTipsTextView = 2131427505;
        public static final int head_error_layout = 2131427504;
        public static final int head_progressBar = 2131427502;
        public static final int head_tipsTextView = 2131427503;
        public static final int horizontal = 2131427336;
        public static final int hsv_relation_videos = 2131427370;
        public static final int img_edit = 2131427495;
        public static final int img_empty_local = 2131427445;
        public static final int img_icon = 2131427466;
        public static final int img_local = 2131427476;
        public static final int img_logo = 2131427344;
        public static final int img_men = 2131427438;
        public static final int img_menu = 2131427349;
        public static final int img_menu_action = 2131427492;
        public static final int img_other = 2131427348;
        public static final int img_play_current = 2131427475;
        public static final int img_player_up = 2131427410;
        public static final int img_refresh = 2131427441;
        public static final int img_save = 2131427408;
        public static final int img_search = 2131427347;
        public static final int img_share = 2131427409;
        public static final int img_share_friend = 2131427465;
        public static final int img_share_wchat = 2131427464;
        public static final int img_status = 2131427493;
        public static final int img_women = 2131427436;
        public static final int iv_brightness = 2131427391;
        public static final int iv_bubble = 2131427353;
        public static final int iv_drag_back = 2131427387;
        public static final int iv_drag_forward = 2131427389;
        public static final int iv_error_view = 2131427359;
        public static final int iv_feedback = 2131427414;
        public static final int iv_feedback_avatar = 2131427486;
        public static final int iv_keep = 2131427412;
        public static final int iv_left_avatar = 2131427479;
        public static final int iv_left_tail = 2131427480;
        public static final int iv_loading = 2131427457;
        public static final int iv_mute = 2131427352;
        public static final int iv_right_avatar = 2131427483;
        public static final int iv_right_tail = 2131427484;
        public static final int iv_share = 2131427413;
        public static final int iv_volume = 2131427394;
        public static final int line = 2131427450;
        public static final int list_view_browser = 2131427444;
        public static final int ll_brightness = 2131427390;
        public static final int ll_relation_videos = 2131427372;
        public static final int ll_timing = 2131427386;
        public static final int ll_video_desc = 2131427411;
        public static final int ll_volume_center = 2131427393;
        public static final int llv_preset_info = 2131427423;
        public static final int load_rate = 2131427458;
        public static final int lr_img_deal = 2131427338;
        public static final int lsv_load_fb_center = 2131427422;
        public static final int lsv_load_session = 2131427433;
        public static final int lv_fb_reply_list = 2131427421;
        public static final int mediacontroller_file_name = 2131427365;
        public static final int mediacontroller_play_pause = 2131427368;
        public static final int mediacontroller_seekbar = 2131427377;
        public static final int mediacontroller_time_current = 2131427374;
        public static final int mediacontroller_time_total = 2131427375;
        public static final int mediacontroller_to_screen = 2131427376;
        public static final int more_search_keyword = 2131427331;
        public static final int notification_background = 2131427378;
        public static final int notification_cached = 2131427383;
        public static final int notification_framelayout = 2131427379;
        public static final int notification_image = 2131427380;
        public static final int notification_line = 2131427382;
        public static final int notification_text = 2131427381;
        public static final int notification_title = 2131427384;
        public static final int pb_loading = 2131427360;
        public static final int play_controller = 2131427398;
        public static final int play_topic_view = 2131427366;
        public static final int playview_layer = 2131427385;
        public static final int pulldown_footer_loading = 2131427499;
        public static final int pulldown_footer_text = 2131427498;
        public static final int reference = 2131427460;
        public static final int rl_fb_reply_content_wrapper = 2131427429;
        public static final int rl_fragment_actionbar = 2131427373;
        public static final int rl_left_msg = 2131427478;
        public static final int rl_mediacontraner_conttainer = 2131427362;
        public static final int rl_mediacontroller_bottom = 2131427371;
        public static final int rl_mediacontroller_top = 2131427363;
        public static final int rl_men = 2131427437;
        public static final int rl_right_msg = 2131427482;
        public static final int rl_videoview = 2131427453;
        public static final int rl_women = 2131427435;
        public static final int sov_favorite_list = 2131427448;
        public static final int title_bar = 2131427332;
        public static final int title_left_back = 2131427364;
        public static final int tv_brightness_percent = 2131427392;
        public static final int tv_count = 2131427472;
        public static final int tv_date = 2131427489;
        public static final int tv_delete = 2131427452;
        public static final int tv_drag_time = 2131427388;
        public static final int tv_duration = 2131427471;
        public static final int tv_fb_reply_date = 2131427477;
        public static final int tv_hd_level = 2131427416;
        public static final int tv_left_fb_reply_content = 2131427481;
        public static final int tv_msg_info = 2131427488;
        public static final int tv_name = 2131427467;
        public static final int tv_next_tip = 2131427351;
        public static final int tv_no_data = 2131427358;
        public static final int tv_play_action_loop = 2131427369;
        public static final int tv_play_action_slow = 2131427367;
        public static final int tv_qhd_level = 2131427417;
        public static final int tv_refresh = 2131427442;
        public static final int tv_right_fb_reply_content = 2131427485;
        public static final int tv_sd_level = 2131427415;
        public static final int tv_select = 2131427451;
        public static final int tv_source = 2131427473;
        public static final int tv_tab_tip = 2131427507;
        public static final int tv_tip_size = 2131427354;
        public static final int tv_title = 2131427487;
        public static final int tv_title_content = 2131427345;
        public static final int tv_update_tip = 2131427355;
        public static final int tv_version = 2131427405;
        public static final int tv_video_lock = 2131427456;
        public static final int tv_video_tag = 2131427406;
        public static final int tv_videoview_bg = 2131427455;
        public static final int tv_volume_percent = 2131427395;
        public static final int tv_week = 2131427496;
        public static final int v_back = 2131427343;
        public static final int v_bg = 2131427399;
        public static final int v_choose = 2131427434;
        public static final int v_container = 2131427506;
        public static final int v_content_view = 2131427439;
        public static final int v_delete_area = 2131427449;
        public static final int v_edit_model = 2131427494;
        public static final int v_fav_tip = 2131427446;
        public static final int v_feedback = 2131427402;
        public static final int v_history = 2131427401;
        public static final int v_item_area = 2131427468;
        public static final int v_keeped = 2131427400;
        public static final int v_menu_area = 2131427356;
        public static final int v_menu_container = 2131427357;
        public static final int v_navi_area = 2131427346;
        public static final int v_page_indicator = 2131427426;
        public static final int v_pcircle = 2131427491;
        public static final int v_play_area = 2131427407;
        public static final int v_play_select_area = 2131427459;
        public static final int v_refresh_view = 2131427440;
        public static final int v_settings = 2131427404;
        public static final int v_shara_area = 2131427463;
        public static final int v_share = 2131427403;
        public static final int v_slip_video_layout = 2131427396;
        public static final int v_title_bar = 2131427342;
        public static final int v_underline_indicator = 2131427427;
        public static final int v_video_ctr = 2131427443;
        public static final int v_video_header = 2131427397;
        public static final int v_view_pager = 2131427428;
        public static final int vertical = 2131427337;
        public static final int video_controller = 2131427361;
        public static final int video_desc = 2131427329;
        public static final int video_header = 2131427330;
        public static final int video_index = 2131427335;
        public static final int video_info_area = 2131427469;
        public static final int video_list = 2131427333;
        public static final int video_list_thumbnail = 2131427470;
        public static final int video_preview = 2131427334;
        public static final int video_title = 2131427474;
        public static final int video_title_layout = 2131427490;
        public static final int video_view = 2131427454;
        public static final int view_feedback = 2131427432;
        public static final int wv_webview = 2131427418;

        public id() {
        }
    }

    public static final class integer {
        public static final int default_circle_indicator_orientation = 2131558400;
        public static final int default_title_indicator_footer_indicator_style = 2131558401;
        public static final int default_underline_indicator_fade_delay = 2131558402;
        public static final int default_underline_indicator_fade_length = 2131558403;

        public integer() {
        }
    }

    public static final class layout {
        public static final int download_notification = 2130903040;
        public static final int include_base_title_bar = 2130903041;
        public static final int include_browser_footer = 2130903042;
        public static final int include_fb_fv = 2130903043;
        public static final int include_head_tip = 2130903044;
        public static final int include_item_menu = 2130903045;
        public static final int include_load_status = 2130903046;
        public static final int include_mediacontroller = 2130903047;
        public static final int include_notification = 2130903048;
        public static final int include_play_controller = 2130903049;
        public static final int include_player = 2130903050;
        public static final int include_popup_menu = 2130903051;
        public static final int include_slipvideo_tip = 2130903052;
        public static final int include_type = 2130903053;
        public static final int include_video_ctr_view = 2130903054;
        public static final int include_video_desc_actionbar = 2130903055;
        public static final int include_video_level = 2130903056;
        public static final int layer_about = 2130903057;
        public static final int layer_app_share = 2130903058;
        public static final int layer_fb_my_common = 2130903059;
        public static final int layer_fb_my_point = 2130903060;
        public static final int layer_feedback = 2130903061;
        public static final int layer_feedback_center = 2130903062;
        public static final int layer_feedback_session = 2130903063;
        public static final int layer_init = 2130903064;
        public static final int layer_init_choose = 2130903065;
        public static final int layer_main = 2130903066;
        public static final int layer_owner = 2130903067;
        public static final int layer_play_fragment = 2130903068;
        public static final int list_item_apps = 2130903069;
        public static final int list_item_browser = 2130903070;
        public static final int list_item_fb_his = 2130903071;
        public static final int list_item_fb_session = 2130903072;
        public static final int list_item_local_video = 2130903073;
        public static final int list_item_magnifier = 2130903074;
        public static final int list_item_magnifier_ad = 2130903075;
        public static final int list_item_preset_info = 2130903076;
        public static final int list_item_share = 2130903077;
        public static final int mediacontroller = 2130903078;
        public static final int pull_down_footer = 2130903079;
        public static final int pull_down_header = 2130903080;
        public static final int vpi__tab = 2130903081;

        public layout() {
        }
    }

    public static final class raw {
        public static final int libarm = 2131034112;

        public raw() {
        }
    }

    public static final class string {
        public static final int VideoView_error_button = 2131099659;
        public static final int VideoView_error_text_invalid_progressive_playback = 2131099657;
        public static final int VideoView_error_text_unknown = 2131099658;
        public static final int VideoView_error_title = 2131099656;
        public static final int action_cancel = 2131099686;
        public static final int action_clear = 2131099684;
        public static final int action_confirm = 2131099685;
        public static final int action_delete = 2131099689;
        public static final int action_delete_count = 2131099691;
        public static final int action_delete_file = 2131099690;
        public static final int action_edit = 2131099683;
        public static final int action_hate = 2131099694;
        public static final int action_install = 2131099688;
        public static final int action_keep = 2131099692;
        public static final int action_offline = 2131099697;
        public static final int action_play = 2131099687;
        public static final int action_select_all = 2131099695;
        public static final int action_share = 2131099682;
        public static final int action_un_keep = 2131099693;
        public static final int action_un_select_all = 2131099696;
        public static final int app_about = 2131099669;
        public static final int app_all = 2131099677;
        public static final int app_cancel = 2131099673;
        public static final int app_cancel_unlike_topic = 2131099679;
        public static final int app_download_notice = 2131099680;
        public static final int app_fav = 2131099662;
        public static final int app_feedback = 2131099667;
        public static final int app_hate_topic = 2131099681;
        public static final int app_history = 2131099663;
        public static final int app_my_transport = 2131099666;
        public static final int app_name = 2131099661;
        public static final int app_near_transport = 2131099665;
        public static final int app_relation_videos = 2131099676;
        public static final int app_search = 2131099674;
        public static final int app_send = 2131099671;
        public static final int app_send_apk = 2131099668;
        public static final int app_settings = 2131099670;
        public static final int app_sure = 2131099672;
        public static final int app_tip = 2131099675;
        public static final int app_topic_like = 2131099678;
        public static final int app_transport = 2131099664;
        public static final int blutooth_invite = 2131099742;
        public static final int blutooth_not_support = 2131099743;
        public static final int blutooth_notice = 2131099744;
        public static final int blutooth_title = 2131099741;
        public static final int contact_bad_format = 2131099721;
        public static final int contact_can_not_empty = 2131099720;
        public static final int contact_fb_info = 2131099719;
        public static final int downloading = 2131099736;
        public static final int empty_data = 2131099732;
        public static final int init_decoders = 2131099733;
        public static final int light_tip = 2131099746;
        public static final int mediacontroller_play_pause = 2131099660;
        public static final int menu_about = 2131099727;
        public static final int menu_feedback = 2131099728;
        public static final int menu_history = 2131099724;
        public static final int menu_keeped = 2131099723;
        public static final int menu_offline = 2131099722;
        public static final int menu_settings = 2131099726;
        public static final int menu_share = 2131099729;
        public static final int menu_topics = 2131099730;
        public static final int menu_transport = 2131099725;
        public static final int morning_tip = 2131099745;
        public static final int net_error = 2131099731;
        public static final int permission_group_tools_description = 2131099651;
        public static final int permission_group_tools_label = 2131099650;
        public static final int permission_receive_messages_description = 2131099653;
        public static final int permission_receive_messages_label = 2131099652;
        public static final int permission_write_providers_description = 2131099655;
        public static final int permission_write_providers_label = 2131099654;
        public static final int pull_or_click_load_more = 2131099737;
        public static final int pull_to_refresh_pull_label = 2131099738;
        public static final int pull_to_refresh_refreshing_label = 2131099740;
        public static final int pull_to_refresh_release_label = 2131099739;
        public static final int sina_wb_appkey = 2131099752;
        public static final int sina_wb_appsecret = 2131099753;
        public static final int tencent_hl_appid = 2131099755;
        public static final int tencent_hl_appkey = 2131099756;
        public static final int tencent_hl_username = 2131099754;
        public static final int umeng_appid = 2131099748;
        public static final int update_failure = 2131099734;
        public static final int update_success = 2131099735;
        public static final int video_alear_delete = 2131099700;
        public static final int video_downing = 2131099701;
        public static final int video_download_failed = 2131099705;
        public static final int video_download_pause = 2131099702;
        public static final int video_downloaded = 2131099699;
        public static final int video_end_time_count = 2131099714;
        public static final int video_keeped = 2131099698;
        public static final int video_offline = 2131099707;
        public static final int video_offline_complete = 2131099711;
        public static final int video_offlined = 2131099708;
        public static final int video_offlined_delete = 2131099709;
        public static final int video_offlining = 2131099706;
        public static final int video_play_error = 2131099747;
        public static final int video_play_for_long_offline = 2131099718;
        public static final int video_play_for_offline = 2131099717;
        public static final int video_play_video = 2131099716;
        public static final int video_relational = 2131099712;
        public static final int video_replay_preview = 2131099715;
        public static final int video_time_count = 2131099713;
        public static final int video_un_download = 2131099703;
        public static final int video_wait_down = 2131099704;
        public static final int video_wait_offline = 2131099710;
        public static final int vitamio_init_decoders = 2131099649;
        public static final int vitamio_library_app_name = 2131099648;
        public static final int weixi_app_about = 2131099751;
        public static final int weixin_appid = 2131099749;
        public static final int weixin_appsecret = 2131099750;

        public string() {
        }
    }

    public static final class style {
        public static final int MainTheme = 2131165194;
        public static final int MediaController_SeekBar = 2131165184;
        public static final int MediaController_Text = 2131165185;
        public static final int Men_Theme = 2131165195;
        public static final int MyListView = 2131165201;
        public static final int TextAppearance_TabPageIndicator = 2131165204;
        public static final int Translucent = 2131165197;
        public static final int Widget = 2131165202;
        public static final int Widget_CirclePageIndicator = 2131165203;
        public static final int Women_Theme = 2131165196;
        public static final int men_app_color = 2131165190;
        public static final int men_app_play_area = 2131165192;
        public static final int men_list_footer_logo = 2131165188;
        public static final int men_video_play_current = 2131165186;
        public static final int popup_window_anim = 2131165200;
        public static final int setting_space_font = 2131165199;
        public static final int style_main_popup_menu_item = 2131165198;
        public static final int tableindi = 2131165205;
        public static final int tableinditext = 2131165206;
        public static final int women_app_color = 2131165191;
        public static final int women_app_play_area = 2131165193;
        public static final int women_list_footer_logo = 2131165189;
        public static final int women_video_play_current = 2131165187;

        public style() {
        }
    }

    public static final class styleable {
        public static final int CirclePageIndicator_centered = 0;
        public static final int CirclePageIndicator_fillColor = 1;
        public static final int CirclePageIndicator_orientation = 3;
        public static final int CirclePageIndicator_pageColor = 2;
        public static final int CirclePageIndicator_radius = 4;
        public static final int CirclePageIndicator_snap = 5;
        public static final int CirclePageIndicator_strokeColor = 6;
        public static final int CirclePageIndicator_strokeWidth = 7;
        public static final int Underline_android_background = 0;
        public static final int Underline_fadeDelay = 3;
        public static final int Underline_fadeLength = 4;
        public static final int Underline_fades = 2;
        public static final int Underline_selectedColor = 1;
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiTabTextStyle = 3;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 4;
        public static final int progress_cirle_circle_radius = 5;
        public static final int progress_cirle_inner_circleColor = 1;
        public static final int progress_cirle_inner_rectColor = 2;
        public static final int progress_cirle_inner_strokeWidth = 4;
        public static final int progress_cirle_outer_circleColor = 0;
        public static final int progress_cirle_outer_strokeWidth = 3;
        public static final int[] ViewPagerIndicator = {R.attr.vpiCirclePageIndicatorStyle, R.attr.vpiTitlePageIndicatorStyle, R.attr.vpiTabPageIndicatorStyle, R.attr.vpiTabTextStyle, R.attr.vpiUnderlinePageIndicatorStyle};
        public static final int[] CirclePageIndicator = {R.attr.centered, R.attr.fillColor, R.attr.pageColor, R.attr.orientation, R.attr.radius, R.attr.snap, R.attr.strokeColor, R.attr.strokeWidth};
        public static final int[] Underline = {16842964, R.attr.selectedColor, R.attr.fades, R.attr.fadeDelay, R.attr.fadeLength};
        public static final int[] progress_cirle = {R.attr.outer_circleColor, R.attr.inner_circleColor, R.attr.inner_rectColor, R.attr.outer_strokeWidth, R.attr.inner_strokeWidth, R.attr.circle_radius};

        public styleable() {
        }
    }

    public R() {
    }
}
