/*
 * Bound Android service whose binder implements CoreManager. init starts two HandlerThreads, one
 * each for a client and a server bus handler, and queues CONNECT on both. Most binder calls become
 * Messages posted to the client handler, so they run on its thread in the order sent. Listeners
 * are kept in service fields and passed on to the handlers, and the inner adapter classes turn
 * HTTP server and download library callbacks into calls on those listeners. Methods that use the
 * handlers need init first. DownloadHttpFile's default path needs the context that StartHttpServer
 * stores.
 */
package com.zaltenix.corestorage;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.syvovio.alljoyn.simpleclient.ClientBusHandler;
import com.syvovio.alljoyn.simpleclient.DeviceInfo;
import com.syvovio.alljoyn.simpleservice.FC_GetShareFile;
import com.syvovio.alljoyn.simpleservice.ServerBusHandler;
import com.syvovio.synergystorage.javadata.JavaFolder;
import com.example.libevent2.HttpDownload;
import com.example.libevent2.InterFaceHttpDownloadServer;
import com.example.libevent2.InterFaceHttpdownloadClient;
import com.example.libevent2.UpdateDownloadPress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 核心服务
 */
public class CoreService extends Service {
    
	Context mContext;
	/**
	 * Static; written by onHttpServerStart only while an HTTP listener is set.
	 */
	public static int httpserverport;
	/**
	 * Static, so shared by every service instance. Holds paths whose thumbnail request has been
	 * posted but whose image has not yet been found in a cache.
	 */
	private static List<String> RequestImageList=new ArrayList<String>();

	/*
	 * 判断是否已经请求过了
	 */
	Boolean IsInImageList(String path) {
		for (String tmp : RequestImageList) {
			if (path.equals(tmp)) {
				return true;
			}
		}
		return false;
	}
	String TAG = "CoreService";

	CoreDeviceListener mDeviceCB;
	CoreHttpServerCB mHttpCB;
	CoreShareFileListener mShareCB;
	CoreDownloadProgressCB mDPCB;
	
	
	    

	/**
	 * Each callback reads mHttpCB at call time, so a listener set after the server starts still
	 * receives events.
	 */
	class HttpServerCB implements InterFaceHttpDownloadServer {
		public void onHttpServerStart(String serverip, int port) {
			if (mHttpCB != null) {
				mHttpCB.onHttpServerStart(serverip, port);
				// The port is recorded after the listener returns, and only when a listener
				// exists.
				httpserverport = port;
			}

		}

		@Override
		public void onHttpServerStop() {
			if (mHttpCB != null) {
				mHttpCB.onHttpServerStop();
			}
		}

		public String onRedirectFind(String argcString) {
			if (mHttpCB != null) {
				return mHttpCB.onGetRealFullPath(argcString);
			} else {
				// With no listener, the server gets null in place of a redirected path.
				return null;
			}
		}

		public void onTransportUpdata(String dev, String filename, long start,
				long end, long total) {

			Log.e("CoreService", "device:" + dev + "name:" + filename
					+ "  start:" + start + "  " + end + "  " + total);
			if (mHttpCB != null) {
				mHttpCB.onTransportUpdata(dev, filename, start, end, total);
			}
		}

	}

	/**
	 * Every callback calls mDPCB without a null check, so setDownloadCBInterface must run before
	 * any download starts.
	 */
	class DownloadCB implements InterFaceHttpdownloadClient {
		public String mSavePath;

		DownloadCB(String savepath) {
			mSavePath = savepath;
		}

		@Override
		public void onDownloadOk(String httpuri) {
			mDPCB.onDownloadOK(httpuri);
		}

		@Override
		public void onDownloadFailt(String httpuri) {
			mDPCB.onDowloaFailt(httpuri);
		}

		@Override
		public void onDownloadStop(String httpuri) {
			mDPCB.onDowloaStop(httpuri);
		}

		@Override
		public void onDownloadCancle(String httpuri) {
			mDPCB.onDowloaCancel(httpuri);
		}

		@Override
		public void onDownloadConnectionError(String httpuri) {
			mDPCB.onConnectError(httpuri);
		}

		@Override
		public void onDownloadUpdate(UpdateDownloadPress downloadPress) {
			mDPCB.onDowloadProgress(downloadPress);
		}

	}

    /**
     * One binder per service instance; onBind always returns this same object.
     */
    CoreServiceBinder mCoreServiceBinder = new CoreService.CoreServiceBinder();
    ClientBusHandler mClientBusHandler;
    ServerBusHandler mServerBusHandler;
    HandlerThread busClientThread;
	
