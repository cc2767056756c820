package com.drarero.android.placeprops.util;

public final class R {
	
	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f07000a;
        public static final int activity_vertical_margin=0x7f07000b;
    }
	
	public static final class drawable {
		public static final int ic_launcher=0x7f0200bb;
    }
	
	public static final class string {
		public static final int app_name=0x7f060071;
    }
	
	public static final class style {
		public static final int AppBaseTheme=0x7f080003;
        public static final int AppTheme=0x7f08007e;
    }

}
