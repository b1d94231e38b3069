package com.fenrerel.widget;

public final class R {

    public static final class anim {
        public static final int _base_slide_right_in = 2130968576;
        public static final int _center_in = 2130968577;
        public static final int _center_out = 2130968578;
        public static final int _pophidden_anim = 2130968579;
        public static final int _popshow_anim = 2130968580;
        public static final int _push_bottom_in = 2130968581;
        public static final int _push_bottom_out = 2130968582;
        public static final int _push_left_in = 2130968583;
        public static final int _push_left_out = 2130968584;
        public static final int _push_right_in = 2130968585;
        public static final int _push_right_out = 2130968586;
        public static final int _push_top_in = 2130968587;
        public static final int _slide_in_from_bottom = 2130968588;
        public static final int _slide_in_from_top = 2130968589;
        public static final int _slide_out_to_bottom = 2130968590;
        public static final int _slide_out_to_top = 2130968591;
    }

    public static final class attr {
        public static final int error = 2130771991;
        public static final int header_view = 2130771994;
        public static final int indicator_padding = 2130772002;
        public static final int indicator_view = 2130772001;
        public static final int integer_values = 2130772003;
        public static final int item_layout = 2130771995;
        public static final int left_view = 2130772007;
        public static final int list_type = 2130771993;
        public static final int loading = 2130771990;
        public static final int menu_types = 2130771996;
        public static final int no_result = 2130771992;
        public static final int popup_animation = 2130771997;
        public static final int ptrAdapterViewBackground = 2130771987;
        public static final int ptrAnimationStyle = 2130771983;
        public static final int ptrDrawable = 2130771977;
        public static final int ptrDrawableBottom = 2130771989;
        public static final int ptrDrawableEnd = 2130771979;
        public static final int ptrDrawableStart = 2130771978;
        public static final int ptrDrawableTop = 2130771988;
        public static final int ptrError = 2130771969;
        public static final int ptrHeaderBackground = 2130771972;
        public static final int ptrHeaderSubTextColor = 2130771974;
        public static final int ptrHeaderTextAppearance = 2130771981;
        public static final int ptrHeaderTextColor = 2130771973;
        public static final int ptrListViewExtrasEnabled = 2130771985;
        public static final int ptrLoading = 2130771968;
        public static final int ptrMode = 2130771975;
        public static final int ptrNoResult = 2130771970;
        public static final int ptrOverScroll = 2130771980;
        public static final int ptrRefreshableViewBackground = 2130771971;
        public static final int ptrRotateDrawableWhilePulling = 2130771986;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130771984;
        public static final int ptrShowIndicator = 2130771976;
        public static final int ptrSubHeaderTextAppearance = 2130771982;
        public static final int right_view = 2130772005;
        public static final int string_values = 2130772004;
        public static final int tab_height = 2130771998;
        public static final int tab_subs = 2130772000;
        public static final int tab_views = 2130771999;
        public static final int title = 2130772006;
    }

    public static final class color {
        public static final int _action_sheet_bg = 2131165188;
        public static final int _action_sheet_button_border = 2131165189;
        public static final int _action_sheet_button_cancel_bg = 2131165190;
        public static final int _action_sheet_button_normal_bg = 2131165191;
        public static final int _action_sheet_pressed = 2131165192;
        public static final int _item_pressed = 2131165184;
        public static final int _state_list_bg = 2131165200;
        public static final int _title_bottom = 2131165185;
        public static final int _title_btn_pressed = 2131165186;
        public static final int _title_color = 2131165187;
        public static final int _top_menu_divider = 2131165195;
        public static final int _top_menu_item_text_highlight = 2131165198;
        public static final int _top_menu_item_text_normal = 2131165199;
        public static final int _top_menu_text_selector = 2131165339;
        public static final int _tree_main_selected = 2131165197;
        public static final int _tree_right_list_bg = 2131165196;
        public static final int cus_dialog_color = 2131165193;
        public static final int cus_dialog_line = 2131165194;
    }

