/*
 * A ScrollView that leaves single-finger drags whose step is at least as wide as it is tall to its
 * children, and otherwise lets the normal ScrollView logic decide whether to take the gesture. It
 * keeps the last touch point between events for that test.
 */
package com.dradevio.app.overall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MainScrollView extends ScrollView {

	private float downX = 0.0f;
	private float downY = 0.0f;

	public MainScrollView(Context context) {
		super(context);
	}

	public MainScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (ev.getPointerCount() == 1) {
				// Only single-pointer downs set the reference point; a multi-touch down leaves the
				// previous one in place.
				downX = ev.getX();
				downY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getPointerCount() == 1) {
				float currentX = ev.getX();
				float currentY = ev.getY();
				// Compares this step with the previous event, not with the gesture start, since
				// the point is updated on every move. Example: a step of (6, 2) is not mainly
				// vertical, so it returns false and the child keeps the events; a step of (2, 6)
				// goes on to super.
				if (!(Math.abs(currentX - downX) < Math.abs(currentY-downY))) {
					downX = currentX;
					downY = currentY;
					return false;
				}
				downX = currentX;
				downY = currentY;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

}
