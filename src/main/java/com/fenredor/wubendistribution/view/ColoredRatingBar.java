/*
 * A RatingBar that can only be built with attributes, as from a layout; setIndicator just forwards
 * to setIsIndicator.
 */
package com.fenredor.wubendistribution.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * 评分星条
 */
public class ColoredRatingBar extends RatingBar {

	public ColoredRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param indicator true 时只显示评分，不可修改
	 */
	public void setIndicator(boolean indicator) {
		setIsIndicator(indicator);
	}
}