    public static final class dimen {
        public static final int _action_sheet_button_height = 2131230731;
        public static final int _action_sheet_button_top_margin = 2131230730;
        public static final int _header_footer_left_right_padding = 2131230723;
        public static final int _header_footer_top_bottom_padding = 2131230724;
        public static final int _indicator_corner_radius = 2131230721;
        public static final int _indicator_internal_padding = 2131230722;
        public static final int _indicator_padding = 2131230734;
        public static final int _indicator_right_padding = 2131230720;
        public static final int _indicator_size = 2131230733;
        public static final int _tabhost_bottom_height = 2131230732;
        public static final int _title_height = 2131230725;
        public static final int _title_left_width = 2131230727;
        public static final int _title_text_size = 2131230726;
        public static final int _top_menu_drawable_padding = 2131230729;
        public static final int _top_menu_text_size = 2131230728;
        public static final int cus_dialog_title_text = 2131230735;
        public static final int dialog_padding = 2131230736;
    }

    public static final class drawable {
        public static final int _action_sheet_button_cancel = 2130837504;
        public static final int _action_sheet_button_cancel_selector = 2130837505;
        public static final int _action_sheet_button_normal = 2130837506;
        public static final int _action_sheet_button_normal_selector = 2130837507;
        public static final int _action_sheet_button_pressed = 2130837508;
        public static final int _default_ptr_flip = 2130837509;
        public static final int _default_ptr_rotate = 2130837510;
        public static final int _ic_arrow = 2130837511;
        public static final int _indicator_arrow = 2130837512;
        public static final int _indicator_bg_bottom = 2130837513;
        public static final int _indicator_bg_top = 2130837514;
        public static final int _indicator_normal = 2130837515;
        public static final int _indicator_selector = 2130837516;
        public static final int _item_selector = 2130837517;
        public static final int _title_button_bg = 2130837518;
        public static final int _title_left = 2130837519;
        public static final int _tree_menu_left_bg = 2130837520;
        public static final int _white_item_selector = 2130837521;
        public static final int cus_dialog_bg = 2130837579;
        public static final int cus_dialog_btn_bottom = 2130837580;
        public static final int cus_dialog_btn_left = 2130837581;
        public static final int cus_dialog_btn_right = 2130837582;
        public static final int dialog_bg = 2130837586;
        public static final int dialog_btn_bottom = 2130837587;
        public static final int dialog_btn_left = 2130837588;
        public static final int dialog_btn_left_normal = 2130837589;
        public static final int dialog_btn_right = 2130837590;
    }

