/*
 * Runs forever in the background and turns queued image requests into sent images. Every 500 ms it
 * takes one entry from ServerBusHandler.maprequestimageMap under rwl, removes that entry, and
 * hands its path and requester proxies to a five-thread pool. Each task loads the image bytes once
 * and sends them to every requester through Interface_Signals.SendImage.
 */
package com.syvovio.alljoyn.simpleservice;

import android.content.Context;

import com.syvovio.alljoyn.simpleclient.Interface_Signals;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.alljoyn.bus.BusAttachment;
import org.alljoyn.bus.BusException;
import org.alljoyn.bus.ProxyBusObject;

public class ThreadSendImage extends Thread
{
		Context mContext;
		BusAttachment mBus;
		ExecutorService threadPoolExecutor;
		
		public ThreadSendImage(Context mcontext,BusAttachment mBus)
		{
			this.mContext=mcontext;
			this.mBus=mBus;
			if(this.threadPoolExecutor==null)
			{
				// With a fixed pool of five threads, at most five paths are being sent at once;
				// further tasks wait in the pool's queue.
				threadPoolExecutor=Executors.newFixedThreadPool(5);
			}
		}
		
		@Override
		public void run() 
		{
			while(true)
			{
					// Size is checked without the lock; the read lock below guards the actual
					// iteration.
					if(ServerBusHandler.maprequestimageMap!=null&&ServerBusHandler.maprequestimageMap.size()>0)
					{
						//先开辟一个线程TASK
						ServerBusHandler.rwl.readLock().lock();
						Iterator<Map.Entry<String, ServerBusHandler.RequestImageInfo>> it = ServerBusHandler.maprequestimageMap.entrySet().iterator();
						String key =null;
						ServerBusHandler.RequestImageInfo tmpImageInfo=null;
						// Only the first entry is taken on each pass, so ten pending paths need
						// about ten passes, roughly five seconds, to dispatch.
						if (it.hasNext())
						{
							Map.Entry<String, ServerBusHandler.RequestImageInfo> entry = it.next();
							key = entry.getKey();
							tmpImageInfo = entry.getValue();
						}
						ServerBusHandler.rwl.readLock().unlock();
						if(key!=null&&tmpImageInfo!=null)
						{
							//1.获取信息
							
							Iterator<ProxyBusObject> proxyIterator = tmpImageInfo.proxyBusObjectList.iterator();
							//为了不批量创建线程造成内存开销过大，系统服务成死机状态所有每次只轮训一组进行发送
							
							ServerBusHandler.rwl.writeLock().lock();
							// After the entry is removed, a new request for the same path creates
							// a fresh entry and is sent again on a later pass.
							ServerBusHandler.maprequestimageMap.remove(tmpImageInfo.imagepathString);
							ServerBusHandler.rwl.writeLock().unlock();
							
							threadPoolExecutor.execute(new SendImageTask(tmpImageInfo.imagepathString,proxyIterator));
						}						
					}	
					try {
						// The pause happens on every pass, whether or not an entry was dispatched.
						Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
					}		
			}
		}
		
		
		
		class SendImageTask implements Runnable
	    {
			String pathString;
			Iterator<ProxyBusObject> proxyIterator;
			public SendImageTask(String path,Iterator<ProxyBusObject> proxyIterator)
			{
			    this.proxyIterator=proxyIterator;
				pathString=path;
			}
			@Override
			public void run() 
			{
				//获取当前文件的图片信息
				byte[] raw = FC_GetShareFile.getshareimage(pathString,mContext);	
				// The bytes are loaded once and the same array goes to each requester.
				while(proxyIterator.hasNext())       //循环每个请求者执行相同操作！
				{
					//2.分发
					ProxyBusObject object = proxyIterator.next();
					sendImage(raw, pathString, object);
				}
			}
	    }
		
		public void sendImage(byte[] raw ,String path,ProxyBusObject obj)
		{
			   
				Interface_Signals inf=null;
				   try 
				   {
					   if(obj!=null)
						{
							inf = obj.getInterface(Interface_Signals.class);
						}
					   inf.SendImage(path, raw);	
				   	}
				   catch (BusException e)
					{
						// A failed send is only printed, and the loop in SendImageTask moves on to
						// the next requester.
						e.printStackTrace();
					}	   
		}
}
