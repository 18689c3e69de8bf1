// Stands in for the maps library's RoundCap (a polyline end cap); lines are always drawn with round ends.
package com.google.android.gms.maps.model;

public class RoundCap {
}
