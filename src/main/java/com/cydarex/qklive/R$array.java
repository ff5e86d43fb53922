package com.cydarex.qklive;

/**
 * The only array entry, so its id 2131230720 (32520 × 65536) starts its block.
 */
public final class R$array {
    public static final int time_picker_divide = 2131230720;
}
