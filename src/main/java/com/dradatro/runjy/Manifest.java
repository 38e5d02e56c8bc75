/*
 * Exposes the custom JPush message permission name as a compile-time string constant.
 */
package com.dradatro.runjy;

public final class Manifest {
    public final static class permission {
        public static final String JPUSH_MESSAGE="com.dradatro.runjy.permission.JPUSH_MESSAGE";
    }
}
