package com.belvemex.choi.resources;

public final class R{
	private R(){}

	public static final class drawable{
		private drawable()
		{
		}

		public static final int aa_close = 0x7f060000;
		public static final int aa_facebook_icon = 0x7f060001;
		public static final int aa_game_logo = 0x7f060002;
		public static final int aa_ibexit = 0x7f060003;
		public static final int aa_ic_action_search = 0x7f060004;
		public static final int aa_ic_launcher = 0x7f060005;
		public static final int aa_push_toast = 0x7f060006;
		public static final int aa_webview_bar = 0x7f060007;
		public static final int app_icon = 0x7f06005f;
		public static final int ic_stat_name = 0x7f060094;
	}
	public static final class layout{
		private layout()
		{
		}

		public static final int activity_main = 0x7f0a001c;
		public static final int crop_selector = 0x7f0a0024;
	}
	public static final class menu{
		private menu()
		{
		}

		public static final int activity_main = 0x7f0b0000;
	}
	public static final class raw{
		private raw()
		{
		}

		public static final int push_1 = 0x7f0d0000;
		public static final int push_2 = 0x7f0d0001;
		public static final int push_3 = 0x7f0d0002;
	}
	public static final class string{
		private string()
		{
		}

		public static final int allow = 0x7f0e001b;
		public static final int app_name = 0x7f0e001c;
		public static final int application_error = 0x7f0e001d;
		public static final int buy_button = 0x7f0e001e;
		public static final int check_license = 0x7f0e001f;
		public static final int checking_license = 0x7f0e0020;
		public static final int default_web_client_id = 0x7f0e004b;
		public static final int dont_allow = 0x7f0e004c;
		public static final int firebase_database_url = 0x7f0e004e;
		public static final int gcm_defaultSenderId = 0x7f0e0050;
		public static final int google_api_key = 0x7f0e0051;
		public static final int google_app_id = 0x7f0e0052;
		public static final int google_crash_reporting_api_key = 0x7f0e0053;
		public static final int google_storage_bucket = 0x7f0e0054;
		public static final int hello_world = 0x7f0e0055;
		public static final int menu_settings = 0x7f0e0056;
		public static final int quit_button = 0x7f0e0058;
		public static final int retry_button = 0x7f0e0059;
		public static final int title_activity_main = 0x7f0e005c;
		public static final int unlicensed_dialog_body = 0x7f0e005d;
		public static final int unlicensed_dialog_retry_body = 0x7f0e005e;
		public static final int unlicensed_dialog_title = 0x7f0e005f;
	}
	public static final class id{
		private id()
		{
		}

		public static final int iv_icon = 0x7f070083;
		public static final int menu_settings = 0x7f07008c;
		public static final int tv_name = 0x7f0700d4;
	}
	public static final class xml{
		private xml()
		{
		}

		public static final int provider_paths = 0x7f110000;
	}
}
