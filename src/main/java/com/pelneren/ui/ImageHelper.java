package com.pelneren.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

/**
 * Decodes bitmaps from resources, files and bytes, scaled down to the size they are shown at.
 * A source that cannot be decoded gives null.
 */
public class ImageHelper {

	public static Bitmap createBitmap(int resId, Context context) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * The drawable named name in the package of context (a skin's context or the app's); null when
	 * context is null or has no drawable of that name.
	 */
	public static Bitmap createBitmap(Context context, String name) {
		if (context == null) {
			return null;
		}
		Resources res = context.getResources();
		// getIdentifier gives 0 when no drawable of that name exists in the package.
		int id = res.getIdentifier(name, "drawable", context.getPackageName());
		return id != 0 ? BitmapFactory.decodeResource(res, id) : null;
	}

	public static Bitmap createBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap createBitmap(byte[] data, int offset, int length) {
		return BitmapFactory.decodeByteArray(data, offset, length);
	}

	/**
	 * The picture in the file at path, scaled down (keeping its proportions) to fit within width
	 * by height; a smaller picture keeps its size. Note the order: height comes before width.
	 */
	public static Bitmap createBitmap(String path, int height, int width) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only outWidth and outHeight, without decoding any pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// The box is passed as width, height, the reverse of this method's parameter order.
		options.inSampleSize = getSampleSize(options, width, height, false);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// A decoded picture that already fits is returned as it is. The power-of-two sample can
		// leave it larger than the box, so it is scaled below.
		if (bitmap == null || (bitmap.getWidth() <= width && bitmap.getHeight() <= height)) {
			return bitmap;
		}
		// For a 1000x500 picture into 200x200: sample 4 decodes 250x125, scale = min(0.8, 1.6) =
		// 0.8, and the result is 200x100.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		// The floor of 1 keeps a very thin picture from getting a zero side, which
		// createScaledBitmap rejects.
		return scale(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)));
	}

	/**
	 * Decodes data and cuts it to exactly width by height (see cutBitmap).
	 */
	public static Bitmap curBitmap(byte[] data, int offset, int length, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, offset, length, options);
		options.inSampleSize = getSampleSize(options, width, height, true);
		options.inJustDecodeBounds = false;
		return cutBitmap(BitmapFactory.decodeByteArray(data, offset, length, options), width, height);
	}

	public static Bitmap cutBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = getSampleSize(options, width, height, true);
		options.inJustDecodeBounds = false;
		return cutBitmap(BitmapFactory.decodeFile(path, options), width, height);
	}

	/**
	 * Scales bitmap (keeping its proportions) until it covers width by height, then cuts off what
	 * stands out on both sides, so the result is exactly width by height. Null gives null.
	 */
	public static Bitmap cutBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// A bitmap of exactly the right size is returned itself, not copied.
		if (w == width && h == height) {
			return bitmap;
		}
		// For 400x300 into 100x100: scale = max(0.25, 0.333) gives 133x100, then a crop from x =
		// 16, y = 0.
		float scale = Math.max((float) width / w, (float) height / h);
		// The max keeps rounding from leaving a side one pixel short, which would push the crop
		// out of bounds.
		Bitmap scaled = scale(bitmap, Math.max(width, Math.round(w * scale)),
				Math.max(height, Math.round(h * scale)));
		return Bitmap.createBitmap(scaled, (scaled.getWidth() - width) / 2,
				(scaled.getHeight() - height) / 2, width, height);
	}

	public static Drawable getDrawable(Context context, int resId) {
		return context.getResources().getDrawable(resId);
	}

	private static Bitmap scale(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * The largest power of two that keeps the decoded picture at least width by height when cover
	 * is set (it is cut afterwards), or that keeps at least one side as large when it is not (it is
	 * fitted afterwards).
	 */
	private static int getSampleSize(BitmapFactory.Options options, int width, int height, boolean cover) {
		int sample = 1;
		// With a zero or negative target the picture is decoded at full size.
		if (width <= 0 || height <= 0) {
			return sample;
		}
		while (true) {
			// For 1000x800 with cover into 200x200: 500x400 and 250x200 still cover the box,
			// 125x100 does not, so the sample is 4. Non-positive bounds end the loop at once with
			// 1.
			int w = options.outWidth / (sample * 2);
			int h = options.outHeight / (sample * 2);
			boolean large = cover ? (w >= width && h >= height) : (w >= width || h >= height);
			if (!large) {
				break;
			}
			sample *= 2;
		}
		return sample;
	}
}
