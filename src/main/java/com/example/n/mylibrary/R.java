package com.example.n.mylibrary;

/**
 * 该类会根据res目录下的资源自动生成。请勿修改!
 */
public final class R {
	public static final class string {
		public static final int action_settings = 0x7f090036;
		public static final int app_name = 0x7f090038;
		public static final int hello_world = 0x7f090048;
	}

	public static final class menu {
		public static final int menu_main = 0x7f0f0013;
	}

	public static final class layout {
		public static final int activity_main = 0x7f040029;
	}

	public static final class id {
		public static final int action_settings = 0x7f0a03f9;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f080334;
		public static final int activity_vertical_margin = 0x7f080367;
	}

}
