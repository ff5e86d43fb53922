package com.cydarex.qklive.ui.common;

/**
 * The type of RightFragment's time-up popup field, which nothing creates.
 */
public class CommonTimeUpPop {
}
