// Stands in for Play services' ConnectionResult: only SUCCESS (0).
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
