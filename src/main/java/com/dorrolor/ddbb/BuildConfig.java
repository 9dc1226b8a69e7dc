package com.dorrolor.ddbb;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
