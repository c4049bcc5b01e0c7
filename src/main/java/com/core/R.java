package com.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class anim {
        public static final int slide_down_in=0x7f05000c;
        public static final int slide_up_in=0x7f050011;
        public static final int slide_in_left=0x7f05000d;
        public static final int zoomout=0x7f050015;
        public static final int zoomin=0x7f050014;
        public static final int slide_out_left=0x7f05000f;
        public static final int slide_out_right=0x7f050010;
        public static final int slide_in_right=0x7f05000e;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020049;
    }
    public static final class string {
        public static final int app_name=0x7f060012;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080078;
        public static final int AppTheme=0x7f080079;
    }
}
