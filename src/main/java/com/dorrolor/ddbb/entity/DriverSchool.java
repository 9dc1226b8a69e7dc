package com.dorrolor.ddbb.entity;

import java.io.Serializable;

public class DriverSchool implements Serializable {

	/**
	 * This fixed version keeps serialized forms compatible across class changes.
	 */
	private static final long serialVersionUID = 1L;

}
