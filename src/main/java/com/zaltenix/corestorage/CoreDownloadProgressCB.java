/*
 * Download listener, keyed by HTTP URI, to which CoreService's DownloadCB forwards every progress
 * and end-state event from the download library.
 */
package com.zaltenix.corestorage;

import com.example.libevent2.UpdateDownloadPress;

public interface CoreDownloadProgressCB {
	/*下载进度更新*/
	public void onDowloadProgress(UpdateDownloadPress downloadPress);
	/*下载停止*/
	public void onDowloaStop(String httpuri);
	/*下载取消*/
	public void onDowloaCancel(String httpuri);
	/*下载失败*/
	public void onDowloaFailt(String httpuri);
	/*下载成功*/
	public void onDownloadOK(String httpuri);
	/*网络连接错误*/
	public void onConnectError(String httpuri);
}
