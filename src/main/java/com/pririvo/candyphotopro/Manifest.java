/*
 * Holds the package's C2D_MESSAGE permission string as a compile-time constant.
 */
package com.pririvo.candyphotopro;

@SuppressWarnings( "all" )
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.pririvo.candyphotopro.permission.C2D_MESSAGE";
    }
}
