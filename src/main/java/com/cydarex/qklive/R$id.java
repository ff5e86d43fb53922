package com.cydarex.qklive;

/**
 * View ids fill 2131361792 (gridview) to 2131362016 (tv_empty) with no gaps, and they follow
 * neither name nor prefix order. A lookup by id returns the first matching view, so one value must
 * not go to two views in a hierarchy searched together. Each field is a constant expression and
 * can serve as a switch case label; two equal values would make such a switch fail to compile.
 */
public final class R$id {
    public static final int accordion = 2131361797;
    public static final int both = 2131361809;
    public static final int btn_add = 2131361927;
    public static final int btn_cancel = 2131362003;
    public static final int btn_known = 2131361967;
    public static final int btn_left = 2131361923;
    public static final int btn_live = 2131361855;
    public static final int btn_live_focus = 2131361949;
    public static final int btn_login = 2131361846;
    public static final int btn_no_remind = 2131361965;
    public static final int btn_ok = 2131361995;
    public static final int btn_quit = 2131361891;
    public static final int btn_refresh_try = 2131362014;
    public static final int btn_right = 2131361924;
    public static final int btn_setting = 2131361926;
    public static final int btn_video = 2131361946;
    public static final int center = 2131361825;
    public static final int choice = 2131361822;
    public static final int cubein = 2131361798;
    public static final int cubeout = 2131361799;
    public static final int disabled = 2131361810;
    public static final int dismiss = 2131361823;
    public static final int edt_account = 2131361844;
    public static final int edt_input = 2131361853;
    public static final int edt_key = 2131361849;
    public static final int edt_password = 2131361845;
    public static final int et_titel = 2131361827;
    public static final int fl_inner = 2131362004;
    public static final int fl_surface_camera = 2131361835;
    public static final int flip = 2131361816;
    public static final int fliphorizontal = 2131361800;
    public static final int flipvertical = 2131361801;
    public static final int fm_live_bottombar = 2131361838;
    public static final int fm_live_rightbar = 2131361837;
    public static final int fm_screen_orientation = 2131361839;
    public static final int frame = 2131361817;
    public static final int gridview = 2131361792;
    public static final int horizontal = 2131361795;
    public static final int iv_background = 2131361834;
    public static final int iv_change = 2131361841;
    public static final int iv_close = 2131361920;
    public static final int iv_dot = 2131361990;
    public static final int iv_focus_mode = 2131361836;
    public static final int iv_header = 2131361973;
    /**
     * The iv_live_ ids (from 2131361951) and the iv_vlive_ ids (from 2131361958) are separate
     * sets. Updating the battery, red dot or signal views of one set leaves the other set
     * unchanged.
     */
    public static final int iv_live_battery = 2131361951;
    public static final int iv_live_red_dot = 2131361952;
    public static final int iv_live_signal = 2131361954;
    public static final int iv_live_state = 2131361947;
    public static final int iv_loading = 2131362012;
    /**
     * Resolution ids come in two independent runs. The unsuffixed ly_, tv_ and iv_ smooth,
     * biaoqing and gaoqing entries fill 2131361892 to 2131361900, and the 2-suffixed ones fill
     * 2131361911 to 2131361919. A handler that matches one run does not see clicks from the other.
     */
    public static final int iv_resolution_biaoqing = 2131361897;
    public static final int iv_resolution_biaoqing2 = 2131361916;
    public static final int iv_resolution_gaoqing = 2131361900;
    public static final int iv_resolution_gaoqing2 = 2131361919;
    public static final int iv_resolution_smooth = 2131361894;
    public static final int iv_resolution_smooth2 = 2131361913;
    public static final int iv_route = 2131361934;
    public static final int iv_sd_item_select = 2131361986;
    public static final int iv_sd_item_uselect = 2131361987;
    public static final int iv_selectall = 2131361858;
    public static final int iv_tag = 2131361975;
    public static final int iv_vertical_state = 2131361948;
    public static final int iv_vlive_battery = 2131361958;
    public static final int iv_vlive_red_dot = 2131361959;
    public static final int iv_vlive_signal = 2131361961;
    public static final int left = 2131361819;
    public static final int linearLayout1 = 2131361964;
    public static final int live_public_jiange = 2131361966;
    public static final int ll_back = 2131361833;
    public static final int ll_bind_tel = 2131361888;
    public static final int ll_bind_weix = 2131361885;
    public static final int ll_camera = 2131361865;
    /**
     * ll_cancle (2131362002), btn_cancel (2131362003) and tv_cancel (2131361940) are three
     * different ids. A click handler has to name the one its layout actually uses.
     */
    public static final int ll_cancle = 2131362002;
    public static final int ll_change_pass = 2131361884;
    public static final int ll_container = 2131362009;
    public static final int ll_data_empty = 2131362015;
    public static final int ll_edit = 2131361997;
    public static final int ll_end_time = 2131361830;
    public static final int ll_horizantol_vertical = 2131361862;
    public static final int ll_input = 2131361852;
    public static final int ll_item = 2131361968;
    public static final int ll_loaded_fail = 2131362013;
    public static final int ll_loading = 2131362011;
    public static final int ll_logo = 2131361868;
    public static final int ll_plaza_cancle = 2131361999;
    public static final int ll_plaza_delete = 2131361998;
    public static final int ll_poster_title = 2131361826;
    public static final int ll_pyq = 2131362001;
    public static final int ll_qq = 2131361879;
    public static final int ll_record_list = 2131361872;
    public static final int ll_sd_setting = 2131361875;
    public static final int ll_sdk_version = 2131361882;
    public static final int ll_share = 2131361996;
    public static final int ll_start_time = 2131361828;
    public static final int ll_tel = 2131361880;
    public static final int ll_video = 2131361870;
    public static final int ll_video_stream = 2131361873;
    public static final int ll_volumn = 2131361877;
    public static final int ll_weixin = 2131362000;
    public static final int lv_qklist = 2131361840;
    public static final int lv_record_list = 2131361860;
    public static final int lv_sd_setting = 2131361861;
    public static final int lv_stream = 2131361910;
    public static final int ly_account = 2131361843;
    public static final int ly_edit = 2131361856;
    public static final int ly_header = 2131361972;
    public static final int ly_key = 2131361848;
    public static final int ly_record_item = 2131361971;
    public static final int ly_resolution_biaoqing = 2131361895;
    public static final int ly_resolution_biaoqing2 = 2131361914;
    public static final int ly_resolution_gaoqing = 2131361898;
    public static final int ly_resolution_gaoqing2 = 2131361917;
    public static final int ly_resolution_smooth = 2131361892;
    public static final int ly_resolution_smooth2 = 2131361911;
    public static final int ly_sd_select = 2131361982;
    public static final int ly_selectall = 2131361857;
    public static final int ly_tag = 2131361974;
    public static final int ly_version_update = 2131361850;
    public static final int manualOnly = 2131361811;
    public static final int none = 2131361820;
    public static final int pb = 2131361937;
    public static final int pullDownFromTop = 2131361812;
    public static final int pullFromEnd = 2131361813;
    public static final int pullFromStart = 2131361814;
    public static final int pullUpFromBottom = 2131361815;
    public static final int pull_to_refresh_image = 2131362005;
    public static final int pull_to_refresh_progress = 2131362006;
    /**
     * pull_to_refresh_text is 2131362007 and pull_to_refresh_sub_text is 2131362008, the reverse
     * of their name order. Nothing in this table can be assumed sorted.
     */
    public static final int pull_to_refresh_sub_text = 2131362008;
    public static final int pull_to_refresh_text = 2131362007;
    public static final int qk_name = 2131361851;
    /**
     * rb_1 to rb_8 are consecutive (2131361902 to 2131361909), but compute nothing from that, such
     * as rb_1 + index, because ids are reassigned whenever resources are regenerated.
     */
    public static final int rb_1 = 2131361902;
    public static final int rb_2 = 2131361903;
    public static final int rb_3 = 2131361904;
    public static final int rb_4 = 2131361905;
    public static final int rb_5 = 2131361906;
    public static final int rb_6 = 2131361907;
    public static final int rb_7 = 2131361908;
    public static final int rb_8 = 2131361909;
    public static final int rb_stream = 2131361988;
    public static final int record_delete = 2131361981;
    public static final int record_export = 2131361980;
    public static final int reveal = 2131361824;
    public static final int rg_stream = 2131361901;
    public static final int right = 2131361821;
    public static final int rl_bottom = 2131361944;
    public static final int rl_bottom_bar = 2131361945;
    public static final int rl_right_bar = 2131361950;
    public static final int rl_vright_bar = 2131361957;
    public static final int root = 2131361994;
    public static final int rotate = 2131361818;
    public static final int rotatedown = 2131361802;
    public static final int rotateup = 2131361803;
    public static final int scrollview = 2131361793;
    public static final int seekBar = 2131361878;
    public static final int slipSwitch_camera = 2131361867;
    public static final int slipSwitch_h_v = 2131361921;
    public static final int slipSwitch_logo = 2131361869;
    public static final int slipSwitch_oriantation = 2131361864;
    public static final int slipSwitch_video = 2131361871;
    public static final int stack = 2131361804;
    public static final int standard = 2131361805;
    public static final int tablet = 2131361806;
    public static final int tm_picker = 2131361832;
    public static final int tv = 2131361935;
    public static final int tv_about_version = 2131361842;
    public static final int tv_biaoqing = 2131361896;
    public static final int tv_biaoqing2 = 2131361915;
    public static final int tv_bind_telbool = 2131361889;
    public static final int tv_bind_telnum = 2131361890;
    public static final int tv_bind_weixbool = 2131361886;
    public static final int tv_bind_weixname = 2131361887;
    public static final int tv_cancel = 2131361940;
    public static final int tv_delete = 2131361859;
    public static final int tv_download_size = 2131361939;
    public static final int tv_empty = 2131362016;
    public static final int tv_end_time = 2131361831;
    public static final int tv_fileName = 2131361976;
    public static final int tv_forback = 2131361866;
    public static final int tv_gaoqing = 2131361899;
    public static final int tv_gaoqing2 = 2131361918;
    /**
     * The tv_hl_ speed and data-size ids (2131361955, 2131361956) are separate from the tv_ver_
     * ones (2131361962, 2131361963).
     */
    public static final int tv_hl_NetDataSize = 2131361956;
    public static final int tv_hl_NetSpeed = 2131361955;
    public static final int tv_msg = 2131361992;
    public static final int tv_name = 2131361969;
    public static final int tv_new = 2131361881;
    public static final int tv_ok = 2131361941;
    public static final int tv_oran = 2131361863;
    public static final int tv_play_timelong1 = 2131361953;
    public static final int tv_point = 2131361936;
    public static final int tv_progress = 2131361938;
    /**
     * tv_push_url (2131361854) and tv_pushurl (2131361922) differ only by an underscore but are
     * different views.
     */
    public static final int tv_push_url = 2131361854;
    public static final int tv_pushurl = 2131361922;
    public static final int tv_record_date = 2131361977;
    public static final int tv_record_file_length = 2131361979;
    public static final int tv_record_time_long = 2131361978;
    public static final int tv_remark = 2131361942;
    public static final int tv_sd_all = 2131361985;
    public static final int tv_sd_free = 2131361984;
    public static final int tv_sd_name = 2131361983;
    public static final int tv_sd_size = 2131361876;
    public static final int tv_sdk_version = 2131361883;
    public static final int tv_service = 2131361847;
    public static final int tv_smooth = 2131361893;
    public static final int tv_smooth2 = 2131361912;
    public static final int tv_start_time = 2131361829;
    public static final int tv_state = 2131361970;
    public static final int tv_stream = 2131361989;
    public static final int tv_sure = 2131361929;
    public static final int tv_time = 2131362010;
    public static final int tv_title = 2131361925;
    public static final int tv_update = 2131361943;
    public static final int tv_url = 2131361991;
    public static final int tv_ver_NetDataSize = 2131361963;
    public static final int tv_ver_NetSpeed = 2131361962;
    public static final int tv_video_stream = 2131361874;
    public static final int tv_vplay_timelong1 = 2131361960;
    public static final int tv_within = 2131361928;
    public static final int v_line = 2131361993;
    public static final int vertical = 2131361796;
    public static final int webview = 2131361794;
    /**
     * The wheel ids run date, hour, divide, minute (2131361930 to 2131361933), which is not name
     * order.
     */
    public static final int wheel_view_date = 2131361930;
    public static final int wheel_view_divide = 2131361932;
    public static final int wheel_view_hour = 2131361931;
    public static final int wheel_view_minute = 2131361933;
    public static final int zoomin = 2131361807;
    public static final int zoomout = 2131361808;
}
