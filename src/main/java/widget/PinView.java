/*
 * Draws a red pin at a fixed size: a triangle from the head's width down to the centre, capped by
 * a circle.
 */
package widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import util.DisplayUtil;

/**
 * A map pin, 124 dp square, laid centred over a point: the pin stands in the upper half with its
 * tip at the view's centre, so the tip marks the point.
 */
public class PinView extends View {

	private final int size;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path pin = new Path();

	public PinView(Context context) {
		super(context);
		size = DisplayUtil.dpToPx(124, context);
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs, so the view is always size by size pixels.
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, tipY = getHeight() / 2f;
		// E.g. at 248 px tall: tip at 124, radius about 34.7, head centre at 49.6.
		float r = getHeight() * 0.14f, headY = tipY - getHeight() * 0.3f;
		// The path is reused between draws, so it is emptied first.
		pin.reset();
		pin.moveTo(cx - r, headY);
		pin.lineTo(cx + r, headY);
		pin.lineTo(cx, tipY);
		pin.close();
		canvas.drawPath(pin, paint);
		canvas.drawCircle(cx, headY, r, paint);
	}
}
