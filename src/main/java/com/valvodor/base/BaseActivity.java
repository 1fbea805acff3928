package com.valvodor.base;

import android.app.Activity;

/**
 * 应用中各个界面的基类
 */
public class BaseActivity extends Activity {
}
