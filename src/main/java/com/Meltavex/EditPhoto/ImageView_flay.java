/*
 * An ImageView that skips drawing when it has no drawable, or when its BitmapDrawable holds a null
 * or recycled bitmap, because drawing a recycled bitmap throws.
 */
package com.Meltavex.EditPhoto;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageView_flay extends ImageView {

	public ImageView_flay(Context context) {
		super(context);
	}
	
	public ImageView_flay(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (null != drawable) {
			if (drawable instanceof BitmapDrawable) {
				BitmapDrawable bd = (BitmapDrawable) drawable;
				if (bd.getBitmap() != null
						&& !bd.getBitmap().isRecycled()) {
					super.onDraw(canvas);
				}
			}else{
				// Drawables other than BitmapDrawable are drawn as usual.
				super.onDraw(canvas);
			}
		}
	}
}
