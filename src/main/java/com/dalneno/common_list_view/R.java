package com.dalneno.common_list_view;

public final class R {
    public static final class anim {
        public static final int gototopin_ani = 0x7f050006;
        public static final int gototopout_ani = 0x7f050007;
    }

    public static final class color {
        public static final int colorAccent = 0x7f0b0026;
        public static final int colorPrimary = 0x7f0b0027;
        public static final int colorPrimaryDark = 0x7f0b0028;
        public static final int market_android_black = 0x7f0b00a7;
        public static final int market_android_gray = 0x7f0b00a8;
        public static final int transparent_background = 0x7f0b010e;
    }

    public static final class drawable {
        public static final int ic_pull_refresh_down = 0x7f020183;
        public static final int app_choose_r_btn_ex = 0x7f02001a;
        public static final int common_dialog_btn_right_normal = 0x7f0200e4;
        public static final int common_dialog_btn_right_pressed = 0x7f0200e5;
        public static final int frame_viewfacotry_net_break_img = 0x7f02013c;
        public static final int list_view_scroll_bar_thumb = 0x7f020215;
        public static final int news_loading_bj_bottom = 0x7f02028e;
        public static final int news_loading_bottom = 0x7f02028f;
        public static final int news_loading_bottom_ani = 0x7f020290;
        public static final int theme_shop_v6_loading_bj_mid = 0x7f02040c;
        public static final int theme_shop_v6_loading_mid = 0x7f02040d;
        public static final int theme_shop_v6_loading_mid_ani = 0x7f02040e;
        public static final int theme_shop_v6_netplan_webload_process_title_bg = 0x7f02040f;
        public static final int theme_shop_v6_netplan_webload_progress_bg = 0x7f020410;
        public static final int theme_shop_v6_theme_nodata = 0x7f020411;
    }

    public static final class id {
        public static final int loading_layout = 0x7f0c0465;
        public static final int neterror_layout = 0x7f0c0269;
        public static final int progress = 0x7f0c0281;
        public static final int progress_small_title = 0x7f0c080e;
        public static final int bannerContainer = 0x7f0c0715;
        public static final int market_head_contentlayout = 0x7f0c06eb;
        public static final int tv_market_list_end = 0x7f0c06ea;
        public static final int market_textView1 = 0x7f0c06e6;
        public static final int market_arrowImageView = 0x7f0c06ec;
        public static final int market_lastUpdatedTextView = 0x7f0c06ef;
        public static final int market_list_end = 0x7f0c06e9;
        public static final int market_progressBar = 0x7f0c06ed;
        public static final int market_refresh = 0x7f0c06e7;
        public static final int market_tipsTextView = 0x7f0c06ee;
        public static final int market_wait = 0x7f0c06e5;
        public static final int tv_market_refresh = 0x7f0c06e8;
        public static final int wait_layout = 0x7f0c080d;
        public static final int nodate_desc = 0x7f0c0813;
        public static final int nodata = 0x7f0c080f;
        public static final int nodate_img = 0x7f0c0812;
        public static final int framework_viewfactory_err_btn = 0x7f0c0810;
        public static final int framework_viewfactory_err_img = 0x7f0c00a5;
        public static final int framework_viewfactory_refresh_btn = 0x7f0c0811;
        public static final int framework_viewfactory_err_textview = 0x7f0c00a6;
        public static final int btnFeedBack = 0x7f0c0814;

    }

    public static final class layout {
        public static final int market_footer_wait = 0x7f0400bb;
        public static final int market_overefresh_head = 0x7f0400bc;
        public static final int news_banner_container = 0x7f0400c7;
        public static final int theme_shop_v6_loading_style_mid = 0x7f040156;
        public static final int theme_shop_v6_loadingview = 0x7f040157;
        public static final int theme_shop_v6_theme_neterror_setting = 0x7f040158;
        public static final int theme_shop_v6_theme_nodata_setting = 0x7f040159;
    }

    public static final class string {
        public static final int app_name = 0x7f0e0029;
        public static final int dockbar_null_intent = 0x7f0e006d;
        public static final int download_delete_title = 0x7f0e0070;
        public static final int download_not_wifi_alert = 0x7f0e0071;
        public static final int frame_viewfacotry_net_break_btn = 0x7f0e008c;
        public static final int frame_viewfacotry_net_break_text = 0x7f0e008d;
        public static final int frame_viewfacotry_net_refresh_btn = 0x7f0e008e;
        public static final int frame_viewfacotry_show_netsetting_err = 0x7f0e008f;
        public static final int funny_card_unavailale_action_toast = 0x7f0e0091;

        public static final int activity_not_found = 0x7f0e0020;
        public static final int market_common_list_end = 0x7f0e00d3;
        public static final int market_common_network_refresh = 0x7f0e00d4;
        public static final int market_overefresh_loading = 0x7f0e00d5;
        public static final int market_overefresh_pulltorefresh = 0x7f0e00d6;
        public static final int market_overefresh_releasetorefresh = 0x7f0e00d7;
        public static final int market_overefresh_update = 0x7f0e00d8;
        public static final int market_txt_loading = 0x7f0e00d9;
        public static final int theme_shop_v2_theme_nodata_desc_feedback = 0x7f0e02b3;
    }
}
