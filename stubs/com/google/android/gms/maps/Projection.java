// Stands in for the maps library's Projection: Web Mercator screen mapping for one camera and map view size
// (256 dp world width at zoom 0); toScreenLocation and fromScreenLocation invert each other.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class Projection {

    private final double centerX, centerY, scale, halfWidth, halfHeight;

    /**
     * Only the camera's target and zoom shape this mapping, so the screen is always north-up and
     * flat. The library's projection also follows the camera's bearing and tilt.
     */
    Projection(CameraPosition camera, int width, int height, float density) {
        centerX = x(camera.target.longitude);
        centerY = y(camera.target.latitude);
        scale = 256 * density * Math.pow(2, camera.f);
        halfWidth = width / 2.0;
        halfHeight = height / 2.0;
    }

    public Point toScreenLocation(LatLng point) {
        double dx = x(point.longitude) - centerX;
        dx -= Math.floor(dx + 0.5); // the nearer copy of the world
        return new Point((int) Math.round(halfWidth + dx * scale),
                (int) Math.round(halfHeight + (y(point.latitude) - centerY) * scale));
    }

    public LatLng fromScreenLocation(Point point) {
        return at(point.x, point.y);
    }

    LatLng at(double screenX, double screenY) {
        return new LatLng(latitude(centerY + (screenY - halfHeight) / scale),
                (centerX + (screenX - halfWidth) / scale - 0.5) * 360);
    }

    /** World coordinates run from 0 to 1: x eastwards from longitude -180, y southwards from the top. */
    static double x(double longitude) {
        return longitude / 360 + 0.5;
    }

    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh((0.5 - y) * 2 * Math.PI)));
    }
}
