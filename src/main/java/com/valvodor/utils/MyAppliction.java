package com.valvodor.utils;

import android.app.Application;

/**
 * 应用的 Application，在清单中注册
 */
public class MyAppliction extends Application {
}