    public class CoreServiceBinder extends Binder implements CoreManager {
        public CoreServiceBinder getService(){
            return CoreServiceBinder.this;
        }
	    ///////////////////////////////////////////////////////////////////////////
	    //////////////////公有接口
	    ///////////////////////////////////////////////////////////////////////////
	    /**
	     * 初始化
	     */
        public void init() {
			// Runs only while both handlers are null, so repeated calls after the first do
			// nothing.
			if (mClientBusHandler == null && mServerBusHandler == null) {

				busClientThread = new HandlerThread("BusHandler");
				busClientThread.start();
				mClientBusHandler = new ClientBusHandler(
						busClientThread.getLooper(), getApplicationContext());
				// 连接
				mClientBusHandler.sendEmptyMessage(ClientBusHandler.CONNECT);
				
				// The server thread is kept only as a local variable; only the client thread is
				// stored in a field.
				HandlerThread busServerThread = new HandlerThread("BusHandler");
				busServerThread.start();
				mServerBusHandler = new ServerBusHandler(busServerThread.getLooper()
						,getApplicationContext());
				// 连接
				mServerBusHandler.sendEmptyMessage(ServerBusHandler.CONNECT);

				// A listener set before init is attached here and told to start waiting.
				// setDeviceListener handles one set afterwards, but does not call startWaiting.
				if (mDeviceCB != null) {
					mClientBusHandler.setUpdateDeviceInterfacecb(mDeviceCB);
					mServerBusHandler.setUpdateDeviceInterfacecb(mDeviceCB);
					mDeviceCB.startWaiting();
				}
			}
        }


	   
		/**
	    * 断开连接
	    */
		@Deprecated
        public void deinit() {
			// Sends DISCONNECT to the client handler only, the same as DisConnectDeivce.
			Message msg = new Message();
			msg.what = ClientBusHandler.DISCONNECT;
			mClientBusHandler.sendMessage(msg);

		}
	    
//--------------------------------------------服务器客户端传输相关-----------------------------------------------------//
        /**
		 * 创建下载线程并且执行启动
		 * 
		 * @param savepath
		 * @return 是否启动下载
		 */
		public boolean DownloadHttpFile(final String clientname,final String httpuri, String savepath) {
			// A null savepath becomes "<external storage>/<app name>/download/", for example
			// "/storage/emulated/0/App/download/". This directory is not created here, and
			// mContext must already be set by StartHttpServer. A given path is created when
			// missing.
			if (savepath == null) {
				String download_Path = Environment.getExternalStorageDirectory().getAbsolutePath();
				String appname = FC_GetShareFile.getApplicationName(mContext);
				savepath = download_Path + "/" + appname + "/download/";
			} else {
				File file = new File(savepath);
				if (!file.exists()) {
					file.mkdirs();
				}
			}

			HttpDownload load = new HttpDownload();
			DownloadCB downloadCB = new DownloadCB(savepath);
			load.setOnehttpdownloadcliend(downloadCB);
			load.StartClientDownload(clientname,1, httpuri, savepath);
			// Returns true whatever the download library does with the request.
			return true;
		}
        
        public void cancelDownload(String httpurl){
			// A new HttpDownload is made for each call, so the download is identified only by the
			// URL passed in.
			HttpDownload load = new HttpDownload();
			load.CancldHttpDownload(httpurl);
        }
        
        public void stopDownload(String httpurl){
        	HttpDownload load = new HttpDownload();
        	load.StopHttpDownload(httpurl);
        }

		/**
		 * 通知进行传输的回调接口
		 */
		@Override
		public void setDownloadCBInterface(CoreDownloadProgressCB cb) {
			mDPCB = cb;
		}

		@Override
		public void setCoreHttpServerCBFunction(CoreHttpServerCB cb) {
			// Also registers the listener for pushed resources. This dereferences
			// mServerBusHandler, so init must have run.
			mHttpCB = cb;
			mServerBusHandler.setReceivePushResourcecb(mHttpCB);
		}

