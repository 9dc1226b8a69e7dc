/*
 * Holds a Context supplied at construction and defines no other behavior.
 */
package com.dorrolor.ddbb.activity;

import android.content.Context;

public class Operation {
	private Context context;

	public Operation(Context context) {
		this.context = context;
	}
}
