package com.pelneren.smartcity;

public final class R {
	public static final class anim {
		/**
		 * My cloud menu show animation
		 */
		public static final int my_cloud_menu_animation_in = 0x7f040000;
		/**
		 * My cloud menu disappear animation
		 */
		public static final int my_cloud_menu_animation_out = 0x7f040001;
	}
	public static final class array {
		/**
		 * City change tip array
		 */
		public static final int city_change_tip = 0x7f0a0006;
		/**
		 * Cloud directory menu
		 */
		public static final int cloud_dir_menu = 0x7f0a0007;
		public static final int font_size = 0x7f0a0003;
		public static final int font_size_show = 0x7f0a0004;
		/**
		 * Login tip array
		 */
		public static final int login_tip = 0x7f0a0005;
		/**
		 * Main title array
		 */
		public static final int main_title = 0x7f0a0008;
		public static final int network_arrays = 0x7f0a0001;
		public static final int network_arrays_show = 0x7f0a0000;
		public static final int offline_download_no = 0x7f0a0002;
	}
	public static final class attr {
		public static final int Inside_Interval = 0x7f010007;
		/**
		 * The Color of progress progress
		 */
		public static final int Paint_Color = 0x7f010005;
		/**
		 * The Width of the Circle progress
		 */
		public static final int Paint_Width = 0x7f010004;
		public static final int Show_Bottom = 0x7f010006;
		public static final int fill = 0x7f010003;
		/**
		 * The Max progress
		 */
		public static final int max = 0x7f010002;
		/**
		 * Wheel's text
		 */
		public static final int tip = 0x7f010000;
		/**
		 * The Color of wheel's tip
		 */
		public static final int tip_color = 0x7f010001;
	}
	public static final class color {
		public static final int black_000000 = 0x7f060048;
		public static final int black_121219 = 0x7f060013;
		public static final int black_16000000 = 0x7f060019;
		public static final int black_26000000 = 0x7f06001a;
		public static final int black_4C000000 = 0x7f060016;
		public static final int black_66000000 = 0x7f060015;
		public static final int black_6F000000 = 0x7f06001e;
		public static final int black_7F000000 = 0x7f060046;
		public static final int black_7Fffffff = 0x7f060047;
		public static final int black_99000000 = 0x7f060014;
		public static final int black_B2000000 = 0x7f06001b;
		public static final int black_CC000000 = 0x7f060017;
		public static final int black_D8000000 = 0x7f06001c;
		public static final int black_E5000000 = 0x7f06001d;
		public static final int black_E8000000 = 0x7f060018;
		public static final int black_a2a2a2 = 0x7f060024;
		public static final int black_ff01020e = 0x7f060022;
		public static final int black_ff666666 = 0x7f060023;
		public static final int black_ffd3d3d3 = 0x7f060021;
		public static final int blue_00ccff = 0x7f060043;
		public static final int blue_03112a = 0x7f060042;
		public static final int blue_061c2e = 0x7f06003e;
		public static final int blue_0e3d72 = 0x7f060041;
		public static final int blue_289ef1 = 0x7f060040;
		public static final int blue_4d86fb = 0x7f060026;
		public static final int blue_4de4ff = 0x7f060008;
		public static final int blue_CC2eaeff = 0x7f06000a;
		public static final int blue_ddedff = 0x7f060009;
		public static final int brown_654109 = 0x7f06002d;
		public static final int ddedff_ddedff = 0x7f060025;
		public static final int dialog_title_blue = 0x7f060002;
		public static final int gray_01020e = 0x7f060010;
		public static final int gray_1b1b1b = 0x7f06000b;
		public static final int gray_303030 = 0x7f060032;
		public static final int gray_666666 = 0x7f06000d;
		public static final int gray_6b6b6b = 0x7f060029;
		public static final int gray_717171 = 0x7f060011;
		public static final int gray_73818c = 0x7f06002f;
		public static final int gray_808080 = 0x7f060034;
		public static final int gray_a2a2a2 = 0x7f06002a;
		public static final int gray_b1b1b1 = 0x7f060039;
		public static final int gray_b7b7b7 = 0x7f06000c;
		public static final int gray_c1c1c1 = 0x7f060012;
		public static final int gray_c5c5c5 = 0x7f060030;
		public static final int gray_cecece = 0x7f060028;
		public static final int gray_d3d3d3 = 0x7f060027;
		public static final int gray_e3e3e3 = 0x7f060031;
		public static final int guider_color_00ccff = 0x7f06003f;
		public static final int night_black_ff01020e = 0x7f060038;
		public static final int night_black_ffd3d3d3 = 0x7f060036;
		public static final int night_blue_4de4ff = 0x7f060037;
		public static final int night_blue_ddedff = 0x7f06003d;
		public static final int night_gray_01020e = 0x7f06003b;
		public static final int night_gray_666666 = 0x7f06003c;
		public static final int night_gray_a2a2a2 = 0x7f06003a;
		public static final int night_white_ffffff = 0x7f060035;
		public static final int purple_66ff0066 = 0x7f06001f;
		public static final int purple_99ff0066 = 0x7f060020;
		public static final int red_ff3e8b = 0x7f060045;
		public static final int text_num_gray = 0x7f060001;
		public static final int transparent = 0x7f060000;
		public static final int transparent_black = 0x7f06002b;
		public static final int transparent_white = 0x7f06002c;
		public static final int transparent_white00 = 0x7f06002e;
		public static final int white_4C000000 = 0x7f060006;
		public static final int white_66000000 = 0x7f060004;
		public static final int white_73818c = 0x7f06000f;
		public static final int white_7F000000 = 0x7f060003;
		public static final int white_99000000 = 0x7f060005;
		public static final int white_ffffff = 0x7f06000e;
		public static final int yellow_f8d309 = 0x7f060044;
		public static final int yellow_fcc60b = 0x7f060033;
		public static final int yellow_ffc000 = 0x7f060007;
	}
	public static final class dimen {
		/**
		 * My cloud menu icon height
		 */
		public static final int cloud_menu_icon_height = 0x7f070017;
		/**
		 * My cloud menu icon width
		 */
		public static final int cloud_menu_icon_width = 0x7f070016;
		/**
		 * My cloud menu item height
		 */
		public static final int cloud_menu_item_height = 0x7f070015;
		/**
		 * My cloud menu item width
		 */
		public static final int cloud_menu_item_width = 0x7f070014;
		public static final int dialog_bottom_margin = 0x7f070003;
		public static final int dialog_btn_close_right_margin = 0x7f070004;
		public static final int dialog_btn_close_top_margin = 0x7f070005;
		public static final int dialog_left_margin = 0x7f070000;
		public static final int dialog_right_margin = 0x7f070002;
		public static final int dialog_title_height = 0x7f070007;
		public static final int dialog_title_logo_left_margin = 0x7f070006;
		public static final int dialog_top_margin = 0x7f070001;
		public static final int font_18 = 0x7f070019;
		public static final int font_size_10 = 0x7f07001a;
		public static final int font_size_12 = 0x7f07000f;
		public static final int font_size_14 = 0x7f070013;
		public static final int font_size_16 = 0x7f07001e;
		public static final int font_size_18 = 0x7f07000e;
		public static final int font_size_20 = 0x7f070018;
		public static final int font_size_24 = 0x7f07000c;
		public static final int font_size_26 = 0x7f07000d;
		public static final int font_size_28 = 0x7f07001f;
		public static final int list_icon_height = 0x7f07000b;
		public static final int list_icon_width = 0x7f07000a;
		public static final int main_title_bar_height = 0x7f070008;
		public static final int new_tip_height = 0x7f070021;
		public static final int new_tip_width = 0x7f070020;
		public static final int plugin_list_item_height = 0x7f07001d;
		public static final int sub_title_bar_height = 0x7f070009;
		public static final int sub_title_font_size = 0x7f070010;
		public static final int title_bar_button_height = 0x7f070012;
		public static final int title_bar_button_width = 0x7f070011;
		public static final int transparent_wheel_height = 0x7f07001c;
		public static final int transparent_wheel_width = 0x7f07001b;
	}
	public static final class drawable {
		/**
		 * Delete plugin button
		 */
		public static final int add_delete_plugin = 0x7f020000;
		/**
		 * My city add icon
		 */
		public static final int add_night = 0x7f020001;
		/**
		 * My city add cell bg
		 */
		public static final int add_sqare_city = 0x7f020002;
		/**
		 * My city add cell bg active
		 */
		public static final int add_sqare_city_active = 0x7f020003;
		public static final int add_sqare_city_folder_selector = 0x7f020004;
		public static final int add_sqare_city_selector = 0x7f020005;
		/**
		 * Announcement background
		 */
		public static final int announcement_bg = 0x7f020006;
		public static final int announcement_top = 0x7f020007;
		public static final int apkrun_notif_icon = 0x7f020008;
		/**
		 * Push notification background
		 */
		public static final int app_push_bg = 0x7f020009;
		/**
		 * Push notification app icon A
		 */
		public static final int app_push_icon_a = 0x7f02000a;
		/**
		 * Push notification app icon B
		 */
		public static final int app_push_icon_b = 0x7f02000b;
		public static final int arrow_icon = 0x7f02000c;
		public static final int arrw = 0x7f02000d;
		public static final int auth_waitting = 0x7f02000e;
		public static final int back = 0x7f02000f;
		public static final int backup_button = 0x7f020010;
		public static final int backup_or_recovery_button = 0x7f020011;
		public static final int backup_or_recovery_close = 0x7f020012;
		public static final int backup_recovery_bg = 0x7f020013;
		public static final int backup_recovery_item_view = 0x7f020014;
		public static final int backup_select = 0x7f020015;
		public static final int backup_selected = 0x7f020016;
		public static final int backup_unselected = 0x7f020017;
		public static final int beifen_cloud = 0x7f020018;
		public static final int beifen_list = 0x7f020019;
		public static final int bg_btn = 0x7f02001a;
		public static final int bg_content = 0x7f02001b;
		public static final int bg_delwords = 0x7f02001c;
		public static final int bg_delwords_nor = 0x7f02001d;
		public static final int bg_delwords_sel = 0x7f02001e;
		public static final int bg_title = 0x7f02001f;
		public static final int button = 0x7f020020;
		/**
		 * Rss add
		 */
		public static final int button_add_res = 0x7f020021;
		public static final int button_add_res_invalid = 0x7f020022;
		public static final int button_add_res_selector = 0x7f020023;
		public static final int button_close = 0x7f020024;
		public static final int button_delete_res = 0x7f020025;
		public static final int button_delete_res_selector = 0x7f020026;
		public static final int button_left = 0x7f020027;
		public static final int button_left_act = 0x7f020028;
		public static final int button_offline_bg = 0x7f020029;
		public static final int button_offline_normal_bg = 0x7f02002a;
		public static final int button_offline_press_bg = 0x7f02002b;
		public static final int button_right = 0x7f02002c;
		public static final int button_right_act = 0x7f02002d;
		public static final int caidan = 0x7f02002e;
		public static final int camera_retry = 0x7f02002f;
		public static final int camera_upload = 0x7f020030;
		public static final int cell_del_icon = 0x7f020031;
		public static final int cell_delete_gray_icon = 0x7f020032;
		public static final int checkbox_selector = 0x7f020033;
		public static final int city_item_pause = 0x7f020034;
		public static final int city_item_status_bg = 0x7f020035;
		public static final int city_item_waiting = 0x7f020036;
		public static final int city_sel = 0x7f020037;
		public static final int city_spinner_back = 0x7f020038;
		public static final int city_spinner_back_sel = 0x7f020039;
		public static final int city_spinner_background_selector = 0x7f02003a;
		/**
		 * City polugins number background
		 */
		public static final int city_view_plugins_count_bg = 0x7f02003b;
		/**
		 * Clean word
		 */
		public static final int clean_word = 0x7f02003c;
		/**
		 * Close button
		 */
		public static final int close_normal = 0x7f02003d;
		public static final int close_press = 0x7f02003e;
		public static final int close_selector = 0x7f02003f;
		public static final int cloud_menu_back_hide = 0x7f020040;
		public static final int cloud_menu_back_selector = 0x7f020041;
		public static final int cloud_menu_backup = 0x7f020042;
		public static final int cloud_menu_item_back = 0x7f020043;
		public static final int cloud_menu_item_back_sel = 0x7f020044;
		public static final int cloud_menu_photo = 0x7f020045;
		public static final int cloud_menu_recover = 0x7f020046;
		public static final int cloud_menu_share = 0x7f020047;
		/**
		 * List view item
		 */
		public static final int cloud_space_list_item_pressed = 0x7f020048;
		public static final int cloud_space_list_item_selector = 0x7f020049;
		/**
		 * Empty collection
		 */
		public static final int coll_empty = 0x7f02004a;
		public static final int contacts = 0x7f02004b;
		/**
		 * App background
		 */
		public static final int content_bg = 0x7f02004c;
		/**
		 * RSS_add custom add icon
		 */
		public static final int custom_add_icon = 0x7f02004d;
		public static final int custom_btn_bg = 0x7f02004e;
		public static final int custom_btn_nor_bg = 0x7f02004f;
		public static final int custom_btn_ok = 0x7f020050;
		public static final int custom_btn_press_bg = 0x7f020051;
		public static final int custom_edit_bg = 0x7f020052;
		public static final int data_waitting = 0x7f020053;
		/**
		 * Default photo
		 */
		public static final int def_photo = 0x7f020054;
		public static final int default_bg_item = 0x7f020055;
		/**
		 * List default icon
		 */
		public static final int default_list_icon = 0x7f020056;
		/**
		 * plugin default icon
		 */
		public static final int default_plugin_icon = 0x7f020057;
		/**
		 * Default rss content icon
		 */
		public static final int default_rss_content_icon = 0x7f020058;
		public static final int default_rss_icon = 0x7f020059;
		public static final int del_pic = 0x7f02005a;
		/**
		 * Delete bg
		 */
		public static final int dele = 0x7f02005b;
		public static final int dele_bg_favorite = 0x7f02005c;
		public static final int dialog_bg = 0x7f02005d;
		public static final int dis_cancel = 0x7f02005e;
		public static final int dota = 0x7f02005f;
		public static final int edit = 0x7f020060;
		public static final int edit_text_selector = 0x7f020061;
		public static final int fengexian = 0x7f020062;
		public static final int fenxiangtishi = 0x7f020063;
		public static final int file_apk = 0x7f020064;
		public static final int file_excel = 0x7f020065;
		public static final int file_file = 0x7f020066;
		public static final int file_image = 0x7f020067;
		public static final int file_movie = 0x7f020068;
		public static final int file_other = 0x7f020069;
		public static final int file_pdf = 0x7f02006a;
		public static final int file_ppt = 0x7f02006b;
		public static final int file_sdcard = 0x7f02006c;
		public static final int file_shared = 0x7f02006d;
		public static final int file_sound = 0x7f02006e;
		public static final int file_txt = 0x7f02006f;
		public static final int file_word = 0x7f020070;
		public static final int file_zip = 0x7f020071;
		public static final int folder_back = 0x7f020072;
		/**
		 * City plugin mode folder
		 */
		public static final int folder_bg = 0x7f020073;
		public static final int folder_downloading = 0x7f020074;
		public static final int gonggao_bg = 0x7f020075;
		public static final int graybg = 0x7f020076;
		public static final int greenbg = 0x7f020077;
		public static final int huifu_cloud = 0x7f020078;
		public static final int icon = 0x7f020079;
		public static final int icon_delwords = 0x7f02007a;
		public static final int image_background = 0x7f02007b;
		public static final int images_download = 0x7f02007c;
		public static final int input_box_select = 0x7f02007d;
		public static final int input_box_unselect = 0x7f02007e;
		public static final int item_selected_back = 0x7f02007f;
		public static final int jump_loading = 0x7f020080;
		public static final int jump_loading_selected = 0x7f020081;
		public static final int line01 = 0x7f020082;
		public static final int line02 = 0x7f020083;
		public static final int list_active = 0x7f020084;
		public static final int list_item_bg = 0x7f020085;
		public static final int list_tail_h = 0x7f020086;
		public static final int loading1 = 0x7f020087;
		public static final int loading2 = 0x7f020088;
		public static final int loading3 = 0x7f020089;
		public static final int loading4 = 0x7f02008a;
		public static final int loading_320x480 = 0x7f02008b;
		public static final int loading_480x800 = 0x7f02008c;
		public static final int loading_480x854 = 0x7f02008d;
		public static final int loading_jump_item_selector = 0x7f02008e;
		public static final int loading_look_item_selector = 0x7f02008f;
		/**
		 * Logo
		 */
		public static final int logo = 0x7f020090;
		/**
		 * App background
		 */
		public static final int main_bg = 0x7f020091;
		/**
		 * Guider page image
		 */
		public static final int main_guider = 0x7f020092;
		/**
		 * Menu about icon
		 */
		public static final int menu_about_icon = 0x7f020093;
		/**
		 * Menu download offline icon
		 */
		public static final int menu_down_icon = 0x7f020094;
		/**
		 * Menu exit icon
		 */
		public static final int menu_exit_icon = 0x7f020095;
		public static final int menu_fav_icon = 0x7f020096;
		/**
		 * Menu managing account icon
		 */
		public static final int menu_managing_account_icon = 0x7f020097;
		public static final int menu_night_mode_icon = 0x7f020098;
		/**
		 * Menu option icon
		 */
		public static final int menu_option_icon = 0x7f020099;
		/**
		 * Menu refresh icon
		 */
		public static final int menu_refersh_icon = 0x7f02009a;
		/**
		 * Menu remove icon
		 */
		public static final int menu_remove_icon = 0x7f02009b;
		/**
		 * Menu share icon
		 */
		public static final int menu_share_icon = 0x7f02009c;
		/**
		 * Menu show all icon
		 */
		public static final int menu_showall_icon = 0x7f02009d;
		public static final int my_city_fix_plugin_view_selector = 0x7f02009e;
		/**
		 * Folder plugin view
		 */
		public static final int my_city_folder_plugin_view_selector = 0x7f02009f;
		public static final int my_city_high_light_view_selector = 0x7f0200a0;
		public static final int my_city_hight_light_no_press = 0x7f0200a1;
		public static final int my_city_hight_light_pressed = 0x7f0200a2;
		public static final int my_city_plugin_view_no_pressed = 0x7f0200a3;
		public static final int my_city_plugin_view_pressed = 0x7f0200a4;
		public static final int my_city_plugin_view_selector = 0x7f0200a5;
		public static final int my_city_plugin_view_share_bg = 0x7f0200a6;
		public static final int my_city_share = 0x7f0200a7;
		public static final int my_cloud_data_updating_left = 0x7f0200a8;
		public static final int my_cloud_data_updating_right = 0x7f0200a9;
		public static final int my_cloud_data_updating_right_select = 0x7f0200aa;
		public static final int my_cloud_download_wheel_selector = 0x7f0200ab;
		public static final int my_cloud_menu_bg = 0x7f0200ac;
		public static final int my_cloud_menu_button_selector = 0x7f0200ad;
		/**
		 * My cloud menu del
		 */
		public static final int my_cloud_menu_del = 0x7f0200ae;
		public static final int my_cloud_menu_download = 0x7f0200af;
		/**
		 * My cloud menu list item pressed color
		 */
		public static final int my_cloud_menu_list_item_selector = 0x7f0200b0;
		/**
		 * My cloud menu rename
		 */
		public static final int my_cloud_menu_rename = 0x7f0200b1;
		/**
		 * My cloud menu share
		 */
		public static final int my_cloud_menu_share = 0x7f0200b2;
		public static final int my_cloud_menu_share_cancle = 0x7f0200b3;
		public static final int my_cloud_menu_share_record = 0x7f0200b4;
		/**
		 * My cloud scale view
		 */
		public static final int my_cloud_scale_view = 0x7f0200b5;
		/**
		 * My cloud album view's add photo button
		 */
		public static final int my_cloud_titlebar_add = 0x7f0200b6;
		/**
		 * My cloud album view's add camera button
		 */
		public static final int my_cloud_titlebar_camera = 0x7f0200b7;
		/**
		 * My cloud album view's add upload button
		 */
		public static final int my_cloud_titlebar_upload = 0x7f0200b8;
		public static final int new_share = 0x7f0200b9;
		public static final int new_tip_icon = 0x7f0200ba;
		/**
		 * Night mode arrow
		 */
		public static final int night_arrow_icon = 0x7f0200bb;
		public static final int night_button_offline_bg = 0x7f0200bc;
		public static final int night_download_button = 0x7f0200bd;
		public static final int night_download_button_pre = 0x7f0200be;
		public static final int night_rss_list_item_bg = 0x7f0200bf;
		public static final int night_sub_title_bg = 0x7f0200c0;
		public static final int night_tab_bar_bg = 0x7f0200c1;
		public static final int night_title_fav_edit_bg = 0x7f0200c2;
		public static final int normal_box_bg = 0x7f0200c3;
		public static final int normal_button = 0x7f0200c4;
		public static final int normal_button2 = 0x7f0200c5;
		public static final int normal_button2_pressed = 0x7f0200c6;
		public static final int normal_button_blue_selector = 0x7f0200c7;
		public static final int normal_button_pressed = 0x7f0200c8;
		public static final int normal_button_selector = 0x7f0200c9;
		public static final int notice_back = 0x7f0200ca;
		public static final int notice_button_ok = 0x7f0200cb;
		public static final int notice_button_ok_sel = 0x7f0200cc;
		public static final int notice_button_ok_selector = 0x7f0200cd;
		public static final int notice_button_quit = 0x7f0200ce;
		public static final int notice_button_quit_sel = 0x7f0200cf;
		public static final int notice_button_quit_selector = 0x7f0200d0;
		public static final int notice_icon = 0x7f0200d1;
		/**
		 * notification icon
		 */
		public static final int notification_icon = 0x7f0200d2;
		/**
		 * Offline download failed notification icon
		 */
		public static final int notification_offline_failed_icon = 0x7f0200d3;
		/**
		 * Offline downloading notification icon
		 */
		public static final int notification_offline_icon = 0x7f0200d4;
		public static final int order_dialog_back = 0x7f0200d5;
		public static final int order_dialog_title_back = 0x7f0200d6;
		public static final int path = 0x7f0200d7;
		public static final int photo_album_cloud = 0x7f0200d8;
		public static final int photo_album_hide_cloud = 0x7f0200d9;
		/**
		 * Cloud Photo album's icon
		 */
		public static final int photo_album_icon = 0x7f0200da;
		/**
		 * Cloud photo album's icon pressed
		 */
		public static final int photo_album_icon_select = 0x7f0200db;
		public static final int photo_album_icon_selector = 0x7f0200dc;
		/**
		 * Cloud photo album's item bg
		 */
		public static final int photo_album_item_bg = 0x7f0200dd;
		/**
		 * Cloud photo album's item bg pressed
		 */
		public static final int photo_album_item_bg_pressed = 0x7f0200de;
		public static final int photo_album_selector = 0x7f0200df;
		public static final int plugin_high_light = 0x7f0200e0;
		public static final int plugin_item_icon_back_selected = 0x7f0200e1;
		public static final int plugin_item_icon_back_selector = 0x7f0200e2;
		/**
		 * Plugin page plugin name
		 */
		public static final int plugin_item_name_selector = 0x7f0200e3;
		public static final int plugin_log_shape = 0x7f0200e4;
		public static final int plugin_log_shape_pressed = 0x7f0200e5;
		public static final int pro1 = 0x7f0200e6;
		public static final int pro2 = 0x7f0200e7;
		public static final int pro3 = 0x7f0200e8;
		public static final int pro_bg = 0x7f0200e9;
		public static final int process_bar = 0x7f0200ea;
		public static final int process_bar_bg = 0x7f0200eb;
		public static final int process_bar_head = 0x7f0200ec;
		public static final int progress_rotate = 0x7f0200ed;
		public static final int progress_wait = 0x7f0200ee;
		public static final int progressbar = 0x7f0200ef;
		public static final int progressbar_icon = 0x7f0200f0;
		/**
		 * Push dialog ad link
		 */
		public static final int push_ad_link = 0x7f0200f1;
		public static final int push_ad_link_selected = 0x7f0200f2;
		public static final int qq_login = 0x7f0200f3;
		public static final int refresh = 0x7f0200f4;
		public static final int register_cancel_selector = 0x7f0200f5;
		public static final int regsiter_slider_current = 0x7f0200f6;
		public static final int regsiter_slider_next = 0x7f0200f7;
		public static final int reminder_left = 0x7f0200f8;
		public static final int reminder_right = 0x7f0200f9;
		public static final int ringtone = 0x7f0200fa;
		/**
		 * Rss add reader add cell bg
		 */
		public static final int rss_add_cell_bg = 0x7f0200fb;
		/**
		 * Rss add reader add cell bg active
		 */
		public static final int rss_add_cell_bg_active = 0x7f0200fc;
		/**
		 * Rss add reader add square bg
		 */
		public static final int rss_add_square_bg = 0x7f0200fd;
		/**
		 * Rss favorite delete bg image
		 */
		public static final int rss_favo_delete_bg = 0x7f0200fe;
		public static final int rss_itemlist_default_icon = 0x7f0200ff;
		/**
		 * Rss read list item bg
		 */
		public static final int rss_list_item_bg = 0x7f020100;
		public static final int rss_read_img_download = 0x7f020101;
		public static final int rss_read_img_share = 0x7f020102;
		public static final int save_bg = 0x7f020103;
		public static final int search_ = 0x7f020104;
		public static final int search_button = 0x7f020105;
		public static final int search_button_active = 0x7f020106;
		public static final int search_button_change = 0x7f020107;
		public static final int selected_checkbox = 0x7f020108;
		public static final int shadow = 0x7f020109;
		public static final int shared = 0x7f02010a;
		public static final int shared_image_selector = 0x7f02010b;
		public static final int shixiao = 0x7f02010c;
		public static final int shoudaofenxiang = 0x7f02010d;
		/**
		 * Received share pressed
		 */
		public static final int shoudaofenxiang_pre = 0x7f02010e;
		public static final int sina_login = 0x7f02010f;
		public static final int sms = 0x7f020110;
		public static final int square_hide_clouds_m = 0x7f020111;
		public static final int sub_title_bg = 0x7f020112;
		/**
		 * TabBar background
		 */
		public static final int tab_bar_bg = 0x7f020113;
		/**
		 * Night mode tab bar background
		 */
		public static final int tab_bar_night = 0x7f020114;
		/**
		 * Tab custom img
		 */
		public static final int tab_custom_img = 0x7f020115;
		/**
		 * Tab push img
		 */
		public static final int tab_push_img = 0x7f020116;
		public static final int tip_shadow = 0x7f020117;
		/**
		 * Title bar background
		 */
		public static final int title_bar_bg = 0x7f020118;
		/**
		 * Titlebar bg
		 */
		public static final int title_bg = 0x7f020119;
		/**
		 * Title fav edit background
		 */
		public static final int title_fav_edit_bg = 0x7f02011a;
		/**
		 * Titlebar title logo
		 */
		public static final int title_logo = 0x7f02011b;
		/**
		 * Back button for titlbar
		 */
		public static final int titlebar_back = 0x7f02011c;
		/**
		 * Title bar add button
		 */
		public static final int titlebar_button_add = 0x7f02011d;
		/**
		 * Titlebar add pressed
		 */
		public static final int titlebar_button_add_sel = 0x7f02011e;
		public static final int titlebar_button_add_selector = 0x7f02011f;
		/**
		 * Title bar favorite button
		 */
		public static final int titlebar_button_favorite = 0x7f020120;
		/**
		 * Titlebar favorite pressed
		 */
		public static final int titlebar_button_favorite_sel = 0x7f020121;
		public static final int titlebar_button_favorite_selector = 0x7f020122;
		public static final int titlebar_button_home = 0x7f020123;
		public static final int titlebar_button_home_selector = 0x7f020124;
		/**
		 * Title bar ok button
		 */
		public static final int titlebar_button_ok = 0x7f020125;
		public static final int titlebar_button_ok_sel = 0x7f020126;
		public static final int titlebar_button_ok_selector = 0x7f020127;
		/**
		 * My city log button
		 */
		public static final int titlebar_button_recent_log = 0x7f020128;
		public static final int titlebar_button_recent_log_sel = 0x7f020129;
		public static final int titlebar_button_recent_log_selector = 0x7f02012a;
		/**
		 * Titlebar share button
		 */
		public static final int titlebar_button_share = 0x7f02012b;
		public static final int titlebar_button_shared_selector = 0x7f02012c;
		public static final int titlebar_slider_back = 0x7f02012d;
		public static final int titlebar_slider_selector = 0x7f02012e;
		/**
		 * Umeng downloading notification normal green color
		 */
		public static final int umeng_common_gradient_green = 0x7f02012f;
		/**
		 * Umeng downloading notification normal yellow color
		 */
		public static final int umeng_common_gradient_orange = 0x7f020130;
		/**
		 * Umeng downloading notification normal red color
		 */
		public static final int umeng_common_gradient_red = 0x7f020131;
		public static final int unselect_checkbox = 0x7f020132;
		public static final int updated = 0x7f020133;
		/**
		 * User guider images
		 */
		public static final int user_guide1 = 0x7f020134;
		public static final int user_guide2 = 0x7f020135;
		public static final int user_guide3 = 0x7f020136;
		public static final int user_guide4 = 0x7f020137;
		public static final int version_update = 0x7f020138;
		public static final int wallpaper = 0x7f020139;
		public static final int web_view_process_bar_bg = 0x7f02013a;
		public static final int wheel_back = 0x7f02013b;
		public static final int xiaoicon_06 = 0x7f02013c;
		public static final int zone_hide_cloud = 0x7f02013d;
	}
	public static final class id {
		public static final int OfflineDownloadCancel = 0x7f0b0139;
		/**
		 * About
		 */
		public static final int about_app_name = 0x7f0b0001;
		public static final int about_logo = 0x7f0b0000;
		public static final int about_quit = 0x7f0b0004;
		public static final int about_version = 0x7f0b0003;
		public static final int about_version_region = 0x7f0b0002;
		public static final int ad_jump = 0x7f0b00a1;
		public static final int add_wheel = 0x7f0b0012;
		/**
		 * Add plugin
		 */
		public static final int adding_plugin_view_slider = 0x7f0b000f;
		public static final int adding_plugin_view_title = 0x7f0b0007;
		public static final int apkrun_notif_first_line_text = 0x7f0b0014;
		public static final int apkrun_notif_icon = 0x7f0b0013;
		/**
		 * Apk run notification
		 */
		public static final int apkrun_notif_sec_line_text = 0x7f0b0015;
		public static final int auto_btn = 0x7f0b01d3;
		/**
		 * Auto register
		 */
		public static final int auto_reg_button = 0x7f0b0022;
		public static final int auto_reg_email = 0x7f0b0020;
		public static final int auto_reg_email_txt = 0x7f0b0021;
		public static final int auto_reg_id = 0x7f0b001c;
		public static final int auto_reg_id_txt = 0x7f0b001d;
		public static final int auto_reg_input = 0x7f0b001b;
		public static final int auto_reg_pass = 0x7f0b001e;
		public static final int auto_reg_pass_txt = 0x7f0b001f;
		public static final int auto_reg_sub_title_relativeLayout = 0x7f0b0019;
		public static final int auto_reg_title = 0x7f0b001a;
		public static final int auto_reg_waiting = 0x7f0b0023;
		public static final int auto_reg_wheel = 0x7f0b0024;
		public static final int auto_word = 0x7f0b01d2;
		/**
		 * Back grond
		 */
		public static final int back_grond_icon = 0x7f0b013a;
		public static final int back_grond_plu_icon = 0x7f0b0147;
		/**
		 * Backup recovery
		 */
		public static final int back_recovery_tip = 0x7f0b011b;
		/**
		 * loading
		 */
		public static final int background = 0x7f0b00a0;
		public static final int backup_or_recovery_btn = 0x7f0b0027;
		public static final int backup_or_recovery_close_img = 0x7f0b0034;
		public static final int backup_or_recovery_footers = 0x7f0b0028;
		public static final int backup_or_recovery_icon = 0x7f0b0032;
		public static final int backup_or_recovery_item = 0x7f0b0030;
		public static final int backup_or_recovery_item_checkbox = 0x7f0b002e;
		public static final int backup_or_recovery_item_img = 0x7f0b002a;
		public static final int backup_or_recovery_item_img_bg = 0x7f0b0029;
		public static final int backup_or_recovery_item_name = 0x7f0b002b;
		public static final int backup_or_recovery_item_text = 0x7f0b002c;
		public static final int backup_or_recovery_item_time = 0x7f0b002d;
		public static final int backup_or_recovery_list = 0x7f0b0026;
		public static final int backup_or_recovery_tip = 0x7f0b0033;
		public static final int backup_or_recovery_title = 0x7f0b0025;
		public static final int backup_or_recovery_view = 0x7f0b002f;
		public static final int backup_or_recovery_wheel = 0x7f0b0031;
		public static final int backup_recovery_page = 0x7f0b00bc;
		public static final int btnClose = 0x7f0b01db;
		public static final int btnSend = 0x7f0b01dc;
		public static final int button_logout = 0x7f0b0005;
		public static final int button_modify_password = 0x7f0b0006;
		public static final int button_next = 0x7f0b0175;
		public static final int button_no = 0x7f0b0086;
		public static final int button_now = 0x7f0b0176;
		public static final int button_yes = 0x7f0b0085;
		public static final int category_layout = 0x7f0b0192;
		public static final int cell_del = 0x7f0b0045;
		public static final int cell_img = 0x7f0b0043;
		public static final int cell_text = 0x7f0b0044;
		public static final int checkbox = 0x7f0b0174;
		public static final int checkbox_lin = 0x7f0b0165;
		public static final int city_item_child_list_icon = 0x7f0b0048;
		public static final int city_item_name = 0x7f0b0046;
		public static final int city_item_symbol_checked = 0x7f0b0047;
		public static final int city_list_waiting = 0x7f0b004c;
		public static final int city_window_error_tip = 0x7f0b004b;
		public static final int city_window_list = 0x7f0b004a;
		public static final int city_window_title = 0x7f0b0049;
		public static final int city_window_wheel = 0x7f0b004d;
		public static final int clean_word = 0x7f0b01d6;
		public static final int client_update_btn = 0x7f0b0051;
		public static final int client_update_btn_install = 0x7f0b0052;
		public static final int client_update_message = 0x7f0b004e;
		public static final int client_update_progress = 0x7f0b0050;
		public static final int client_update_progress_bar = 0x7f0b004f;
		public static final int cloud_photo_album_grid_view = 0x7f0b0054;
		public static final int cloud_photo_album_item_grid = 0x7f0b0064;
		public static final int cloud_photo_album_item_img = 0x7f0b0065;
		public static final int cloud_photo_album_item_name = 0x7f0b0067;
		public static final int cloud_photo_album_item_shared = 0x7f0b0066;
		public static final int cloud_photo_album_no_file = 0x7f0b0055;
		public static final int cloud_photo_album_no_net_bn = 0x7f0b0063;
		public static final int cloud_photo_album_no_net_text = 0x7f0b0062;
		public static final int cloud_photo_album_no_net_view = 0x7f0b0061;
		public static final int cloud_photo_album_open_photo = 0x7f0b005b;
		/**
		 * cloud photo
		 */
		public static final int cloud_photo_album_photo_button = 0x7f0b0057;
		public static final int cloud_photo_album_photo_img = 0x7f0b005a;
		public static final int cloud_photo_album_photo_view = 0x7f0b0056;
		public static final int cloud_photo_album_progress_waiting = 0x7f0b005f;
		public static final int cloud_photo_album_progress_wheel = 0x7f0b0060;
		public static final int cloud_photo_album_retry_button = 0x7f0b0059;
		public static final int cloud_photo_album_titlebar = 0x7f0b0053;
		public static final int cloud_photo_album_upload_button = 0x7f0b0058;
		public static final int cloud_photo_album_waiting = 0x7f0b005c;
		public static final int cloud_photo_album_wheel = 0x7f0b005d;
		public static final int cloud_scale_photo = 0x7f0b0115;
		public static final int cloud_scale_remind = 0x7f0b010e;
		public static final int cloud_scale_space = 0x7f0b0112;
		public static final int cloud_scale_tongxunlu = 0x7f0b010f;
		public static final int cloud_shared_down_progress_waiting = 0x7f0b00ea;
		public static final int cloud_shared_down_progress_wheel = 0x7f0b00eb;
		public static final int cloud_size_number = 0x7f0b0108;
		public static final int cloud_space_list_item_icon = 0x7f0b0072;
		public static final int cloud_space_list_item_name = 0x7f0b0074;
		public static final int cloud_space_list_item_shared = 0x7f0b0073;
		public static final int cloud_space_list_view = 0x7f0b0069;
		public static final int cloud_space_loading = 0x7f0b005e;
		public static final int cloud_space_no_file = 0x7f0b006a;
		public static final int cloud_space_no_net_bn = 0x7f0b0071;
		public static final int cloud_space_no_net_text = 0x7f0b0070;
		public static final int cloud_space_no_net_view = 0x7f0b006f;
		public static final int cloud_space_progress_waiting = 0x7f0b006d;
		public static final int cloud_space_progress_wheel = 0x7f0b006e;
		/**
		 * cloud space
		 */
		public static final int cloud_space_titlebar = 0x7f0b0068;
		public static final int cloud_space_waiting = 0x7f0b006b;
		public static final int cloud_space_wheel = 0x7f0b006c;
		public static final int content = 0x7f0b0036;
		public static final int current_network = 0x7f0b0137;
		public static final int custom = 0x7f0b0166;
		public static final int custom_add_btn = 0x7f0b01bb;
		public static final int custom_clear = 0x7f0b01bd;
		public static final int custom_edit = 0x7f0b01bc;
		public static final int customer_layout = 0x7f0b0194;
		public static final int cut_line1 = 0x7f0b011c;
		public static final int cut_line2 = 0x7f0b0120;
		public static final int cut_line4 = 0x7f0b011a;
		public static final int dialog_edit = 0x7f0b0076;
		public static final int do_backup = 0x7f0b011d;
		public static final int do_backup_icon = 0x7f0b011f;
		public static final int do_backup_icon_background = 0x7f0b011e;
		public static final int do_backup_recover = 0x7f0b0118;
		public static final int do_recover = 0x7f0b0121;
		public static final int do_recover_icon = 0x7f0b0123;
		public static final int do_recover_icon_background = 0x7f0b0122;
		public static final int downImage = 0x7f0b01a3;
		public static final int download_no = 0x7f0b0135;
		public static final int download_title = 0x7f0b0134;
		public static final int etEdit = 0x7f0b01e4;
		public static final int feed_add_list = 0x7f0b019f;
		public static final int file_list_item_icon = 0x7f0b0079;
		/**
		 * file manager
		 */
		public static final int file_list_item_name = 0x7f0b007a;
		public static final int file_mamager_bar = 0x7f0b007b;
		public static final int file_titlebar_title = 0x7f0b007d;
		public static final int filemanager_get_back = 0x7f0b007c;
		public static final int flPic = 0x7f0b01e1;
		public static final int font_setting = 0x7f0b021c;
		/**
		 * Getting back password
		 */
		public static final int get_back_password_back_button = 0x7f0b0089;
		public static final int get_back_password_explain = 0x7f0b008c;
		public static final int get_back_password_get_button = 0x7f0b008d;
		public static final int get_back_password_input_id = 0x7f0b008b;
		public static final int get_back_password_relativeLayout = 0x7f0b0087;
		public static final int get_back_password_title = 0x7f0b0088;
		public static final int get_back_password_title_input_relativeLayout = 0x7f0b008a;
		public static final int get_share_image_waiting = 0x7f0b00e8;
		public static final int get_share_image_wheel = 0x7f0b00e9;
		/**
		 * Get share file list page
		 */
		public static final int get_share_list_error_tip = 0x7f0b009b;
		public static final int get_share_list_page_waiting = 0x7f0b0098;
		public static final int get_share_list_page_wheel = 0x7f0b0099;
		public static final int get_shared_image = 0x7f0b00df;
		public static final int get_shared_image_download_button = 0x7f0b00e7;
		public static final int get_shared_image_download_view = 0x7f0b00e6;
		public static final int get_shared_list_view = 0x7f0b0097;
		public static final int getback_waiting = 0x7f0b008e;
		public static final int getback_wheel = 0x7f0b008f;
		public static final int gettingBar = 0x7f0b01be;
		public static final int guider_1 = 0x7f0b0214;
		public static final int guider_2 = 0x7f0b0215;
		public static final int guider_3 = 0x7f0b0216;
		public static final int guider_4 = 0x7f0b0217;
		public static final int guider_slider = 0x7f0b0213;
		public static final int icon = 0x7f0b0035;
		public static final int image = 0x7f0b0016;
		public static final int imageGet = 0x7f0b01a1;
		public static final int image_fail_text = 0x7f0b00ec;
		public static final int image_setting = 0x7f0b021b;
		public static final int img_layout = 0x7f0b000c;
		/**
		 * Item get shared file
		 */
		public static final int item_get_shared_background = 0x7f0b0091;
		public static final int item_get_shared_icon = 0x7f0b0095;
		public static final int item_get_shared_lose = 0x7f0b0094;
		public static final int item_get_shared_text = 0x7f0b0092;
		public static final int item_get_shared_time = 0x7f0b0093;
		public static final int ivDelPic = 0x7f0b01e3;
		public static final int ivImage = 0x7f0b01e2;
		public static final int line0 = 0x7f0b0039;
		public static final int line1 = 0x7f0b003b;
		public static final int line2 = 0x7f0b003d;
		public static final int line3 = 0x7f0b003f;
		public static final int line4 = 0x7f0b0041;
		public static final int list_item_content = 0x7f0b01af;
		public static final int list_item_date = 0x7f0b01ad;
		public static final int list_item_del = 0x7f0b01b0;
		public static final int list_item_del_btn = 0x7f0b01b1;
		public static final int list_item_img = 0x7f0b01ab;
		public static final int list_item_source = 0x7f0b01ae;
		public static final int list_item_title = 0x7f0b01ac;
		public static final int llImage = 0x7f0b01dd;
		public static final int ll_text_limit_unit = 0x7f0b01df;
		public static final int loadProgressBar = 0x7f0b01bf;
		public static final int loadText = 0x7f0b01c0;
		public static final int loading = 0x7f0b009c;
		public static final int loading_background = 0x7f0b009d;
		public static final int loading_waiting = 0x7f0b009e;
		public static final int loading_wheel = 0x7f0b009f;
		public static final int loadingba = 0x7f0b01a5;
		public static final int loadingr = 0x7f0b01b6;
		public static final int login_button = 0x7f0b00a9;
		public static final int login_forget_password_button = 0x7f0b00a8;
		public static final int login_guest_button = 0x7f0b00aa;
		public static final int login_input_id = 0x7f0b00a6;
		public static final int login_input_pwd = 0x7f0b00a7;
		public static final int login_register_button = 0x7f0b00a4;
		public static final int login_sub_input_relativeLayout = 0x7f0b00a5;
		public static final int login_sub_title_relativeLayout = 0x7f0b00a2;
		public static final int login_title = 0x7f0b00a3;
		public static final int login_wait_image = 0x7f0b00b1;
		/**
		 * Login wating
		 */
		public static final int login_waiting = 0x7f0b00af;
		public static final int login_waiting_wheel = 0x7f0b00b2;
		public static final int login_wheel = 0x7f0b00b0;
		/**
		 * Main
		 */
		public static final int main_ground = 0x7f0b00b3;
		public static final int main_title_bar = 0x7f0b00b4;
		public static final int main_city_view = 0x7f0b00b7;
		public static final int main_cloud_view = 0x7f0b00b8;
		public static final int main_rss_view = 0x7f0b00b6;
		public static final int main_slider = 0x7f0b00b5;
		public static final int main_view = 0x7f0b01a0;
		public static final int main_waiting = 0x7f0b00b9;
		public static final int main_wheel = 0x7f0b00ba;
		public static final int main_guider_img = 0x7f0b00bb;
		public static final int mPath = 0x7f0b007e;
		public static final int message = 0x7f0b0038;
		/**
		 * Modify password page
		 */
		public static final int modify_password_check_box = 0x7f0b00c1;
		public static final int modify_password_input_new_password = 0x7f0b00c0;
		public static final int modify_password_input_old_password = 0x7f0b00bf;
		public static final int modify_password_modify_button = 0x7f0b00c2;
		public static final int modify_password_sub_relativeLayout = 0x7f0b00be;
		public static final int modify_password_title = 0x7f0b00bd;
		public static final int my_city_add_cell = 0x7f0b00c6;
		public static final int my_city_drag_layer = 0x7f0b00c3;
		public static final int my_city_folder = 0x7f0b00c8;
		public static final int my_city_folder_title = 0x7f0b00c9;
		public static final int my_city_item_del_button = 0x7f0b00da;
		public static final int my_city_item_download_progress = 0x7f0b00d4;
		public static final int my_city_item_folder_progress = 0x7f0b00d7;
		public static final int my_city_item_high_light_icon = 0x7f0b00d0;
		public static final int my_city_item_icon_view = 0x7f0b00cf;
		public static final int my_city_item_name_view = 0x7f0b00d5;
		public static final int my_city_item_none_rotate_img = 0x7f0b00d8;
		public static final int my_city_item_pause_or_wait_view = 0x7f0b00d3;
		public static final int my_city_item_plugin_count_view = 0x7f0b00d6;
		public static final int my_city_item_share_button = 0x7f0b00dc;
		public static final int my_city_item_share_button_view = 0x7f0b00db;
		public static final int my_city_item_status_bg = 0x7f0b00d2;
		public static final int my_city_item_status_text = 0x7f0b00d1;
		public static final int my_city_item_updated_view = 0x7f0b00d9;
		public static final int my_city_plugin_folder_add_cell = 0x7f0b00cd;
		public static final int my_city_plugin_folder_drag_layer = 0x7f0b00ca;
		public static final int my_city_plugin_folder_scroll_view = 0x7f0b00cb;
		public static final int my_city_plugin_folder_sub_layout = 0x7f0b00c7;
		public static final int my_city_plugin_folder_workspace = 0x7f0b00cc;
		public static final int my_city_scroll_view = 0x7f0b00c4;
		public static final int my_city_workspace = 0x7f0b00c5;
		public static final int my_cloud_backup_brief = 0x7f0b00fe;
		public static final int my_cloud_backup_recovery_page = 0x7f0b0124;
		public static final int my_cloud_download_dialog_img = 0x7f0b00dd;
		public static final int my_cloud_download_dialog_path = 0x7f0b00de;
		public static final int my_cloud_icon_backup_recover = 0x7f0b00fd;
		public static final int my_cloud_icon_photo = 0x7f0b0104;
		public static final int my_cloud_icon_zone = 0x7f0b0100;
		/**
		 * My cloud menu dialog
		 */
		public static final int my_cloud_menu_del = 0x7f0b00f0;
		public static final int my_cloud_menu_download = 0x7f0b00ee;
		public static final int my_cloud_menu_item_backup_recover = 0x7f0b00fc;
		public static final int my_cloud_menu_item_photo = 0x7f0b0103;
		public static final int my_cloud_menu_item_zone = 0x7f0b00ff;
		public static final int my_cloud_menu_list_item_cancel_share_icon = 0x7f0b00f5;
		public static final int my_cloud_menu_list_item_share = 0x7f0b00f3;
		public static final int my_cloud_menu_list_item_share_time = 0x7f0b00f4;
		public static final int my_cloud_menu_list_view = 0x7f0b00f2;
		public static final int my_cloud_menu_rename = 0x7f0b00ef;
		public static final int my_cloud_menu_share = 0x7f0b00ed;
		public static final int my_cloud_menu_share_record = 0x7f0b00f1;
		public static final int my_cloud_photo_name = 0x7f0b0105;
		public static final int my_cloud_recover_brief = 0x7f0b0102;
		public static final int my_cloud_recover_share = 0x7f0b0106;
		public static final int my_cloud_titlebar_add = 0x7f0b00f9;
		/**
		 * My cloud view title
		 */
		public static final int my_cloud_titlebar_get_back = 0x7f0b00f6;
		/**
		 * My cloud album internal view
		 */
		public static final int my_cloud_titlebar_photo = 0x7f0b00f8;
		public static final int my_cloud_titlebar_title = 0x7f0b00fa;
		public static final int my_cloud_titlebar_upload = 0x7f0b00f7;
		public static final int my_cloud_zone_name = 0x7f0b0101;
		public static final int network_error_retry = 0x7f0b0078;
		/**
		 * Network error tip view
		 */
		public static final int network_error_tip = 0x7f0b0077;
		public static final int no_coll = 0x7f0b01a7;
		public static final int note = 0x7f0b0138;
		/**
		 * Offline download
		 */
		public static final int noti_finish_icon = 0x7f0b012a;
		public static final int noti_finish_tip = 0x7f0b012c;
		public static final int noti_finish_title_tip = 0x7f0b012b;
		public static final int noti_icon = 0x7f0b012d;
		public static final int noti_num_tip = 0x7f0b012e;
		public static final int noti_persent_tip = 0x7f0b0130;
		public static final int noti_progress = 0x7f0b0131;
		public static final int noti_title_tip = 0x7f0b012f;
		public static final int notice0 = 0x7f0b003a;
		public static final int notice1 = 0x7f0b003c;
		public static final int notice2 = 0x7f0b003e;
		public static final int notice3 = 0x7f0b0040;
		public static final int notice4 = 0x7f0b0042;
		public static final int notice_button_ok = 0x7f0b0129;
		public static final int notice_button_quit = 0x7f0b0037;
		public static final int notice_content = 0x7f0b0128;
		public static final int notice_content_panel = 0x7f0b0127;
		public static final int notice_logo = 0x7f0b0126;
		public static final int notice_titlebar = 0x7f0b0125;
		public static final int off_linearlayout = 0x7f0b0132;
		public static final int photo_color = 0x7f0b0116;
		public static final int photo_text = 0x7f0b0117;
		/**
		 * Page view
		 */
		public static final int plu_cate_page_view = 0x7f0b0011;
		public static final int plu_list_page_view = 0x7f0b0010;
		public static final int plugin_categories_page_content = 0x7f0b0140;
		public static final int plugin_categories_page_key_words = 0x7f0b0142;
		public static final int plugin_categories_page_list = 0x7f0b0141;
		public static final int plugin_categories_page_search_bar = 0x7f0b013f;
		public static final int plugin_categories_page_waiting = 0x7f0b0144;
		public static final int plugin_categories_page_wheel = 0x7f0b0145;
		public static final int plugin_category_error_tip = 0x7f0b0146;
		/**
		 * Plugin category
		 */
		public static final int plugin_category_item_icon = 0x7f0b013b;
		public static final int plugin_category_item_name = 0x7f0b013d;
		public static final int plugin_category_item_state = 0x7f0b013e;
		public static final int plugin_category_new_tip_icon = 0x7f0b013c;
		public static final int plugin_item_button_add = 0x7f0b014b;
		public static final int plugin_item_button_delete = 0x7f0b014c;
		/**
		 * plugin item
		 */
		public static final int plugin_item_icon = 0x7f0b0148;
		public static final int plugin_item_name = 0x7f0b014d;
		public static final int plugin_item_new_tip_icon = 0x7f0b0149;
		public static final int plugin_list_page_content = 0x7f0b014f;
		public static final int plugin_list_page_error_tip = 0x7f0b0151;
		public static final int plugin_list_page_list = 0x7f0b0150;
		public static final int plugin_list_page_search_bar = 0x7f0b014e;
		public static final int plugin_list_page_waiting = 0x7f0b0154;
		public static final int plugin_list_page_wheel = 0x7f0b0155;
		public static final int plugin_list_view_list = 0x7f0b0157;
		public static final int plugin_list_view_title = 0x7f0b0156;
		/**
		 * plugin log view
		 */
		public static final int plugin_log = 0x7f0b015a;
		public static final int plugin_log_footers = 0x7f0b015d;
		public static final int plugin_log_header = 0x7f0b015b;
		public static final int plugin_log_item_image = 0x7f0b0158;
		public static final int plugin_log_item_text = 0x7f0b0159;
		public static final int plugin_log_list = 0x7f0b015c;
		public static final int plugin_log_waiting = 0x7f0b015e;
		public static final int plugin_log_wheel = 0x7f0b015f;
		public static final int plugin_web_view_content = 0x7f0b0161;
		public static final int plugin_web_view_error_tip = 0x7f0b0162;
		/**
		 * Plugin web view
		 */
		public static final int plugin_web_view_title = 0x7f0b0160;
		public static final int plugin_web_view_waiting = 0x7f0b0163;
		public static final int plugin_web_view_wheel = 0x7f0b0164;
		public static final int pref_current_img = 0x7f0b0168;
		public static final int progressBar = 0x7f0b0136;
		/**
		 * Progress dialog
		 */
		public static final int progress_wheel_btn = 0x7f0b016a;
		public static final int progress_wheel_text = 0x7f0b0169;
		public static final int progressbar = 0x7f0b01a2;
		public static final int pulgin_item_icon_symbol = 0x7f0b014a;
		/**
		 * push dialog
		 */
		public static final int push_dialog_app_name = 0x7f0b016d;
		public static final int push_dialog_buttons = 0x7f0b016f;
		public static final int push_dialog_cancel_button = 0x7f0b0171;
		public static final int push_dialog_ok_button = 0x7f0b0170;
		public static final int push_dialog_time = 0x7f0b016e;
		public static final int push_dialog_tip = 0x7f0b016c;
		public static final int push_dialog_title = 0x7f0b016b;
		public static final int push_layout = 0x7f0b0193;
		public static final int qq_login = 0x7f0b00ae;
		/**
		 * recover
		 */
		public static final int recover_dialog = 0x7f0b0173;
		public static final int refresh_wait = 0x7f0b01ec;
		public static final int reg3_email_explain = 0x7f0b018b;
		/**
		 * Register
		 */
		public static final int reg_button = 0x7f0b0184;
		public static final int reg_cancel_button = 0x7f0b0179;
		public static final int reg_email_explain = 0x7f0b0183;
		public static final int reg_get_regsiter_key = 0x7f0b0180;
		public static final int reg_input_email = 0x7f0b0182;
		public static final int reg_input_id = 0x7f0b017b;
		public static final int reg_input_id_explain = 0x7f0b017c;
		public static final int reg_input_pwd = 0x7f0b017d;
		public static final int reg_input_pwd_explain = 0x7f0b017e;
		public static final int reg_input_verify_code = 0x7f0b0181;
		public static final int reg_sub_input_relativeLayout = 0x7f0b017a;
		public static final int reg_title = 0x7f0b0178;
		public static final int reg_visible_pwd_check_box = 0x7f0b017f;
		public static final int reg_waiting = 0x7f0b0185;
		public static final int reg_wheel = 0x7f0b0186;
		public static final int reg_success_image = 0x7f0b018a;
		public static final int reg_success_login_button = 0x7f0b018c;
		/**
		 * Register success
		 */
		public static final int reg_success_sub_relativeLayout = 0x7f0b0189;
		public static final int reg_success_sub_title_relativeLayout = 0x7f0b0187;
		public static final int reg_success_title = 0x7f0b0188;
		public static final int regsiter_success_waiting = 0x7f0b018d;
		public static final int regsiter_success_wheel = 0x7f0b018e;
		public static final int remind_new_share = 0x7f0b00ce;
		public static final int reminder_checkbox = 0x7f0b0084;
		/**
		 * Reminder
		 */
		public static final int reminder_content = 0x7f0b0082;
		public static final int reminder_content_text = 0x7f0b0083;
		public static final int reminder_title = 0x7f0b0081;
		public static final int remmanding_plugin_list = 0x7f0b0172;
		public static final int rlTitle = 0x7f0b01da;
		public static final int rlTotal = 0x7f0b01de;
		public static final int rssCategory_search = 0x7f0b01c1;
		/**
		 * rss add
		 */
		public static final int rss_add_cell = 0x7f0b01ba;
		public static final int rss_add_waiting = 0x7f0b0195;
		public static final int rss_add_wheel = 0x7f0b0196;
		public static final int rss_categories_page_content = 0x7f0b01c2;
		/**
		 * Rss drag
		 */
		public static final int rss_drag_layer = 0x7f0b01b7;
		/**
		 * rss item list
		 */
		public static final int rss_item_list = 0x7f0b01a6;
		public static final int rss_no_net_bn = 0x7f0b01aa;
		public static final int rss_no_net_text = 0x7f0b01a9;
		public static final int rss_no_net_view = 0x7f0b01a8;
		/**
		 * rss_reader
		 */
		public static final int rss_reader = 0x7f0b01b2;
		public static final int rss_reader_space = 0x7f0b01b4;
		public static final int rss_reader_title = 0x7f0b01b3;
		public static final int rss_recommend_no_net_bn = 0x7f0b01c8;
		public static final int rss_recommend_no_net_text = 0x7f0b01c7;
		public static final int rss_recommend_no_net_view = 0x7f0b01c6;
		public static final int rss_scroll_view = 0x7f0b01b8;
		public static final int rss_tab_category_img = 0x7f0b01f0;
		/**
		 * Rss tab bar
		 */
		public static final int rss_tab_custom_img = 0x7f0b01ee;
		public static final int rss_tab_push_img = 0x7f0b01ef;
		public static final int rss_waiting_icon = 0x7f0b0075;
		public static final int rss_word_list = 0x7f0b01c5;
		public static final int rss_workspace = 0x7f0b01b9;
		public static final int rssadd_item_btn = 0x7f0b019a;
		public static final int rssadd_item_category_btn = 0x7f0b019b;
		public static final int rssadd_item_icon = 0x7f0b0197;
		public static final int rssadd_item_img = 0x7f0b0198;
		public static final int rssadd_item_new_tip_icon = 0x7f0b0199;
		public static final int rssadd_item_text = 0x7f0b019c;
		public static final int rssadd_list_view = 0x7f0b01c3;
		public static final int running_apk_waiting = 0x7f0b01c9;
		public static final int running_apk_wheel = 0x7f0b01ca;
		public static final int saveButton = 0x7f0b0080;
		public static final int saveLayout = 0x7f0b007f;
		public static final int scroll = 0x7f0b01b5;
		/**
		 * Scroll
		 */
		public static final int scroll_layout = 0x7f0b0191;
		public static final int search_no_date_text = 0x7f0b01d1;
		/**
		 * Search plugin view
		 */
		public static final int search_plu_bar_view = 0x7f0b01cb;
		public static final int search_plugin_view_edittext = 0x7f0b01d5;
		public static final int search_plugin_view_image = 0x7f0b01d4;
		public static final int search_result_list = 0x7f0b01d8;
		/**
		 * Search result
		 */
		public static final int search_result_rss_bar_view = 0x7f0b01cd;
		public static final int search_result_rss_word_list = 0x7f0b01d0;
		public static final int search_result_rss_words_list = 0x7f0b01cf;
		/**
		 * Search rss pop view
		 */
		public static final int search_rss_bar_view = 0x7f0b01cc;
		public static final int search_rss_list_view = 0x7f0b01ce;
		public static final int search_rss_words_list = 0x7f0b01c4;
		public static final int search_words_list_plu = 0x7f0b0152;
		/**
		 * Searching plugin view
		 */
		public static final int searching_plugin_view_title = 0x7f0b01d7;
		public static final int shareImage = 0x7f0b01a4;
		public static final int share_item_background = 0x7f0b0090;
		public static final int share_item_icon = 0x7f0b01e5;
		public static final int share_item_name = 0x7f0b01e6;
		public static final int share_list = 0x7f0b01d9;
		/**
		 * Shared loading
		 */
		public static final int shared_loading_wheel = 0x7f0b009a;
		public static final int sina_login = 0x7f0b00ab;
		public static final int sina_login_image = 0x7f0b00ac;
		public static final int sina_login_text = 0x7f0b00ad;
		public static final int size_backup = 0x7f0b010b;
		public static final int size_number = 0x7f0b0109;
		public static final int size_photo = 0x7f0b010d;
		public static final int size_scale_show = 0x7f0b010a;
		public static final int size_zone = 0x7f0b010c;
		public static final int space_color = 0x7f0b0113;
		public static final int space_text = 0x7f0b0114;
		/**
		 * Title bar
		 */
		public static final int sub_title_bar = 0x7f0b018f;
		public static final int sub_title_relativeLayout = 0x7f0b0177;
		public static final int sub_titlebar_exit = 0x7f0b01ea;
		public static final int sub_titlebar_get_back = 0x7f0b01e7;
		public static final int sub_titlebar_home = 0x7f0b01e9;
		public static final int sub_titlebar_share = 0x7f0b01eb;
		public static final int sub_titlebar_title = 0x7f0b01e8;
		public static final int summary_text = 0x7f0b0167;
		/**
		 * Tab bar
		 */
		public static final int tab_bar = 0x7f0b0190;
		public static final int tab_category = 0x7f0b01f1;
		public static final int tab_custom = 0x7f0b000a;
		public static final int tab_custom_img = 0x7f0b000e;
		public static final int tab_img_layout = 0x7f0b01ed;
		public static final int tab_push = 0x7f0b000b;
		public static final int tab_push_bar = 0x7f0b0008;
		public static final int tab_push_img = 0x7f0b000d;
		public static final int text = 0x7f0b0018;
		public static final int text_layout = 0x7f0b0009;
		/**
		 * Tip word list
		 */
		public static final int tip_cate_word_list = 0x7f0b0143;
		public static final int tip_get_shared_page = 0x7f0b0096;
		public static final int tip_scale = 0x7f0b0107;
		public static final int tip_share_file_name = 0x7f0b00e1;
		public static final int tip_share_file_name_text = 0x7f0b00e2;
		public static final int tip_share_file_name_view = 0x7f0b00e0;
		public static final int tip_share_file_size = 0x7f0b00e4;
		public static final int tip_share_file_size_text = 0x7f0b00e5;
		public static final int tip_share_file_size_view = 0x7f0b00e3;
		public static final int tip_word_list = 0x7f0b0153;
		public static final int title = 0x7f0b0017;
		public static final int title_bar = 0x7f0b0133;
		public static final int titlebar_city_button = 0x7f0b01f7;
		public static final int titlebar_city_button_add = 0x7f0b0200;
		public static final int titlebar_city_button_confirm = 0x7f0b0203;
		public static final int titlebar_city_button_recent_log = 0x7f0b0201;
		public static final int titlebar_city_main_buttons = 0x7f0b01ff;
		/**
		 * cloud list titlebar
		 */
		public static final int titlebar_cloud_button_confirm = 0x7f0b0208;
		public static final int titlebar_cloud_main_buttons = 0x7f0b0205;
		public static final int titlebar_cloud_shared_button = 0x7f0b0206;
		public static final int titlebar_cloud_shared_notice = 0x7f0b0207;
		public static final int titlebar_indicator = 0x7f0b01f2;
		public static final int titlebar_indicator0 = 0x7f0b01f3;
		public static final int titlebar_indicator1 = 0x7f0b01f4;
		public static final int titlebar_indicator2 = 0x7f0b01f5;
		public static final int titlebar_main_buttons = 0x7f0b01f8;
		public static final int titlebar_mode_city = 0x7f0b01fe;
		public static final int titlebar_mode_cloud = 0x7f0b0204;
		public static final int titlebar_mode_rss = 0x7f0b01f9;
		/**
		 * rss titlebar
		 */
		public static final int titlebar_rss_main_buttons = 0x7f0b01fa;
		public static final int titlebar_rss_button_add = 0x7f0b01fb;
		public static final int titlebar_rss_button_confirm = 0x7f0b01fd;
		public static final int titlebar_rss_button_favorite = 0x7f0b01fc;
		public static final int titlebar_title = 0x7f0b01f6;
		public static final int titlebar_recommending_plugin = 0x7f0b0202;
		public static final int tmp_do_backup_recover = 0x7f0b0119;
		public static final int tmp_my_cloud_view = 0x7f0b00fb;
		public static final int tongxunlu_color = 0x7f0b0110;
		public static final int tongxunlu_text = 0x7f0b0111;
		public static final int tv_text_limit = 0x7f0b01e0;
		public static final int umeng_common_app = 0x7f0b0209;
		public static final int umeng_common_appIcon = 0x7f0b020a;
		public static final int umeng_common_description = 0x7f0b0211;
		public static final int umeng_common_notification = 0x7f0b020f;
		/**
		 * Umeng downloading notification
		 */
		public static final int umeng_common_notification_controller = 0x7f0b020c;
		public static final int umeng_common_progress_text = 0x7f0b020b;
		public static final int umeng_common_rich_notification_cancel = 0x7f0b020e;
		public static final int umeng_common_rich_notification_continue = 0x7f0b020d;
		public static final int umeng_common_title = 0x7f0b0210;
		public static final int umeng_common_progress_bar = 0x7f0b0212;
		public static final int web_loading = 0x7f0b019e;
		public static final int webview = 0x7f0b019d;
		public static final int wheel_points = 0x7f0b021a;
		/**
		 * Wheel
		 */
		public static final int wheel_progress_bar = 0x7f0b0218;
		public static final int wheel_text = 0x7f0b0219;
	}
	public static final class layout {
		/**
		 * About
		 */
		public static final int about = 0x7f030000;
		/**
		 * Account manage view
		 */
		public static final int account_manage = 0x7f030001;
		/**
		 * Adding plugin view
		 */
		public static final int adding_plugin_view = 0x7f030002;
		/**
		 * Apk auto run notification contentView
		 */
		public static final int apkrun_notification = 0x7f030003;
		/**
		 * App push notification view
		 */
		public static final int app_push_notification_view = 0x7f030004;
		/**
		 * Auto register view
		 */
		public static final int auto_register = 0x7f030005;
		/**
		 * Backup or recovery title
		 */
		public static final int backup_or_recovery = 0x7f030006;
		/**
		 * Backup or recovery item
		 */
		public static final int backup_or_recovery_item = 0x7f030007;
		/**
		 * Backup or recovery view
		 */
		public static final int backup_or_recovery_view = 0x7f030008;
		public static final int bg_notice_item = 0x7f030009;
		public static final int bg_notice_line = 0x7f03000a;
		/**
		 * Notice view
		 */
		public static final int bg_notice_window = 0x7f03000b;
		public static final int cell_layer = 0x7f03000c;
		public static final int city_item = 0x7f03000d;
		public static final int city_list_window = 0x7f03000e;
		public static final int client_update = 0x7f03000f;
		public static final int cloud_photo_album = 0x7f030010;
		public static final int cloud_photo_album_item = 0x7f030011;
		public static final int cloud_space = 0x7f030012;
		public static final int cloud_space_list_item = 0x7f030013;
		public static final int data_loading_bar = 0x7f030014;
		public static final int dialog_edit_text = 0x7f030015;
		public static final int error_tip = 0x7f030016;
		public static final int file_list_item = 0x7f030017;
		public static final int file_mamager = 0x7f030018;
		public static final int flow_tip_view = 0x7f030019;
		public static final int get_back_password = 0x7f03001a;
		public static final int getting_shared_file_item = 0x7f03001b;
		public static final int getting_shared_file_page = 0x7f03001c;
		public static final int loading = 0x7f03001d;
		public static final int loading_item = 0x7f03001e;
		public static final int login = 0x7f03001f;
		public static final int login_waiting = 0x7f030020;
		public static final int main = 0x7f030021;
		public static final int modify_password = 0x7f030022;
		public static final int my_city = 0x7f030023;
		public static final int my_city_item_view = 0x7f030024;
		public static final int my_cloud_download_dialog = 0x7f030025;
		public static final int my_cloud_image_download = 0x7f030026;
		public static final int my_cloud_menu = 0x7f030027;
		public static final int my_cloud_menu_list_item = 0x7f030028;
		public static final int my_cloud_titlebar = 0x7f030029;
		public static final int my_cloud_view = 0x7f03002a;
		public static final int notice_window = 0x7f03002b;
		public static final int notification_offline_download_finish = 0x7f03002c;
		public static final int notification_offline_downloading = 0x7f03002d;
		/**
		 * Offline file page
		 */
		public static final int offlinedownload = 0x7f03002e;
		/**
		 * Plugin category item
		 */
		public static final int plugin_category_item = 0x7f03002f;
		/**
		 * Plugin category list page
		 */
		public static final int plugin_category_list_page = 0x7f030030;
		/**
		 * Plugin item
		 */
		public static final int plugin_item = 0x7f030031;
		/**
		 * Plugin list page
		 */
		public static final int plugin_list_page = 0x7f030032;
		/**
		 * Plugin view
		 */
		public static final int plugin_list_view = 0x7f030033;
		public static final int plugin_log_item = 0x7f030034;
		public static final int plugin_log_view = 0x7f030035;
		public static final int plugin_web_view = 0x7f030036;
		public static final int preference_category = 0x7f030037;
		public static final int preference_checkbox_layout = 0x7f030038;
		public static final int preference_list_layout = 0x7f030039;
		public static final int preference_list_widget = 0x7f03003a;
		/**
		 * Progress waiting
		 */
		public static final int progress_wheel = 0x7f03003b;
		/**
		 * Push dialog
		 */
		public static final int push_dialog = 0x7f03003c;
		public static final int recommending_plugin_page = 0x7f03003d;
		public static final int recover = 0x7f03003e;
		/**
		 * Regsiter
		 */
		public static final int regsiter = 0x7f03003f;
		/**
		 * Regsiter success
		 */
		public static final int regsiter_success = 0x7f030040;
		/**
		 * Reader add activity
		 */
		public static final int rss_add = 0x7f030041;
		public static final int rss_add_item = 0x7f030042;
		public static final int rss_browser_layout = 0x7f030043;
		public static final int rss_feed_add = 0x7f030044;
		public static final int rss_image_get = 0x7f030045;
		public static final int rss_item_list = 0x7f030046;
		public static final int rss_itemlist = 0x7f030047;
		public static final int rss_list_item = 0x7f030048;
		public static final int rss_loadingbar = 0x7f030049;
		public static final int rss_reader = 0x7f03004a;
		public static final int rss_setting = 0x7f03004b;
		public static final int rss_view = 0x7f03004c;
		public static final int rssadd_custom = 0x7f03004d;
		public static final int rssadd_item = 0x7f03004e;
		public static final int rssadd_list = 0x7f03004f;
		public static final int rssitem_list_item = 0x7f030050;
		/**
		 * Running apk view
		 */
		public static final int running_apk_layout = 0x7f030051;
		public static final int search_plu_bar_view = 0x7f030052;
		public static final int search_rss_bar_view = 0x7f030053;
		/**
		 * Rss search result page
		 */
		public static final int search_rss_result = 0x7f030054;
		/**
		 * Rss search words list item
		 */
		public static final int search_word_item = 0x7f030055;
		/**
		 * Rss search words view
		 */
		public static final int search_word_view = 0x7f030056;
		/**
		 * Add plugin, searching plugin view
		 */
		public static final int searching_bar_view = 0x7f030057;
		public static final int searching_plugin_view = 0x7f030058;
		/**
		 * Share activity
		 */
		public static final int share_listview = 0x7f030059;
		/**
		 * Share activity
		 */
		public static final int share_mblog_view = 0x7f03005a;
		/**
		 * Share list item
		 */
		public static final int share_view_item = 0x7f03005b;
		public static final int sub_titlebar = 0x7f03005c;
		/**
		 * Tab bar
		 */
		public static final int tab_bar = 0x7f03005d;
		/**
		 * Titlebar
		 */
		public static final int titlebar = 0x7f03005e;
		/**
		 * Transparent wheel Progress bar
		 */
		public static final int transparent_wheel = 0x7f03005f;
		/**
		 * Umeng notification view
		 */
		public static final int umeng_common_download_notification = 0x7f030060;
		/**
		 * User guider view
		 */
		public static final int user_guider = 0x7f030061;
		public static final int wheel = 0x7f030062;
	}
	public static final class string {
		/**
		 * Application string
		 */
		public static final int app_name = 0x7f080005;
		public static final int app_power_by = 0x7f080105;
		public static final int app_service_tel = 0x7f080103;
		/**
		 * Default time out
		 */
		public static final int app_time_out = 0x7f08000f;
		/**
		 * Attention
		 */
		public static final int attention = 0x7f080000;
		public static final int backup_btn = 0x7f080172;
		public static final int backup_contacts_text = 0x7f080169;
		public static final int backup_fail = 0x7f080190;
		public static final int backup_finished_tip = 0x7f080196;
		public static final int backup_message_text = 0x7f08016b;
		public static final int backup_or_recovery_contacts = 0x7f080168;
		public static final int backup_or_recovery_message = 0x7f08016a;
		/**
		 * Backup recovery
		 */
		public static final int backup_or_recovery_ring = 0x7f08016c;
		public static final int backup_or_recovery_ringtone = 0x7f08016d;
		public static final int backup_or_recovery_wall = 0x7f08016f;
		public static final int backup_or_recovery_wallpaper = 0x7f080170;
		public static final int backup_ringtone_text = 0x7f08016e;
		public static final int backup_tip = 0x7f08018f;
		public static final int backup_tip_time = 0x7f080175;
		public static final int backup_title = 0x7f080176;
		public static final int backup_wallpaper_text = 0x7f080171;
		public static final int button_OK = 0x7f080064;
		public static final int button_auto_login = 0x7f08005c;
		public static final int button_cancel = 0x7f080090;
		public static final int button_del = 0x7f080111;
		public static final int button_get_reg_key = 0x7f08005b;
		public static final int button_install_now = 0x7f080113;
		public static final int button_login = 0x7f080065;
		public static final int button_login_forget_password = 0x7f08006c;
		public static final int button_login_guest = 0x7f080066;
		public static final int button_logout = 0x7f080011;
		public static final int button_modify = 0x7f08005d;
		public static final int button_modify_pass_word = 0x7f080012;
		public static final int button_next = 0x7f08005f;
		public static final int button_now_login = 0x7f080071;
		public static final int button_offline_cancel = 0x7f0800ca;
		public static final int button_offline_knowed = 0x7f0800ce;
		public static final int button_offline_read = 0x7f0800cb;
		public static final int button_ok = 0x7f08008f;
		public static final int button_password_visible = 0x7f080059;
		public static final int button_reg_login = 0x7f080013;
		public static final int button_register = 0x7f08006e;
		public static final int button_register_now = 0x7f080140;
		public static final int button_register_success = 0x7f080072;
		public static final int button_remember_password = 0x7f08005a;
		public static final int button_remind_next = 0x7f080141;
		public static final int button_rename = 0x7f080110;
		public static final int button_retake = 0x7f080070;
		public static final int button_retry = 0x7f08008b;
		public static final int button_running = 0x7f080125;
		public static final int button_select = 0x7f08005e;
		public static final int button_share_record = 0x7f080112;
		public static final int button_tip_next = 0x7f080114;
		public static final int button_upload = 0x7f08006f;
		/**
		 * Public
		 */
		public static final int cancel = 0x7f080003;
		public static final int client_update_downloaded = 0x7f080129;
		public static final int client_update_downloading = 0x7f080128;
		public static final int client_update_insatll = 0x7f08012b;
		public static final int client_update_insatlling = 0x7f08012a;
		public static final int client_update_message = 0x7f080127;
		public static final int close = 0x7f080007;
		public static final int del_pic = 0x7f08000c;
		public static final int delete_all = 0x7f080001;
		public static final int delete_failed = 0x7f08014d;
		public static final int file_is_download_title = 0x7f08017b;
		public static final int file_not_download_title = 0x7f08017c;
		public static final int hand_cancle_button = 0x7f0801a1;
		public static final int hand_install_button = 0x7f0801a0;
		public static final int hand_upgrade_button = 0x7f08019f;
		public static final int hello = 0x7f080004;
		public static final int iPhone_recovery_tip = 0x7f08018a;
		public static final int install_progress = 0x7f0801a2;
		public static final int label_countdown = 0x7f080124;
		public static final int label_custom_edit_hint = 0x7f0800d0;
		public static final int label_plugin_category = 0x7f08007e;
		public static final int label_recommending_plugin = 0x7f08007d;
		/**
		 * Rss name
		 */
		public static final int label_rssadd_title_name = 0x7f0800d3;
		public static final int label_sevice_tel = 0x7f080102;
		public static final int label_unknown = 0x7f08010b;
		public static final int label_version = 0x7f080101;
		public static final int loading_data = 0x7f0801a3;
		/**
		 * Menu id
		 */
		public static final int menu_about = 0x7f0800f9;
		public static final int menu_backup = 0x7f080087;
		public static final int menu_clear_cache = 0x7f080148;
		public static final int menu_download_offline = 0x7f0800fd;
		public static final int menu_exit = 0x7f0800fb;
		public static final int menu_fav_name = 0x7f0800a0;
		public static final int menu_light_mode = 0x7f0800ff;
		public static final int menu_managing_account = 0x7f0800fa;
		public static final int menu_night_mode = 0x7f0800fe;
		public static final int menu_offline_download = 0x7f0800a1;
		public static final int menu_option = 0x7f080100;
		public static final int menu_photo = 0x7f08008a;
		public static final int menu_read = 0x7f08009e;
		public static final int menu_refresh_name = 0x7f0800a2;
		public static final int menu_remove_name = 0x7f08009f;
		public static final int menu_share = 0x7f080089;
		public static final int menu_share_name = 0x7f0800a4;
		public static final int menu_show_all = 0x7f0800a3;
		public static final int menu_skin_update = 0x7f0800fc;
		public static final int menu_title_item = 0x7f08009d;
		public static final int menu_zone = 0x7f080088;
		public static final int no_searching_data = 0x7f080143;
		public static final int noline_del_fail = 0x7f0800ea;
		public static final int offdown_no_line_message = 0x7f080151;
		/**
		 * Public
		 */
		public static final int ok = 0x7f080002;
		public static final int please_login = 0x7f080009;
		public static final int publish_channel = 0x7f08000e;
		public static final int qq_login = 0x7f08019d;
		public static final int recoverring_content = 0x7f08012c;
		public static final int recoverring_next = 0x7f080130;
		public static final int recoverring_no = 0x7f08012e;
		public static final int recoverring_now = 0x7f08012f;
		public static final int recoverring_text = 0x7f08012d;
		public static final int recoverring_tip = 0x7f080126;
		public static final int recovery_btn = 0x7f080173;
		public static final int recovery_fail = 0x7f080191;
		public static final int recovery_finished_tip = 0x7f080197;
		public static final int recovery_tip = 0x7f080192;
		public static final int recovery_tip_text = 0x7f080174;
		public static final int recovery_title = 0x7f080177;
		/**
		 * reminder dialog
		 */
		public static final int reminder_content_text = 0x7f080162;
		public static final int save_button = 0x7f08017a;
		public static final int search_not_null = 0x7f080142;
		public static final int send = 0x7f080006;
		public static final int send_failed = 0x7f08000b;
		public static final int send_sucess = 0x7f08000a;
		/**
		 * Setting
		 */
		public static final int setting_catgory_offline = 0x7f0800b3;
		public static final int setting_catgory_others = 0x7f0800b8;
		public static final int setting_catgory_reading = 0x7f0800ae;
		public static final int setting_hand_update = 0x7f08019e;
		public static final int setting_offline_net_unlimited = 0x7f0800bf;
		public static final int setting_summary_city_skin_update = 0x7f0800be;
		public static final int setting_summary_clear_cache = 0x7f0800bc;
		public static final int setting_summary_font = 0x7f0800b2;
		public static final int setting_summary_image = 0x7f0800b0;
		public static final int setting_summary_offline_net = 0x7f0800b5;
		public static final int setting_summary_offline_num = 0x7f0800b7;
		public static final int setting_summary_update = 0x7f0800ba;
		public static final int setting_title_city_skin_update = 0x7f0800bd;
		public static final int setting_title_clear_cache = 0x7f0800bb;
		public static final int setting_title_font = 0x7f0800b1;
		public static final int setting_title_image = 0x7f0800af;
		public static final int setting_title_offline_net = 0x7f0800b4;
		public static final int setting_title_offline_num = 0x7f0800b6;
		public static final int setting_title_update = 0x7f0800b9;
		public static final int share = 0x7f0800dd;
		public static final int share_dialog_title = 0x7f080008;
		public static final int sina_login = 0x7f08019c;
		public static final int sy_noline_del_message = 0x7f0800eb;
		public static final int symbol_colon = 0x7f080104;
		public static final int tip_add_fixed_plugin_failed = 0x7f080145;
		public static final int tip_add_plugin_failed = 0x7f080135;
		public static final int tip_add_plugin_ok = 0x7f080134;
		public static final int tip_add_wait_tips = 0x7f0800d1;
		public static final int tip_adding_plugin = 0x7f080139;
		public static final int tip_adding_plugin_to_desk = 0x7f080165;
		public static final int tip_adding_plugin_to_folder = 0x7f080166;
		public static final int tip_adpush_prepare = 0x7f080167;
		public static final int tip_auto_closed = 0x7f080120;
		public static final int tip_auto_open = 0x7f08011f;
		public static final int tip_auto_reg_email = 0x7f080055;
		public static final int tip_auto_reg_id = 0x7f080053;
		public static final int tip_auto_reg_psw = 0x7f080054;
		public static final int tip_auto_register_failed = 0x7f0800f7;
		public static final int tip_auto_register_success = 0x7f08007a;
		public static final int tip_auto_run = 0x7f08011e;
		public static final int tip_backup_cancel = 0x7f080194;
		public static final int tip_backup_continue = 0x7f08017f;
		public static final int tip_backup_password = 0x7f080182;
		public static final int tip_backup_password_btn = 0x7f080184;
		public static final int tip_backup_password_error = 0x7f080185;
		public static final int tip_backup_password_hint = 0x7f080183;
		public static final int tip_backup_recovery = 0x7f08017e;
		public static final int tip_backup_recovery_btn_cancel = 0x7f08018e;
		public static final int tip_backup_recovery_btn_ok = 0x7f08018d;
		public static final int tip_backup_recovery_cancel = 0x7f08018b;
		public static final int tip_backup_recovery_stop = 0x7f08018c;
		public static final int tip_backup_success = 0x7f080180;
		public static final int tip_backuping = 0x7f080178;
		public static final int tip_cache_cleared = 0x7f0800c3;
		public static final int tip_cache_clearing = 0x7f0800c2;
		public static final int tip_cancel = 0x7f0800a9;
		public static final int tip_cancel_download = 0x7f08002a;
		public static final int tip_cancel_share_fail = 0x7f08002c;
		public static final int tip_cancel_share_success = 0x7f080029;
		public static final int tip_cancel_upload = 0x7f08002b;
		public static final int tip_change_city_failed = 0x7f0800c7;
		public static final int tip_changing_city = 0x7f0800c6;
		public static final int tip_check_mobile = 0x7f080121;
		public static final int tip_city_changed = 0x7f08010a;
		public static final int tip_clear_cache = 0x7f0800c1;
		public static final int tip_client_share = 0x7f08002e;
		public static final int tip_cloud_backup_invalid = 0x7f080157;
		public static final int tip_cloud_delete_share_item = 0x7f080199;
		public static final int tip_cloud_photo_invalid = 0x7f080154;
		public static final int tip_cloud_recover_invalid = 0x7f080158;
		public static final int tip_cloud_register = 0x7f080198;
		public static final int tip_cloud_share_invalid = 0x7f080159;
		public static final int tip_coming_soon = 0x7f0800c5;
		public static final int tip_continue = 0x7f080193;
		public static final int tip_countdown = 0x7f080133;
		public static final int tip_create_dir = 0x7f080047;
		public static final int tip_create_fail = 0x7f080040;
		public static final int tip_create_photo_album = 0x7f080048;
		public static final int tip_create_success = 0x7f08002d;
		public static final int tip_custom_add_fail = 0x7f0800e7;
		public static final int tip_del_dir = 0x7f08006b;
		public static final int tip_del_file = 0x7f08006a;
		public static final int tip_del_success = 0x7f080020;
		public static final int tip_del_wait_tips = 0x7f0800d2;
		public static final int tip_delete_fixed_plugin_failed = 0x7f080144;
		public static final int tip_delete_plu_failed = 0x7f08014a;
		public static final int tip_delete_plugin_failed = 0x7f080138;
		public static final int tip_delete_plugin_ok = 0x7f080137;
		public static final int tip_deleting_plugin = 0x7f08013a;
		public static final int tip_download = 0x7f0800aa;
		public static final int tip_download_fail = 0x7f080033;
		public static final int tip_download_failed = 0x7f0800a6;
		public static final int tip_download_failed_waiting = 0x7f08019b;
		public static final int tip_download_success = 0x7f080032;
		public static final int tip_downloading = 0x7f080084;
		public static final int tip_email_format_error = 0x7f080027;
		public static final int tip_email_none = 0x7f080021;
		public static final int tip_email_sended = 0x7f080069;
		public static final int tip_error_getting_citise = 0x7f080109;
		public static final int tip_exit_when_intialising = 0x7f08015f;
		public static final int tip_exit_when_recoverring = 0x7f080160;
		public static final int tip_file_download_fail = 0x7f08001a;
		public static final int tip_file_download_failed = 0x7f08003a;
		public static final int tip_file_not_null = 0x7f080046;
		public static final int tip_file_upload_fail = 0x7f08001b;
		public static final int tip_file_upload_failed = 0x7f080039;
		public static final int tip_fix_no_move = 0x7f080155;
		public static final int tip_fixed_plugin_no_need_add = 0x7f080163;
		public static final int tip_fixed_rss_no_need_add = 0x7f080164;
		public static final int tip_folder_no_move = 0x7f080156;
		public static final int tip_get_back_explain = 0x7f080077;
		public static final int tip_get_location_city = 0x7f0800ed;
		public static final int tip_get_reg_key = 0x7f080057;
		public static final int tip_get_register_key_failed = 0x7f08015b;
		public static final int tip_get_shared = 0x7f08017d;
		public static final int tip_getback = 0x7f080018;
		public static final int tip_getback_password_id = 0x7f08004d;
		public static final int tip_getting_citise = 0x7f080108;
		public static final int tip_getting_data = 0x7f080044;
		public static final int tip_getting_rsses = 0x7f08010c;
		public static final int tip_handling = 0x7f080045;
		public static final int tip_iPhone_backup_text = 0x7f080188;
		/**
		 * iPhone recovery tip
		 */
		public static final int tip_iPhone_recovery_text = 0x7f080189;
		public static final int tip_image_get_failed = 0x7f080132;
		public static final int tip_input_email = 0x7f080056;
		public static final int tip_input_phone_number = 0x7f080017;
		public static final int tip_input_reg_key = 0x7f080052;
		public static final int tip_invalid_network = 0x7f08008e;
		public static final int tip_item_net_tip = 0x7f0800e4;
		public static final int tip_know = 0x7f08014e;
		public static final int tip_load_data_fail = 0x7f08014f;
		public static final int tip_loading_city = 0x7f08015e;
		public static final int tip_loading_data = 0x7f0800c4;
		public static final int tip_loading_img = 0x7f08013f;
		public static final int tip_loading_reg = 0x7f080058;
		public static final int tip_login_failed = 0x7f0800f6;
		public static final int tip_login_id = 0x7f08004b;
		public static final int tip_login_pwd = 0x7f08004f;
		public static final int tip_loginging = 0x7f080060;
		public static final int tip_loginning = 0x7f0800f8;
		public static final int tip_mail_none = 0x7f080015;
		public static final int tip_mem_invalid = 0x7f080117;
		public static final int tip_mem_size = 0x7f080118;
		public static final int tip_modify_password_success = 0x7f08004a;
		public static final int tip_my_city_not_del_plugin = 0x7f080091;
		public static final int tip_net_dlg_title = 0x7f0800a7;
		public static final int tip_net_error_dialog = 0x7f08001e;
		public static final int tip_net_tip = 0x7f0800a8;
		public static final int tip_network_error = 0x7f080028;
		public static final int tip_new_client = 0x7f08010e;
		public static final int tip_new_password = 0x7f080049;
		public static final int tip_no_data = 0x7f080043;
		public static final int tip_no_more_data = 0x7f080150;
		public static final int tip_no_net_add_plugin_failed = 0x7f080149;
		public static final int tip_no_result = 0x7f080152;
		public static final int tip_no_rss_ = 0x7f0800e6;
		public static final int tip_no_search_result = 0x7f080153;
		public static final int tip_no_share = 0x7f08003f;
		public static final int tip_no_shared = 0x7f08019a;
		public static final int tip_no_user = 0x7f080147;
		public static final int tip_not_share_myself = 0x7f080123;
		public static final int tip_noti_offline_failed = 0x7f0800f4;
		public static final int tip_noti_offline_failed_net = 0x7f0800ef;
		public static final int tip_noti_offline_failed_sd = 0x7f0800f0;
		public static final int tip_noti_offline_finish = 0x7f0800f1;
		public static final int tip_noti_offline_finish_secpart = 0x7f0800f5;
		public static final int tip_offline_current_net = 0x7f0800cf;
		public static final int tip_offline_download_toast_item = 0x7f0800ab;
		public static final int tip_offline_notice = 0x7f0800cc;
		public static final int tip_old_password = 0x7f080014;
		public static final int tip_old_pwd_fail = 0x7f080041;
		public static final int tip_open_app = 0x7f080061;
		public static final int tip_open_fail = 0x7f080062;
		public static final int tip_out_of_time = 0x7f080068;
		public static final int tip_password_format_error = 0x7f080024;
		public static final int tip_password_invalid = 0x7f080146;
		public static final int tip_password_new_error = 0x7f080026;
		public static final int tip_password_none = 0x7f080019;
		public static final int tip_password_old_error = 0x7f080025;
		public static final int tip_password_or_id_error = 0x7f080067;
		public static final int tip_pausing = 0x7f080086;
		public static final int tip_phone_number_error = 0x7f080023;
		public static final int tip_phone_number_none = 0x7f080016;
		public static final int tip_photo_download_fail = 0x7f08001c;
		public static final int tip_photo_download_failed = 0x7f08003c;
		public static final int tip_photo_upload_fail = 0x7f08001d;
		public static final int tip_photo_upload_failed = 0x7f08003b;
		public static final int tip_plugin_del_fail = 0x7f080094;
		public static final int tip_plugin_del_success = 0x7f080093;
		public static final int tip_plugin_downloading = 0x7f080136;
		public static final int tip_plugin_log_no_data = 0x7f0800da;
		public static final int tip_plugin_sync_wait = 0x7f080092;
		public static final int tip_quit_client = 0x7f0800ac;
		public static final int tip_recommend_plugin_no_data = 0x7f08013c;
		public static final int tip_recommend_run = 0x7f080122;
		public static final int tip_recover_fail = 0x7f08014c;
		public static final int tip_recover_success = 0x7f08014b;
		public static final int tip_recovery = 0x7f080186;
		public static final int tip_recovery_continue = 0x7f080195;
		public static final int tip_recovery_success = 0x7f080181;
		public static final int tip_recovery_text = 0x7f080187;
		public static final int tip_recoverying = 0x7f080179;
		public static final int tip_reg_error = 0x7f080042;
		public static final int tip_reg_id = 0x7f080050;
		public static final int tip_reg_pwd = 0x7f080051;
		public static final int tip_regester = 0x7f080063;
		public static final int tip_register_failed = 0x7f08015a;
		public static final int tip_register_first_input_id = 0x7f080073;
		public static final int tip_register_first_input_pwd = 0x7f080074;
		public static final int tip_register_null = 0x7f080076;
		public static final int tip_register_second_input_verify = 0x7f080075;
		public static final int tip_register_success = 0x7f080079;
		public static final int tip_register_third_input_email = 0x7f080078;
		public static final int tip_remind_login = 0x7f08015d;
		public static final int tip_remind_run = 0x7f08011d;
		public static final int tip_reminding_register = 0x7f08013e;
		public static final int tip_rename_fail = 0x7f08003e;
		public static final int tip_rename_success = 0x7f08002f;
		public static final int tip_rss_add_Item_succ = 0x7f0800de;
		public static final int tip_rss_add_category_failed = 0x7f0800d8;
		public static final int tip_rss_add_custom_empty = 0x7f08010d;
		public static final int tip_rss_add_fail = 0x7f0800d6;
		public static final int tip_rss_add_failed = 0x7f08009b;
		public static final int tip_rss_add_no_net_fail = 0x7f0800ec;
		public static final int tip_rss_add_ok = 0x7f0800d4;
		public static final int tip_rss_add_recommend_failed = 0x7f0800d7;
		public static final int tip_rss_add_success = 0x7f080099;
		public static final int tip_rss_add_wait = 0x7f080097;
		public static final int tip_rss_custom_add_url = 0x7f080083;
		public static final int tip_rss_del_ok = 0x7f0800d5;
		public static final int tip_rss_delete_failed = 0x7f08009a;
		public static final int tip_rss_delete_frobiden = 0x7f080095;
		public static final int tip_rss_delete_success = 0x7f080098;
		public static final int tip_rss_delete_wait = 0x7f080096;
		public static final int tip_rss_fav_delete_failed = 0x7f0800dc;
		public static final int tip_rss_getItem_noNet = 0x7f0800e8;
		public static final int tip_rss_get_fav_failed = 0x7f0800e2;
		public static final int tip_rss_get_fav_no_date = 0x7f0800e3;
		public static final int tip_rss_get_fav_succ = 0x7f0800e1;
		public static final int tip_rss_item_no_data = 0x7f0800d9;
		public static final int tip_rss_item_request_failed = 0x7f0800db;
		public static final int tip_rss_noDate_offdown = 0x7f0800e9;
		public static final int tip_rss_remove_fav_failed = 0x7f0800e0;
		public static final int tip_rss_remove_fav_succ = 0x7f0800df;
		public static final int tip_rss_search_edit = 0x7f0800e5;
		public static final int tip_rss_search_empty = 0x7f08013d;
		public static final int tip_save_img = 0x7f080131;
		public static final int tip_sd_invalid = 0x7f080116;
		public static final int tip_search_id = 0x7f080082;
		public static final int tip_searching = 0x7f08008c;
		public static final int tip_select_path = 0x7f08004c;
		public static final int tip_share_fail = 0x7f080031;
		public static final int tip_share_fail_not_reg_user = 0x7f08003d;
		public static final int tip_share_phone_number = 0x7f080022;
		public static final int tip_share_success = 0x7f080030;
		public static final int tip_sso_failed = 0x7f0800c9;
		public static final int tip_sso_site_code_error = 0x7f0800c8;
		public static final int tip_start_offlinedownload = 0x7f08013b;
		public static final int tip_upload_fail = 0x7f080037;
		public static final int tip_upload_fail_same_name = 0x7f080038;
		public static final int tip_upload_file_fail_no_suffix = 0x7f080035;
		public static final int tip_upload_not_cancel = 0x7f08001f;
		public static final int tip_upload_space_not_enough = 0x7f080034;
		public static final int tip_upload_success = 0x7f080036;
		public static final int tip_user_installed_app = 0x7f08004e;
		public static final int tip_waiting = 0x7f080085;
		public static final int title_account_manage = 0x7f080010;
		public static final int title_adding_plugin = 0x7f08007b;
		public static final int title_choosing_city = 0x7f080107;
		public static final int title_clear_cache = 0x7f0800c0;
		public static final int title_cloud_photo_album = 0x7f080081;
		public static final int title_cloud_space = 0x7f080080;
		public static final int title_error = 0x7f08008d;
		public static final int title_fav_name = 0x7f08009c;
		public static final int title_feed_add_title = 0x7f0800a5;
		public static final int title_forget_password = 0x7f08006d;
		public static final int title_install_client = 0x7f08010f;
		public static final int title_noti_offline_failed = 0x7f0800f2;
		public static final int title_noti_offline_finish = 0x7f0800f3;
		public static final int title_notice = 0x7f080106;
		public static final int title_notification_offline = 0x7f0800ee;
		public static final int title_offline_download = 0x7f0800cd;
		public static final int title_plugin_log = 0x7f08007c;
		public static final int title_push_auto_run = 0x7f08011b;
		public static final int title_push_plugin = 0x7f080119;
		public static final int title_push_rss = 0x7f08011a;
		public static final int title_push_tip = 0x7f08011c;
		public static final int title_remind_login = 0x7f08015c;
		public static final int title_searching_plugin = 0x7f08007f;
		public static final int title_setting = 0x7f0800ad;
		public static final int title_start_reminder = 0x7f080161;
		public static final int title_tip = 0x7f080115;
		public static final int umeng_app_key = 0x7f08000d;
		public static final int umeng_common_action_cancel = 0x7f0801a8;
		public static final int umeng_common_action_continue = 0x7f0801a7;
		public static final int umeng_common_action_info_exist = 0x7f0801a4;
		public static final int umeng_common_action_pause = 0x7f0801a6;
		public static final int umeng_common_download_failed = 0x7f0801ab;
		public static final int umeng_common_download_notification_prefix = 0x7f0801a9;
		public static final int umeng_common_info_interrupt = 0x7f0801a5;
		public static final int umeng_common_network_break_alert = 0x7f0801aa;
	}
	public static final class style {
		public static final int CheckBox = 0x7f090001;
		public static final int ContentOverlay = 0x7f090000;
		public static final int PopupAnimation = 0x7f090005;
		public static final int RecoverCheckBox = 0x7f090002;
		public static final int windowTransparent = 0x7f090003;
		public static final int windowTransparent_city_list = 0x7f090006;
		public static final int windowTransparent_plugin_log = 0x7f090004;
	}
	public static final class styleable {
		/**
		 * @attr ref com.pelneren.smartcity.R.attr#Inside_Interval
		 */
		public static final int RoundProgressBar_Inside_Interval = 5;
		/**
		 * @attr ref com.pelneren.smartcity.R.attr#Paint_Color
		 */
		public static final int RoundProgressBar_Paint_Color = 3;
		/**
		 * @attr ref com.pelneren.smartcity.R.attr#Paint_Width
		 */
		public static final int RoundProgressBar_Paint_Width = 2;
		/**
		 * @attr ref com.pelneren.smartcity.R.attr#Show_Bottom
		 */
		public static final int RoundProgressBar_Show_Bottom = 4;
		/**
		 * @attr ref com.pelneren.smartcity.R.attr#fill
		 */
		public static final int RoundProgressBar_fill = 1;
		/**
		 * @attr ref com.pelneren.smartcity.R.attr#max
		 */
		public static final int RoundProgressBar_max = 0;
		public static final int Wheel_tip = 0;
		/**
		 * @attr ref com.pelneren.smartcity.R.attr#tip_color
		 */
		public static final int Wheel_tip_color = 1;
		/**
		 * Attributes that can be used with a RoundProgressBar.
		 * <p>Includes the following attributes:</p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr><th>Attribute</th><th>Description</th></tr>
		 * <tr><td><code>{@link #RoundProgressBar_Inside_Interval com.pelneren.smartcity:Inside_Interval}</code></td><td></td></tr>
		 * <tr><td><code>{@link #RoundProgressBar_Paint_Color com.pelneren.smartcity:Paint_Color}</code></td><td></td></tr>
		 * <tr><td><code>{@link #RoundProgressBar_Paint_Width com.pelneren.smartcity:Paint_Width}</code></td><td></td></tr>
		 * <tr><td><code>{@link #RoundProgressBar_Show_Bottom com.pelneren.smartcity:Show_Bottom}</code></td><td></td></tr>
		 * <tr><td><code>{@link #RoundProgressBar_fill com.pelneren.smartcity:fill}</code></td><td></td></tr>
		 * <tr><td><code>{@link #RoundProgressBar_max com.pelneren.smartcity:max}</code></td><td></td></tr>
		 * </table>
		 * @see #RoundProgressBar_Inside_Interval
		 * @see #RoundProgressBar_Paint_Color
		 * @see #RoundProgressBar_Paint_Width
		 * @see #RoundProgressBar_Show_Bottom
		 * @see #RoundProgressBar_fill
		 * @see #RoundProgressBar_max
		 */
		public static final int[] RoundProgressBar = {
			0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
			0x7f010006, 0x7f010007
		};
		/**
		 * Attributes that can be used with a Wheel.
		 * <p>Includes the following attributes:</p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr><th>Attribute</th><th>Description</th></tr>
		 * <tr><td><code>{@link #Wheel_tip com.pelneren.smartcity:tip}</code></td><td></td></tr>
		 * <tr><td><code>{@link #Wheel_tip_color com.pelneren.smartcity:tip_color}</code></td><td></td></tr>
		 * </table>
		 * @see #Wheel_tip
		 * @see #Wheel_tip_color
		 */
		public static final int[] Wheel = {
			0x7f010000, 0x7f010001
		};
	}
	public static final class xml {
		public static final int settings = 0x7f050000;
	}
}
