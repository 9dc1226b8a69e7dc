/*
 * Serializable holder for one coach feature tag; it exposes only the description text.
 */
package com.dorrolor.ddbb.entity;

import java.io.Serializable;

/**
 * 教练特色标签
 */
public class FeatureEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String description;

	public String getDescription() {
		return description;
	}
}
