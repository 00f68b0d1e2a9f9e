package com.zaltenix.corestorage;

import android.content.Context;
import android.graphics.Bitmap;

import com.syvovio.alljoyn.simpleclient.DeviceInfo;
import com.syvovio.synergystorage.javadata.JavaFolder;

import java.util.List;

/**
 * Implemented by CoreService.CoreServiceBinder. Most calls only post a message to the client bus
 * handler; results arrive through the listeners set here. Call init first, because GetDeviceList,
 * setCoreHttpServerCBFunction and the request methods use handlers that init creates. Call
 * StartHttpServer before a download with a null save path, since it sets the context used to build
 * the default path. Register the share listener before ConnectDeivce, which does nothing without
 * one.
 */
public interface CoreManager {
    /**
     * 初始化
     */
    public void init();
    /**
     * 反初始化/断连
     */
    public  void deinit();
    /**
     * 文件共享
     * @param path
     */
    public String AddShareFile(String path);
    /**
     * 取消共享
     * @param path
     */
    public String DeleteShareFile(String path);
    /**
     * 获取共享文件列表
     */
    public List<String> GetShareList();
    /**
     * 获取当前连接设备
     * @return
     */
    public List<DeviceInfo> GetDeviceList();
    /**
     * 设置设备上线下线监听
     * @param cb
     */
    public void setDeviceListener(CoreDeviceListener cb);
    /**
     * 设置文件列表获取监听
     * @param cb
     */
    public void setShareFileListener(CoreShareFileListener cb);
    /**
     * 通知进行传输的回调接口
     * @param cb
     */
    public void setCoreHttpServerCBFunction(CoreHttpServerCB cb);
    /**
     * 通知下载情况的接口
     * @param cb
     */
    public void setDownloadCBInterface(CoreDownloadProgressCB cb);
    /**
     * 启动http服务器
     */
    public boolean StartHttpServer(String root, Context context);
    /**
     * 断开设备连接的接口
     */
    public void DisConnectDeivce();
    /**
     * 连接指定设备
     * @param deviceinfo
     */
    public void ConnectDeivce(DeviceInfo deviceinfo);
    /**
     * 断开当前连接
     */
    public void DisSession();
    /**
     * 请求设备根目录数据
     */
    public void getShareDataRoot(DeviceInfo info);
    /**
     * @param deviceinfo 设备
     * @param parentfolder 请求的父目录
     * @param folder 请求的文件夹
     * 请求更新该文件夹下的数据
     */
    public void getFolderChildren(DeviceInfo deviceinfo ,JavaFolder parentfolder, JavaFolder folder);
    /**
     * @param deviceinfo 设备
     * @param refreshfolder 要刷新的文件夹
     * 刷新下
     */
    public void getRemoteFileDatebyRefresh(DeviceInfo deviceinfo,JavaFolder refreshfolder);
    /**
     * 传递一个远端文件的共享路径进来，然后去下载到指定的SD卡路径
     * @param sharefilepath 共享上路径
     * @param storagepath Sdcard存储路径
     * @return true/false
     */
    public boolean getShareFileDownload(DeviceInfo deviceinfo ,String sharefilepath,String storagepath);
    
    /**
     * 请求图片的缩略图,若缓存中存在，直接返回
     * 
     * @param deviceinfo
     * @param path
     * @return
     */
    public Bitmap getThumbnails(DeviceInfo deviceinfo,String path);
    /**
     * 请求图片的缩略图
     * @param deviceinfo
     * @param path
     */
    public void getThumbnailsRefresh(DeviceInfo deviceinfo ,String path);
    /**
     * 推数据给客户端
     * @param tmpDeviceInfo
     * @param pushpathlist
     * @return
     */
    public boolean PushResourceToDevice(DeviceInfo tmpDeviceInfo,List<String> pushpathlist);
    /**
     * 刷新设备列表
     */
    public void RefreshDelist();
    /**
     * 创建下载线程并且执行启动
     * @param clientname 客户端名字
     * @param httpuri  http链接路径
     * @param savepath 保存路径
     * @return 是否启动下载
     */
    public boolean DownloadHttpFile(final  String clientname,final String httpuri,String savepath);
    /**
     * @param httpuri http链接路径
     * 取消下载
     */
    public void cancelDownload(String httpuri);
    /**
     * @param httpuri http链接路径
     * 停止下载
     */
    public void stopDownload(String httpuri);
	
	
}
