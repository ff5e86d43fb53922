package com.cydarex.qklive;

/**
 * Attribute ids fill 2130771968 to 2130772029 with no gaps. Unlike anim, color, dimen and
 * drawable, they are numbered in declaration order rather than name order: border_width is
 * 2130771968 and border_color 2130771969.
 */
public final class R$attr {
    /**
     * border2_width (2130772009) comes before border2_color (2130772010), the reverse of
     * border_color and border_width, so no pairing rule between width and color ids holds.
     */
    public static final int border2_color = 2130772010;
    public static final int border2_width = 2130772009;
    public static final int border_color = 2130771969;
    public static final int border_width = 2130771968;
    public static final int contentView = 2130772006;
    public static final int debugDraw = 2130771973;
    public static final int fadeEnabled = 2130771978;
    public static final int headerView = 2130772005;
    public static final int horizontalSpacing = 2130771970;
    public static final int isHeadParallax = 2130772001;
    public static final int isHeaderParallax = 2130772008;
    public static final int layout_horizontalSpacing = 2130771975;
    public static final int layout_newLine = 2130771974;
    public static final int layout_verticalSpacing = 2130771976;
    public static final int lineSplitHeight = 2130772023;
    public static final int listHeadView = 2130772000;
    public static final int orientation = 2130771972;
    public static final int outlineColor = 2130771980;
    public static final int outlineEnabled = 2130771979;
    public static final int ptrAdapterViewBackground = 2130771997;
    public static final int ptrAnimationStyle = 2130771993;
    public static final int ptrDrawable = 2130771987;
    public static final int ptrDrawableBottom = 2130771999;
    public static final int ptrDrawableEnd = 2130771989;
    public static final int ptrDrawableStart = 2130771988;
    public static final int ptrDrawableTop = 2130771998;
    public static final int ptrHeaderBackground = 2130771982;
    public static final int ptrHeaderSubTextColor = 2130771984;
    public static final int ptrHeaderTextAppearance = 2130771991;
    public static final int ptrHeaderTextColor = 2130771983;
    public static final int ptrListViewExtrasEnabled = 2130771995;
    public static final int ptrMode = 2130771985;
    public static final int ptrOverScroll = 2130771990;
    public static final int ptrRefreshableViewBackground = 2130771981;
    public static final int ptrRotateDrawableWhilePulling = 2130771996;
    public static final int ptrScrollingWhileRefreshingEnabled = 2130771994;
    public static final int ptrShowIndicator = 2130771986;
    public static final int ptrSubHeaderTextAppearance = 2130771992;
    public static final int scrollContentView = 2130772003;
    public static final int scrollHeadView = 2130772002;
    public static final int scrollZoomView = 2130772004;
    public static final int splitLineColor = 2130772027;
    public static final int style = 2130771977;
    public static final int swipeActionLeft = 2130772019;
    public static final int swipeActionRight = 2130772020;
    public static final int swipeAnimationTime = 2130772012;
    public static final int swipeBackView = 2130772017;
    public static final int swipeCloseAllItemsWhenMoveList = 2130772015;
    public static final int swipeFrontView = 2130772016;
    public static final int swipeMode = 2130772018;
    public static final int swipeOffsetLeft = 2130772013;
    public static final int swipeOffsetRight = 2130772014;
    public static final int swipeOpenOnLongPress = 2130772011;
    public static final int textColorFirst = 2130772024;
    public static final int textColorSecond = 2130772025;
    public static final int textColorThird = 2130772026;
    public static final int textGravity = 2130772029;
    public static final int textSize = 2130772028;
    public static final int verticalSpacing = 2130771971;
    public static final int zoomView = 2130772007;
    /**
     * These two appear last here, yet their values 2130772021 and 2130772022 fall between
     * swipeActionRight and lineSplitHeight. Position in this file says nothing about the id.
     */
    public static final int swipeDrawableChecked = 2130772021;
    public static final int swipeDrawableUnchecked = 2130772022;
}
