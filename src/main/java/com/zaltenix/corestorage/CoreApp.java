/*
 * Application that loads the native alljoyn_java library when the class loads and binds to
 * CoreService when asked. It keeps the resulting binder in a static field for app-wide use.
 * setConnectedService stores a listener and starts the bind. The connection callback then
 * publishes the binder, hands it to the listener and only afterwards calls init, so the listener
 * gets the binder before the bus handlers exist.
 */
package com.zaltenix.corestorage;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class CoreApp extends Application {

	/**
	 * Static so any component can reach the service. onServiceDisconnected leaves it as is.
	 */
	public static CoreService.CoreServiceBinder mBinder;

    static {
    	System.loadLibrary("alljoyn_java");
    }
    
    String TAG="CoreApp";
	ConnectedService mConnectedService;
	/**
	 * Set the listener before the bind completes: onServiceConnected calls it without a null
	 * check.
	 */
	public void setConnectedService(ConnectedService cb){
		mConnectedService=cb;
		
	    Intent intent  = new Intent("com.zaltenix.corestorage.CoreService");
	    // Android 5 binds only explicit service intents: name this app's package.
	    intent.setPackage(getPackageName());
	    
		bindService(intent, mConnection,
				Context.BIND_AUTO_CREATE); 
	
	}
	public  void onCreate() {
		super.onCreate();	
		Log.v(TAG, "onCreate");
	}	
	public  void onLowMemory(){
		super.onLowMemory();
	}
	public  void onTerminate(){
		super.onTerminate();
		Log.v(TAG, "onTerminate");
		// Unbinds the same connection object that setConnectedService bound.
		unbindService(mConnection);
	}
	
	   private ServiceConnection mConnection = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
			
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				Log.v(TAG, "onServiceConnected");
				// getService returns the binder itself, so the cast object and mBinder are the
				// same instance.
				mBinder =((CoreService.CoreServiceBinder)service).getService();
				mConnectedService.onConnected(mBinder);
				mBinder.init();
			}
	    };
	    
	    
	    public String getDownloadRemoteURI(){
	        try {  
	            for (Enumeration<NetworkInterface> en = NetworkInterface  
	                            .getNetworkInterfaces(); en.hasMoreElements();) {  
	                NetworkInterface intf = en  
	                                .nextElement();  
	                for (Enumeration<InetAddress> enumIpAddr = intf  
	                                .getInetAddresses(); enumIpAddr.hasMoreElements();) {  
	                    InetAddress inetAddress = enumIpAddr.nextElement();  
	                    if (!inetAddress.isLoopbackAddress()  
	                            && InetAddressUtils  
	                                    .isIPv4Address(inetAddress  
	                                            .getHostAddress())) {  
	                    	return "http://"+inetAddress.getHostAddress()+":4331";
	                    }  
	                }  
	            }  
	        } catch (SocketException ex) {  
	            Log.e("WifiPreference IpAddress", ex.toString());  
	        }  
	        return null;
	    }
	
}
