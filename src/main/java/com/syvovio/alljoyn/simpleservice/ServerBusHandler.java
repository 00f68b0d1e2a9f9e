/*
 * Runs AllJoyn service setup and teardown on its own looper. A CONNECT message does the one-time
 * setup: it prepares the daemon, creates the BusAttachment, registers the SimpleService bus object
 * at "/SimpleService", connects, binds the contact port, then requests and advertises the device
 * service name. It also searches for SERVICE_NAME and starts ThreadSendImage. Remote calls on
 * SimpleService answer share-folder queries with zipped JavaFolder data, queue image requests into
 * a static map guarded by rwl, and pass pushed resource lists through mHandler to
 * receivePushResourcescb. DISCONNECT unregisters the object, disconnects and quits the looper, and
 * every failed bus step is reported through logStatus to updateDeviceInterfacecb.
 */
package com.syvovio.alljoyn.simpleservice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.syvovio.alljoyn.simpleclient.Interface_Signals;
import com.syvovio.alljoyn.simpleclient.Interface_UpdateDeviceInfo;
import com.syvovio.synergystorage.javadata.JavaControl;
import com.syvovio.synergystorage.javadata.JavaFolder;
import com.zaltenix.corestorage.CoreService;
import com.zaltenix.corestorage.CoreUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.alljoyn.bus.BusAttachment;
import org.alljoyn.bus.BusException;
import org.alljoyn.bus.BusListener;
import org.alljoyn.bus.BusObject;
import org.alljoyn.bus.Mutable;
import org.alljoyn.bus.ProxyBusObject;
import org.alljoyn.bus.SessionOpts;
import org.alljoyn.bus.SessionPortListener;
import org.alljoyn.bus.Status;
import org.alljoyn.bus.alljoyn.DaemonInit;
import org.alljoyn.bus.annotation.BusMethod;

/**
 * AllJoyn的server处理，包含Bus的初始化，服务的注册等
 */
public class ServerBusHandler extends Handler {
	
	/** Make service available to other AllJoyn Apps */
	private static final String SERVICE_NAME = "synergystorage.server";
	/**
	 * Session contact port; acceptSessionJoiner admits joiners only when they arrive on this same
	 * port.
	 */
	private static final short CONTACT_PORT=42;
	/** AllJoyn Objects */
	private BusAttachment mBus = null;		
	/**
	 * Created on CONNECT and unregistered on DISCONNECT; its handle field points back here so bus
	 * methods can reach SaveImagepathtoMap.
	 */
	public SimpleService mSimpleService;
	public Interface_Signals mSignalInf;
	/** AllJoyn message definitions */
	private Context mContext;
	public final static int CONNECT = 1;
	public final static int DISCONNECT = 2;
	
	
	//////////////////////////
	Interface_UpdateDeviceInfo updateDeviceInterfacecb;
	/**
	 * Both callbacks are read only inside mHandler, and a null callback makes the matching message
	 * a silent no-op.
	 */
	Interface_ReceivePushResources receivePushResourcescb;
	
	
	/**
	 * May be set at any time before messages arrive; the value is read when mHandler handles
	 * MESSAGE_PUSH_RESOURCE, not when it is posted.
	 */
	public void setReceivePushResourcecb(Interface_ReceivePushResources cb){
		receivePushResourcescb=cb;
	}
	
	public void setUpdateDeviceInterfacecb(
			Interface_UpdateDeviceInfo updateDeviceInterfacecb) {
		this.updateDeviceInterfacecb = updateDeviceInterfacecb;
	}

	//添加一个构造函数，将contenxt对象传进来
	public ServerBusHandler(Looper looper, Context ctx) 
	{
		super(looper);
		mContext = ctx;
	}
	//服务器处理两种情况，1.连接。2.断开
	
