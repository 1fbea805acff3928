/*
 * Draws a ring, a progress arc that starts at the top and runs clockwise, and the whole-number
 * percentage centred inside. Colors, text size, ring width and max come from XML attributes with
 * defaults. The setters store a value and call postInvalidate, so they can be called from any
 * thread, and synchronization keeps onDraw from running during an update.
 */
package com.valvodor.progressbars;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.valvodor.duduyundong.R;

/**
 * 圆环进度条，中间显示百分比
 */
public class RoundProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int roundColor;// 圆环颜色
	private int roundProgressColor;// 进度颜色
	private int textColor;
	private float textSize;
	private float roundWidth;// 圆环宽度
	private int max;
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Defaults are in dp: at density 2, the 18 dp text and the 8 dp ring become 36 px and 16
		// px.
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.rgb(0x33, 0xcc, 0x66));
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.rgb(0x33, 0xcc, 0x66));
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 18 * density);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 8 * density);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		a.recycle();
	}

	public synchronized void setMax(int max) {
		this.max = max;
		postInvalidate();
	}

	public synchronized void setProgress(int progress) {
		// Clamps into 0..max: with max 100, 150 becomes 100 and -5 becomes 0.
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Half the stroke width is taken off so the ring stays inside the view: a 200×160 px view
		// with a 16 px ring gives radius 80 − 8 = 72.
		float radius = Math.min(getWidth(), getHeight()) / 2f - roundWidth / 2;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(roundProgressColor);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// The sweep is proportional: progress 25 of 100 sweeps 90 degrees. Passing false draws an
		// arc rather than a pie slice.
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		// Integer division truncates: progress 2 of 3 shows 66%.
		String percent = progress * 100 / max + "%";
		canvas.drawText(percent, cx - paint.measureText(percent) / 2, cy + textSize / 3, paint);
	}
}
