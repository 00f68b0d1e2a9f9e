/*
 * Local HTTP server listener: start, stop, upload progress and path lookup. CoreService forwards
 * to it from HttpServerCB and also registers it for pushed resources.
 */
package com.zaltenix.corestorage;

import com.syvovio.alljoyn.simpleservice.Interface_ReceivePushResources;

public interface  CoreHttpServerCB extends  Interface_ReceivePushResources {
	/*Http服务器开启成功*/
	public void onHttpServerStart(String serverip,int port);
	/*Http服务器关闭成功*/
	public void onHttpServerStop();
	/*转义路径*/
	@Deprecated
	public String onGetRealFullPath(String argcString);
	/*上传状态更新*/
	public void onTransportUpdata(String dev,String filename,long start, long end,long total);
}
