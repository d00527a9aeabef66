/*
 * Reads, scales and writes bitmaps on the calling thread. readBmpFromPath first decodes only the
 * bounds, to pick a power-of-two sample size. It then decodes at that size and passes the result
 * to readBmpFromBmp for the cover-scale and centre-crop step.
 */
package com.belvenix.mobile.zshcclient.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片读写工具。带宽高的方法把图片缩放到铺满宽高后居中裁剪，NotCut的方法按原图读取
 */
public class BitmapUtil {

	/**
	 * 把图片写入文件
	 * @param isPng true存为PNG，false存为JPEG
	 * @return 是否写入成功，图片为null时为false
	 */
	public static boolean writeBmpToFile(Bitmap bmp, File file, boolean isPng) {
		if (bmp == null) {
			return false;
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// Quality 100 only matters for JPEG, since PNG is lossless.
			boolean ok = bmp.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			return ok;
		} catch (Exception e) {
			return false;
		}
	}

	/** null when the file cannot be decoded (e.g. still being written), as on a device */
	public static Bitmap readBmpFromFileNotCut(File file) {
		try {
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static Bitmap readBmpFromPathNotCut(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 读取图片并缩放裁剪为width*height，读取时按比例采样以节省内存
	 * @return 图片，读取失败时为null
	 */
	public static Bitmap readBmpFromPath(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample size for as long as one more halving still leaves both sides at or
		// above the target. Example: a 4000x3000 file with a 200x120 target goes 2, 4, 8, 16 and
		// stops at 16, because 4000/32 = 125 < 200. That yields about 250x187 for the crop step.
		while (options.outWidth / (sampleSize * 2) >= width
				&& options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bmp = BitmapFactory.decodeFile(path, options);
		if (bmp == null) {
			return null;
		}
		return readBmpFromBmp(bmp, width, height);
	}

	/**
	 * 按比例缩放到铺满width*height，再居中裁剪为width*height
	 */
	public static Bitmap readBmpFromBmp(Bitmap bmp, int width, int height) {
		// The cover scale is the larger of the two ratios, so both sides reach the target. For
		// 250x187 to 200x120 the ratios are 0.8 and about 0.64, so 0.8 gives 200x150.
		float scale = Math.max((float) width / bmp.getWidth(), (float) height / bmp.getHeight());
		// The max guards against rounding leaving a side one pixel short, which keeps the crop
		// below inside the scaled bitmap.
		int scaledWidth = Math.max(width, Math.round(bmp.getWidth() * scale));
		int scaledHeight = Math.max(height, Math.round(bmp.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(bmp, scaledWidth, scaledHeight, true);
		// The crop is centred: for the 200x150 example, (150 - 120) / 2 = 15 rows are skipped at
		// the top.
		return Bitmap.createBitmap(scaled, (scaledWidth - width) / 2, (scaledHeight - height) / 2, width, height);
	}
}
