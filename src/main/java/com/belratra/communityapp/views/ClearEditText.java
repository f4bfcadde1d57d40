/*
 * Shows the clear icon as the right compound drawable whenever the field is focused and not empty,
 * rechecking on focus and text changes. A release over that icon clears the text.
 */
package com.belratra.communityapp.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.belratra.communityapp.activity.R;

/** 带清除图标的输入框：有焦点且有文字时在末尾显示，点击清空 */
public class ClearEditText extends EditText {

	private Drawable clear;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clear = getResources().getDrawable(R.drawable.ico_remove);
		// setCompoundDrawables uses the drawable's own bounds, so they must be set first.
		clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
		update();
	}

	private void update() {
		Drawable[] d = getCompoundDrawables();
		// The left, top and bottom drawables are passed back unchanged; only the right slot
		// switches.
		setCompoundDrawables(d[0], d[1], isFocused() && length() > 0 ? clear : null, d[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		update();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		// The super constructor sets the text before clear exists.
		if (clear != null) {
			update();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit area is the right padding, which includes the icon's width; clearing then hides
		// the icon through onTextChanged.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}
}
