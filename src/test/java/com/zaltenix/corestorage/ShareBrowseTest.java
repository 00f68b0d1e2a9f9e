package com.zaltenix.corestorage;

import static com.zaltenix.corestorage.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syvovio.alljoyn.simpleclient.DeviceInfo;
import com.syvovio.synergystorage.javadata.JavaFile;
import com.syvovio.synergystorage.javadata.JavaFolder;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1 and 5 to 11, 13, 14: one device finds itself on the bus, connects and browses its shares. */
@RunWith(RobolectricTestRunner.class)
public class ShareBrowseTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    final Recorder app = new Recorder();
    CoreManager core;
    File folder;
    File image;
    String id;

    /** Starts the device with its own id, shares a folder and an image, and waits until it is found. */
    @Before
    public void start() throws Exception {
        id = "ID" + System.nanoTime();
        Host.start(id);
        ((CoreApp) RuntimeEnvironment.getApplication()).setConnectedService(b -> {
            core = (CoreManager) b;
            core.setDeviceListener(app);
            core.setShareFileListener(app);
        });
        assertTrue(waitFor(() -> core != null));
        core.setCoreHttpServerCBFunction(app);
        core.setDownloadCBInterface(app);
        core.StartHttpServer("/", RuntimeEnvironment.getApplication());
        folder = tmp.newFolder("docs");
        Files.write(new File(folder, "a.txt").toPath(), "hello".getBytes());
        image = tmp.newFile("photo.png");
        Files.write(image.toPath(), png());
        core.AddShareFile(folder.getPath());
        core.AddShareFile(image.getPath());
        assertTrue(waitFor(() -> app.device(id) != null));
    }

    static byte[] png() {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    JavaFolder connect() throws Exception {
        DeviceInfo device = app.device(id);
        core.ConnectDeivce(device);
        assertTrue(waitFor(() -> app.lastContent() != null));
        return app.lastContent();
    }

    @Test
    public void foundDeviceIsParsedFromItsAdvertisedName() throws Exception {
        DeviceInfo device = app.device(id);
        assertEquals("PHONE", device.getM_type());
        assertTrue(device.getM_devicename().contains("-"));
        assertTrue(core.GetDeviceList().contains(device));
    }

    @Test
    public void connectListsTheRootAndItsFolders() throws Exception {
        JavaFolder root = connect();
        assertEquals("DataRoot/", root.getLocation());
        assertEquals(folder.getName(), root.getSubFolderList().get(0).getName());
        assertEquals(JavaFile.FileType.IMAGE, root.getSubFileList().get(0).getFileType());
        app.contents.clear();
        core.getFolderChildren(app.device(id), root, root.getSubFolderList().get(0));
        assertTrue(waitFor(() -> app.lastContent() != null));
        assertEquals("a.txt", app.lastContent().getSubFileList().get(0).getName());
    }
}