		/**
		 * Http服务器开启
		 */
		@Override
		public boolean StartHttpServer(String root, Context context) {
			HttpDownload load = new HttpDownload();
			HttpServerCB httpcb = new HttpServerCB();
			load.seronehttpdownloadserver(httpcb);
			load.startHttpServer(root);
			// Stores the context that the default download paths later use for the app name.
			mContext = context;
			FC_GetShareFile.createShareFileCacheDir(context);
			FC_GetShareFile.createDownloadDir(context);
			return true;
		}
//--------------------------------------------获取文件列表相关-----------------------------------------------------//
		/**
		 * 刷新该文件夹下的数据
		 */
		@Override
		public void getRemoteFileDatebyRefresh(DeviceInfo deviceinfo,JavaFolder refreshfolder) 
		{
			Bundle bundle = new Bundle();
			// Bundle keys differ per message: REFRESH_FOLDER uses "Device", while GET_FOLDER and
			// GET_IMAGE use "DeviceInfo". Keep them in step with the handler.
			bundle.putSerializable("JavaFolder", refreshfolder);
			bundle.putSerializable("Device", deviceinfo);
			Message msg = new Message();
			msg.obj = bundle;
			msg.what = ClientBusHandler.REFRESH_FOLDER;
			mClientBusHandler.sendMessage(msg);
		}
		@Override
		public Bitmap getThumbnails(DeviceInfo deviceinfo,String path) {
			Bitmap bt=null;
			CacheHelpBitmap cachehelp =deviceinfo.getM_bitmapdiskcachehelp();
			bt=cachehelp.getBitmapMemoryCache(path);
			if(bt==null){
				byte[] bytes=cachehelp.getBitmapDiskCache(path);
				if(bytes==null){
					// Stops a second GET_IMAGE for the same path while the first is still pending.
					if(!IsInImageList(path)){
						Bundle bundle = new Bundle();
						bundle.putSerializable("DeviceInfo", deviceinfo);
						bundle.putString("path", path);
						// 请求缩略图
						mClientBusHandler.sendMessage(mClientBusHandler
								.obtainMessage(ClientBusHandler.GET_IMAGE,
										bundle));
						RequestImageList.add(path);
					}
				}else{
					bt= CoreUtils.getImageThumbnailBitmap(bytes);
				    cachehelp.putBitmapCacheMap(path, bt);
					if(IsInImageList(path)){
						// remove(Object) takes out the first matching entry; the check above keeps
						// each path listed at most once.
						RequestImageList.remove(path);
					}
				}
			}else{
				if(IsInImageList(path)){
					RequestImageList.remove(path);
				}
			}
			return bt;
		}

		/**
		 * 请求图片的缩略图
		 * 
		 * @param deviceinfo
		 * @param path
		 */
		public void getThumbnailsRefresh(DeviceInfo deviceinfo,String path) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("DeviceInfo", deviceinfo);
			bundle.putString("path", path);
			// Unlike getThumbnails, this always posts the request; the path is marked pending once.
			mClientBusHandler.sendMessage(mClientBusHandler
					.obtainMessage(ClientBusHandler.GET_IMAGE,
							bundle));
			if(!IsInImageList(path)){
				RequestImageList.add(path);
			}
		}

		
		@Override
		public void setDeviceListener(CoreDeviceListener cb) {
			
			/**
			 * 主要用于刷新设备列表
			 */
			mDeviceCB = cb;
			if (mClientBusHandler != null) {
				mClientBusHandler.setUpdateDeviceInterfacecb(mDeviceCB);
			}
			// server
			if (mServerBusHandler != null) {
				mServerBusHandler.setUpdateDeviceInterfacecb(mDeviceCB);
			}
			

		}
		/**
		 * @param cb
		 */
		public void setShareFileListener(CoreShareFileListener cb){
			/**
			 * 用于设置请求文件列表回调
			 */
			mShareCB=cb;
		}
		
		/**
		 * 连接指定设备
		 */
		@Override
		public void ConnectDeivce(DeviceInfo tmpDeviceInfo) {
			// Without a share-file listener the request is dropped silently.
			if (mShareCB == null) {
				return;
			}
			mShareCB.startWaiting();
			// The listener is installed before JOIN_SESSION is queued, so the handler already has
			// it when it processes the join.
			mClientBusHandler.setUpdateShareFileInterface(mShareCB);
			Message msg = new Message();
			// arg1 carries the device's transport and obj carries the device itself.
			msg.arg1 = tmpDeviceInfo.getM_transport();
			msg.obj = tmpDeviceInfo;
			msg.what = ClientBusHandler.JOIN_SESSION;
			mClientBusHandler.sendMessage(msg);
		}
		/**
		 * 请求设备根目录数据
		 */
		@Override
		public void getShareDataRoot(DeviceInfo info) {
			Message smsg = new Message();
			smsg.what = ClientBusHandler.GET_ROOT;
			// Passes the DeviceInfo directly as msg.obj, not in a Bundle.
			smsg.obj = info;
			mClientBusHandler.sendMessage(smsg);
		}
		/**
		 * 请求文件夹下的数据
		 */
	    @Override
		public void getFolderChildren(DeviceInfo info,JavaFolder parentfolder,JavaFolder childrenfolder){
			Bundle bundle = new Bundle();
			// GET_FOLDER reads the keys "JavaFolder", "DeviceInfo" and "parentFolder".
			bundle.putSerializable("JavaFolder", childrenfolder);			
			bundle.putSerializable("DeviceInfo", info);
			bundle.putSerializable("parentFolder", parentfolder);
			Message msg = new Message();
			msg.obj = bundle;
			msg.what = ClientBusHandler.GET_FOLDER;
			mClientBusHandler.sendMessage(msg);
	    }
		/**
		 * 断开连接
		 */

