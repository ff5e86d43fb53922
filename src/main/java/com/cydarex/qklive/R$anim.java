package com.cydarex.qklive;

/**
 * Animation resource ids, numbered in name order from 2131034112 (32517 × 65536) to 2131034134.
 * Each is a compile-time constant copied into the code that uses it, so changing a value here
 * without rebuilding those callers leaves them holding the old id.
 */
public final class R$anim {
    public static final int alpha_in = 2131034112;
    public static final int alpha_rotate = 2131034113;
    public static final int alpha_scale = 2131034114;
    public static final int enteralpha = 2131034115;
    public static final int exitalpha = 2131034116;
    public static final int fade_in = 2131034117;
    public static final int fade_out = 2131034118;
    public static final int fade_out_long = 2131034119;
    public static final int htov_anim = 2131034120;
    public static final int live_setting_popu_close_anim = 2131034121;
    public static final int live_setting_popu_open_anim = 2131034122;
    public static final int my_overshoot_interpolator = 2131034123;
    public static final int my_scale_action = 2131034124;
    public static final int push_left_in = 2131034125;
    public static final int push_up_in = 2131034126;
    public static final int push_up_out = 2131034127;
    public static final int rainbow_fade_out = 2131034128;
    public static final int slide_in_from_bottom = 2131034129;
    public static final int slide_in_from_left = 2131034130;
    public static final int slide_in_from_top = 2131034131;
    public static final int slide_out_to_bottom = 2131034132;
    public static final int slide_out_to_right = 2131034133;
    public static final int slide_out_to_top = 2131034134;
}
