/*
 * Holds permission name strings as constants in a nested permission class, so code can refer to
 * these permissions.
 */
package com.prirazo.lxpark;

public final class Manifest {
    public  static final class permission {
        public static final String C2D_MESSAGE = "com.prirazo.lxpark.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.prirazo.lxpark.permission.MIPUSH_RECEIVE";
        public static final String WRITE_MEDIA_STORAGE = "android.permission.WRITE_MEDIA_STORAGE";
    }
}
