package com.quariro.photo.Base;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.quariro.photo.R;

/**
 * Stacks every child at the same place. On screens wider than 800 px the children are centred by
 * equal side padding.
 */
public class adapterPadView extends ViewGroup {
	private BaseActivity activity;
	private final float aspectRatio = 1.6f;
	private int Top, Bottom;

	public adapterPadView(BaseActivity activity) {
		super(activity);
		this.activity = activity;
	}

	private void measureChildrenExactly(int width, int height) {
		int pc = getChildCount();
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int ci = 0; ci < pc; ci++) {
			getChildAt(ci).measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int pc = getChildCount();
		for (int pi = 0; pi < pc; pi++) {
			View pv = getChildAt(pi);
			// The 2 px offset matches the 4 px that onMeasure takes off the child width, 2 on each
			// side.
			pv.layout(getPaddingLeft()+2, 0, getPaddingLeft() + 2 + pv.getMeasuredWidth(), pv.getMeasuredHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Top and Bottom keep the content view's first non-zero bounds across passes.
		int w,hh,h;
		Window window = activity.getWindow();
		View view = window.findViewById(Window.ID_ANDROID_CONTENT);
		w = activity.getScreenWidth();
		int top = view.getTop();
		int bottom = view.getBottom();
		if(top==0){
			Top = 0;
		}
		if(bottom==0){
			Bottom = 0;
		}
		
		// keep the first non-zero bounds of the content view
		if(this.Top==0){
			Top = top;
		}
		if(this.Bottom==0){
			Bottom = bottom;
		}
		hh = activity.getScreenHeight();
		h=Bottom>hh?w-Bottom:hh-Bottom;
		// For example, hh=800, Top=50 and Bottom=800 give h=0 and then 800-50-0=750.
		h = hh-Top-h;
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		if (w < widthSpecSize) {
			w = widthSpecSize;
		}
		if(h < heightSpecSize){
			h = heightSpecSize;
		}
		int hh2;
		if (w > 800) {
		// For example, w=1280 and h=800 give 800/1.6=500, so the padding is (1280-500)/2=390 per
		// side.
		hh2 = (w - ((int) (h/aspectRatio)))/2;
			setBackgroundResource(R.drawable.gallery_bg);
		} else {
			hh2 = 0;
		}
		setPadding(hh2, 0, hh2, 0);
		measureChildrenExactly(widthSpecSize - (hh2 * 2) - 4, heightSpecSize);
		setMeasuredDimension(widthSpecSize, heightSpecSize);
	}
}
