package com.syvovio.synergystorage.javadata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syvovio.synergystorage.protobufdata.DataTest;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

/** The wire data to and from bytes. */
public class WireDataTest {

    static JavaFolder sample() {
        JavaFolder root = new JavaFolder("root", "/data/", 10, 20, 0, "2014.12.30", "readonly");
        root.mAllDirectChildNum = 5;
        root.addSubFolder(new JavaFolder("sub", "/data/sub/", -1, -1, 1, "", ""));
        root.addSubFile(new JavaImageFile("a.jpg", "/data/a.jpg", 1, JavaFile.FileType.IMAGE, "a.jpg",
                null, null, null, null, null, "4*3", "4", "3", null, null, "24"));
        root.addSubFile(new JavaAudioFile("b.mp3", "/data/b.mp3", 2, JavaFile.FileType.AUDIO, "b.mp3",
                null, null, null, null, "artist", "album", null, null));
        root.addSubFile(new JavaVideoFile("c.mp4", "/data/c.mp4", 3, JavaFile.FileType.VIDEO, "c.mp4",
                null, null, null, null, "actor", "90", null, null, null, null, null, null, null, null));
        root.addSubFile(new JavaOtherFile("d.txt", "/data/d.txt", 4L << 33, JavaFile.FileType.OTHER, "d.txt",
                null, null, null, null, "notes"));
        return root;
    }

    static void assertSameTree(JavaFolder got) {
        assertEquals("root", got.getName());
        assertEquals("/data/", got.getLocation());
        assertEquals(20, got.getSpaceSize());
        assertEquals(5, got.mAllDirectChildNum);
        assertEquals("/data/sub/", got.getSubFolderList().get(0).getLocation());
        JavaFile[] files = got.getSubFileList().toArray(new JavaFile[0]);
        assertEquals(Arrays.asList(JavaFile.FileType.IMAGE, JavaFile.FileType.AUDIO, JavaFile.FileType.VIDEO,
                JavaFile.FileType.OTHER), Arrays.asList(files[0].getFileType(), files[1].getFileType(),
                files[2].getFileType(), files[3].getFileType()));
        assertEquals("/data/b.mp3", files[1].getLocation());
        assertEquals(4L << 33, files[3].getSize());
        assertEquals("4*3", ((JavaImageFile) files[0]).getPictureSize());
        assertEquals("album", ((JavaAudioFile) files[1]).getAlbumName());
        assertEquals("90", ((JavaVideoFile) files[2]).getLength());
        assertEquals("notes", ((JavaOtherFile) files[3]).getFileDescription());
    }

    @Test
    public void folderRoundTripsThroughItsFrame() {
        byte[] frame = sample().toSendData();
        assertEquals(101, frame[0]);
        assertEquals(frame.length - 21, DataTest.byteArrayToint(Arrays.copyOfRange(frame, 1, 5)));
        JavaFolder got = new JavaFolder();
        got.fromReceiveData(Arrays.copyOfRange(frame, 21, frame.length));
        assertSameTree(got);
    }

    @Test
    public void folderRoundTripsThroughBareBytes() {
        JavaFolder got = new JavaFolder();
        got.fromReceiveData(sample().toReturnData());
        assertSameTree(got);
    }

    @Test
    public void controlRoundTripsEveryParameterKind() {
        JavaControl control = DataTest.InitJavaControlForTest();
        control.addUint32(-1);
        control.setBinaryData(new byte[][] { { 1, 2 }, {} });
        JavaControl got = new JavaControl();
        got.fromReceiveData(control.toSendData());
        assertEquals(1, got.getControlID());
        assertEquals(Arrays.asList(2, -3), got.getInt32List());
        assertEquals(Arrays.asList(258L), got.getInt64List());
        assertEquals(Arrays.asList(3, -1), got.getUint32List());
        assertEquals(Arrays.asList(1029L), got.getUint64List());
        assertEquals(Arrays.asList(1.29), got.getDoubleList());
        assertEquals(Arrays.asList("java controlmssg"), got.getCharList());
        assertArrayEquals(new byte[][] { { 1, 2 }, {} }, got.getBinaryData());
        got.fromReceiveData(new JavaControl(2).toSendData());
        assertNull(got.getBinaryData());
    }

    @Test
    public void dataSendWritesOneFrameOfTheSampleTree() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataTest.dataSend(out);
        byte[] frame = out.toByteArray();
        assertEquals(frame.length - 21, DataTest.byteArrayToint(Arrays.copyOfRange(frame, 1, 5)));
        JavaFolder got = new JavaFolder();
        got.fromReceiveData(Arrays.copyOfRange(frame, 21, frame.length));
        assertEquals("文件夹1", got.getName());
        assertEquals(JavaFile.FileType.VIDEO, got.getSubFolderList().get(0).getSubFolderList().get(0)
                .getSubFileList().get(1).getFileType());
    }
}
