/*
 * Static bitmap helpers: saving a bitmap as a JPEG file, decoding a stream, picking a decode
 * sample size from size limits, reading the EXIF rotation of an image file and applying a
 * rotation, and drawing a view into a bitmap. The methods share no state, and each one reports
 * failure by returning null or 0 instead of throwing, except convertViewToBitmap, which has no
 * failure case.
 */
package com.quavivex.android.greader.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具
 */
public class BitmapUtil {

	/**
	 * 把图片以 JPEG 存为 dir 下的 name（dir 可带或不带结尾的分隔符），返回文件路径；失败返回 null
	 */
	public static String saveImage(String dir, String name, Bitmap bitmap) {
		if (dir == null || name == null || bitmap == null) {
			return null;
		}
		File folder = new File(dir);
		// An existing folder skips mkdirs; a folder that cannot be created ends the save with
		// null.
		if (!folder.exists() && !folder.mkdirs()) {
			return null;
		}
		File file = new File(folder, name);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// Quality 90; when compress returns false the method returns null, even though the
			// file has already been created by the stream.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
				return null;
			}
			fos.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		} finally {
			// Closed in finally on every path, including the early return after a failed compress.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** 解码输入流，流为 null 时返回 null */
	public static Bitmap decodeByInputStream(Context context, InputStream in) {
		if (in == null) {
			return null;
		}
		try {
			// decodeStream gives null for data it cannot decode; the stream is closed either way,
			// so callers cannot reuse it.
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 缩放倍数：使短边不小于 minSideLength（-1 不限）且像素数不超过 maxNumOfPixels（-1 不限）的最大值，8 以上按 8 的倍数
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int initial = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
		int size;
		// Up to 8, the result is the next power of two, the kind of value the decoder uses as it
		// is; above 8, it rounds up to a multiple of 8. For example an initial value of 3 gives 4,
		// 8 gives 8, and 10 gives 16.
		if (initial <= 8) {
			size = 1;
			while (size < initial) {
				size <<= 1;
			}
		} else {
			size = (initial + 7) / 8 * 8;
		}
		return size;
	}

	private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// lower is the smallest factor that keeps the pixel count within maxNumOfPixels, and upper
		// is the largest that keeps both sides at least minSideLength; with -1 they become 1 and
		// 128. For example a 4000x3000 image with a limit of 1000000 pixels gives lower =
		// ceil(sqrt(12)) = 4, and minSideLength 500 gives upper = min(8, 6) = 6.
		int lower = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upper = minSideLength == -1 ? 128
				: (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		// When the side limit allows only a smaller factor than the pixel limit needs, the pixel
		// limit wins.
		if (upper < lower) {
			return lower;
		}
		if (maxNumOfPixels == -1 && minSideLength == -1) {
			return 1;
		} else if (minSideLength == -1) {
			return lower;
		}
		// With a side limit set, the largest factor that still meets it is returned, 6 in the
		// example above, which computeSampleSize then raises to 8.
		return upper;
	}

	/** 图片文件 EXIF 中的旋转角度，读不到为 0 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			// Orientations other than the three plain rotations, mirrored ones included, give 0.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			// Any failure to open or read the file, such as a missing or null path, gives 0.
			return 0;
		}
	}

	/** 旋转图片；角度为 0 时原样返回 */
	public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
		// Multiples of 360, negative ones included, return the same bitmap; any other angle makes
		// a new filtered bitmap and leaves the source as it is.
		if (bitmap == null || degree % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 把视图画成图片 */
	public static Bitmap convertViewToBitmap(View view) {
		int w = view.getWidth();
		int h = view.getHeight();
		// A view that has not been laid out has zero size, so it is measured without limits and
		// laid out at its wanted size before it is drawn.
		if (w <= 0 || h <= 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			w = view.getMeasuredWidth();
			h = view.getMeasuredHeight();
			view.layout(0, 0, w, h);
		}
		// At least 1x1, because createBitmap rejects a zero width or height, which a view that
		// measures empty would give.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
