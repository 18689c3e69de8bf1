/*
 * Draws the host AreaAndPerimeter's pixelGroups as one stroked, shadowed line while the host's
 * drawing flag is set. When the context is not an AreaAndPerimeter, the cast fails, host stays
 * null and onDraw draws nothing.
 */
package com.torlenex.android.geodysey;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class DummyView extends View {
	
	private Paint paint;
	private AreaAndPerimeter host;
	public Path path;

	public DummyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			host = (AreaAndPerimeter) context;
		} catch (ClassCastException cce) {
			
		}
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(AreaAndPerimeter.dpToPx(4, context));
		paint.setColor(0xBBFF9500);
		paint.setShadowLayer(3, 3, 3, Color.BLACK);
		path = new Path();
	}

	@Override
	public void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		if (host == null) return;
		if (host.drawing) {
			path.reset();
			if (host.pixelGroups == null || host.pixelGroups.size() == 0) {
				return;
			}

			// All groups are chained into one polyline: only the very first point gets moveTo, so
			// the last point of each group connects to the first point of the next.
			boolean firstPass = true;
			for (ArrayList<Point> pg : host.pixelGroups) {
				if (pg == null || pg.size() <= 0 )
					continue;
				for (Point p : pg) {
					if (firstPass) {
						path.moveTo(p.x, p.y);
						firstPass = false;
					}
					path.lineTo(p.x, p.y);

				}
			}

			canvas.drawPath(path, paint);
		}
	}
}