    public static final class id {
        public static final int _action_sheet = 2131361849;
        public static final int _action_sheet_cancel = 2131361862;
        public static final int _adv_view_pager = 2131361847;
        public static final int _area_picker = 2131361822;
        public static final int _bottom_bar = 2131361824;
        public static final int _check_box = 2131361839;
        public static final int _container = 2131361823;
        public static final int _edit_text = 2131361841;
        public static final int _fl_inner = 2131361811;
        public static final int _gard = 2131361850;
        public static final int _grid_view = 2131361842;
        public static final int _id_arrow = 2131361805;
        public static final int _id_cancel = 2131361802;
        public static final int _id_ok = 2131361803;
        public static final int _id_refresh = 2131361804;
        public static final int _id_share = 2131361806;
        public static final int _id_tabs = 2131361851;
        public static final int _image_view = 2131361844;
        public static final int _indicator_view = 2131361854;
        public static final int _list_view = 2131361840;
        public static final int _list_view_left = 2131361832;
        public static final int _load_state_error = 2131361819;
        public static final int _load_state_loading = 2131361818;
        public static final int _load_state_no_result = 2131361820;
        public static final int _loading_image_view = 2131361834;
        public static final int _next = 2131361860;
        public static final int _popup_bg = 2131361830;
        public static final int _popup_menu = 2131361831;
        public static final int _prev = 2131361861;
        public static final int _progress_bar = 2131361845;
        public static final int _progress_text = 2131361821;
        public static final int _pull_to_refresh_image = 2131361812;
        public static final int _pull_to_refresh_progress = 2131361813;
        public static final int _pull_to_refresh_sub_text = 2131361815;
        public static final int _pull_to_refresh_text = 2131361814;
        public static final int _radio_button = 2131361838;
        public static final int _scroll_view = 2131361837;
        public static final int _seek_bar = 2131361833;
        public static final int _select_from_album = 2131361816;
        public static final int _select_from_capture = 2131361817;
        public static final int _sub_text_view = 2131361835;
        public static final int _tab_group = 2131361855;
        public static final int _tab_host = 2131361852;
        public static final int _tab_pane_content = 2131361856;
        public static final int _tab_pane_header = 2131361858;
        public static final int _tab_pane_pager = 2131361859;
        public static final int _tab_pane_view = 2131361857;
        public static final int _text_view = 2131361836;
        public static final int _thumb_image_view = 2131361843;
        public static final int _title_bar = 2131361829;
        public static final int _title_left = 2131361826;
        public static final int _title_right = 2131361827;
        public static final int _title_text = 2131361828;
        public static final int _top_bar = 2131361825;
        public static final int _top_menu = 2131361853;
        public static final int _view_pager = 2131361846;
        public static final int _web_view = 2131361848;
        public static final int _wrapped_grid_view = 2131361807;
        public static final int _wrapped_list_view = 2131361808;
        public static final int _wrapped_scroll_view = 2131361810;
        public static final int _wrapped_web_view = 2131361809;
        public static final int both = 2131362571;
        public static final int cus_cdc_content = 2131361801;
        public static final int cus_dialog_buttons_ok = 2131361797;
        public static final int cus_dialog_buttons_ok_cancel = 2131361796;
        public static final int cus_dialog_content = 2131361798;
        public static final int cus_dialog_message = 2131361799;
        public static final int cus_dialog_title = 2131361795;
        public static final int disabled = 2131362572;
        public static final int ec_account = 2131361792;
        public static final int ec_fee = 2131361794;
        public static final int ec_pwd = 2131361793;
        public static final int editor_color_selector = 2131361800;
        public static final int flip = 2131362578;
        public static final int manualOnly = 2131362573;
        public static final int pullDownFromTop = 2131362574;
        public static final int pullFromEnd = 2131362575;
        public static final int pullFromStart = 2131362576;
        public static final int pullUpFromBottom = 2131362577;
        public static final int rotate = 2131362579;
    }

    public static final class integer {
        public static final int _grid_view = 2131427329;
        public static final int _list_view = 2131427328;
        public static final int _menu_single = 2131427330;
        public static final int _menu_tree = 2131427331;
    }

    public static final class layout {
        public static final int _action_sheet = 2130903040;
        public static final int _action_sheet_button = 2130903041;
        public static final int _indicator_view = 2130903042;
        public static final int _loading_layout = 2130903043;
        public static final int _network_error = 2130903044;
        public static final int _network_image = 2130903045;
        public static final int _no_result = 2130903046;
        public static final int _popup_menu_view = 2130903047;
        public static final int _popup_tree_menu_view = 2130903048;
        public static final int _pull_to_refresh_header_horizontal = 2130903049;
        public static final int _pull_to_refresh_header_vertical = 2130903050;
        public static final int _tab_host_view = 2130903051;
        public static final int _top_menu = 2130903052;
        public static final int _tree_main_item = 2130903053;
        public static final int _tree_sub_item = 2130903054;
        public static final int activity_ecard_account_pay = 2130903062;
        public static final int cus_confirm_dialog_with_check = 2130903152;
        public static final int cus_dialog_bottom = 2130903153;
        public static final int cus_dialog_content = 2130903154;
        public static final int cus_dialog_text = 2130903155;
        public static final int dialog_msg_text_view = 2130903162;
    }

