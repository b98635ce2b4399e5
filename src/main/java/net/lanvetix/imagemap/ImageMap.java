package net.lanvetix.imagemap;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import net.lanvetix.imagemap.core.Bubble;
import net.lanvetix.imagemap.core.Shape;
import net.lanvetix.imagemap.core.ShapeExtension;

/**
 * 地图控件：显示地图、图形和气泡，支持拖动缩放
 */
public class ImageMap extends FrameLayout implements ShapeExtension {
	public HighlightImageView highlightImageView;
	private Bubble bubble;

	public ImageMap(Context context, AttributeSet attrs) {
		super(context, attrs);
		bubble = new Bubble(context);
		highlightImageView = new HighlightImageView(context, bubble);
		addView(highlightImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(bubble, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 地图显示区域大小，第一张地图按此大小适配
	 */
	public void setWidthAndHeight(int width, int height) {
		highlightImageView.setViewSize(width, height);
	}

	public void setMapBitmap(Bitmap bitmap) {
		highlightImageView.setMapBitmap(bitmap);
	}

	public void setBubbleView(View view, Bubble.RenderDelegate delegate) {
		bubble.setView(view, delegate);
	}

	public View getBubbleView() {
		return bubble.getView();
	}

	/**
	 * 添加图形，并将气泡显示在图形中心
	 */
	public void addShapeAndRefToBubble(Shape shape) {
		addShape(shape);
		bubble.showAtShape(shape);
	}

	@Override
	public void addShape(Shape shape) {
		highlightImageView.addShape(shape);
	}

	@Override
	public void removeShape(Object tag) {
		highlightImageView.removeShape(tag);
		if (bubble.getShape() != null && bubble.getShape().tag.equals(tag)) {
			bubble.hide();
		}
	}

	@Override
	public void clearShapes() {
		highlightImageView.clearShapes();
		bubble.hide();
	}

	public void refresh() {
		highlightImageView.invalidate();
	}

	public void setOnViewClickListener(ShapeExtension.OnViewClickListener listener) {
		highlightImageView.setOnViewClickListener(listener);
	}

	public TouchImageView getTouchImageView() {
		return highlightImageView;
	}
}
