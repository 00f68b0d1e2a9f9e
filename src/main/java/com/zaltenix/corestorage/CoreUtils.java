package com.zaltenix.corestorage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Compression of the share listings sent on the bus, and the thumbnails of shared images.
 */
public class CoreUtils {

	/**
	 * 压缩数据
	 */
	public static byte[] zip(byte[] data) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gzip = new GZIPOutputStream(bos);
			gzip.write(data);
			gzip.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bos.toByteArray();
	}

	/**
	 * 解压数据, the inverse of zip
	 */
	public static byte[] unZip(byte[] data) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			InputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
			byte[] buf = new byte[4096];
			for (int num; (num = gzip.read(buf)) != -1;) {
				bos.write(buf, 0, num);
			}
			gzip.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bos.toByteArray();
	}

	/**
	 * The image file scaled down, keeping its shape, to fit within width x height; null when the
	 * file is no image.
	 */
	public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		float scale = Math.min(1f, Math.min((float) width / options.outWidth,
				(float) height / options.outHeight));
		int scaledWidth = Math.max(1, Math.round(options.outWidth * scale));
		int scaledHeight = Math.max(1, Math.round(options.outHeight * scale));
		options.inJustDecodeBounds = false;
		options.inSampleSize = Math.max(1, (int) (1 / scale));
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		if (bitmap == null || scale == 1f) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
	}

	/**
	 * 图片压缩成字节
	 */
	public static byte[] getBitmapByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}

	/**
	 * 字节转成图片; null when the bytes are no image
	 */
	public static Bitmap getImageThumbnailBitmap(byte[] data) {
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
