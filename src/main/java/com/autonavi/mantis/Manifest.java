/*
 * Holds the custom location permission name as a string constant.
 */
package com.autonavi.mantis;

public final class Manifest {
    public static final class permission {
        public static final String ACCESS_LOCATION=
                "com.autonavi.permission.ACCESS_LOCATION";
    }
}