    public static final class string {
        public static final int _cancel = 2131296265;
        public static final int _ok = 2131296266;
        public static final int _pull_to_refresh_from_bottom_pull_label = 2131296262;
        public static final int _pull_to_refresh_from_bottom_refreshing_label = 2131296264;
        public static final int _pull_to_refresh_from_bottom_release_label = 2131296263;
        public static final int _pull_to_refresh_pull_label = 2131296259;
        public static final int _pull_to_refresh_refreshing_label = 2131296261;
        public static final int _pull_to_refresh_release_label = 2131296260;
        public static final int agree = 2131296268;
        public static final int cus_dialog_text_hint = 2131296269;
        public static final int donot_show_next_time = 2131296267;
        public static final int validate_error_integer = 2131296256;
        public static final int validate_error_required = 2131296257;
        public static final int validate_error_tel = 2131296258;
    }

    public static final class style {
        public static final int _animation_bottom_popup = 2131492869;
        public static final int _animation_center_popup = 2131492870;
        public static final int _animation_top_popup = 2131492871;
        public static final int _dialog_bottom_popup = 2131492867;
        public static final int _dialog_center_popup = 2131492868;
        public static final int _dialog_popup = 2131492866;
        public static final int _title_text = 2131492865;
        public static final int _top_menu_text = 2131492872;
        public static final int dialog_custom = 2131492864;
    }

    public static final class styleable {
        public static final int _PullToRefresh_error = 23;
        public static final int _PullToRefresh_header_view = 26;
        public static final int _PullToRefresh_list_type = 25;
        public static final int _PullToRefresh_loading = 22;
        public static final int _PullToRefresh_no_result = 24;
        public static final int _PullToRefresh_ptrAdapterViewBackground = 19;
        public static final int _PullToRefresh_ptrAnimationStyle = 15;
        public static final int _PullToRefresh_ptrDrawable = 9;
        public static final int _PullToRefresh_ptrDrawableBottom = 21;
        public static final int _PullToRefresh_ptrDrawableEnd = 11;
        public static final int _PullToRefresh_ptrDrawableStart = 10;
        public static final int _PullToRefresh_ptrDrawableTop = 20;
        public static final int _PullToRefresh_ptrError = 1;
        public static final int _PullToRefresh_ptrHeaderBackground = 4;
        public static final int _PullToRefresh_ptrHeaderSubTextColor = 6;
        public static final int _PullToRefresh_ptrHeaderTextAppearance = 13;
        public static final int _PullToRefresh_ptrHeaderTextColor = 5;
        public static final int _PullToRefresh_ptrListViewExtrasEnabled = 17;
        public static final int _PullToRefresh_ptrLoading = 0;
        public static final int _PullToRefresh_ptrMode = 7;
        public static final int _PullToRefresh_ptrNoResult = 2;
        public static final int _PullToRefresh_ptrOverScroll = 12;
        public static final int _PullToRefresh_ptrRefreshableViewBackground = 3;
        public static final int _PullToRefresh_ptrRotateDrawableWhilePulling = 18;
        public static final int _PullToRefresh_ptrScrollingWhileRefreshingEnabled = 16;
        public static final int _PullToRefresh_ptrShowIndicator = 8;
        public static final int _PullToRefresh_ptrSubHeaderTextAppearance = 14;
        public static final int _group_view_item_layout = 0;
        public static final int _popup_view_popup_animation = 0;
        public static final int _tab_host_tab_height = 0;
        public static final int _tab_host_tab_subs = 2;
        public static final int _tab_host_tab_views = 1;
        public static final int _title_bar_left_view = 2;
        public static final int _title_bar_right_view = 0;
        public static final int _title_bar_title = 1;
        public static final int _top_menu_menu_types = 0;
        public static final int _view_pager_indicator_indicator_padding = 1;
        public static final int _view_pager_indicator_indicator_view = 0;
        public static final int _widget_group_integer_values = 0;
        public static final int _widget_group_string_values = 1;
        public static final int[] _PullToRefresh = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994};
        public static final int[] _group_view = {2130771995};
        public static final int[] _popup_view = {2130771997};
        public static final int[] _tab_host = {2130771998, 2130771999, 2130772000};
        public static final int[] _title_bar = {2130772005, 2130772006, 2130772007};
        public static final int[] _top_menu = {2130771996};
        public static final int[] _view_pager_indicator = {2130772001, 2130772002};
        public static final int[] _widget_group = {2130772003, 2130772004};
    }
}