		@Override
		public void DisConnectDeivce() {
			Message msg = new Message();
			msg.what = ClientBusHandler.DISCONNECT;
			mClientBusHandler.sendMessage(msg);
		}

	    /**
	     * 文件共享
	     * @param path
	     */
		@Override
		public String AddShareFile(String path) {
			return   FC_GetShareFile.addShareFile(path);
		}
		/**
	     * 取消共享
	     * @param path
	     */
		@Override
		public String DeleteShareFile(String path) {
			return FC_GetShareFile.DeleteShareFile(path) ;
		}
		
		/**
		 * 获取当前连接上的设备
		 */
		@Override
		public List<DeviceInfo> GetDeviceList() {
			return mClientBusHandler.GetDeviceList();
		}

		

		@Override
		public boolean getShareFileDownload(DeviceInfo info,String sharefilepath, String storagepath) {
			// The download starts only if the client handler confirms the shared file for this
			// device; otherwise false is returned and nothing is queued.
			boolean result=mClientBusHandler.CheckShareFile(info,sharefilepath);
			if(result){

                if (storagepath == null) {
                    String download_Path = Environment
                            .getExternalStorageDirectory().getAbsolutePath();
                    String appname = FC_GetShareFile
                            .getApplicationName(mContext);
                    storagepath = download_Path + "/" + appname + "/download/";
                } else {
                    File file = new File(storagepath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                }
                // Joins the device's HTTP server URL and the share path directly, with no
                // separator added, so the share path must supply its own leading "/" if the server
                // URL lacks a trailing one.
                String httpuri=info.getM_httpserverurl()+sharefilepath;

                HttpDownload load = new HttpDownload();
                DownloadCB downloadCB = new DownloadCB(storagepath);
                load.setOnehttpdownloadcliend(downloadCB);
                // Uses the fixed client name "client", unlike DownloadHttpFile, which takes one
                // from its caller.
                load.StartClientDownload("client",1, httpuri, storagepath);
				return true;
			}
			else
			{
				return false;
			}
		}

		@Override
		public void DisSession() {
			Message msg = new Message();
			// LEAVE_SESSION leaves the joined session, while DisConnectDeivce sends DISCONNECT.
			msg.what = ClientBusHandler.LEAVE_SESSION;
			mClientBusHandler.sendMessage(msg);
		}

		@Override
		public List<String> GetShareList() {
			return FC_GetShareFile.GetShareList();
		}

		
		
		/**
		 * 客户端推远端服务器
		 */
		@Override
		public boolean PushResourceToDevice(DeviceInfo tmpDeviceInfo,
				List<String> pushpathlist) {
			return mClientBusHandler.PushResourceToDevice(tmpDeviceInfo,pushpathlist);
		}

		@Override
		@Deprecated
		public void RefreshDelist() {
			mClientBusHandler.RefindAdvertisedName();
		}
    }

	/**
	 * The first bind has no handler yet. A later bind sends DISCONNECT and clears the disk thumbnail
	 * cache of every known device.
	 */
	public IBinder onBind(Intent intent) {
		if(mClientBusHandler!=null){
			mClientBusHandler.sendEmptyMessage(ClientBusHandler.DISCONNECT);
			// Walks the static device list shared through ClientBusHandler.
			for (DeviceInfo tmpDeviceInfo : ClientBusHandler.List_DeviceInfo) {
				tmpDeviceInfo.getM_bitmapdiskcachehelp().DeleteDiskLruCache();
			}
			Log.v(TAG, "onBind");
		}
		return mCoreServiceBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returns the default result, so onRebind is not requested.
		return super.onUnbind(intent);
	}

}