	@Override
	public void handleMessage(Message msg) 
	{
		switch (msg.what) 
		{
    	case (CONNECT): 
    	{
            // mBus is never set back to null, so only the first CONNECT performs setup and later
            // CONNECTs do nothing, even when an earlier setup returned early.
            if (mBus == null) 
            {		
            	/** Prepare, initialize and connect AllJoyn Daemon */
            	DaemonInit.PrepareDaemon(mContext);
            	/** Create AllJoyn BusAttachment */
        		mBus = new BusAttachment(mContext.getPackageName(), BusAttachment.RemoteMessage.Receive);
        		// Lets bus callbacks such as NotifyGetShareFileImage make further bus calls while
        		// a call is being handled.
        		mBus.enableConcurrentCallbacks();
    			mBus.registerBusListener(new BusListener());
    			
        		/** Create AllJoyn BusObject that is reachable via bus */
            	mSimpleService = new SimpleService(this);
            	
            	/** Allow new AllJoyn BusAttachments to register to this BusObject that is reachable via bus */
        		Status status = mBus.registerBusObject(mSimpleService, "/SimpleService");
        		// Each setup step stops the sequence on a non-OK status, and logStatus has already
        		// queued the failure text to be shown.
        		logStatus("BusAttachment.registerBusObject()", status);
        		if (status != Status.OK) 
        		{
        			return;
        		}

        		/** Connect AllJoyn BusAttachment */
        		status = mBus.connect();
                logStatus("BusAttachment.connect()", status);
                if (status != Status.OK) 
                {
                    return;
                }

                /**
                 * Advertise this service on the bus.
                 * There are three steps to advertising this service on the bus.
                 * 1) Bind a session port (this allows client BusAttachments to join this session)
                 * 2) Request a well-known name that client BusAttachments can use to find this service
                 * 3) Advertise the service name, so that AllJoyn Routing Nodes can discover this service
                 */
                /**
                 * Traffic describes the type of data routed over a connection
                 * TRAFFIC_MESSAGES is used for method calls, method replies and signals
                 */
                Mutable.ShortValue contactPort = new Mutable.ShortValue(CONTACT_PORT);

                SessionOpts sessionOpts = new SessionOpts();
                sessionOpts.traffic = SessionOpts.TRAFFIC_MESSAGES;
                sessionOpts.isMultipoint = false;
                sessionOpts.proximity = SessionOpts.PROXIMITY_ANY;
                // The same transports value is passed to advertiseName below, so the advertisement
                // covers the same transports the session port was bound with.
                sessionOpts.transports = 132;
                
                status = mBus.bindSessionPort(contactPort, sessionOpts, 
                                new SessionPortListener() 
                                {
                                	
                                    @Override
                                    /** Determine whether or not to accept a request to join this sessionport */
                                    public boolean acceptSessionJoiner(short sessionPort, String joiner, SessionOpts sessionOpts) 
                                    {
                                        // Only CONTACT_PORT is bound here, so any other port value
                                        // is refused.
                                        if (sessionPort == CONTACT_PORT) 
                                        {
                                            return true;
                                        } 
                                        else 
                                        {
                                            return false;
                                        }
                                    }
                                });
                logStatus(String.format("BusAttachment.bindSessionPort(%d, %s)", 
                                        contactPort.value, sessionOpts.toString()), status);
                if (status != Status.OK) 
                {
                    return;
                }
                	// Passed unchanged to requestName and shown in the log as hex, e.g.
                	// 0x00000006.
                	int flag = 6;
    				
                	String nameString = FC_GetDeviceInfo.GetDeviceServicename(mContext);
                	status = mBus.requestName(nameString, flag);
                    logStatus(String.format("BusAttachment.requestName(%s, 0x%08x)", 
                                            nameString, flag), status);
                    // When the name request fails, advertising is skipped but setup still goes on
                    // to findAdvertisedName and the image thread.
                    if (status == Status.OK) 
                    {
                        /** If we are able to request well-known name, then advertise the service name */
                        status = mBus.advertiseName(nameString, sessionOpts.transports);
                        logStatus(String.format("BusAttachement.advertiseName(%s)", 
                                                nameString), status);
                        if (status != Status.OK) 
                        {
                        	/**
                        	 * If we are unable to advertise the service name, then release
                        	 * the well-known name. 
                        	 */
                            status = mBus.releaseName(nameString);
                            logStatus(String.format("BusAttachment.releaseName(%s)", 
                                                    nameString), status);
                            // Leaving here after an advertise failure means ThreadSendImage is
                            // never started for this bus.
                            return;
                        }
                    }                              			
        		/** Look for other services advertising the server name */
        		mBus.findAdvertisedName(SERVICE_NAME);
        		// The thread polls maprequestimageMap, which NotifyGetShareFileImage fills through
        		// SaveImagepathtoMap, and sends the images over this bus.
        		ThreadSendImage sendimage=new ThreadSendImage(mContext, mBus);
        		sendimage.start();
            }								
            break;
    	}
    	case (DISCONNECT): 
            /** Unregister BusObject from bus, and close connection */
            mBus.unregisterBusObject(mSimpleService);
            mBus.disconnect();
            // Stops this handler's looper thread, so no further CONNECT or DISCONNECT messages are
            // handled.
            getLooper().quit();
            break;
       default:    
            break;
		}
	}

