package com.zaltenix.corestorage;

import static com.zaltenix.corestorage.Host.waitFor;

import android.graphics.Bitmap;

import com.example.libevent2.UpdateDownloadPress;
import com.syvovio.alljoyn.simpleclient.DeviceInfo;
import com.syvovio.synergystorage.javadata.JavaFile;
import com.syvovio.synergystorage.javadata.JavaFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the host's part (Host), then what the app's screens do, printing each answer.
 * mvn -q test -Dtest=CoreAppExample -Dshare=<folder>
 */
@RunWith(RobolectricTestRunner.class)
public class CoreAppExample {
    volatile CoreManager core;
    volatile List<DeviceInfo> devices;
    volatile JavaFolder content;
    volatile Bitmap thumbnail;
    volatile String downloaded;
    volatile List<String> pushed;

    static void print(Object line) {
        System.out.println(line);
    }

    class Printer implements CoreDeviceListener, CoreShareFileListener, CoreHttpServerCB, CoreDownloadProgressCB {
        public void updateDeviceList(List<DeviceInfo> list) { print("devices: " + list); devices = list; }
        public void showMessage(String msg) { print("message: " + msg); }
        public void startWaiting() { print("waiting..."); }
        public void stopWaiting() { print("done waiting"); }
        public void updateShareContent(JavaFolder folder) {
            print("listing of " + folder.getLocation() + ": " + folder.getSubFolderNum() + " folders, " + folder.getSubFileNum() + " files");
            content = folder;
        }
        public void updateImageThumbNails(String path, Bitmap bitmap) { print("thumbnail of " + path); thumbnail = bitmap; }
        public void onHttpServerStart(String ip, int port) { print("HTTP server on " + ip + ":" + port); }
        public void onHttpServerStop() { print("HTTP server stopped"); }
        public String onGetRealFullPath(String path) { return null; }
        public void onTransportUpdata(String dev, String name, long start, long end, long total) { }
        public void recivePushResources(String client, List<String> paths) { print("pushed by " + client + ": " + paths); pushed = paths; }
        public void onDowloadProgress(UpdateDownloadPress progress) { }
        public void onDowloaStop(String uri) { print("download stopped: " + uri); }
        public void onDowloaCancel(String uri) { print("download cancelled: " + uri); }
        public void onDowloaFailt(String uri) { print("download failed: " + uri); downloaded = uri; }
        public void onDownloadOK(String uri) { print("downloaded: " + uri); downloaded = uri; }
        public void onConnectError(String uri) { print("no connection: " + uri); downloaded = uri; }
    }

    @Test
    public void run() throws Exception {
        String share = System.getProperty("share", "");
        if (share.isEmpty() || !new File(share).isDirectory()) {
            print("No folder to share: give one with -Dshare=<folder> (got '" + share + "')");
            return;
        }
        Host.start("EXAMPLE01");
        CoreApp app = (CoreApp) RuntimeEnvironment.getApplication();
        Printer printer = new Printer();
        app.setConnectedService(b -> {
            core = (CoreManager) b;
            core.setDeviceListener(printer);
            core.setShareFileListener(printer);
        });
        waitFor(() -> core != null);
        core.setCoreHttpServerCBFunction(printer);
        core.setDownloadCBInterface(printer);
        core.StartHttpServer("/", app);
        print("AddShareFile: " + core.AddShareFile(share));
        print("GetShareList: " + core.GetShareList());
        if (!waitFor(() -> devices != null && !devices.isEmpty())) {
            print("No device found");
            return;
        }
        DeviceInfo device = devices.get(0);
        core.ConnectDeivce(device);
        waitFor(() -> content != null);
        JavaFolder root = content;
        content = null;
        core.getFolderChildren(device, root, root.getSubFolderList().get(0));
        waitFor(() -> content != null);
        List<JavaFile> files = content.getSubFileList() == null ? Collections.<JavaFile>emptyList() : content.getSubFileList();
        if (files.isEmpty()) {
            print("The shared folder has no files");
        } else {
            JavaFile file = files.get(0);
            File save = Files.createTempDirectory("download").toFile();
            print("getShareFileDownload: " + core.getShareFileDownload(device, file.getLocation(), save.getPath()));
            waitFor(() -> downloaded != null);
            print("saved " + new File(save, file.getName()).length() + " bytes of " + file.getName());
            for (JavaFile image : files) {
                if (image.getFileType() == JavaFile.FileType.IMAGE) {
                    waitFor(() -> thumbnail != null || core.getThumbnails(device, image.getLocation()) != null);
                    Bitmap bitmap = core.getThumbnails(device, image.getLocation());
                    print("thumbnail of " + image.getName() + ": " + bitmap.getWidth() + " x " + bitmap.getHeight());
                    break;
                }
            }
            print("PushResourceToDevice: " + core.PushResourceToDevice(device, Collections.singletonList(file.getLocation())));
            waitFor(() -> pushed != null);
        }
        print("DeleteShareFile: " + core.DeleteShareFile(share));
    }
}
