package com.taldelio.AlpacaCharger;

public final class R {
	public static final class styleable {
		public static final int AdsAttrs_adSize = 0x00000000;
		public static final int AdsAttrs_adSizes = 0x00000001;
		public static final int AdsAttrs_adUnitId = 0x00000002;
		public static final int[] AdsAttrs = new int[] { 0x7f010000,
				0x7f010001, 0x7f010002 };
		public static final int com_facebook_friend_picker_fragment_multi_select = 0;
		public static final int[] com_facebook_friend_picker_fragment = new int[] { 0x7f010003 };
		public static final int com_facebook_login_view_confirm_logout = 0;
		public static final int com_facebook_login_view_fetch_user_info = 1;
		public static final int com_facebook_login_view_login_text = 2;
		public static final int com_facebook_login_view_logout_text = 3;
		public static final int[] com_facebook_login_view = new int[] {
				0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007 };
		public static final int com_facebook_picker_fragment_show_pictures = 0;
		public static final int com_facebook_picker_fragment_extra_fields = 1;
		public static final int com_facebook_picker_fragment_show_title_bar = 2;
		public static final int com_facebook_picker_fragment_title_text = 3;
		public static final int com_facebook_picker_fragment_done_button_text = 4;
		public static final int com_facebook_picker_fragment_title_bar_background = 5;
		public static final int com_facebook_picker_fragment_done_button_background = 6;
		public static final int[] com_facebook_picker_fragment = new int[] {
				0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
				0x7f01000d, 0x7f01000e };
		public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
		public static final int com_facebook_place_picker_fragment_results_limit = 1;
		public static final int com_facebook_place_picker_fragment_search_text = 2;
		public static final int com_facebook_place_picker_fragment_show_search_box = 3;
		public static final int[] com_facebook_place_picker_fragment = new int[] {
				0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012 };
		public static final int com_facebook_profile_picture_view_preset_size = 0;
		public static final int com_facebook_profile_picture_view_is_cropped = 1;
		public static final int[] com_facebook_profile_picture_view = new int[] {
				0x7f010013, 0x7f010014 };
	}

	public static final class xml {
		public static final int widget = 0x7f050000;
		public static final int widget_1 = 0x7f050001;
		public static final int widget_asset = 0x7f050002;
		public static final int widget_asset_small = 0x7f050003;
	}

	public static final class style {
		public static final int Theme_IAPTheme = 0x7f0b0000;
		public static final int com_facebook_loginview_default_style = 0x7f0b0001;
		public static final int com_facebook_loginview_silver_style = 0x7f0b0002;
		public static final int tooltip_bubble_text = 0x7f0b0003;
	}

