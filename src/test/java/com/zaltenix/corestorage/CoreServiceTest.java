package com.zaltenix.corestorage;

import static com.zaltenix.corestorage.Host.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The HTTP server, the shares and downloads by URL, through CoreService's binder. */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    final Recorder app = new Recorder();
    CoreApp context;
    CoreManager core;

    @Before
    public void start() throws Exception {
        Host.start("ID" + System.nanoTime());
        context = (CoreApp) RuntimeEnvironment.getApplication();
        context.setConnectedService(b -> core = (CoreManager) b);
        assertTrue(waitFor(() -> core != null));
        core.setCoreHttpServerCBFunction(app);
        core.setDownloadCBInterface(app);
        assertTrue(core.StartHttpServer("/", context));
    }

    @Test
    public void httpServerStartsAndMakesTheShareFileAndDownloadFolder() {
        assertEquals(4331, app.serverPort);
        assertTrue(new File(context.getExternalCacheDir(), "fileshare/sharedata.txt").isFile());
        String name = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        assertTrue(new File(Environment.getExternalStorageDirectory(), name + "/download").isDirectory());
    }

    @Test
    public void addShareFileGivesItsFourAnswers() throws Exception {
        String a = tmp.newFolder("a").getPath();
        String b = tmp.newFolder("b").getPath();
        assertEquals("Share the path  successfully", core.AddShareFile(a + "/x"));
        assertEquals("Share the path  successfully", core.AddShareFile(a + "/y"));
        assertEquals("Share the path  successfully", core.AddShareFile(b));
        assertEquals("The path has been shared already", core.AddShareFile(b));
        assertEquals("The parent directory of the path has been shared", core.AddShareFile(b + "/inner"));
        assertEquals("Share the path  successfully", core.AddShareFile(a));
        assertEquals(Arrays.asList(b, a), core.GetShareList());
    }

    @Test
    public void aSiblingWhoseNameStartsWithASharedNameIsNeitherParentNorChild() throws Exception {
        String a = tmp.newFolder("a").getPath();
        assertEquals("Share the path  successfully", core.AddShareFile(a + "/x"));
        assertEquals("Share the path  successfully", core.AddShareFile(a + "b"));
        assertEquals("Share the path  successfully", core.AddShareFile(a));
        assertEquals("Share the path  successfully", core.AddShareFile(a + "c"));
        assertEquals(Arrays.asList(a + "b", a, a + "c"), core.GetShareList());
    }

    @Test
    public void deleteShareFileRemovesOnlyASharedPath() throws Exception {
        String a = tmp.newFolder("a").getPath();
        core.AddShareFile(a);
        assertEquals("Delete share the path  unsuccessfully", core.DeleteShareFile(a + "/inner"));
        assertEquals("Delete share the path  successfully", core.DeleteShareFile(a));
        assertEquals(Collections.emptyList(), core.GetShareList());
    }

    @Test
    public void downloadSavesTheServedBytesWithProgress() throws Exception {
        byte[] data = new byte[100000];
        new Random(1).nextBytes(data);
        File file = tmp.newFile("big.bin");
        Files.write(file.toPath(), data);
        File save = new File(tmp.getRoot(), "save");
        String uri = "http://127.0.0.1:4331" + file.getPath();
        long[] progress = new long[1];
        app.onProgress = p -> progress[0] = p.downloadsize;
        assertTrue(core.DownloadHttpFile("client", uri, save.getPath()));
        assertTrue(waitFor(() -> app.events.contains("ok " + uri)));
        assertEquals(data.length, progress[0]);
        assertArrayEquals(data, Files.readAllBytes(new File(save, "big.bin").toPath()));
    }

    @Test
    public void downloadReportsAMissingFileAndAServerThatIsNotThere() throws Exception {
        String missing = "http://127.0.0.1:4331" + tmp.getRoot() + "/none.bin";
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String nobody = "http://127.0.0.1:" + port + "/none.bin";
        core.DownloadHttpFile("client", missing, tmp.getRoot().getPath());
        core.DownloadHttpFile("client", nobody, tmp.getRoot().getPath());
        assertTrue(waitFor(() -> app.events.size() == 2));
        assertTrue(app.events.containsAll(Arrays.asList("fail " + missing, "connect " + nobody)));
    }

    @Test
    public void cancelledDownloadLeavesNoFile() throws Exception {
        File file = tmp.newFile("big.bin");
        Files.write(file.toPath(), new byte[100000]);
        File save = tmp.newFolder("save");
        String uri = "http://127.0.0.1:4331" + file.getPath();
        app.onProgress = p -> core.cancelDownload(uri);
        core.DownloadHttpFile("client", uri, save.getPath());
        assertTrue(waitFor(() -> !app.events.isEmpty()));
        assertEquals(Arrays.asList("cancel " + uri), app.events);
        assertFalse(new File(save, "big.bin").exists());
    }

    @Test
    public void downloadRemoteUriNamesANonLoopbackIPv4AddressOfThisMachine() throws Exception {
        String uri = context.getDownloadRemoteURI();
        boolean any = false;
        for (NetworkInterface net : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(net.getInetAddresses())) {
                any |= !address.isLoopbackAddress() && address.getAddress().length == 4;
            }
        }
        if (!any) {
            assertNull(uri);
            return;
        }
        assertTrue(uri, uri.matches("http://\\d+\\.\\d+\\.\\d+\\.\\d+:4331"));
        InetAddress address = InetAddress.getByName(uri.substring(7, uri.lastIndexOf(':')));
        assertFalse(address.isLoopbackAddress());
        assertTrue(NetworkInterface.getByInetAddress(address) != null);
    }
}