	/** Bus object that implements the service interface */
	private class SimpleService implements Interface_SimpleInterface, BusObject
	{
		
		ServerBusHandler handle;
			
		SimpleService(ServerBusHandler h)
	    {
			this.handle=h;
	    }

	    @Override
	    @BusMethod
	    public byte[] GetShareFileListInit() throws BusException 
	    {
	    	// The initial share data is zipped with CoreUtils.zip before it goes back over the
	    	// bus.
	    	JavaFolder object = FC_GetShareFile.normalgetInitShareData();
	    	return CoreUtils.zip(object.toReturnData());
	    }

	    @Override
	    @BusMethod
	    public byte[] GetShareFileFolder(String path) throws BusException
	    {
	    	// Default reply for a path that has not been shared: an entry built from the path
	    	// alone, named after its last segment, e.g. "/sdcard/Music" gives "Music".
	    	JavaFolder object = new JavaFolder(new File(path).getName(), path, 1, 1, 0, "", "");
	    	if(FC_GetShareFile.checkRequestPathHasBeenShared(path))
	    	{
	    	 object = FC_GetShareFile.normalgetFolderShareData(path);
	    	}
	    	return CoreUtils.zip(object.toReturnData());
	    }

	    @Override
	    @BusMethod
	    public byte[] GetShareFileFolderRefresh(String path) throws BusException 
	    {
	    	JavaFolder object = new JavaFolder(new File(path).getName(), path, 1, 1, 0, "", "");
	    	// Besides shared paths, the literal root "DataRoot/" is always allowed a refresh.
	    	if(FC_GetShareFile.checkRequestPathHasBeenShared(path)||"DataRoot/".equals(path))
	    	{
	    	 object = FC_GetShareFile.getFolderShareDataRefresh(path);
	    	}
	    	return CoreUtils.zip(object.toReturnData());
	    }

	    @Override
	    @BusMethod(signature = "s")
	    public void NotifyGetShareFileImage(String path,String clientName,int index) throws BusException 
	    {
	    	//1.首先检测shareObject中是否有以path为pwd的文件!
	    	if(FC_GetShareFile.checkRequestPathHasBeenShared(path))
	    	{
	    		// Builds a proxy to the caller's "/SimpleClient" object in the caller's session;
	    		// it is taken from the message context, so it must be read while this call is in
	    		// progress.
	    		ProxyBusObject senderProxy = mBus.getProxyBusObject(mBus.getMessageContext().sender,"/SimpleClient"
	    	    		, mBus.getMessageContext().sessionId, new Class[]{Interface_Signals.class});
	    		mBus.enableConcurrentCallbacks();
	    		// The image is only queued here; ThreadSendImage sends it later through this
	    		// proxy.
	    		this.handle.SaveImagepathtoMap(path, senderProxy);    	
	    	}
	    	
	    }

	    @Override
	    @BusMethod
	    public String GetHttpURL () throws BusException 
	    {
	    	String returnhttpurlString = "http://";
	    	String httpserverip =FC_GetDeviceInfo.getIP(ServerBusHandler.this.mContext);
	    	returnhttpurlString+=httpserverip;
	    	returnhttpurlString+=":";
	    	returnhttpurlString+=CoreService.httpserverport;
	    	Log.v("SimpleService","----------------"+returnhttpurlString);
	      	return returnhttpurlString;
	    }

	    @Override
	    @BusMethod(signature = "s")
	    public boolean GetCheckShareFile (String sharefilepath) throws BusException
	    {
	    	if(FC_GetShareFile.checkRequestPathHasBeenShared(sharefilepath))
	    	{
	    		return true;
	    	}
	    	return false;
	    }

		@Override
		@BusMethod
		public boolean PushResourcesToDevice(String devicename,byte[] httpserverpath) throws BusException {
			
			JavaControl object = new JavaControl();
			// The received bytes are decoded into a JavaControl, whose char list becomes the
			// "list" entry of the bundle.
			object.fromReceiveData(httpserverpath);
			List<String> list = object.getCharList();
			Bundle mBundle = new Bundle();
			mBundle.putStringArrayList("list",(ArrayList<String>) list);
			Message pushMsg = new Message();
			pushMsg.what =MESSAGE_PUSH_RESOURCE;
			pushMsg.obj = devicename;
			pushMsg.setData(mBundle);
			// Posting to mHandler runs the push callback on mHandler's thread instead of the bus
			// thread; true is returned at once, whatever the callback later does.
			mHandler.sendMessage(pushMsg);
			return true;
		 
		}
	
		 
	 }
	
