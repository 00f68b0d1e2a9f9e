/*
 * Keeps the list of locally shared paths and turns it into JavaFolder trees for remote requests.
 * The list is a text file with one path per line, placed by createShareFileCacheDir. That call
 * must come first, because every read and write goes through the static Share_Doc path.
 * addShareFile refuses paths already covered and replaces shared paths inside a new one;
 * DeleteShareFile removes exact entries. checkRequestPathHasBeenShared gates folder listing, and
 * the two builders resolve entries through one shared IOCache, passing it the request mode.
 */
package com.syvovio.alljoyn.simpleservice;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;

import basicMsg.FileInfo;
import basicMsg.IOCache;

import com.syvovio.synergystorage.javadata.JavaAudioFile;
import com.syvovio.synergystorage.javadata.JavaFile;
import com.syvovio.synergystorage.javadata.JavaFolder;
import com.syvovio.synergystorage.javadata.JavaImageFile;
import com.syvovio.synergystorage.javadata.JavaOtherFile;
import com.syvovio.synergystorage.javadata.JavaVideoFile;
import com.zaltenix.corestorage.CoreUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FC_GetShareFile {

    /**
     * Both paths stay empty until createShareFileCacheDir runs. Until then, reading the empty path
     * fails and GetShareList returns an empty list.
     */
    private static String Share_Path ="";
    private static String Share_Doc="";
    /**
     * One cache instance serves every lookup below. getInitShareData treats a null result from it
     * as an entry to skip.
     */
    private static IOCache fileinfoCache= new IOCache();

    /**
     * Outcomes of checkPathInShareData, each handled by one branch of addShareFile.
     */
    private final static int OWN_IS_SHARED = 1;
    private final static int PARENT_IS_SHARED = 2;
    private final static int CHILDREN_IS_SHARED = 3;
    private final static int OWN_NOT_SHARED = 4;

    /**
     * Request modes passed unchanged to fileinfoCache.getFile. getFolderShareDataRefresh always
     * uses REFRESHREQUEST, and the two normal... methods use NORMALREQUEST.
     */
    public final static int REFRESHREQUEST = 0;
    public final static int NORMALREQUEST = 1;


    /**
     * Builds <external storage>/<app label>/download/ if it is missing. The result of mkdirs is
     * ignored, so a failure goes unreported.
     */
    public static void createDownloadDir(Context mcontext)
    {
        String download_Path = Environment.getExternalStorageDirectory().getAbsolutePath();
        String appname = FC_GetShareFile.getApplicationName(mcontext);
        String storagepath = download_Path+"/"+appname+"/download/";
        File file = new File(storagepath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName = (String) packageManager
                .getApplicationLabel(applicationInfo);
        return applicationName;
    }


    /**
     * Fixes Share_Path and Share_Doc, and creates sharedata.txt empty if it is absent.
     * createNewFile leaves an existing file untouched, so earlier shares are kept.
     */
    public static void createShareFileCacheDir(Context context)
    {
        File cacheDir = FC_GetShareFile.getFileShareDir(context, "fileshare");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        Share_Path = cacheDir.getPath();
        Share_Doc = Share_Path+"/sharedata.txt";
        File shareFile = new File(Share_Doc);
        try {
            shareFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }





    /**
     * Uses the app's external cache directory when external storage is mounted or built in, and
     * otherwise the internal cache directory.
     */
    private static File getFileShareDir(Context context,String uniqueName)
    {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * Reads the list, classifies the new path against it, and writes back only when the path is
     * new or replaces shared children. If the chosen write fails, the initial failure text is
     * returned.
     */
    public static String addShareFile(String sharefilepath)
    {
        String returnmesg = "share failt";
        List<String> shareList = FC_GetShareFile.GetShareList();
        int isshared = FC_GetShareFile.checkPathInShareData(sharefilepath, shareList);

        switch (isshared)
        {
            case OWN_IS_SHARED:
                returnmesg = "The path has been shared already";
                break;

            case PARENT_IS_SHARED:
                returnmesg = "The parent directory of the path has been shared";
                break;

            case CHILDREN_IS_SHARED:
                // the new path replaces the shared paths it contains
                for (Iterator<String> iterator = shareList.iterator(); iterator.hasNext();)
                {
                    String iterpathString = iterator.next();
                    // An entry matches when it is equal to or below the new path, so adding /a
                    // removes /a/b and /a/c but keeps /b.
                    if (isSameOrInside(iterpathString, sharefilepath))
                    {
                        iterator.remove();
                    }
                }
                shareList.add(sharefilepath);
                // The whole file is rewritten because entries were removed, unlike the append used
                // for an unrelated path.
                if (FC_GetShareFile.rewriteShareDataFile(shareList))
                {
                    returnmesg = "Share the path  successfully";
                }
                break;
            case OWN_NOT_SHARED:
                // The path relates to no entry, so it is appended as one new line.
                if (FC_GetShareFile.saveShareFile(sharefilepath))
                {
                    returnmesg = "Share the path  successfully";
                }
                break;

            default:
                returnmesg = "Share the path  unsuccessfully";
                break;
        }
        return returnmesg;
    }



    /**
     * Removes only the first exact string match. A path that merely lies inside a shared folder is
     * not affected, and nothing is written when no match is found.
     */
    public static String DeleteShareFile(String path)
    {
        String remsg = "Delete share the path  unsuccessfully";
        Boolean remove = false;
        List<String> sharelist = FC_GetShareFile.GetShareList();
        for (Iterator<String> iterator = sharelist.iterator(); iterator
                .hasNext();) {
            String string = iterator.next();
            if (string.equals(path))
            {
                iterator.remove();
                remove = true;
                break;
            }
        }
        if (remove && FC_GetShareFile.rewriteShareDataFile(sharelist))
        {
            remsg = "Delete share the path  successfully";
        }

        return remsg;
    }


    /**
     * A path counts as shared when it equals or lies under any entry, compared in canonical form.
     * With /s shared, /s/x/../y resolves to /s/y and passes, while /s/../t resolves to /t and
     * fails.
     */
    public static boolean checkRequestPathHasBeenShared(String repath)
    {
        if (repath == null)
        {
            return false;
        }
        List<String> shareList = FC_GetShareFile.GetShareList();
        for (Iterator<String> iterator = shareList.iterator(); iterator.hasNext();)
        {
            String iterpath =  iterator.next();
            if (isSameOrInside(repath, iterpath))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * A null or empty base, or an IOException while canonicalizing, means not inside.
     */
    private static boolean isSameOrInside(String path, String base)
    {
        if (base == null || base.length() == 0)
        {
            return false;
        }
        try {
            String canonicalPath = new File(path).getCanonicalPath();
            String canonicalBase = new File(base).getCanonicalPath();
            if (canonicalPath.equals(canonicalBase))
            {
                return true;
            }
            // Requiring the separator after the base keeps /data/ab from counting as inside
            // /data/a. A base that already ends in a separator, such as the root, is used as is.
            String prefix = canonicalBase.endsWith(File.separator)
                    ? canonicalBase : canonicalBase + File.separator;
            return canonicalPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }



    /**
     * Returns on the first entry that relates to the path, so the order of lines in the file
     * decides which case wins. Raw string length picks the direction: a longer entry can only lie
     * below the path, a shorter one only above it, and one of equal length only match it exactly.
     * For example, path /a with entry /a/b gives CHILDREN_IS_SHARED.
     */
    private static int checkPathInShareData(String path, List<String> dataList)
    {
        for (Iterator<String> iterator = dataList.iterator(); iterator.hasNext();)
        {
            String iterpathString =  iterator.next();
            if (iterpathString.length() > path.length())
            {
                //a shared path lies below path
                if (isSameOrInside(iterpathString, path))
                {
                    return CHILDREN_IS_SHARED;
                }
            }
            else if(iterpathString.length() < path.length())
            {
                if (isSameOrInside(path, iterpathString))
                {
                    return PARENT_IS_SHARED;
                }
            }
            else
            {
                if (path.equals(iterpathString))
                {
                    return OWN_IS_SHARED;
                }
            }
        }
        return OWN_NOT_SHARED;
    }



    /**
     * Appends one line to Share_Doc. checkError after close reports write failures that
     * PrintWriter does not throw.
     */
    private static boolean saveShareFile(String sharefilepath)
    {
        try {
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(Share_Doc,true)));
            pw.append(sharefilepath);
            pw.append("\n");

            pw.close();
            return !pw.checkError();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Truncates the file and writes the list back in order. An empty list leaves an empty file.
     */
    private static boolean rewriteShareDataFile(List<String> shareList)
    {
        try {
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(new File(Share_Doc))));
            for (Iterator<String> iterator = shareList.iterator(); iterator.hasNext();) {
                String string = iterator.next();
                pw.append(string);
                pw.append("\n");
            }
            pw.close();
            return !pw.checkError();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }


    /**
     * Rereads the file on every call, one entry per line, blank lines included. On any I/O error
     * the error is printed and the lines read so far are returned; the result is never null.
     */
    public static List<String> GetShareList()
    {
        List<String> shareList = new ArrayList<String>();
        try {
            File file = new File(Share_Doc);
            FileReader read = new FileReader(file);
            BufferedReader br = new BufferedReader(read);
            String s = null;
            while ((s = br.readLine()) != null) {
                shareList.add(s);
            }
            br.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return shareList;
    }

    public static JavaFolder getFolderShareDataRefresh(String folderpath)
    {
        JavaFolder folderFolder = null ;
        // Only the exact string DataRoot/ maps to the virtual root. Any other string, even
        // DataRoot without the slash, is looked up as a real folder path.
        if(folderpath.equals("DataRoot/"))
        {
            folderFolder = getInitShareData(REFRESHREQUEST);
        }
        else {
            folderFolder = getFolderShareData(folderpath,REFRESHREQUEST);
        }
        return folderFolder;
    }


    public static JavaFolder normalgetInitShareData()
    {
        return getInitShareData(NORMALREQUEST);
    }

    public static JavaFolder normalgetFolderShareData(String path)
    {
        return getFolderShareData(path,NORMALREQUEST);
    }

    /**
     * Builds a virtual DataRoot folder whose direct children are the shared entries themselves,
     * each wrapped as a folder or as a typed file.
     */
    private static JavaFolder getInitShareData(int request)
    {
        JavaFolder folderFolder = new JavaFolder("DataRoot", "DataRoot/", 1, 1, -1, "", "");
        List<String> shareList = GetShareList();




        if (shareList == null)
        {
            return folderFolder;
        }
        else {
            // Starts at the number of entries and drops by one for each entry the cache cannot
            // resolve, so three entries with one missing report 2.
            folderFolder.mAllDirectChildNum = shareList.size();
        }






        for (Iterator<String> fileIterator = shareList.iterator(); fileIterator.hasNext();)
        {
            String getpathString = fileIterator.next();

            // Each entry is resolved through the common cache with the caller's request mode.
            FileInfo tempfilinfo = fileinfoCache.getFile(getpathString, request);
            if (tempfilinfo == null)
            {
                // the shared path is no longer on disk
                folderFolder.mAllDirectChildNum--;
                continue;
            }
            FileInfo.FileType type = tempfilinfo.getFileType();
            if(type == FileInfo.FileType.FOLDER)
            {
                // Only a child count from getCount is given to the subfolder, not its children; a
                // later getFolderShareData call for its path supplies those.
                JavaFolder tmpFolder = new JavaFolder(
                        tempfilinfo.getFileName(),
                        tempfilinfo.getFilePath(), -1, -1, 1,
                        "","");
                tmpFolder.mAllDirectChildNum = tempfilinfo.getCount();
                folderFolder.addSubFolder(tmpFolder);
            }
            else if(type == FileInfo.FileType.AUDIO)
            {
                // Only name, path, size and type are filled in; the remaining metadata arguments
                // are left null. The same holds for the video, image and other-file branches.
                JavaFile tmp_javaFile = new JavaAudioFile(
                        tempfilinfo.getFileName(),
                        tempfilinfo.getFilePath(),
                        tempfilinfo.getFileLongSize(),
                        JavaFile.FileType.AUDIO,
                        tempfilinfo.getFileName(), null, null, null, null, null,
                        null, null, null);
                folderFolder.addSubFile(tmp_javaFile);
            }
            else if(type == FileInfo.FileType.VIDEO)
            {
                JavaFile tmp_javaFile = new JavaVideoFile(
                        tempfilinfo.getFileName(),
                        tempfilinfo.getFilePath(),
                        tempfilinfo.getFileLongSize(),
                        JavaFile.FileType.VIDEO,
                        tempfilinfo.getFileName(), null, null, null, null,
                        null, null, null, null, null, null, null, null, null,
                        null);
                folderFolder.addSubFile(tmp_javaFile);
            }
            else if(type == FileInfo.FileType.IMAGE)
            {
                JavaFile tmp_javaFile = new JavaImageFile(
                        tempfilinfo.getFileName(),
                        tempfilinfo.getFilePath(),
                        tempfilinfo.getFileLongSize(),
                        JavaFile.FileType.IMAGE,
                        tempfilinfo.getFileName(), null, null, null, null,
                        null, null, null, null, null, null, null);
                folderFolder.addSubFile(tmp_javaFile);
            }
            else
            {
                JavaFile tmp_javaFile = new JavaOtherFile(
                        tempfilinfo.getFileName(),
                        tempfilinfo.getFilePath(),
                        tempfilinfo.getFileLongSize(),
                        JavaFile.FileType.OTHER,
                        tempfilinfo.getFileName(), null, null, null, null,
                        null);
                folderFolder.addSubFile(tmp_javaFile);
            }
        }
        return folderFolder;
    }

    /**
     * Looks the folder up first, then returns it with zero children unless the path lies within a
     * shared entry. Listing a path outside the shared entries therefore yields an empty folder.
     */
    private static JavaFolder getFolderShareData(String folderpath, int request)
    {
        FileInfo reFileInfo = fileinfoCache.getFile(folderpath, request);
        JavaFolder folderFolder = new JavaFolder(
                reFileInfo.getFileName(),
                reFileInfo.getFilePath(), 1, 1, 0, "","");
        folderFolder.mAllDirectChildNum = 0;
        if (!FC_GetShareFile.checkRequestPathHasBeenShared(folderpath))
        {
            return folderFolder;
        }
        // A null child list gives an empty folder. Otherwise every direct child is added, and the
        // count equals the list size.
        List<FileInfo> childlistList = reFileInfo.getChildList();
        if (childlistList == null)
        {
            return folderFolder;
        }
        else {
            folderFolder.mAllDirectChildNum = childlistList.size();
        }
        
        for (Iterator<FileInfo> fileIterator = childlistList
                .iterator(); fileIterator.hasNext();)
        {
            FileInfo tempfilinfo = fileIterator.next();

            FileInfo.FileType type = tempfilinfo.getFileType();
            if(type == FileInfo.FileType.FOLDER)
            {
                // Subfolders of a real folder pass 2 as the fifth argument, where entries under
                // DataRoot pass 1. Each carries only its child count, not its children.
                JavaFolder tmpFolder = new JavaFolder(
                        tempfilinfo.getFileName(),
                        tempfilinfo.getFilePath(), -1, -1, 2,
                        "","");
                tmpFolder.mAllDirectChildNum = tempfilinfo.getCount();
                folderFolder.addSubFolder(tmpFolder);
            }
            else if(type == FileInfo.FileType.AUDIO)
            {
                JavaFile tmp_javaFile = new JavaAudioFile(
                        tempfilinfo.getFileName(),
                        tempfilinfo.getFilePath(),
                        tempfilinfo.getFileLongSize(),
                        JavaFile.FileType.AUDIO,
                        tempfilinfo.getFileName(), null, null, null, null, null,
                        null, null, null);
                folderFolder.addSubFile(tmp_javaFile);
            }
            else if(type == FileInfo.FileType.VIDEO)
            {
                JavaFile tmp_javaFile = new JavaVideoFile(
                        tempfilinfo.getFileName(),
                        tempfilinfo.getFilePath(),
                        tempfilinfo.getFileLongSize(),
                        JavaFile.FileType.VIDEO,
                        tempfilinfo.getFileName(), null, null, null, null,
                        null, null, null, null, null, null, null, null, null,
                        null);
                folderFolder.addSubFile(tmp_javaFile);
            }
            else if(type == FileInfo.FileType.IMAGE)
            {
                JavaFile tmp_javaFile = new JavaImageFile(
                        tempfilinfo.getFileName(),
                        tempfilinfo.getFilePath(),
                        tempfilinfo.getFileLongSize(),
                        JavaFile.FileType.IMAGE,
                        tempfilinfo.getFileName(), null, null, null, null,
                        null, null, null, null, null, null, null);
                folderFolder.addSubFile(tmp_javaFile);
            }
            else
            {
                JavaFile tmp_javaFile = new JavaOtherFile(
                        tempfilinfo.getFileName(),
                        tempfilinfo.getFilePath(),
                        tempfilinfo.getFileLongSize(),
                        JavaFile.FileType.OTHER,
                        tempfilinfo.getFileName(), null, null, null, null,
                        null);
                folderFolder.addSubFile(tmp_javaFile);
            }
        }
        
        return folderFolder;
    }


    /**
     * Loads the image through CoreUtils.getImageThumbnail with 1280 and 720 as its size arguments.
     * It returns that bitmap's bytes, or null when no bitmap is produced.
     */
    public static byte[] getshareimage(String imagepath,Context ctx)
    {
        Bitmap bt1 = CoreUtils.getImageThumbnail(imagepath, 1280, 720);
        byte[] raw = null;
        if (bt1 != null)
        {
            raw = CoreUtils.getBitmapByte(bt1);
        }
        else
        {
            return null;
        }
        return raw;


    }
    
   
    
   
}
