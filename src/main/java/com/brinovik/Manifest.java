/*
 * Exposes the app's custom permission name as a compile-time string constant.
 */
package com.brinovik;

public final class Manifest {

    public static final class permission {
        public static final java.lang.String MAPS_RECEIVE = "com.brinovik.permission.MAPS_RECEIVE";
    }

}
