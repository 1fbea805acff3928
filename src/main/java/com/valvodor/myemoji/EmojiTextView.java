/*
 * Adds nothing to TextView; it defines only the constructor used when inflating from XML.
 */
package com.valvodor.myemoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示表情文字的 TextView
 */
public class EmojiTextView extends TextView {

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
