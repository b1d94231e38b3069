/*
 * Holds the custom push-message permission name as a constant for code to reference.
 */
package com.fenrerel.dyecard;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.fenrerel.dyecard.permission.JPUSH_MESSAGE";
    }
}
