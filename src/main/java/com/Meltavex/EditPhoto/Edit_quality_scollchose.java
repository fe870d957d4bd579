/*
 * Levels change by horizontal swipes, one step per touch gesture, whatever the distance moved.
 * onMeasure sizes the view from the track bitmap, onLayout turns that width into label positions
 * and a thumb rectangle, and onDraw paints the labels, track and thumb. setLevel calls
 * requestLayout because the thumb rectangle is only recomputed in onLayout.
 */
package com.Meltavex.EditPhoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.LevelListener;

/**
 * Three-step selector drawn as labels over a track bitmap with a thumb; level runs 0..2.
 * trackBitmap and thumbBitmap must be set before the view is measured.
 */
public class Edit_quality_scollchose extends View {
	private final String[] labels = new String[] { "低", "中", "高" };
	/**
	 * X position of each label and level stop; it is allocated on the first layout and rewritten
	 * on every layout.
	 */
	private float[] tickX;

	private Bitmap trackBitmap;
	private Bitmap thumbBitmap;

	private RectF trackRect = new RectF();
	private RectF thumbRect = new RectF();

	private int selectedColor = Color.WHITE;
	private int normalColor = 0xFF666869;

	private int textBaseline;
	private int textSize = 12;
	private int level = 0;

	private int padding = 6;

	private int scrollOffset;

	/**
	 * -1 means no press is recorded; ACTION_DOWN sets it and ACTION_UP clears it after the swipe
	 * is evaluated.
	 */
	private float downX = -1.0f;

	private LevelListener listener;

	public Edit_quality_scollchose(Context context) {
		super(context);
	}

	public Edit_quality_scollchose(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	/**
	 * Ignores a release with no recorded press or with less than 1 px of movement. A leftward move
	 * steps down and a rightward move steps up, and both stop at 0 and 2. Example: a press at 50
	 * and a release at 120 move +70, so level 0 becomes 1; a release at 300 would still move only
	 * one step.
	 */
	private void onSwipe(float x) {
		if (this.downX == -1 || Math.abs(x - this.downX) < 1) {
			return;
		}
		if (x - this.downX < 0) {
			if (this.level == 0) {
				return;
			}
			--this.level;
		} else if (this.level == 2) {
			return;
		} else {
			++this.level;
		}
		downX = -1;
		setLevel(level);
	}
	
	/**
	 * There is no range check here, and the listener fires even when the level is unchanged.
	 */
	public void setLevel(final int level) {
		this.level = level;
		requestLayout();
		invalidate();
		if (this.listener != null) {
			this.listener.onLevelChanged(this.level);
		}
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		// A new Paint is made on each draw; the selected label is painted white and the others
		// grey.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(this.textSize);
		for (int i = 0; i < this.labels.length; i++) {
			if (this.level == i) {
				paint.setColor(selectedColor);
			} else {
				paint.setColor(normalColor);
			}
			canvas.drawText(labels[i],
					tickX[i] - scrollOffset + 1, textBaseline, paint);
		}
		if (this.trackBitmap != null && !this.trackBitmap.isRecycled()) {
			canvas.drawBitmap(this.trackBitmap, null, this.trackRect, null);
		}
		if (this.thumbBitmap != null && !this.thumbBitmap.isRecycled()) {
			canvas.drawBitmap(this.thumbBitmap, null, this.thumbRect, null);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (this.tickX == null) {
			this.tickX = new float[this.labels.length];
		}
		// Example: with a track 300 wide, a thumb 100 wide and a measured width of 150, thumbWidth
		// is 150/300*100 - 1 = 49. halfThumbWidth is then 24.5, and the ticks land at 24.5, 75 and
		// 125.5.
		final float trackBitmapWidth = this.trackBitmap.getWidth();
		final float thumbBitmapWidth = this.thumbBitmap.getWidth();
		final int measuredWidth = this.getMeasuredWidth();
		// 计算出滑块的实际宽度
		float thumbWidth = measuredWidth / trackBitmapWidth * thumbBitmapWidth - 1.0f;
		float halfThumbWidth = thumbWidth / 2.0f;
		// 最小点位置
		this.tickX[0] = halfThumbWidth;
		// 中点位置
		this.tickX[1] = measuredWidth / 2;
		// 最大点位置
		this.tickX[2] = measuredWidth - halfThumbWidth;
		final int trackTop = textBaseline + this.padding;
		this.trackRect.left = 0.0f;
		this.trackRect.top = trackTop;
		this.trackRect.right = measuredWidth;
		this.trackRect.bottom = this.trackBitmap.getHeight() + trackTop;

		// The thumb sits 4 px below the track top and 3 px above its bottom, so it fits inside the
		// track image.
		this.thumbRect.top = trackTop + 4;
		this.thumbRect.bottom = this.trackRect.bottom - 3.0f;
		if (this.level == 0) {
			this.thumbRect.left = 2.0f;
		} else if (this.level == 1) {
			this.thumbRect.left = this.tickX[1] - halfThumbWidth;
		} else {
			this.thumbRect.left = measuredWidth - thumbWidth - 2.0f;
		}
		this.thumbRect.right = this.thumbRect.left + thumbWidth;
	}

	@Override
	@SuppressWarnings("unused")
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		// Integer division caps the width at about a third of the offered width, and the result is
		// never wider than the track bitmap. Example: a spec width of 480 gives 480/6*2 = 160, so
		// a 300 px track is shown 160 wide. Spec modes and the height spec are ignored, which is
		// why the unused warning is suppressed.
		int maxWidth = widthSpecSize / 6 * 2;
		int measuredWidth = Math.min(this.trackBitmap.getWidth(), maxWidth);
		int measuredHeight = this.trackBitmap.getHeight() + textBaseline
				+ this.padding;
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.downX = motionEvent.getX();
			// Consuming ACTION_DOWN is what makes this view receive the ACTION_UP of the same
			// gesture; moves return false and change nothing.
			return true;
		case MotionEvent.ACTION_UP:
			this.onSwipe(motionEvent.getX());
			this.downX = -1.0f;
			return true;
		default:
			return false;
		}
	}
}
