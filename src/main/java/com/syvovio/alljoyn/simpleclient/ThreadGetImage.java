/*
 * Background thread that takes raw image bytes received for a path and stores them in the device's
 * bitmap cache helper on disk. It then decodes a thumbnail, caches that bitmap too, and posts
 * IMAGE_READY with the path and bytes to the given Handler.
 */
package com.syvovio.alljoyn.simpleclient;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import com.zaltenix.corestorage.CacheHelpBitmap;
import com.zaltenix.corestorage.CoreUtils;

public class ThreadGetImage extends Thread
{
    
    byte[] raw;
    
    DeviceInfo deviceInfo;
    
    String pathString;
    
    Handler handler;
    
    public ThreadGetImage(Handler _handler, DeviceInfo deviceInfo,
            byte[] _raw, String path)
    {
        super();
        this.raw = _raw;
        this.pathString = path;
        this.deviceInfo = deviceInfo;
        this.handler = _handler;
    }
    
    @Override
    public void run()
    {
        CacheHelpBitmap cachehelp = deviceInfo.getM_bitmapdiskcachehelp();
        // Null bytes make the thread do nothing, and no message is sent.
        if (raw != null)
        {
            cachehelp.putDiskCacheMap(pathString, raw);
            Bitmap bt = CoreUtils.getImageThumbnailBitmap(raw);
            // If decoding fails, the raw bytes stay in the disk cache but no IMAGE_READY message
            // is sent.
            if (bt != null)
            {
                cachehelp.putBitmapCacheMap(pathString, bt);
                Bundle bundle = new Bundle();
                bundle.putString("Path", pathString);
                bundle.putByteArray("Imagebyte", raw);
                // The Bundle travels as the message's obj field, not through setData, so the
                // handler must read it from msg.obj.
                handler.sendMessage(handler.obtainMessage(
                        ClientBusHandler.IMAGE_READY, bundle));
            }
        }
    }
}
