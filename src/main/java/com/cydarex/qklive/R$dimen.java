package com.cydarex.qklive;

/**
 * Dimension resource ids in name order from 2131165184 to 2131165228. A value here is a lookup
 * key, not a size: danmu_text_size is 2131165192, and the real measurement comes from
 * Resources.getDimension or getDimensionPixelSize, which convert dp or sp units to pixels for the
 * current display.
 */
public final class R$dimen {
    public static final int activity_horizontal_margin = 2131165184;
    public static final int activity_vertical_margin = 2131165185;
    public static final int av_collect_margintop = 2131165186;
    public static final int banner_dot_size = 2131165187;
    public static final int chat_popu_height = 2131165188;
    public static final int chat_popu_width = 2131165189;
    public static final int comment_popu_height = 2131165190;
    public static final int comment_popu_width = 2131165191;
    public static final int danmu_text_size = 2131165192;
    public static final int detail_quke_profile_size = 2131165193;
    public static final int detail_tv_more_width = 2131165194;
    public static final int dot_focused_size = 2131165195;
    public static final int dot_normal_size = 2131165196;
    public static final int font_size_s_large = 2131165197;
    public static final int group_img_size = 2131165198;
    public static final int header_footer_left_right_padding = 2131165199;
    public static final int header_footer_top_bottom_padding = 2131165200;
    public static final int index_activity_height = 2131165201;
    public static final int indicator_corner_radius = 2131165202;
    public static final int indicator_internal_padding = 2131165203;
    public static final int indicator_right_padding = 2131165204;
    public static final int interactive_profile_size = 2131165205;
    public static final int jixing_live_share_popu_width = 2131165206;
    public static final int live_jixing_live_first_tip = 2131165207;
    public static final int live_now_start_tip_text_size = 2131165208;
    public static final int live_popu_height = 2131165209;
    public static final int live_square_content_height = 2131165210;
    public static final int live_square_profile_size = 2131165211;
    public static final int live_square_time_text_size = 2131165212;
    public static final int live_type_tip_text_size = 2131165213;
    public static final int margin_chat_activity = 2131165214;
    public static final int message_back_width = 2131165215;
    public static final int more_size = 2131165216;
    /**
     * Shares its name with R$color.record_name (2131296295). The two ids point at different
     * resource types and cannot be swapped for each other.
     */
    public static final int record_name = 2131165217;
    public static final int selected_tag_margin = 2131165218;
    public static final int setting_cell_padd = 2131165219;
    public static final int setting_sd_padd = 2131165220;
    public static final int setting_sd_tip = 2131165221;
    public static final int setting_two_code_exit = 2131165222;
    public static final int size_avatar = 2131165223;
    public static final int tag_add_btn_padding = 2131165224;
    public static final int tag_padding = 2131165225;
    public static final int time_selecotr_text_size = 2131165226;
    public static final int user_info_popu_padding = 2131165227;
    public static final int wheel_line_split_height = 2131165228;
}
