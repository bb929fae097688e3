package com.king.view.flutteringlayout;

public final class R {
	private R() {
	}

	public static final class attr {
		public static final int duration = 2130968844;
		public static final int enter_duration = 2130968859;
		public static final int same_size = 2130969268;
		public static final int scale = 2130969295;

		private attr() {
		}
	}

	public static final class drawable {
		public static final int resource_heart0 = 2131231129;
		public static final int resource_heart1 = 2131231130;
		public static final int resource_heart10 = 2131231131;
		public static final int resource_heart2 = 2131231132;
		public static final int resource_heart3 = 2131231133;
		public static final int resource_heart4 = 2131231134;
		public static final int resource_heart5 = 2131231135;
		public static final int resource_heart6 = 2131231136;
		public static final int resource_heart7 = 2131231137;
		public static final int resource_heart8 = 2131231138;
		public static final int resource_heart9 = 2131231139;

		private drawable() {
		}
	}

	public static final class styleable {
		public static final int FlutteringLayout_duration = 0;
		public static final int FlutteringLayout_enter_duration = 1;
		public static final int FlutteringLayout_same_size = 2;
		public static final int FlutteringLayout_scale = 3;
		public static final int[] FlutteringLayout = { 2130968844, 2130968859, 2130969268, 2130969295 };

		private styleable() {
		}
	}

	public static final class string {
		public static final int app_name = 2131755082;

		private string() {
		}
	}
}
