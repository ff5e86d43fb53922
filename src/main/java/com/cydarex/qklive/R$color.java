package com.cydarex.qklive;

/**
 * Color resource ids in name order from 2131296256 to 2131296312. Each is a key for a resource
 * lookup, never an ARGB value: passing black straight to a color setter would paint 2131296263
 * read as raw color bits.
 */
public final class R$color {
    public static final int a_detail_btn_color = 2131296256;
    public static final int activity_detail_attention_textcolor = 2131296257;
    public static final int activity_play_bg = 2131296258;
    public static final int activity_type_item = 2131296259;
    public static final int activity_type_item_selected = 2131296260;
    public static final int activity_type_tv_pressed = 2131296261;
    public static final int banner_focus_color = 2131296262;
    public static final int black = 2131296263;
    public static final int blue = 2131296264;
    public static final int bocop_dialog_bg = 2131296265;
    public static final int content_bg = 2131296266;
    public static final int dark_orange = 2131296267;
    public static final int deep_gray = 2131296268;
    public static final int deep_s_gray = 2131296269;
    public static final int deep_ss_gray = 2131296270;
    public static final int fragment_transparent = 2131296271;
    /**
     * gray (2131296272) and grey (2131296273) are separate resources, so replacing one name with
     * the other changes which resource is read.
     */
    public static final int gray = 2131296272;
    public static final int grey = 2131296273;
    public static final int half_transparent = 2131296274;
    public static final int holo_blue = 2131296275;
    public static final int light_gray = 2131296276;
    public static final int light_s_gray = 2131296277;
    public static final int live_type_bg = 2131296278;
    public static final int lv_header_bg = 2131296279;
    public static final int more_color = 2131296280;
    public static final int orange = 2131296281;
    public static final int others_tab_text_unselect_color = 2131296282;
    public static final int pick_picture_popu_text_color = 2131296283;
    public static final int picker_bar_bg = 2131296284;
    public static final int possible_result_points = 2131296285;
    public static final int quk5black = 2131296286;
    public static final int quk5blue = 2131296287;
    public static final int quk5green = 2131296288;
    public static final int quk5grey = 2131296289;
    public static final int quk5lightblue = 2131296290;
    public static final int quk5orange = 2131296291;
    public static final int quk5purple = 2131296292;
    public static final int quk5red = 2131296293;
    public static final int quk5yellow = 2131296294;
    /**
     * R$dimen also has a record_name, with id 2131165217. The two are different resources of
     * different types, and the class prefix decides which one is meant.
     */
    public static final int record_name = 2131296295;
    public static final int red = 2131296296;
    public static final int result_view = 2131296297;
    public static final int screenrate = 2131296298;
    public static final int selected_color = 2131296299;
    public static final int setting_cell_tip = 2131296300;
    public static final int setting_cell_uuid = 2131296301;
    public static final int setting_share_color = 2131296302;
    public static final int split_line_gray = 2131296303;
    public static final int tab_main_title_bg = 2131296304;
    public static final int text_btn_color = 2131296305;
    public static final int text_color = 2131296306;
    public static final int tip_text_color = 2131296307;
    public static final int translucent_80_dark = 2131296308;
    public static final int transparent = 2131296309;
    public static final int version_update_info = 2131296310;
    public static final int viewfinder_mask = 2131296311;
    public static final int white = 2131296312;
}
