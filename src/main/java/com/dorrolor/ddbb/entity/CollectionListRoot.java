/*
 * Read-only wrapper for a paged favourites reply. A coach is reached as
 * getData().getList().get(i).getObject(), with one ObjectInfo per entry.
 */
package com.dorrolor.ddbb.entity;

import java.util.List;

/**
 * 收藏列表接口返回（分页）
 */
public class CollectionListRoot {

	private int errorCode;
	private String errorInfo;
	private Data data;

	public int getErrorCode() {
		return errorCode;
	}
	public String getErrorInfo() {
		return errorInfo;
	}
	public Data getData() {
		return data;
	}

	/**
	 * 分页数据
	 */
	public static class Data {

		/**
		 * Unlike CoachEntity.featureDictList, this has no initializer, so it is null until filled.
		 */
		private List<ObjectInfo> list;
		private int totalPage;

		public List<ObjectInfo> getList() {
			return list;
		}
		public int getTotalPage() {
			return totalPage;
		}
	}

	/**
	 * 一条收藏，object 为被收藏的教练
	 */
	public static class ObjectInfo {

		private CoachEntity object;

		public CoachEntity getObject() {
			return object;
		}
	}
}
