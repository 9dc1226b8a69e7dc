/*
 * Groups constants by use. pay holds payment type codes, and quXian repeats the first three of
 * them. GO holds a signing key, a charset and request parameter names. BACK holds errorCode, data,
 * errorInfo and list names.
 */
package com.dorrolor.utils;

public interface Constants {

	/**
	 * Type codes run from 1 to 4; fields declared in an interface are implicitly public static
	 * final.
	 */
	public interface pay {
		/** 支付宝支付 */
		int zhiFuBao_type = 1;
		/** 银行卡支付 */
		int bank_type = 2;
		/** 微信支付 */
		int weiXin_type = 3;
		
		/** 扫码支付 */
		int saoMa_type=4;

		/**
		 * Same codes as the outer pay types, without the scan payment code 4.
		 */
		public interface quXian {
			/** 支付宝支付 */
			int zhiFuBao_type = 1;
			/** 银行卡支付 */
			int bank_type = 2;
			/** 微信支付 */
			int weiXin_type = 3;
		}
	}

	public interface GO {
		public static final String key = "YOUR_SIGN_KEY";

		public static final String CHARSET = "utf-8";
		public static final String $ = "$";
		public static final String sign = "sign";
		public static final String times = "times";
		public static final String page = "page";
		public static final String pagesize = "pagesize";

		public interface COMMENT {
			public static final String bookid = "bookid";

			public interface ADD {
				public static final String uid = "uid";
				public static final String remark = "remark";
			}

		}

		public interface BOOK {
			public static final String bookid = "bookid";

			public interface LIST {
				public static final String keyword = "keyword";
			}
		}
	}

	public interface BACK {
		public static final String errorCode = "errorCode";
		public static final String data = "data";
		public static final String errorInfo = "errorInfo";

		public interface DATA {
			public static final String list = "list";
		}
	}
}
