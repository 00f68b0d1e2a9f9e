/*
 * Stands in for the app by recording each callback from the core into thread-safe fields, which
 * the tests poll through Host.waitFor. Each device list replaces the last one. Listings, messages,
 * events and pushes accumulate until a test clears them, and thumbnails are kept by path.
 */
package com.zaltenix.corestorage;

import android.graphics.Bitmap;

import com.example.libevent2.UpdateDownloadPress;
import com.syvovio.alljoyn.simpleclient.DeviceInfo;
import com.syvovio.synergystorage.javadata.JavaFolder;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** Keeps what the core tells the app through its four listeners; events are "kind uri". */
class Recorder implements CoreDeviceListener, CoreShareFileListener, CoreHttpServerCB, CoreDownloadProgressCB {
    /**
     * Null until the first updateDeviceList; each call replaces the whole list, so a test can set
     * it to null and wait for a fresh one.
     */
    volatile List<DeviceInfo> devices;
    final List<String> messages = new CopyOnWriteArrayList<>();
    final List<JavaFolder> contents = new CopyOnWriteArrayList<>();
    final Map<String, Bitmap> thumbnails = new ConcurrentHashMap<>();
    final List<String> events = new CopyOnWriteArrayList<>();
    final List<Object> pushed = new CopyOnWriteArrayList<>();
    volatile int serverPort;
    /**
     * Starts as a no-op; volatile so a consumer set by a test is seen from whichever thread
     * delivers progress.
     */
    volatile Consumer<UpdateDownloadPress> onProgress = progress -> { };

    /**
     * Linear search by id; gives null both before any list arrives and when no entry has that id.
     */
    DeviceInfo device(String id) {
        for (DeviceInfo device : devices == null ? List.<DeviceInfo>of() : devices) {
            if (id.equals(device.getM_deviceid())) {
                return device;
            }
        }
        return null;
    }

    /**
     * Null when nothing is recorded, so clearing contents and waiting for non-null waits for the
     * next listing.
     */
    JavaFolder lastContent() {
        return contents.isEmpty() ? null : contents.get(contents.size() - 1);
    }

    @Override public void updateDeviceList(List<DeviceInfo> list) { devices = list; }
    @Override public void showMessage(String msg) { messages.add(msg); }
    @Override public void startWaiting() { }
    @Override public void stopWaiting() { }
    @Override public void updateShareContent(JavaFolder folder) { contents.add(folder); }
    @Override public void updateImageThumbNails(String path, Bitmap bitmap) { thumbnails.put(path, bitmap); }
    @Override public void onHttpServerStart(String ip, int port) { serverPort = port; }
    @Override public void onHttpServerStop() { }
    @Override public String onGetRealFullPath(String path) { return null; }
    @Override public void onTransportUpdata(String dev, String name, long start, long end, long total) { }
    /**
     * Adds the client and then the paths as two entries, so one push leaves the list [client,
     * paths].
     */
    @Override public void recivePushResources(String client, List<String> paths) { pushed.add(client); pushed.add(paths); }
    @Override public void onDowloadProgress(UpdateDownloadPress progress) { onProgress.accept(progress); }
    @Override public void onDowloaStop(String uri) { events.add("stop " + uri); }
    @Override public void onDowloaCancel(String uri) { events.add("cancel " + uri); }
    @Override public void onDowloaFailt(String uri) { events.add("fail " + uri); }
    @Override public void onDownloadOK(String uri) { events.add("ok " + uri); }
    @Override public void onConnectError(String uri) { events.add("connect " + uri); }
}
