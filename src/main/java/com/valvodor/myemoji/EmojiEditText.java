/*
 * Adds nothing to EditText; it defines only the constructor used when inflating from XML.
 */
package com.valvodor.myemoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入表情文字的 EditText
 */
public class EmojiEditText extends EditText {

	public EmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
