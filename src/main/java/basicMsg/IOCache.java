/*
 * Caches GetAttributes results in a static LruCache keyed by file path and shared by all
 * instances, with a read/write lock around each cache access.
 */
package basicMsg;

import android.support.v4.util.LruCache;

import com.syvovio.alljoyn.simpleservice.FC_GetShareFile;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class IOCache {
	/**
	 * No sizeOf override, so each entry counts as one and the limit is a number of entries, not
	 * bytes.
	 */
	static LruCache<String, FileInfo> cacheMemory = new LruCache<>(5 * 1024 * 1024);
	String TAG = "DeviceDataCacheHelp";
	// 实例化ReentrantReadWriteLock对象,为缓存提供锁
	ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
	String devicesn;
	String ip;
	int port;

	public void putcacheFolderMap(FileInfo folder) {
		rwl.writeLock().lock();
		cacheMemory.put(folder.getFilePath(), folder);
		rwl.writeLock().unlock();
	}

	/**
	 * Only NORMALREQUEST checks the cache. Any other value reads the disk again and replaces the
	 * cached entry.
	 */
	public FileInfo getFile(String filepath, int request) {
		FileInfo tmp = null;
		if (request == FC_GetShareFile.NORMALREQUEST) {
			rwl.readLock().lock();
			tmp = cacheMemory.get(filepath);
			rwl.readLock().unlock();
		}
		// Reached on a cache miss or when a reload was requested.
		if (tmp == null) {
			GetAttributes attributes = new GetAttributes();
			tmp = attributes.getAttribute(filepath);
			// 路径不存在时没有可缓存的结果
			if (tmp != null) {
				putcacheFolderMap(tmp);
			}
		}

		return tmp;
	}

}
