/*
 * Serializable holder for up to three coach training-place pictures; each is a separate String
 * field with a getter and no setter.
 */
package com.dorrolor.ddbb.entity;

import java.io.Serializable;

/**
 * 教练场地图片
 */
public class PlacePicture implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pictureOne;
	private String pictureTwo;
	private String pictureThree;

	public String getPictureOne() {
		return pictureOne;
	}
	public String getPictureTwo() {
		return pictureTwo;
	}
	public String getPictureThree() {
		return pictureThree;
	}
}
