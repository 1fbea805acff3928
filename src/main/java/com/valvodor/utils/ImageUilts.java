/*
 * Static helpers for an avatar image: a size check, scaling to exact dimensions, and saving a JPEG
 * whose path is returned for upload.
 */
package com.valvodor.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像图片工具
 */
public class ImageUilts {

	// 头像的最小分辨率
	private static final int MIN_SIZE = 300;

	// 图片不小于最小分辨率时才可以缩放上传
	public static boolean isShouldZoom(Bitmap bitmap) {
		return bitmap.getWidth() >= MIN_SIZE && bitmap.getHeight() >= MIN_SIZE;
	}

	// 把图片缩放到 newWidth * newHeight
	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		Matrix matrix = new Matrix();
		// Each axis scales separately: 600×400 scaled to 300×300 uses factors 0.5 and 0.75, which
		// changes the aspect ratio.
		matrix.postScale((float) newWidth / bm.getWidth(), (float) newHeight / bm.getHeight());
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}

	// 把图片保存为文件，返回文件路径，用于上传
	public static String savePhotoBitmap(Bitmap bitmap) {
		File dir = new File(Environment.getExternalStorageDirectory(), "duduyundong");
		dir.mkdirs();
		// Every call overwrites the same file.
		File file = new File(dir, "upload.jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();// 不上传旧的或写了一半的文件
		}
		// The path is returned even when writing failed and the file was deleted.
		return file.getAbsolutePath();
	}
}
