/*
 * A gallery cell that draws its image through an optional crop matrix and, when showText is on, a
 * strip across the top with a background bitmap, a text line and a badge. setCrop only stores the
 * crop; onDraw turns it into a matrix from the bitmap and content sizes and keeps reusing that
 * matrix until a new crop arrives. layoutText computes the strip geometry once, and it is retried
 * from setShowText and onLayout until showText is on and the width is above 0. setImages must come
 * first, because it creates backgroundRect. A down touch near the badge calls the listener's
 * release instead of the normal touch handling.
 */
package com.Meltavex.EditPhoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import unnamed.BitmapUtils;
import unnamed.UiUtils;
import unnamed.UploadItemHolder;

public class MyImageItem extends ImageView
{
	private int textSize;
	private String text;
	private boolean showText;
	private int textColor;
	private final int padding = 4;
	private RectF backgroundRect;
	private Paint paint;
	private Bitmap background;
	private Bitmap badge;
	/**
	 * Set once the strip geometry has been computed and never cleared, so a later size change
	 * keeps the old geometry.
	 */
	private boolean layoutReady;
	private float textX;
	private float textY;
	/**
	 * -1 until the first onLayout; layoutText uses it for the strip's right edge and the badge
	 * position.
	 */
	private int viewWidth;
	private int viewHeight;
	private float badgeX;
	private float badgeY;
	private float textCenterX;
	private float savedTextY;
	private float badgeHeight;
	private boolean cropFill;
	/**
	 * Crop waiting for the next onDraw, which consumes it and sets it back to null.
	 */
	private int[] pendingCrop;
	/**
	 * Matrix built from the last consumed crop; it is reapplied on every later draw.
	 */
	private Matrix cropMatrix;
	private UploadItemHolder clickListener;
	private final int touchMargin = 30;
	private boolean badgeEnabled = true;

	public MyImageItem(Context context)
	{
		super(context);
		this.textSize = 14;
		this.textColor = -1;
		this.viewWidth = -1;
		this.viewHeight = -1;
	}

	public MyImageItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.textSize = 14;
		this.textColor = -1;
		this.viewWidth = -1;
		this.viewHeight = -1;
	}

	private void layoutText()
	{
		if (this.showText && !this.layoutReady)
		{

			if (getWidth() <= 0)
				return;

			this.paint = new Paint();
			this.paint.setTextSize(this.textSize);
			this.paint.setColor(this.textColor);
			this.paint.setAntiAlias(true);
			this.paint.setFakeBoldText(true);
			Paint.FontMetrics metric = this.paint.getFontMetrics();
			// With a negative top, descent minus top is the full height the text can occupy.
			int textHeight = (int) Math.ceil(metric.descent - metric.top);

			this.badgeHeight = 0.0F;
			if (this.badge != null)
			{
				this.badgeHeight = this.badge.getHeight();
			}

			// The strip is the taller of text and badge plus 4 pixels of padding on each side.
			// With textHeight 18, a badge 24 high and viewWidth 200: height is 32, textY is 32 - 7
			// - 2 = 23, and badgeX is 200 - 24 + 5 = 181.
			float height = Math.max(textHeight, this.badgeHeight) + 8.0F;
			this.backgroundRect.bottom = height;
			this.backgroundRect.right = this.viewWidth;
			this.textX = 4.0F;
			this.textY = (height - (height - textHeight) / 2.0F - 2.0F);
			int width = UiUtils.measureTextWidth(this.paint, this.text);
			this.textCenterX = (this.viewWidth - width) / 2;
			this.savedTextY = this.textY;

			if (this.badge != null)
			{
				this.badgeX = this.viewWidth - this.badge.getHeight() + 5;
			}
			else
			{
				// Without a badge, a fixed 25 pixel inset from the right edge is used.
				this.badgeX = (this.viewWidth - 25);
			}

			this.badgeY = -2.0F;
			this.layoutReady = true;
		}
	}

	public void setImages(Bitmap background, Bitmap badge)
	{
		// Once a non-null background is held, later calls change nothing.
		if (this.background == null)
		{
			this.background = background;
			this.badge = badge;
			this.badge = badge;
			this.backgroundRect = new RectF();
		}
	}

	public void setClickListener(UploadItemHolder listener)
	{
		this.clickListener = listener;
	}

	public void setText(String text, String date)
	{
		this.text = date;
	}

	public void setShowText(boolean value)
	{
		this.showText = value;
		layoutText();
	}

	public void setCrop(int[] crop, boolean cropFill)
	{
		this.pendingCrop = crop;
		this.cropFill = cropFill;
	}

	public boolean isTouchOnBadge(MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();
		// The hit box extends 30 pixels past the badge's left and top, and its bottom depends on
		// the badge height, so badge must be non-null. With badgeY -2 and a 24 pixel badge, y must
		// lie between -32 and 64.
		return x >= this.badgeX - 30.0F && y >= this.badgeY - 30.0F && x <= getRight() + 30 && y <= this.badge.getHeight() + 30 + 10;
	}

	public void setBadgeEnabled(boolean enable)
	{
		this.badgeEnabled = enable;
	}

	protected void onDraw(Canvas canvas)
	{
		Drawable drawable = getDrawable();
		if (null != drawable)
		{
			// Non-bitmap drawables leave both sizes at 0 for the crop matrix.
			int width = 0;
			int height = 0;
			if (drawable instanceof BitmapDrawable)
			{
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				if (bitmap != null && !bitmap.isRecycled())
				{
					width = bitmap.getWidth();
					height = bitmap.getHeight();
				}
				else
				{
					return;
				}
			}

			// The content size inside the padding is the target size for the crop.
			int right = getWidth() - getPaddingLeft() - getPaddingRight();
			int bottom = getHeight() - getPaddingBottom() - getPaddingTop();
			if (this.pendingCrop != null)
			{
				// Starting from a new identity matrix keeps the crop from being applied on top of
				// the previous draw's matrix.
				setImageMatrix(new Matrix());
				this.cropMatrix = BitmapUtils.buildMatrix(width, height, right, bottom, this.pendingCrop, this.cropFill);
				getImageMatrix().postConcat(this.cropMatrix);
				this.pendingCrop = null;
			}
			else if (this.cropMatrix != null)
			{
				setImageMatrix(new Matrix());
				getImageMatrix().postConcat(this.cropMatrix);
			}

			super.onDraw(canvas);
			// The strip is drawn only after layoutText has run, so its geometry is set; text must
			// already be non-null here.
			if (this.showText && this.layoutReady)
			{
				if (this.background != null && !this.background.isRecycled())
				{
					canvas.drawBitmap(this.background, null, this.backgroundRect, this.paint);
				}

				canvas.drawText(this.text, this.textX, this.textY, this.paint);
				if (this.badge != null && !this.badge.isRecycled() && this.badgeEnabled)
				{
					canvas.drawBitmap(this.badge, this.badgeX, this.badgeY, this.paint);
				}
			}
		}
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		this.viewWidth = r - l;
		this.viewHeight = b - t;
		// Retries layoutText, which is skipped while the width is still 0.
		layoutText();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		boolean handled = false;
		switch (event.getAction())
		{
			// A down on the badge is consumed after release(); any other down falls through to the
			// default handling.
			case MotionEvent.ACTION_DOWN:
				if (this.badgeEnabled && this.showText && isTouchOnBadge(event) && this.clickListener != null)
				{
					this.clickListener.release();
					handled = true;
					return handled;
				}
			default:
				handled = super.onTouchEvent(event);
				break;
		}
		return handled;
	}
}
