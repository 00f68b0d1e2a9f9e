/*
 * Per-device in-memory cache of folder listings held in an LruCache, with each key built as the
 * device serial, then "@", then the folder location. putcacheFolderMap stores listings.
 * getCacheShareFileRoot and getCacheFolderData read them back through the package methods, which
 * look up under a read lock and filter out listings whose children are not loaded yet. The public
 * wrappers turn any exception into a printed stack trace and a null result.
 */
package com.zaltenix.corestorage;

import android.support.v4.util.LruCache;

import com.syvovio.alljoyn.simpleclient.DeviceInfo;
import com.syvovio.synergystorage.javadata.JavaFolder;

import java.io.Serializable;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CacheHelpDeviceData implements Serializable{
	private static final long serialVersionUID = -4325632484447504300L;
	public String devicesn;
	/**
	 * Built without overriding sizeOf, so each entry counts as 1 and the capacities 10240 and
	 * 102400 are entry counts.
	 */
	LruCache<String, JavaFolder> cacheMemory;
	String TAG="DeviceDataCacheHelp";
	/**
	 * 取内存缓存图
	 */
	public LruCache<String, JavaFolder> getCache(){
		return this.cacheMemory;
	}
	/**
	 * Returns null on a cache miss, for a listing whose children are not loaded, and on any
	 * exception from the lookup.
	 */
	public JavaFolder getCacheShareFileRoot(){
		JavaFolder retmpFolder=null;
		try {
			retmpFolder=getShareFileRoot();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retmpFolder;
	}
	public JavaFolder getCacheFolderData(String path){
		JavaFolder retmpFolder=null;
		try {
			retmpFolder=getFolderData(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retmpFolder;
	}
	ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
	public void putcacheFolderMap(JavaFolder folder){
		// Builds the key the same way the lookups do: serial "A1" with location "DataRoot/" gives
		// "A1@DataRoot/". A later put for the same location replaces the earlier entry.
		cacheMemory.put(devicesn+"@"+folder.getLocation(),folder);
	}
	public CacheHelpDeviceData(DeviceInfo deviceInfo){
		this.devicesn=deviceInfo.getM_deviceid();
		cacheMemory=new LruCache<String, JavaFolder>(10240);
	}
	public CacheHelpDeviceData(String devicesn){
		this.devicesn=devicesn;
		cacheMemory=new LruCache<String,JavaFolder>(102400);
	}
	/**
	 * The root listing is stored under location "DataRoot/". Returns null when absent, or when it
	 * counts children that are not loaded.
	 */
	JavaFolder getShareFileRoot() throws Exception{
		String key="DataRoot/";
		rwl.readLock().lock();
		// LruCache.get counts as a use, so a hit moves this entry to most recently used.
		JavaFolder tmp=cacheMemory.get(devicesn+"@"+key);
		if(null!=tmp&&(tmp.mAllDirectChildNum==0||tmp.getSubFileNum()!=0||tmp.getSubFolderNum()!=0)){
			rwl.readLock().unlock();
			return tmp;
		}

		rwl.readLock().unlock();
		return null;
	}
	JavaFolder getFolderData(String path) throws Exception{
		rwl.readLock().lock();
		JavaFolder tmp=cacheMemory.get(devicesn+"@"+path);
		// Same filter as the root lookup. A folder with mAllDirectChildNum 3 and no loaded files
		// or folders yields null, while one with 0 is returned as an empty folder.
		if(null!=tmp&&(tmp.mAllDirectChildNum==0||tmp.getSubFileNum()!=0||tmp.getSubFolderNum()!=0)){
			rwl.readLock().unlock();
			return tmp;
		}

		rwl.readLock().unlock();
		return null;
	}
}