	public static final class string {
		public static final int admob_app_id = 0x7f06002c;
		public static final int admob_banner_ad_id = 0x7f06002d;
		public static final int admob_fullscreen_ad_id = 0x7f06002e;
		public static final int app_name = 0x7f060021;
		public static final int com_facebook_choose_friends = 0x7f060008;
		public static final int com_facebook_dialogloginactivity_ok_button = 0x7f060009;
		public static final int com_facebook_internet_permission_error_message = 0x7f06000a;
		public static final int com_facebook_internet_permission_error_title = 0x7f06000b;
		public static final int com_facebook_loading = 0x7f06000c;
		public static final int com_facebook_loginview_cancel_action = 0x7f06000d;
		public static final int com_facebook_loginview_log_in_button = 0x7f06000e;
		public static final int com_facebook_loginview_log_out_action = 0x7f06000f;
		public static final int com_facebook_loginview_log_out_button = 0x7f060010;
		public static final int com_facebook_loginview_logged_in_as = 0x7f060011;
		public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f060012;
		public static final int com_facebook_logo_content_description = 0x7f060013;
		public static final int com_facebook_nearby = 0x7f060014;
		public static final int com_facebook_picker_done_button_text = 0x7f060015;
		public static final int com_facebook_placepicker_subtitle_catetory_only_format = 0x7f060016;
		public static final int com_facebook_placepicker_subtitle_format = 0x7f060017;
		public static final int com_facebook_placepicker_subtitle_were_here_only_format = 0x7f060018;
		public static final int com_facebook_requesterror_password_changed = 0x7f060019;
		public static final int com_facebook_requesterror_permissions = 0x7f06001a;
		public static final int com_facebook_requesterror_reconnect = 0x7f06001b;
		public static final int com_facebook_requesterror_relogin = 0x7f06001c;
		public static final int com_facebook_requesterror_web_login = 0x7f06001d;
		public static final int com_facebook_tooltip_default = 0x7f06002f;
		public static final int com_facebook_usersettingsfragment_log_in_button = 0x7f06001e;
		public static final int com_facebook_usersettingsfragment_logged_in = 0x7f06001f;
		public static final int com_facebook_usersettingsfragment_not_logged_in = 0x7f060020;
		public static final int common_google_play_services_unknown_issue = 0x7f060000;
		public static final int default_web_client_id = 0x7f060030;
		public static final int facebook_app_id = 0x7f060022;
		public static final int firebase_database_url = 0x7f060031;
		public static final int flurry_api_key = 0x7f060032;
		public static final int ga_trackingId = 0x7f060033;
		public static final int gcm_defaultSenderId = 0x7f060034;
		public static final int google_api_key = 0x7f060035;
		public static final int google_app_id = 0x7f060036;
		public static final int google_crash_reporting_api_key = 0x7f060037;
		public static final int google_storage_bucket = 0x7f060038;
		public static final int project_id = 0x7f060039;
		public static final int s1 = 0x7f060001;
		public static final int s2 = 0x7f060002;
		public static final int s3 = 0x7f060003;
		public static final int s4 = 0x7f060004;
		public static final int s5 = 0x7f060005;
		public static final int s6 = 0x7f060006;
		public static final int s7 = 0x7f060007;
		public static final int video_not_ready_message = 0x7f060023;
		public static final int video_not_ready_title = 0x7f060024;
		public static final int widget_assets_name = 0x7f060025;
		public static final int widget_config_title = 0x7f060026;
		public static final int widget_name = 0x7f060027;
		public static final int widget_prompt_dontshow = 0x7f060028;
		public static final int widget_prompt_msg = 0x7f060029;
		public static final int widget_prompt_ok = 0x7f06002a;
		public static final int widget_prompt_title = 0x7f06002b;
	}

	public static final class layout {
		public static final int com_facebook_friendpickerfragment = 0x7f030000;
		public static final int com_facebook_login_activity_layout = 0x7f030001;
		public static final int com_facebook_picker_activity_circle_row = 0x7f030002;
		public static final int com_facebook_picker_checkbox = 0x7f030003;
		public static final int com_facebook_picker_image = 0x7f030004;
		public static final int com_facebook_picker_list_row = 0x7f030005;
		public static final int com_facebook_picker_list_section_header = 0x7f030006;
		public static final int com_facebook_picker_search_box = 0x7f030007;
		public static final int com_facebook_picker_title_bar = 0x7f030008;
		public static final int com_facebook_picker_title_bar_stub = 0x7f030009;
		public static final int com_facebook_placepickerfragment = 0x7f03000a;
		public static final int com_facebook_placepickerfragment_list_row = 0x7f03000b;
		public static final int com_facebook_search_bar_layout = 0x7f03000c;
		public static final int com_facebook_tooltip_bubble = 0x7f03000d;
		public static final int com_facebook_usersettingsfragment = 0x7f03000e;
		public static final int widget_config_layout = 0x7f03000f;
		public static final int widget_layout = 0x7f030010;
		public static final int widget_layout_1 = 0x7f030011;
		public static final int widget_layout_assets = 0x7f030012;
		public static final int widget_layout_assets_small = 0x7f030013;
	}

	public static final class integer {
		public static final int google_play_services_version = 0x7f0a0000;
	}

