package net.lanvetix.imagemap.core;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 跟随图形显示的气泡，气泡View中心对准图形中心点
 */
public class Bubble extends FrameLayout {
	private View view;
	private Shape shape;
	private RenderDelegate delegate;

	public interface RenderDelegate {
		void onDisplay(Shape shape, View bubbleView);
	}

	public Bubble(Context context) {
		super(context);
		setVisibility(GONE);
	}

	public void setView(View view, RenderDelegate delegate) {
		removeAllViews();
		this.view = view;
		this.delegate = delegate;
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		if (shape != null) {
			showAtShape(shape);
		}
	}

	public void showAtShape(Shape shape) {
		this.shape = shape;
		if (view == null) {
			return;
		}
		if (delegate != null) {
			delegate.onDisplay(shape, view);
		}
		setVisibility(VISIBLE);
		update();
	}

	public View getView() {
		return view;
	}

	public Shape getShape() {
		return shape;
	}

	public void hide() {
		shape = null;
		setVisibility(GONE);
	}

	/**
	 * 图形移动或缩放后重新定位
	 */
	public void update() {
		if (view == null || shape == null) {
			return;
		}
		PointF center = shape.getCenterPoint();
		view.setTranslationX(center.x - view.getWidth() / 2f);
		view.setTranslationY(center.y - view.getHeight() / 2f);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		update();
	}
}
