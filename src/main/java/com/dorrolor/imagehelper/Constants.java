/*
 * Fixed image-loading settings: a logging switch, a log tag and the Honeycomb API level number.
 */
package com.dorrolor.imagehelper;

public interface Constants {
    public static final boolean LOG_ENABLED = false;
    public static final int HONEYCOMB = 11;
    public static final String LOGTAG = "UrlImageViewHelper";
}