	public static final class id {
		public static final int alpaca_bath = 0x7f0c0021;
		public static final int alpaca_body = 0x7f0c0022;
		public static final int alpaca_face_1 = 0x7f0c0023;
		public static final int alpaca_face_2 = 0x7f0c0024;
		public static final int alpaca_face_3 = 0x7f0c0025;
		public static final int alpaca_face_4 = 0x7f0c0026;
		public static final int alpaca_face_5 = 0x7f0c0027;
		public static final int alpaca_floating_heart = 0x7f0c001f;
		public static final int alpaca_get = 0x7f0c0020;
		public static final int bath_level_text = 0x7f0c002c;
		public static final int charge_sign = 0x7f0c0028;
		public static final int charge_text = 0x7f0c0029;
		public static final int chargestate = 0x7f0c002a;
		public static final int com_facebook_body_frame = 0x7f0c0015;
		public static final int com_facebook_button_xout = 0x7f0c0017;
		public static final int com_facebook_login_activity_progress_bar = 0x7f0c0005;
		public static final int com_facebook_picker_activity_circle = 0x7f0c0004;
		public static final int com_facebook_picker_checkbox = 0x7f0c0007;
		public static final int com_facebook_picker_checkbox_stub = 0x7f0c000b;
		public static final int com_facebook_picker_divider = 0x7f0c000f;
		public static final int com_facebook_picker_done_button = 0x7f0c000e;
		public static final int com_facebook_picker_image = 0x7f0c0008;
		public static final int com_facebook_picker_list_section_header = 0x7f0c000c;
		public static final int com_facebook_picker_list_view = 0x7f0c0003;
		public static final int com_facebook_picker_profile_pic_stub = 0x7f0c0009;
		public static final int com_facebook_picker_row_activity_circle = 0x7f0c0006;
		public static final int com_facebook_picker_search_text = 0x7f0c0014;
		public static final int com_facebook_picker_title = 0x7f0c000a;
		public static final int com_facebook_picker_title_bar = 0x7f0c0011;
		public static final int com_facebook_picker_title_bar_stub = 0x7f0c0010;
		public static final int com_facebook_picker_top_bar = 0x7f0c000d;
		public static final int com_facebook_search_bar_view = 0x7f0c0013;
		public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 0x7f0c0019;
		public static final int com_facebook_tooltip_bubble_view_text_body = 0x7f0c0018;
		public static final int com_facebook_tooltip_bubble_view_top_pointer = 0x7f0c0016;
		public static final int com_facebook_usersettingsfragment_login_button = 0x7f0c001c;
		public static final int com_facebook_usersettingsfragment_logo_image = 0x7f0c001a;
		public static final int com_facebook_usersettingsfragment_profile_name = 0x7f0c001b;
		public static final int gridView = 0x7f0c001e;
		public static final int heart_anim = 0x7f0c002b;
		public static final int large = 0x7f0c0000;
		public static final int normal = 0x7f0c0001;
		public static final int picker_subtitle = 0x7f0c0012;
		public static final int small = 0x7f0c0002;
		public static final int textView1 = 0x7f0c001d;
	}

