/*
 * Loads bitmaps through a shared memory cache, a file cache, then the network. load runs on the UI
 * thread, records the key each view last requested and queues misses on this loader's pool;
 * workers fill both caches and post results to the main looper, where they are applied only if the
 * view still wants that key.
 */
package com.belvenix.mobile.zshcclient.utils.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.belvenix.mobile.zshcclient.utils.BitmapUtil;
import com.belvenix.mobile.zshcclient.utils.NetUtil;
import com.belvenix.mobile.zshcclient.utils.imageloader.helper.GetImageHelper;
import com.belvenix.mobile.zshcclient.utils.imageloader.proxy.Load;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 图片加载器的公共部分：内存缓存 -> 文件缓存(GetImageHelper.getImagePath) -> 网络下载。
 * 加载在后台线程进行，图片在UI线程设置。每个ImageView记录它最后一次请求的图片，
 * 下载完成时不一致（列表行已被复用）则不设置；ImageView为null时只填充缓存。
 */
public abstract class BaseImageLoader implements Load {

	/**
	 * 所有加载器共用的内存缓存，最多占用可用内存的1/8
	 */
	private static final LruCache<String, Bitmap> sMemoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		// Sizes entries by bitmap bytes so the limit is in bytes: with a 256 MB heap limit the
		// cache holds up to 32 MB.
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	/**
	 * 每个ImageView最后一次请求的图片，只在UI线程读写
	 */
	private static final Map<ImageView, String> sViewKeys = new WeakHashMap<ImageView, String>();

	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	private final ThreadPoolExecutor mExecutor;

	/**
	 * @param threadCount 同时下载的线程数，空闲的线程30秒后结束
	 */
	protected BaseImageLoader(int threadCount) {
		// Core and maximum sizes are equal and the queue is unbounded, so at most threadCount
		// downloads run at once and the rest wait in order; threadCount must be at least 1.
		mExecutor = new ThreadPoolExecutor(threadCount, threadCount, 30, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		mExecutor.allowCoreThreadTimeOut(true);
	}

	@Override
	public void loadImage(ImageView iv, String uri) {
		load(iv, uri, 0, 0);
	}

	/**
	 * resId不使用
	 */
	@Override
	public void loadImage(ImageView iv, int resId, String uri) {
		load(iv, uri, 0, 0);
	}

	/**
	 * 图片缩放裁剪为width*height。调用方传入的resId是行（格子）的位置，不是图片资源，
	 * 行的区分由每个ImageView记录的请求完成，这里不使用
	 */
	@Override
	public void loadSmallImage(ImageView iv, int resId, String url, int width, int height) {
		load(iv, url, width, height);
	}

	private void load(final ImageView iv, final String url, final int width, final int height) {
		// Scaled requests get their own key, so "a.jpg" at 100x80 is cached as "a.jpg#100x80",
		// apart from the full image.
		final String key = width > 0 ? url + "#" + width + "x" + height : url;
		Bitmap bmp = sMemoryCache.get(key);
		if (iv != null) {
			// Recorded even on a cache hit, so a slower download still pending for an older key
			// cannot later overwrite this image.
			String lastKey = sViewKeys.put(iv, key);
			if (bmp != null) {
				iv.setImageBitmap(bmp);
				return;
			}
			// 复用的行先清掉上一行的图片
			if (lastKey != null && !lastKey.equals(key)) {
				iv.setImageDrawable(null);
			}
		} else if (bmp != null) {
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap result = getBitmap(url, width, height);
				if (result == null) {
					return;
				}
				sMemoryCache.put(key, result);
				if (iv != null) {
					sHandler.post(new Runnable() {
						@Override
						public void run() {
							// Checked on the UI thread where sViewKeys is written, so a recycled
							// row that has since asked for another image keeps it.
							if (key.equals(sViewKeys.get(iv))) {
								iv.setImageBitmap(result);
							}
						}
					});
				}
			}
		});
	}

	/**
	 * 先读文件缓存，没有时下载并写入文件缓存；width大于0时缩放裁剪
	 * @return 图片，失败时为null
	 */
	private static Bitmap getBitmap(String url, int width, int height) {
		File file = new File(GetImageHelper.getImagePath(url));
		Bitmap bmp = null;
		// A file that exists but fails to decode falls through to a fresh download that rewrites
		// it.
		if (file.exists()) {
			bmp = width > 0 ? BitmapUtil.readBmpFromPath(file.getPath(), width, height)
					: BitmapUtil.readBmpFromFileNotCut(file);
		}
		if (bmp == null) {
			Bitmap netBmp = NetUtil.http_get_bitmap(url);
			if (netBmp == null) {
				return null;
			}
			// Creates the cache directory before writing; netBmp goes to the file before any
			// scaling, and only the returned copy is scaled.
			file.getParentFile().mkdirs();
			BitmapUtil.writeBmpToFile(netBmp, file, true);
			bmp = width > 0 ? BitmapUtil.readBmpFromBmp(netBmp, width, height) : netBmp;
		}
		return bmp;
	}
}
