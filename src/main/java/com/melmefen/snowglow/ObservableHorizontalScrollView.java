/*
 * Horizontal scroll view that reports each scroll-position change to one optional listener,
 * passing itself and the new left and top offsets.
 */
package com.melmefen.snowglow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ObservableHorizontalScrollView extends HorizontalScrollView {

	private OnScrollChangedListener mOnScrollChangedListener;

	public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		mOnScrollChangedListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// No listener is set until setOnScrollChangedListener runs, and passing null stops the
		// reports.
		if (mOnScrollChangedListener != null) {
			mOnScrollChangedListener.onScrollChanged(this, l, t);
		}
	}

	public interface OnScrollChangedListener {
		void onScrollChanged(ObservableHorizontalScrollView who, int l, int t);
	}

}
