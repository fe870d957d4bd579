/*
 * Gives a Gallery a cover-flow look. Each child gets a static matrix built with a Camera that
 * rotates it about Y by an angle proportional to its horizontal offset from the gallery's centre,
 * clamped to ±45. The same angle sets the child's depth and, optionally, its fade. centerX is
 * cached when the size changes, and fling speed is capped so one swipe moves few items.
 */
package com.Meltavex.EditPhoto;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

public class GalleryFlow extends Gallery {
	/**
	 * One Camera is shared by all children; save and restore around each use keep one child's
	 * transforms from carrying over to the next.
	 */
	private Camera camera;
	private int centerX;
	private float maxAngle;
	private float minZ;
	private float maxZ;
	private boolean showAlpha;
	private boolean enableSlant;
	private float flingLimit;

	public GalleryFlow(final Context context) {
		super(context);
		this.camera = new Camera();
		this.maxAngle = 45.0f;
		this.minZ = -380.0f;
		this.maxZ = 380.0f;
		this.showAlpha = true;
		this.enableSlant = false;
		this.flingLimit = 140.0f;
		this.setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.camera = new Camera();
		this.maxAngle = 45.0f;
		this.minZ = -380.0f;
		this.maxZ = 380.0f;
		this.showAlpha = true;
		this.enableSlant = false;
		this.flingLimit = 140.0f;
		this.setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		this.camera = new Camera();
		this.maxAngle = 45.0f;
		this.minZ = -380.0f;
		this.maxZ = 380.0f;
		this.showAlpha = true;
		this.enableSlant = false;
		this.flingLimit = 140.0f;
		this.setStaticTransformationsEnabled(true);
	}

	private int getCenter() {
		final int width = this.getWidth();
		return this.getPaddingLeft() + (width - this.getPaddingLeft() - this
				.getPaddingRight()) / 2;
	}

	private static int getViewCenter(final View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	private void transformView(final ImageView imageView,
			final Transformation transformation, final float angle) {
		this.camera.save();
		final Matrix matrix = transformation.getMatrix();
		final int height = imageView.getLayoutParams().height;
		final int width = imageView.getLayoutParams().width;
		final float abs = Math.abs(angle);
		if (abs <= this.maxAngle) {
			// Simplifies to abs * 1.5, so a 30-degree child is translated 45 units along z; the
			// angle callers pass is already clamped, so this branch is always taken from
			// getChildStaticTransformation.
			float depth = (float) (this.maxZ - (this.maxZ - abs * 1.5));
			if (abs == 0.0f) {
				depth = 0.0f;
			}
			this.camera.translate(0.0f, 0.0f, depth);
			if (this.enableSlant) {
				if (abs < 40.0f) {
					this.camera.translate(0.0f, 155.0f, depth);
				} else {
					// Example: at 45 degrees the y offset is 255 - 112.5 = 142.5, while anything
					// under 40 degrees gets a fixed 155.
					this.camera.translate(0.0f, 255.0f - 2.5f * abs, depth);
				}
			}
			if (this.showAlpha) {
				// Fades with the angle: 0 degrees is fully opaque (255) and 45 degrees gives 142
				// after the int cast.
				imageView.setAlpha((int) (255.0 - abs * 2.5));
			}
		}
		this.camera.rotateY(angle);
		this.camera.getMatrix(matrix);
		// Moving the origin to the child's middle before rotating and back afterwards makes it
		// turn about its own centre; the sizes come from the layout params, not from measurement.
		matrix.preTranslate((float) (-(width / 2)), (float) (-(height / 2)));
		matrix.postTranslate((float) (width / 2), (float) (height / 2));
		this.camera.restore();
	}

	@Override
	protected boolean getChildStaticTransformation(final View view,
			final Transformation transformation) {
		// angle = (centerX - viewCenter) / width * 45, positive for children left of centre.
		// Example: width 100, centre 240 and child centre 190 give 22.5; a child centre of 60
		// gives 81, clamped to 45. A zero-width child off centre gives an infinite angle, which
		// the clamp also reduces to ±45. Returning true tells the Gallery to apply the matrix.
		final int viewCenter = getViewCenter(view);
		final int width = view.getWidth();
		transformation.clear();
		transformation.setTransformationType(Transformation.TYPE_MATRIX);
		float angle;
		if (viewCenter == this.centerX) {
			this.transformView((ImageView) view, transformation, 0.0f);
			angle = 0.0f;
		} else {
			angle = (float) (this.centerX - viewCenter) / width * this.maxAngle;
			if (Math.abs(angle) > this.maxAngle) {
				if (angle < 0.0f) {
					angle = -this.maxAngle;
				} else {
					angle = this.maxAngle;
				}
			}
			this.transformView((ImageView) view, transformation, angle);
		}
		return true;
	}

	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
		float cappedVelocityX = velocityX;
		// Caps speed at 140 in either direction while keeping its sign, so -900 becomes -140 and
		// 100 is passed through unchanged.
		if (Math.abs(cappedVelocityX) > this.flingLimit) {
			if (cappedVelocityX < 0.0f) {
				cappedVelocityX = -this.flingLimit;
			} else {
				cappedVelocityX = this.flingLimit;
			}
		}
		return super.onFling(e1, e2, cappedVelocityX, velocityY);
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw,
			final int oldh) {
		// getWidth already reports the new width here. With a width of 480 and 10 px padding on
		// each side, the centre is 10 + 460/2 = 240.
		this.centerX = this.getCenter();
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
