/*
 * Exposes one constant: the C2D_MESSAGE permission name string.
 */
package com.dalsavio.frases;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dalsavio.frases.permission.C2D_MESSAGE";
    }
}
