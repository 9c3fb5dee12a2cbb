/*
 * Holds the permission string C2D_MESSAGE as a compile-time constant.
 */
package com.valrivio.dm;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.valrivio.dm.permission.C2D_MESSAGE";
    }
}