	public static final class drawable {
		public static final int alpacaimg_002 = 0x7f020000;
		public static final int assets_widget_bath = 0x7f020001;
		public static final int assets_widget_get = 0x7f020002;
		public static final int assets_widget_heart01 = 0x7f020003;
		public static final int assets_widget_heart02 = 0x7f020004;
		public static final int assets_widget_preview = 0x7f020005;
		public static final int com_facebook_button_blue = 0x7f020006;
		public static final int com_facebook_button_blue_focused = 0x7f020007;
		public static final int com_facebook_button_blue_normal = 0x7f020008;
		public static final int com_facebook_button_blue_pressed = 0x7f020009;
		public static final int com_facebook_button_check = 0x7f02000a;
		public static final int com_facebook_button_check_off = 0x7f02000b;
		public static final int com_facebook_button_check_on = 0x7f02000c;
		public static final int com_facebook_button_grey_focused = 0x7f02000d;
		public static final int com_facebook_button_grey_normal = 0x7f02000e;
		public static final int com_facebook_button_grey_pressed = 0x7f02000f;
		public static final int com_facebook_close = 0x7f020010;
		public static final int com_facebook_inverse_icon = 0x7f020011;
		public static final int com_facebook_list_divider = 0x7f020012;
		public static final int com_facebook_list_section_header_background = 0x7f020013;
		public static final int com_facebook_loginbutton_silver = 0x7f020014;
		public static final int com_facebook_logo = 0x7f020015;
		public static final int com_facebook_picker_default_separator_color = 0x7f02005c;
		public static final int com_facebook_picker_item_background = 0x7f020016;
		public static final int com_facebook_picker_list_focused = 0x7f020017;
		public static final int com_facebook_picker_list_longpressed = 0x7f020018;
		public static final int com_facebook_picker_list_pressed = 0x7f020019;
		public static final int com_facebook_picker_list_selector = 0x7f02001a;
		public static final int com_facebook_picker_list_selector_background_transition = 0x7f02001b;
		public static final int com_facebook_picker_list_selector_disabled = 0x7f02001c;
		public static final int com_facebook_picker_magnifier = 0x7f02001d;
		public static final int com_facebook_picker_top_button = 0x7f02001e;
		public static final int com_facebook_place_default_icon = 0x7f02001f;
		public static final int com_facebook_profile_default_icon = 0x7f020020;
		public static final int com_facebook_profile_picture_blank_portrait = 0x7f020021;
		public static final int com_facebook_profile_picture_blank_square = 0x7f020022;
		public static final int com_facebook_tooltip_black_background = 0x7f020023;
		public static final int com_facebook_tooltip_black_bottomnub = 0x7f020024;
		public static final int com_facebook_tooltip_black_topnub = 0x7f020025;
		public static final int com_facebook_tooltip_black_xout = 0x7f020026;
		public static final int com_facebook_tooltip_blue_background = 0x7f020027;
		public static final int com_facebook_tooltip_blue_bottomnub = 0x7f020028;
		public static final int com_facebook_tooltip_blue_topnub = 0x7f020029;
		public static final int com_facebook_tooltip_blue_xout = 0x7f02002a;
		public static final int com_facebook_top_background = 0x7f02002b;
		public static final int com_facebook_top_button = 0x7f02002c;
		public static final int com_facebook_usersettingsfragment_background_gradient = 0x7f02002d;
		public static final int gamescene_bathface01 = 0x7f02002e;
		public static final int gamescene_bathface02 = 0x7f02002f;
		public static final int gamescene_bathface03 = 0x7f020030;
		public static final int gamescene_bathface04 = 0x7f020031;
		public static final int gamescene_bathface05 = 0x7f020032;
		public static final int heartmotion0001 = 0x7f020033;
		public static final int heartmotion0002 = 0x7f020034;
		public static final int heartmotion0003 = 0x7f020035;
		public static final int heartmotion0004 = 0x7f020036;
		public static final int heartmotion0005 = 0x7f020037;
		public static final int heartmotion0006 = 0x7f020038;
		public static final int heartmotion0007 = 0x7f020039;
		public static final int heartmotion0008 = 0x7f02003a;
		public static final int heartmotion0009 = 0x7f02003b;
		public static final int heartmotion0010 = 0x7f02003c;
		public static final int heartmotion0011 = 0x7f02003d;
		public static final int heartmotion0012 = 0x7f02003e;
		public static final int heartmotion0013 = 0x7f02003f;
		public static final int heartmotion0014 = 0x7f020040;
		public static final int heartmotion0015 = 0x7f020041;
		public static final int heartmotion0016 = 0x7f020042;
		public static final int heartmotion0017 = 0x7f020043;
		public static final int heartmotion0018 = 0x7f020044;
		public static final int heartmotion0019 = 0x7f020045;
		public static final int heartmotion0020 = 0x7f020046;
		public static final int icon = 0x7f020047;
		public static final int icon_loading = 0x7f020048;
		public static final int particle_texture = 0x7f020049;
		public static final int progress_define_style = 0x7f02004a;
		public static final int progress_define_style_small = 0x7f02004b;
		public static final int wallpaper = 0x7f02004c;
		public static final int widget_alpaca01 = 0x7f02004d;
		public static final int widget_alpaca02 = 0x7f02004e;
		public static final int widget_alpaca03 = 0x7f02004f;
		public static final int widget_asset_preview = 0x7f020050;
		public static final int widget_bar_background = 0x7f020051;
		public static final int widget_bath = 0x7f020052;
		public static final int widget_bath_state = 0x7f020053;
		public static final int widget_full_get = 0x7f020054;
		public static final int widget_get = 0x7f020055;
		public static final int widget_graybar = 0x7f020056;
		public static final int widget_light = 0x7f020057;
		public static final int widget_preview = 0x7f020058;
		public static final int widget_preview_90 = 0x7f020059;
		public static final int widget_preview_icon = 0x7f02005a;
		public static final int widget_thunder = 0x7f02005b;
	}

