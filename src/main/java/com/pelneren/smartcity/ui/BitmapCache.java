/*
 * Caches bitmaps by the hashCode of their URL in two layers: a file under the client root
 * directory named by that hash, and an in-memory map of soft references. loadUrl downloads the
 * file on a worker thread when it is missing, decodes it, stores it, then posts the caller's
 * Runnable. getBitmap reads only the memory layer and returns null after collection.
 */
package com.pelneren.smartcity.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.pelneren.io.FileHelper;
import com.pelneren.io.HttpBox;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.task.executer.ExecuterPool;
import com.pelneren.ui.ImageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapCache {
	/**
	 * Bound to the looper of the thread that first loads this class; loadUrl callbacks run there.
	 */
	private static Handler uiThread = new Handler();
	private static BitmapCache cache = new BitmapCache();
	private HashMap<Integer, MySoftRef> hashRefs;
	private ReferenceQueue<Bitmap> refQueue;

	private class MySoftRef extends SoftReference<Bitmap> {
		/**
		 * Lets cleanCache find the map entry of a reference after its bitmap is collected.
		 */
		private Integer _key = 0;

		public MySoftRef(Bitmap bmp, ReferenceQueue<Bitmap> queue, int key) {
			super(bmp, queue);
			_key = key;
		}
	}

	public static Bitmap getBitmap(String url) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(url)) {
			// URLs with equal hashCode share one entry and one cache file.
			int hash = url.hashCode();
			MySoftRef ref;
			synchronized (cache) {
				ref = cache.hashRefs.get(hash);
			}
			if (ref != null)
				bitmap = ref.get();
		}
		return bitmap;
	}

	public static void loadUrl(final String url, final Runnable run) {
		if (!TextUtils.isEmpty(url)) {
			ExecuterPool.run(new Runnable() {
				public void run() {
					String cachePath = FileHelper.getPathName(ClientManager.getInstance().getRootDir(), String.valueOf(url.hashCode()));
					if (!FileHelper.isExists(cachePath)) {
						HttpBox box = new HttpBox(url, 0, null);
						int statusCode = box.connect();
						// any 2xx status
						if (statusCode / 100 == 2) {
							try {
								InputStream is = box.getInputstream();
								if (is == null) {
									return;
								}
								// Writing to ".tmp" and renaming means a partial download never
								// sits at cachePath.
								File tmp = new File(cachePath + ".tmp");
								FileOutputStream fos = new FileOutputStream(tmp);
								FileHelper.inToOut(is, fos);
								FileHelper.close(fos);
								tmp.renameTo(new File(cachePath));
							} catch (Exception e) {
							}
						}
						box.close();
					}
					Bitmap bitmap = ImageHelper.createBitmap(cachePath);
					// The callback is posted only when decoding succeeds.
					if (bitmap != null) {
						cache.addCacheBitmap(bitmap, url.hashCode());
						uiThread.post(run);
					}
				}
			});
		}
	}

	private BitmapCache() {
		hashRefs = new HashMap<Integer, BitmapCache.MySoftRef>();
		refQueue = new ReferenceQueue<Bitmap>();
	}

	private synchronized void addCacheBitmap(Bitmap bmp, Integer key) {
		// Purges collected entries first so the map does not grow with empty references.
		cleanCache();
		MySoftRef ref = new MySoftRef(bmp, refQueue, key);
		hashRefs.put(key, ref);
	}

	// drops map entries whose bitmaps have been collected
	private void cleanCache() {
		MySoftRef ref = null;
		while ((ref = (MySoftRef) refQueue.poll()) != null) {
			hashRefs.remove(ref._key);
		}

	}

	public synchronized void clearCache() {
		cleanCache();
		hashRefs.clear();
		System.gc();
		System.runFinalization();
	}
}
