/*
 * Draws the image clipped to a circle, optionally inside an outer ring and an inner ring. onDraw
 * starts from a radius of half the smaller side. Each ring with a non-zero colour and a positive
 * border is stroked with its centre border/2 inside the current radius, and the radius then
 * shrinks by border. Finally the picture is drawn in an offscreen layer, and everything outside
 * the remaining circle is cleared.
 */
package com.belratra.communityapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belratra.communityapp.activity.R;

/** 圆形图片，可带外圈、内圈两道边框（roundedimageview属性） */
public class RoundImageView extends ImageView {

	private final int border;
	private final int insideColor;
	private final int outsideColor;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path outside = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		border = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		insideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
		outsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		a.recycle();
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(border);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		outside.setFillType(Path.FillType.INVERSE_WINDING);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		float r = Math.min(w, h) / 2f;
		// 边框由外向内，每道占border宽
		for (int color : new int[] { outsideColor, insideColor }) {
			if (color != 0 && border > 0) {
				ringPaint.setColor(color);
				// Example: a 100x100 view with border 4 and both colours strokes the outer ring at
				// radius 48 and the inner ring at 44, and keeps the picture within radius 42.
				canvas.drawCircle(w / 2f, h / 2f, r - border / 2f, ringPaint);
				r -= border;
			}
		}
		// Draws whatever drawable is set (Picasso's included), then clears everything outside the circle.
		int layer = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
		// The layer confines the clear to the picture, so the rings drawn earlier and whatever is
		// behind the view survive.
		super.onDraw(canvas);
		outside.reset();
		outside.addCircle(w / 2f, h / 2f, r, Path.Direction.CW);
		canvas.drawPath(outside, clearPaint);
		canvas.restoreToCount(layer);
	}
}
