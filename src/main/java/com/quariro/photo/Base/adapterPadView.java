/*
 * Centers its children in a column on wide screens by padding both sides. The column width comes
 * from the content view's usable height divided by 1.6, and the gallery background is set only in
 * that case. onMeasure sizes each child exactly to the padded width minus 4. onLayout then places
 * each child at paddingLeft+2, leaving 2 pixels on each side.
 */
package com.quariro.photo.Base;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.quariro.photo.R;

public class adapterPadView extends ViewGroup {
	private BaseActivity activity;
	private final float aspectRatio = 1.6f;
	private int contentTop, contentBottom;

	public adapterPadView(BaseActivity activity) {
		super(activity);
		this.activity = activity;
	}

	private void measureChildrenExactly(int width, int height) {
		int childCount = getChildCount();
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < childCount; i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			// Children are placed at the top edge, using the size set in measureChildrenExactly.
			child.layout(getPaddingLeft()+2, 0, getPaddingLeft() + 2 + child.getMeasuredWidth(), child.getMeasuredHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// contentTop and contentBottom keep the content view's first non-zero bounds across passes.
		int w,screenHeight,h;
		Window window = activity.getWindow();
		View view = window.findViewById(Window.ID_ANDROID_CONTENT);
		w = activity.getScreenWidth();
		int top = view.getTop();
		int bottom = view.getBottom();
		if(top==0){
			contentTop = 0;
		}
		if(bottom==0){
			contentBottom = 0;
		}
		
		// keep the first non-zero bounds of the content view
		if(this.contentTop==0){
			contentTop = top;
		}
		if(this.contentBottom==0){
			contentBottom = bottom;
		}
		screenHeight = activity.getScreenHeight();
		// If contentBottom lies past the screen height, w-contentBottom is used; otherwise the
		// space below the content view is subtracted.
		h=contentBottom>screenHeight?w-contentBottom:screenHeight-contentBottom;
		// For example, screenHeight=800, contentTop=50 and contentBottom=800 give h=0 and then
		// 800-50-0=750.
		h = screenHeight-contentTop-h;
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		if (w < widthSpecSize) {
			w = widthSpecSize;
		}
		if(h < heightSpecSize){
			h = heightSpecSize;
		}
		int sidePadding;
		// For example, w=1280 and h=750 give 750/1.6 = 468 after the int cast, so sidePadding =
		// (1280-468)/2 = 406.
		if (w > 800) {
		sidePadding = (w - ((int) (h/aspectRatio)))/2;
			setBackgroundResource(R.drawable.gallery_bg);
		} else {
			sidePadding = 0;
		}
		setPadding(sidePadding, 0, sidePadding, 0);
		// Width and height come from the spec sizes, not from w and h, which only decide the
		// padding.
		measureChildrenExactly(widthSpecSize - (sidePadding * 2) - 4, heightSpecSize);
		setMeasuredDimension(widthSpecSize, heightSpecSize);
	}
}
