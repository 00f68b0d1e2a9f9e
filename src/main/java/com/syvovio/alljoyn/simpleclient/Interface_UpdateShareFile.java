/*
 * Callback contract for a UI that shows a shared folder's contents and a busy indicator, and
 * receives thumbnails one path at a time.
 */
package com.syvovio.alljoyn.simpleclient;

import android.graphics.Bitmap;

import com.syvovio.synergystorage.javadata.JavaFolder;

public interface Interface_UpdateShareFile
{
    public void updateShareContent(JavaFolder _rt_folder);

    public void startWaiting();

    public void stopWaiting();

    public void updateImageThumbNails(String path, Bitmap _bitmap);
}
