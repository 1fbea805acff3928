/*
 * 替身（stand-in）：代替 xUtils 2 的 BitmapUtils，把图片交给应用已使用的 Universal Image Loader 加载。
 */
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BitmapUtils {

	/**
	 * Uses Universal Image Loader's shared singleton, whereas xUtils' BitmapUtils loads images
	 * with its own code.
	 */
	private final ImageLoader imageLoader = ImageLoader.getInstance();
	private boolean diskCacheEnabled = true;

	public BitmapUtils(Context context) {
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	public void configDiskCacheEnabled(boolean enabled) {
		diskCacheEnabled = enabled;
	}

	public void display(ImageView container, String uri) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(diskCacheEnabled).build();
		imageLoader.displayImage(uri, container, options);
	}
}
