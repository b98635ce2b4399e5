package net.lanvetix.imagemap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import net.lanvetix.imagemap.support.ScaleUtility;

/**
 * 支持拖动、双指缩放的ImageView。视图坐标 = 图片坐标 * scale + absoluteOffset
 */
public class TouchImageView extends ImageView {
	public float absoluteOffsetX, absoluteOffsetY;
	private float scale = 1f, baseScale = 1f;
	private int viewWidth, viewHeight;
	private boolean canScal = true, canMove = true;
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final int touchSlop;
	private float downX, downY, lastX, lastY;
	private boolean isClick;

	public TouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// 缩放范围为适配比例的 0.5 ~ 5 倍
				float target = Math.max(baseScale / 2, Math.min(baseScale * 5, scale * detector.getScaleFactor()));
				zoom(target / scale, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	public float getScale() {
		return scale;
	}

	public void setCanScal(boolean canScal) {
		this.canScal = canScal;
	}

	public void setCanMove(boolean canMove) {
		this.canMove = canMove;
	}

	void setViewSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}

	/**
	 * 第一张图片按视图大小居中适配，之后更换图片保持当前缩放和位置
	 */
	void setMapBitmap(Bitmap bitmap) {
		boolean first = getDrawable() == null;
		setImageBitmap(bitmap);
		if (first && viewWidth > 0 && viewHeight > 0) {
			baseScale = Math.min((float) viewWidth / bitmap.getWidth(), (float) viewHeight / bitmap.getHeight());
			zoom(baseScale / scale, 0, 0);
			move((viewWidth - bitmap.getWidth() * scale) / 2 - absoluteOffsetX,
					(viewHeight - bitmap.getHeight() * scale) / 2 - absoluteOffsetY);
		}
	}

	private void zoom(float factor, float focusX, float focusY) {
		scale *= factor;
		PointF offset = ScaleUtility.scaleByPoint(absoluteOffsetX, absoluteOffsetY, focusX, focusY, factor);
		absoluteOffsetX = offset.x;
		absoluteOffsetY = offset.y;
		updateMatrix();
		onZoom(factor, focusX, focusY);
	}

	private void move(float dx, float dy) {
		absoluteOffsetX += dx;
		absoluteOffsetY += dy;
		updateMatrix();
		onMove(dx, dy);
	}

	private void updateMatrix() {
		matrix.setScale(scale, scale);
		matrix.postTranslate(absoluteOffsetX, absoluteOffsetY);
		setImageMatrix(matrix);
		invalidate();
	}

	protected void onZoom(float factor, float focusX, float focusY) {
	}

	protected void onMove(float dx, float dy) {
	}

	/**
	 * 单击事件，视图坐标
	 */
	protected void onViewClick(float x, float y) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (canScal) {
			scaleDetector.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			isClick = true;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			isClick = false;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 抬起一指后以剩下的手指继续拖动
			int index = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(index);
			lastY = event.getY(index);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
				float x = event.getX(), y = event.getY();
				if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
					isClick = false;
				}
				if (!isClick && canMove) {
					move(x - lastX, y - lastY);
				}
				lastX = x;
				lastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isClick) {
				onViewClick(event.getX(), event.getY());
			}
			break;
		}
		return true;
	}
}
