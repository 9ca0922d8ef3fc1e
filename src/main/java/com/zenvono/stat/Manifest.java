/*
 * Declares a custom permission name as a constant inside a nested class.
 */
package com.zenvono.stat;

public final class Manifest {

    public static final class permission {
        public static final String RECEIVE =
                "com.zenvono.stat.permission.sofire.RECEIVE";
    }
}
