/*
 * Holds the app's custom permission name as a string constant for code.
 */
package fr.zenberel.app;

@SuppressWarnings("UnusedDeclaration")
public final class Manifest {
    public static final class permission {
        public final static java.lang.String C2D_MESSAGE = "com.mountainplanet.mobile.permission.C2D_MESSAGE";
    }
}
