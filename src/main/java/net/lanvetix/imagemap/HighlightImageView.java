package net.lanvetix.imagemap;

import android.content.Context;
import android.graphics.Canvas;

import net.lanvetix.imagemap.core.Bubble;
import net.lanvetix.imagemap.core.Shape;
import net.lanvetix.imagemap.core.ShapeExtension;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 在地图上绘制图形，图形随地图一起平移、缩放
 */
public class HighlightImageView extends TouchImageView {
	private final Map<Object, Shape> shapes = new LinkedHashMap<Object, Shape>();
	private final Bubble bubble;
	private ShapeExtension.OnViewClickListener onViewClickListener;

	public HighlightImageView(Context context, Bubble bubble) {
		super(context);
		this.bubble = bubble;
	}

	void setOnViewClickListener(ShapeExtension.OnViewClickListener listener) {
		onViewClickListener = listener;
	}

	/**
	 * 相同tag的图形会被替换；图形坐标按当前缩放和偏移换算到视图
	 */
	void addShape(Shape shape) {
		shape.onScale(getScale());
		shape.translate(absoluteOffsetX, absoluteOffsetY);
		shapes.remove(shape.tag);
		shapes.put(shape.tag, shape);
		invalidate();
	}

	void removeShape(Object tag) {
		shapes.remove(tag);
		invalidate();
	}

	void clearShapes() {
		shapes.clear();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Shape shape : shapes.values()) {
			shape.draw(canvas);
		}
	}

	@Override
	protected void onZoom(float factor, float focusX, float focusY) {
		for (Shape shape : shapes.values()) {
			shape.scaleBy(factor, focusX, focusY);
		}
		bubble.update();
	}

	@Override
	protected void onMove(float dx, float dy) {
		for (Shape shape : shapes.values()) {
			shape.translate(dx, dy);
		}
		bubble.update();
	}

	/**
	 * 回调坐标为相对地图左上角的坐标（已缩放，未除以缩放比例）
	 */
	@Override
	protected void onViewClick(float x, float y) {
		if (onViewClickListener != null) {
			onViewClickListener.onClick(x - absoluteOffsetX, y - absoluteOffsetY);
		}
		// 监听中可能改变了图形状态
		invalidate();
	}
}
