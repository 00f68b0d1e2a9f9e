package com.zaltenix.corestorage;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.jakewharton.disklrucache.DiskLruCache;
import com.syvovio.alljoyn.simpleclient.DeviceInfo;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Per-device thumbnail cache: bitmaps in memory, their image bytes on disk in the app's cache
 * folder, one folder per device. Disk keys are the MD5 of the path, since DiskLruCache takes
 * only short lower-case keys.
 */
public class CacheHelpBitmap implements Serializable {
	private static final long serialVersionUID = 3301458237405160771L;
	LruCache<String, Bitmap> cacheMemory = new LruCache<String, Bitmap>(100);
	DiskLruCache diskCache;
	File cacheDir;

	public CacheHelpBitmap(Context context, DeviceInfo deviceInfo) {
		cacheDir = new File(context.getCacheDir(), "thumbnails/" + deviceInfo.getM_deviceid());
		openDiskCache();
	}

	private void openDiskCache() {
		try {
			diskCache = DiskLruCache.open(cacheDir, 1, 1, 20 * 1024 * 1024);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void putBitmapCacheMap(String path, Bitmap bitmap) {
		cacheMemory.put(path, bitmap);
	}

	public Bitmap getBitmapMemoryCache(String path) {
		return cacheMemory.get(path);
	}

	public synchronized void putDiskCacheMap(String path, byte[] data) {
		try {
			DiskLruCache.Editor editor = diskCache.edit(hashKey(path));
			if (editor != null) {
				OutputStream out = editor.newOutputStream(0);
				out.write(data);
				out.close();
				editor.commit();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public synchronized byte[] getBitmapDiskCache(String path) {
		try {
			DiskLruCache.Snapshot snapshot = diskCache.get(hashKey(path));
			if (snapshot == null) {
				return null;
			}
			byte[] data = new byte[(int) snapshot.getLength(0)];
			new DataInputStream(snapshot.getInputStream(0)).readFully(data);
			snapshot.close();
			return data;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Empties the disk cache; it stays usable.
	 */
	public synchronized void DeleteDiskLruCache() {
		try {
			diskCache.delete();
		} catch (IOException e) {
			e.printStackTrace();
		}
		openDiskCache();
	}

	private static String hashKey(String path) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(path.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException | IOException e) {
			return String.valueOf(path.hashCode() & 0x7fffffff);
		}
	}
}
