// Stands in for the maps library's BitmapDescriptor: a marker icon from a bitmap, a drawable resource,
// or (neither) the default marker, drawn as a small red dot.
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class BitmapDescriptor {

    private final Bitmap bitmap;
    private final int resId;
    private Drawable drawable;

    public BitmapDescriptor(Bitmap bitmap, int resId) {
        this.bitmap = bitmap;
        this.resId = resId;
    }

    /** The icon to draw, made once with the map view's resources. */
    public Drawable drawable(Resources res) {
        if (drawable == null) {
            if (bitmap != null) {
                drawable = new BitmapDrawable(res, bitmap);
            } else if (resId != 0) {
                drawable = res.getDrawable(resId, null);
            } else {
                ShapeDrawable dot = new ShapeDrawable(new OvalShape());
                dot.getPaint().setColor(Color.RED);
                int size = (int) (16 * res.getDisplayMetrics().density);
                dot.setIntrinsicWidth(size);
                dot.setIntrinsicHeight(size);
                drawable = dot;
            }
        }
        return drawable;
    }
}
