package com.cydarex.qklive;

/**
 * Drawable resource ids in name order from 2130837504 to 2130837544.
 */
public final class R$drawable {
    /**
     * anim_1 to anim_6 have consecutive ids, 2130837504 to 2130837509, only because of name
     * ordering. A new drawable such as anim_10 would sort between anim_1 and anim_2 and shift the
     * later ids, so refer to each one by name, never as an offset from anim_1.
     */
    public static final int anim_1 = 2130837504;
    public static final int anim_2 = 2130837505;
    public static final int anim_3 = 2130837506;
    public static final int anim_4 = 2130837507;
    public static final int anim_5 = 2130837508;
    public static final int anim_6 = 2130837509;
    public static final int bottom_black = 2130837510;
    public static final int default_ptr_flip = 2130837511;
    public static final int default_ptr_rotate = 2130837512;
    public static final int dialog_bocop_loading_rotate_anim_img = 2130837513;
    public static final int dialog_bocop_loaing_bg = 2130837514;
    public static final int download_bg = 2130837515;
    public static final int download_pb_bg = 2130837516;
    public static final int download_pb_progress = 2130837517;
    public static final int download_pb_style = 2130837518;
    public static final int indicator_arrow = 2130837519;
    public static final int indicator_bg_bottom = 2130837520;
    public static final int indicator_bg_top = 2130837521;
    public static final int jixing_live_share_popu_bg = 2130837522;
    public static final int live_auto_focus_btn_selector = 2130837523;
    public static final int live_manual_focus_btn_selector = 2130837524;
    public static final int live_setting_btn_bg = 2130837525;
    public static final int live_setting_btn_selector = 2130837526;
    public static final int nofreesize_tip_bg = 2130837527;
    public static final int police_blue = 2130837528;
    public static final int police_grey = 2130837529;
    public static final int pull_fresh = 2130837530;
    public static final int record_cell_bg = 2130837531;
    public static final int record_edit = 2130837532;
    public static final int rnd_btn_grey = 2130837533;
    public static final int rnd_corner = 2130837534;
    public static final int rnd_corner_half_trans = 2130837535;
    public static final int rnd_grey = 2130837536;
    public static final int rnd_red_info = 2130837537;
    public static final int setting_btn_copy = 2130837538;
    public static final int setting_cell__id_bg = 2130837539;
    public static final int setting_two_code_bg = 2130837540;
    public static final int stream_selector = 2130837541;
    public static final int tip_box_bg = 2130837542;
    public static final int top_black_land = 2130837543;
    public static final int update_tip_bg = 2130837544;
}