	/**
	 * One pending image path plus every client proxy waiting for it; the constructor always starts
	 * the list with the first requester.
	 */
	public class RequestImageInfo
	{
		String imagepathString;
		ArrayList<ProxyBusObject> proxyBusObjectList;
		RequestImageInfo(String imagepath,ProxyBusObject obj)
		{
			imagepathString=imagepath;
			if(proxyBusObjectList==null)
			{
				proxyBusObjectList = new ArrayList<ProxyBusObject>();
			}
			proxyBusObjectList.add(obj);
		}
	}
	
	///读写钩
	public static ReentrantReadWriteLock rwl = new ReentrantReadWriteLock(); 
	
	
	/// 缓存map
	public static HashMap<String, RequestImageInfo> maprequestimageMap = new HashMap<String, RequestImageInfo>();
	
	/**
	 * Stores a request in the map that is shared with ThreadSendImage under rwl; the lookup is
	 * repeated under the write lock, and only that second result is used.
	 */
	public void SaveImagepathtoMap(String imagepath,ProxyBusObject obj)
	{
		rwl.readLock().lock();
		RequestImageInfo tmp=maprequestimageMap.get(imagepath);
		rwl.readLock().unlock();
		//该path已经存在于当前（）缓存中 ,且该对象没有在缓存中
		rwl.writeLock().lock();
		tmp=maprequestimageMap.get(imagepath);
		if(tmp!=null)
		{
			// An existing entry gets the new proxy only if no stored proxy has the same bus name,
			// so a client asking twice for one path is sent the image once.
			maprequestimageMap.remove(imagepath);
			boolean in =false;
			for(ProxyBusObject tmpProxy : tmp.proxyBusObjectList)
			{
				if(tmpProxy.getBusName().equals(obj.getBusName()))
				{
					in=true;
					break;
				}
			}
			if(!in)
			{
				tmp.proxyBusObjectList.add(obj);
			}
			maprequestimageMap.put(imagepath, tmp);
		}
		else
		{
			//不存在
			RequestImageInfo tempImageInfo = new RequestImageInfo(imagepath, obj);
			maprequestimageMap.put(imagepath, tempImageInfo);
		}
		
		rwl.writeLock().unlock();
		
	}
	

	/** Reports failed AllJoyn calls */
	private void logStatus(String msg, Status status) 
	{
		// Only non-OK statuses produce a message, which mHandler passes to
		// updateDeviceInterfacecb; successful steps leave no trace.
		String log = String.format("%s: %s", msg, status);
		if (status != Status.OK)
		{
			Message toastMsg = mHandler.obtainMessage(MESSAGE_POST_TOAST, log);
            mHandler.sendMessage(toastMsg);
		}
	}
	
	
	
	
	//////////////////////////////////////////////////////////////
	
	private static final String TAG = "SimpleService";
	
	// MessageAndToast
    private static final int MESSAGE_PING = 1;
    private static final int MESSAGE_PING_REPLY = 2;
    /**
     * These codes go to mHandler, not to this handler, so they do not clash with CONNECT and
     * DISCONNECT, which use the same values.
     */
    private static final int MESSAGE_POST_TOAST = 3;
    private static final int MESSAGE_PUSH_RESOURCE = 4;
    

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs ServerBusHandler, not to the looper passed in.
	 */
	private Handler mHandler = new Handler() 
	{ 
 	       @Override 
           public void handleMessage(Message msg) 
 	       {
	           switch (msg.what) 
	           {
	           case MESSAGE_POST_TOAST:	               
	        	   if(updateDeviceInterfacecb!=null)
	        	   {
	        		   updateDeviceInterfacecb.showMessage((String)msg.obj);
	       			}
	               break; 
	           case MESSAGE_PUSH_RESOURCE:
					// The list is read from the bundle before the callback check, and the device
					// name travels in msg.obj.
					List<String> resourceslist = msg.getData().getStringArrayList("list");
					if(receivePushResourcescb!=null)
					{
						String devicename =(String)msg.obj;
						receivePushResourcescb.recivePushResources(devicename, resourceslist);
					}
	        	   break;
	           default:
	        	   break;
	           }
 	       }

	};
	
	
}