	public static final class dimen {
		public static final int com_facebook_picker_divider_width = 0x7f070000;
		public static final int com_facebook_loginview_compound_drawable_padding = 0x7f070001;
		public static final int com_facebook_loginview_padding_bottom = 0x7f070002;
		public static final int com_facebook_loginview_padding_left = 0x7f070003;
		public static final int com_facebook_loginview_padding_right = 0x7f070004;
		public static final int com_facebook_loginview_padding_top = 0x7f070005;
		public static final int com_facebook_loginview_text_size = 0x7f070006;
		public static final int com_facebook_picker_place_image_size = 0x7f070007;
		public static final int com_facebook_profilepictureview_preset_size_large = 0x7f070008;
		public static final int com_facebook_profilepictureview_preset_size_normal = 0x7f070009;
		public static final int com_facebook_profilepictureview_preset_size_small = 0x7f07000a;
		public static final int com_facebook_tooltip_horizontal_padding = 0x7f07000b;
		public static final int com_facebook_usersettingsfragment_profile_picture_height = 0x7f07000c;
		public static final int com_facebook_usersettingsfragment_profile_picture_width = 0x7f07000d;
	}

	public static final class color {
		public static final int com_facebook_blue = 0x7f090000;
		public static final int com_facebook_loginview_text_color = 0x7f090001;
		public static final int com_facebook_picker_search_bar_background = 0x7f090002;
		public static final int com_facebook_picker_search_bar_text = 0x7f090003;
		public static final int com_facebook_usersettingsfragment_connected_shadow_color = 0x7f090004;
		public static final int com_facebook_usersettingsfragment_connected_text_color = 0x7f090005;
		public static final int com_facebook_usersettingsfragment_not_connected_text_color = 0x7f090006;
	}

	public static final class bool {
		public static final int ga_autoActivityTracking = 0x7f080000;
		public static final int ga_reportUncaughtExceptions = 0x7f080001;
	}

	public static final class attr {
		public static final int adSize = 0x7f010000;
		public static final int adSizes = 0x7f010001;
		public static final int adUnitId = 0x7f010002;
		public static final int multi_select = 0x7f010003;
		public static final int confirm_logout = 0x7f010004;
		public static final int fetch_user_info = 0x7f010005;
		public static final int login_text = 0x7f010006;
		public static final int logout_text = 0x7f010007;
		public static final int show_pictures = 0x7f010008;
		public static final int extra_fields = 0x7f010009;
		public static final int show_title_bar = 0x7f01000a;
		public static final int title_text = 0x7f01000b;
		public static final int done_button_text = 0x7f01000c;
		public static final int title_bar_background = 0x7f01000d;
		public static final int done_button_background = 0x7f01000e;
		public static final int radius_in_meters = 0x7f01000f;
		public static final int results_limit = 0x7f010010;
		public static final int search_text = 0x7f010011;
		public static final int show_search_box = 0x7f010012;
		public static final int preset_size = 0x7f010013;
		public static final int is_cropped = 0x7f010014;
	}

	public static final class anim {
		public static final int alpaca_body_anim = 0x7f040000;
		public static final int alpaca_face_1 = 0x7f040001;
		public static final int alpaca_face_2 = 0x7f040002;
		public static final int alpaca_face_3 = 0x7f040003;
		public static final int alpaca_face_4 = 0x7f040004;
		public static final int alpaca_face_5 = 0x7f040005;
		public static final int alpaca_heart_anim = 0x7f040006;
		public static final int floating_heart = 0x7f040007;
	}
}
