/*
 * Holds the C2D_MESSAGE permission name as a single string constant.
 */
package com.calteno.vinit.etixjjc;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.calteno.vinit.etixjjc.permission.C2D_MESSAGE";
    }
}
