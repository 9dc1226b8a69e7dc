/*
 * Maps the response for the user's own request: an error code with its text, then a
 * RequestInfoData. That holds the request itself and one DrivingOrderRequestList entry for each
 * coach it went to, each with that coach's status, quoted price and CoachEntity. All nested types
 * are read-only.
 */
package com.dorrolor.ddbb.entity;

import java.util.List;

/**
 * 我的请求接口返回
 */
public class MyRequestRootEntity {

	private int errorCode;
	private String errorInfo;
	private RequestInfoData data;

	public int getErrorCode() {
		return errorCode;
	}
	public String getErrorInfo() {
		return errorInfo;
	}
	public RequestInfoData getData() {
		return data;
	}

	/**
	 * 请求及各教练的报价
	 */
	public static class RequestInfoData {

		private DrivingOrderEntity drivingOrder;
		private List<DrivingOrderRequestList> drivingOrderRequestList;

		public DrivingOrderEntity getDrivingOrder() {
			return drivingOrder;
		}
		public List<DrivingOrderRequestList> getDrivingOrderRequestList() {
			return drivingOrderRequestList;
		}
	}

	/**
	 * 请求（createDate 为毫秒时间戳，timeoutRemaining 为剩余毫秒数）
	 */
	public static class DrivingOrderEntity {

		private String id;
		private String orderNo;
		/**
		 * Milliseconds as a long, the unit that DateUtil.longToDateStr takes.
		 */
		private long createDate;
		private String statusDesc;
		/**
		 * Remaining milliseconds, the unit that RushBuyCountDownTimerView.setTime expects.
		 */
		private long timeoutRemaining;

		public String getId() {
			return id;
		}
		public String getOrderNo() {
			return orderNo;
		}
		public long getCreateDate() {
			return createDate;
		}
		public String getStatusDesc() {
			return statusDesc;
		}
		public long getTimeoutRemaining() {
			return timeoutRemaining;
		}
	}

	/**
	 * 发给某个教练的请求
	 */
	public static class DrivingOrderRequestList {

		private String id;
		private String toCoachId;
		private int status;
		/**
		 * The quoted price is kept as text, not as a number, so any arithmetic on it needs parsing
		 * first.
		 */
		private String price;
		private String statusDesc;
		private CoachEntity coach;

		public String getId() {
			return id;
		}
		public String getToCoachId() {
			return toCoachId;
		}
		public int getStatus() {
			return status;
		}
		public String getPrice() {
			return price;
		}
		public String getStatusDesc() {
			return statusDesc;
		}
		public CoachEntity getCoach() {
			return coach;
		}
	}
}
