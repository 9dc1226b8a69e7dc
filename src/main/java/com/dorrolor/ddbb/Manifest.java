package com.dorrolor.ddbb;

public final class Manifest {
    /**
     * Custom permission name. Its string ends in this app's package name, com.dorrolor.ddbb.
     */
    public static final class permission {
        public static final String ddbb =
                "getui.permission.GetuiService.com.hisw.ddbb";
    }
}
