package basicMsg;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules that the share listing rests on. */
public class GetAttributesTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void filesAreTypedByExtension() throws Exception {
        String[] names = { "a.JPG", "b.mp3", "c.mkv", "d.pdf", "README", "e.unknown" };
        List<FileInfo.FileType> types = new ArrayList<>();
        for (String name : names) {
            types.add(new GetAttributes().getAttribute(tmp.newFile(name).getPath()).getFileType());
        }
        assertEquals(List.of(FileInfo.FileType.IMAGE, FileInfo.FileType.AUDIO, FileInfo.FileType.VIDEO,
                FileInfo.FileType.OTHER, FileInfo.FileType.OTHER, FileInfo.FileType.OTHER), types);
    }

    @Test
    public void folderCountsAndListsItsVisibleChildrenFoldersFirst() throws Exception {
        File dir = tmp.newFolder("dir");
        new File(dir, "b.txt").createNewFile();
        new File(dir, ".hidden").createNewFile();
        new File(dir, "A.png").createNewFile();
        new File(dir, "z").mkdir();
        FileInfo info = new GetAttributes().getAttribute(dir.getPath());
        assertEquals(FileInfo.FileType.FOLDER, info.getFileType());
        assertEquals(dir.getPath() + "/", info.getFilePath());
        assertEquals(3, info.getCount());
        List<String> names = new ArrayList<>();
        for (FileInfo child : info.getChildList()) {
            names.add(child.getFileName() + ":" + child.getFileType());
        }
        assertEquals(List.of("z:FOLDER", "A.png:IMAGE", "b.txt:OTHER"), names);
    }

    @Test
    public void convertStorageUnits() {
        GetAttributes attributes = new GetAttributes();
        assertEquals("0B", attributes.convertStorage(0));
        assertEquals("500 B", attributes.convertStorage(500));
        assertEquals(String.format("%.1f KB", 1.5f), attributes.convertStorage(1536));
        assertEquals("150 MB", attributes.convertStorage(150L << 20));
        assertEquals(String.format("%.1f GB", 2f), attributes.convertStorage(2L << 30));
    }
}
