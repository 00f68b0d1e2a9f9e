/*
 * Runs the core end to end on one Robolectric device that is both server and client. Setup starts
 * the service and shares a folder holding a.txt and a 3000 by 1500 PNG, then waits until the
 * device discovers its own advert. Each test then drives CoreManager and waits on the Recorder for
 * the asynchronous answer, clearing recorded listings first so a stale reply cannot end the wait.
 */
package com.zaltenix.corestorage;

import static com.zaltenix.corestorage.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.syvovio.alljoyn.simpleclient.DeviceInfo;
import com.syvovio.synergystorage.javadata.JavaFile;
import com.syvovio.synergystorage.javadata.JavaFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** One device finds itself on the bus, connects and browses its shares. */
@RunWith(RobolectricTestRunner.class)
public class ShareBrowseTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    final Recorder app = new Recorder();
    CoreManager core;
    ServiceController<CoreService> service;
    File folder;
    File image;
    String id;

    /** Starts the device with its own id, shares a folder and an image, and waits until it is found. */
    @Before
    public void start() throws Exception {
        // A fresh id per run, so device(id) matches only the device this setup started and not an
        // advert left on the JVM-wide in-process bus.
        id = "ID" + System.nanoTime();
        service = Host.start(id);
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
        // The device finds its own advertised name, and every test connects to that entry.
        assertTrue(waitFor(() -> app.device(id) != null));
    }

    /**
     * A 3000 by 1500 solid PNG; the thumbnail test expects 1280 by 640, both sides scaled by
     * 1280/3000, so 1500 × 0.4267 = 640.
     */
    static byte[] png() {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(3000, 1500, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Clears earlier listings first, so the wait ends only on the listing that this connect
     * delivers.
     */
    JavaFolder connect() throws Exception {
        app.contents.clear();
        core.ConnectDeivce(app.device(id));
        assertTrue(waitFor(() -> app.lastContent() != null));
        return app.lastContent();
    }

    @Test
    public void foundDeviceIsParsedFromItsAdvertisedName() throws Exception {
        DeviceInfo device = app.device(id);
        assertEquals("PHONE", device.getM_type());
        assertEquals(Build.MANUFACTURER + "-" + Build.MODEL.replace(" ", "_"), device.getM_devicename());
        assertTrue(device.getM_alljoynservicename().startsWith("synergystorage.server.DEVICE_ID" + id + ".NAME"));
        assertTrue(core.GetDeviceList().contains(device));
        // With devices nulled, the wait passes only on a fresh list from RefreshDelist, and ==
        // shows that the same DeviceInfo object comes back.
        app.devices = null;
        core.RefreshDelist();
        assertTrue(waitFor(() -> app.device(id) == device));
    }

    @Test
    public void connectListsTheRootAndTheChildrenOfASharedFolder() throws Exception {
        JavaFolder root = connect();
        assertEquals("DataRoot/", root.getLocation());
        assertEquals(folder.getName(), root.getSubFolderList().get(0).getName());
        assertEquals(image.getName(), root.getSubFileList().get(0).getName());
        assertEquals(JavaFile.FileType.IMAGE, root.getSubFileList().get(0).getFileType());
        assertEquals("a.txt", children(root, root.getSubFolderList().get(0)).getSubFileList().get(0).getName());
    }

    JavaFolder children(JavaFolder parent, JavaFolder child) throws Exception {
        app.contents.clear();
        core.getFolderChildren(app.device(id), parent, child);
        assertTrue(waitFor(() -> app.lastContent() != null));
        return app.lastContent();
    }

    JavaFolder refresh(JavaFolder folder) throws Exception {
        app.contents.clear();
        core.getRemoteFileDatebyRefresh(app.device(id), folder);
        assertTrue(waitFor(() -> app.lastContent() != null));
        return app.lastContent();
    }

    @Test
    public void refreshShowsWhatChangedInAFolderAndInTheRoot() throws Exception {
        JavaFolder root = connect();
        JavaFolder docs = children(root, root.getSubFolderList().get(0));
        Files.write(new File(folder, "b.txt").toPath(), "later".getBytes());
        // Example: after b.txt is written, children still answers with the earlier listing of 1
        // file, while refresh reads the folder again and reports 2.
        assertEquals(1, children(root, root.getSubFolderList().get(0)).getSubFileNum());
        assertEquals(2, refresh(docs).getSubFileNum());
        core.AddShareFile(tmp.newFile("later.mp3").getPath());
        JavaFolder refreshed = refresh(root);
        assertEquals(2, refreshed.getSubFileNum());
        assertEquals(JavaFile.FileType.AUDIO, refreshed.getSubFileList().get(1).getFileType());
        // With photo.png gone, the root holds docs and later.mp3: 1 file, while mAllDirectChildNum
        // counts folders and files together, giving 2.
        assertTrue(image.delete());
        refreshed = refresh(root);
        assertEquals(1, refreshed.getSubFileNum());
        assertEquals(2, refreshed.mAllDirectChildNum);
    }

    @Test
    public void aFolderThatIsNotSharedDeliversAnEmptyListing() throws Exception {
        JavaFolder root = connect();
        File secret = tmp.newFolder("secret");
        Files.write(new File(secret, "key.txt").toPath(), "hidden".getBytes());
        // A folder that exists on disk but was never shared, built by hand rather than taken from
        // a listing.
        JavaFolder hidden = new JavaFolder("secret", secret.getPath() + "/", -1, -1, 1, "", "");
        // Both calls must answer with an empty listing under the requested name, although secret
        // holds key.txt.
        for (JavaFolder listing : Arrays.asList(children(root, hidden), refresh(hidden))) {
            assertEquals("secret", listing.getName());
            assertEquals(0, listing.mAllDirectChildNum);
            assertEquals(0, listing.getSubFolderNum() + listing.getSubFileNum());
        }
    }

    @Test
    public void aCachedListingWhoseChildrenAreNotLoadedIsFetchedAgain() throws Exception {
        JavaFolder root = connect();
        CacheHelpDeviceData cache = app.device(id).getM_devicedatacachehelp();
        JavaFolder docs = root.getSubFolderList().get(0);
        // Caches the root's docs entry, whose children were never loaded; children must still
        // fetch it and return a.txt.
        cache.putcacheFolderMap(docs);
        assertEquals(1, children(root, docs).getSubFileNum());
        // A root entry that claims 2 direct children but carries none; getShareDataRoot must fetch
        // again and return docs and photo.png.
        JavaFolder bare = new JavaFolder("DataRoot", "DataRoot/", 1, 1, -1, "", "");
        bare.mAllDirectChildNum = 2;
        cache.putcacheFolderMap(bare);
        app.contents.clear();
        core.getShareDataRoot(app.device(id));
        assertTrue(waitFor(() -> app.lastContent() != null));
        assertEquals(2, app.lastContent().getSubFolderNum() + app.lastContent().getSubFileNum());
    }

    @Test
    public void thumbnailArrivesIsCachedAndALaterBindDropsItsDiskCopy() throws Exception {
        connect();
        DeviceInfo device = app.device(id);
        // The first request gives null; the thumbnail arrives later through updateImageThumbNails,
        // after which getThumbnails returns it and a disk copy exists.
        assertNull(core.getThumbnails(device, image.getPath()));
        assertTrue(waitFor(() -> app.thumbnails.containsKey(image.getPath())));
        assertEquals(1280, app.thumbnails.get(image.getPath()).getWidth());
        assertEquals(640, app.thumbnails.get(image.getPath()).getHeight());
        assertNotNull(core.getThumbnails(device, image.getPath()));
        assertNotNull(device.getM_bitmapdiskcachehelp().getBitmapDiskCache(image.getPath()));
        // Calling onBind again, as a new bind would, must remove that disk copy.
        service.get().onBind(Host.bind());
        assertNull(device.getM_bitmapdiskcachehelp().getBitmapDiskCache(image.getPath()));
    }

    @Test
    public void downloadsASharedFileAndRefusesAnUnsharedOne() throws Exception {
        connect();
        File save = tmp.newFolder("save");
        String shared = new File(folder, "a.txt").getPath();
        assertTrue(core.getShareFileDownload(app.device(id), shared, save.getPath()));
        assertTrue(waitFor(() -> app.events.contains("ok http://127.0.0.1:4331" + shared)));
        assertEquals("hello", new String(Files.readAllBytes(new File(save, "a.txt").toPath())));
        // A file outside the shares is refused at once with false.
        assertFalse(core.getShareFileDownload(app.device(id), tmp.newFile("other.txt").getPath(), save.getPath()));
    }

    @Test
    public void pushedPathsReachTheDevice() throws Exception {
        connect();
        List<String> paths = Arrays.asList(image.getPath(), folder.getPath());
        assertTrue(core.PushResourceToDevice(app.device(id), paths));
        assertTrue(waitFor(() -> !app.pushed.isEmpty()));
        // The client named in the push is the sending device's name, here the same device.
        assertEquals(Arrays.asList(app.device(id).getM_devicename(), paths), app.pushed);
    }

    @Test
    public void noCallsReachTheDeviceAfterLeavingItsSessionOrTheBus() throws Exception {
        connect();
        DeviceInfo device = app.device(id);
        String shared = image.getPath();
        String save = tmp.newFolder("save").getPath();
        core.DisSession();
        // Polled, since leaving the session may take effect after DisSession returns; connect
        // joins again, and downloads work until DisConnectDeivce leaves the bus.
        assertTrue(waitFor(() -> !core.getShareFileDownload(device, shared, save)));
        connect();
        assertTrue(core.getShareFileDownload(device, shared, save));
        core.DisConnectDeivce();
        assertTrue(waitFor(() -> !core.getShareFileDownload(device, shared, save)));
    }
}
