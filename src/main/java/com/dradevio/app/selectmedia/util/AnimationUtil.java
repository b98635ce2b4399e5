package com.dradevio.app.selectmedia.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/** 加载 anim 资源并链式设置后播放 */
public class AnimationUtil {

	private final Animation animation;

	public AnimationUtil(Context context, int animResId) {
		animation = AnimationUtils.loadAnimation(context, animResId);
	}

	public AnimationUtil setLinearInterpolator() {
		animation.setInterpolator(new LinearInterpolator());
		return this;
	}

	public AnimationUtil setInterpolator(Interpolator interpolator) {
		animation.setInterpolator(interpolator);
		return this;
	}

	public AnimationUtil setFillAfter(boolean fillAfter) {
		animation.setFillAfter(fillAfter);
		return this;
	}

	public void startAnimation(View view) {
		view.startAnimation(animation);
	}
}
