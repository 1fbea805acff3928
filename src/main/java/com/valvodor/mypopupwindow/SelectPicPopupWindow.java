package com.valvodor.mypopupwindow;

import android.widget.PopupWindow;

/**
 * 选择图片的弹出窗口
 */
public class SelectPicPopupWindow extends PopupWindow {
}
