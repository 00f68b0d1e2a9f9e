/*
 * Reads one path from the file system into a FileInfo. For a file it fills in name, extension,
 * size, date, permissions and a type chosen from the extension. For a directory it fills in the
 * directory itself, then builds one FileInfo per child whose name does not start with a dot, in
 * sorted order, and attaches them as the child list. getAttribute fills defaultTypeMap before
 * anything reads it, and getMimeType depends on that map. The child list is this instance's mItems
 * list, which addFileInfo appends to and nothing clears.
 */
package basicMsg;

import basicMsg.FileInfo.FileType;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class GetAttributes {
	/**
	 * Pattern used by getModifyDate: four-digit year, month and day joined by dashes.
	 */
	private String TIMEFORMAT = "yyyy-MM-dd";
	private String folderpath;
	private String foldername;
	private int folderCount;
	private String folderExtraName;
	/**
	 * Created once in the constructor; every child built by getAttribute is appended here, and
	 * this same list object becomes the directory's child list.
	 */
	private List<FileInfo> mItems;
	/**
	 * Maps a lowercased extension to a type code: 0 folder, 1 image, 2 audio, 3 video, 4 other;
	 * filled by loadDefaultMimeType.
	 */
	private HashMap<String, Integer> defaultTypeMap = new HashMap<String, Integer>();
	FileInfo attribute;

	public GetAttributes() {
		folderExtraName = "folder";
		mItems = new ArrayList<FileInfo>();
	}

	/**
	 * If the path is neither an existing file nor a directory, this returns whatever attribute
	 * already holds, which is null on a new instance.
	 */
	public FileInfo getAttribute(String path) {
		// The type map must be filled before getMimeType runs below; refilling on every call only
		// overwrites the same keys with the same values.
		loadDefaultMimeType();
		File folder = new File(path);
		if (folder.exists()) {
			if (folder.isFile()) {
				folderpath = folder.getAbsolutePath();
				attribute = new FileInfo();
				foldername = folder.getName();
				attribute.setFileName(foldername);
				// With no dot, lastIndexOf gives -1, so the substring starts at 0 and the whole
				// name is used: Photo.JPG gives jpg, README gives readme.
				String extraName = foldername.substring(foldername
						.lastIndexOf(".") + 1);
				extraName = extraName.toLowerCase();
				attribute.setExtraName(extraName);
				attribute.setFilePath(folderpath);
				attribute.setModifiedDate(getModifyDate(folder));
				attribute.setCanRead(folder.canRead());
				attribute.setCanWrite(folder.canWrite());
				String size = convertStorage(folder.length());
				attribute.setFileSize(size);
				attribute.setFileLongSize(folder.length());
				// Example: jpg maps to 1, so IMAGE; readme is not in the map, so getMimeType
				// returns 4 and the type is OTHER.
				switch (getMimeType(extraName)) {
				case 0:
					attribute.SetFileType(FileType.FOLDER);
					break;
				case 1:
					attribute.SetFileType(FileType.IMAGE);
					break;
				case 2:
					attribute.SetFileType(FileType.AUDIO);
					break;
				case 3:
					attribute.SetFileType(FileType.VIDEO);
					break;
				case 4:
					attribute.SetFileType(FileType.OTHER);
					break;
				default:
					attribute.SetFileType(FileType.OTHER);
					break;
				}

			} else if (folder.isDirectory()) {
				attribute = new FileInfo();
				foldername = folder.getName();
				// A trailing slash is added to directory paths, here and for child directories
				// below.
				folderpath = folder.getAbsolutePath() + "/";
				folderCount = getDirectoryCount(folder);
				attribute.setCount(folderCount);
				attribute.setDirectory(true);
				attribute.setFileName(foldername);
				attribute.setExtraName(folderExtraName);
				attribute.setFilePath(folderpath);
				attribute.setModifiedDate(getModifyDate(folder));
				attribute.setCanRead(folder.canRead());
				attribute.setCanWrite(folder.canWrite());
				attribute.SetFileType(FileType.FOLDER);
				// listFiles returns null if the directory cannot be read, and then no child list
				// is set.
				File[] files = folder.listFiles(new VisibleFileFilter());
				// 获取孩子
				if (files != null) {
					// Arrays.asList is backed by the array, so Collections.sort reorders the
					// passed array in place; the returned array is a copy in FileComparator order.
					files = sort(files);

					for (int i = 0; i < files.length; i++) {
						int mcount = 0;
						FileInfo fileOrfolder = new FileInfo();
						String fileName = files[i].getName();
						String extraName = fileName.substring(fileName
								.lastIndexOf(".") + 1);
						extraName = extraName.toLowerCase();
						String size = convertStorage(files[i].length());
						String mpath = files[i].getAbsolutePath();
						String mtimeString = getModifyDate(files[i]);
						boolean isDir = files[i].isDirectory();
						File mfiles = files[i];
						if (isDir) {

							if (mfiles != null && mfiles.listFiles() != null) {
								mcount = getDirectoryCount(mfiles);
							} else {
								mcount = 0;
							}
							// The "folder" key makes getMimeType return 0 (FOLDER). The size
							// string "-1" marks a directory instead of a convertStorage result.
							extraName = "folder";
							size = "-1";
							mpath = mpath + "/";
						}

						fileOrfolder.setCount(mcount);
						fileOrfolder.setDirectory(isDir);
						fileOrfolder.setFileName(fileName);
						fileOrfolder.setExtraName(extraName);
						fileOrfolder.setFilePath(mpath);
						fileOrfolder.setFileSize(size);
						fileOrfolder.setFileLongSize(files[i].length());
						fileOrfolder.setModifiedDate(mtimeString);
						fileOrfolder.setCanRead(files[i].canRead());
						fileOrfolder.setCanWrite(files[i].canWrite());

						switch (getMimeType(extraName)) {
						case 0:
							fileOrfolder.SetFileType(FileType.FOLDER);
							break;
						case 1:
							fileOrfolder.SetFileType(FileType.IMAGE);
							break;
						case 2:
							fileOrfolder.SetFileType(FileType.AUDIO);
							break;
						case 3:
							fileOrfolder.SetFileType(FileType.VIDEO);
							break;
						case 4:
							fileOrfolder.SetFileType(FileType.OTHER);
							break;
						default:
							fileOrfolder.SetFileType(FileType.OTHER);
							break;
						}
						addFileInfo(fileOrfolder);
						// Set on every pass, but always to the same mItems list, so the result
						// holds every child added to this instance so far.
						attribute.setChildList(mItems);
					}
				}
			}
		}
		return attribute;
	}

	// 向数组中 添加列表
	public void addFileInfo(FileInfo fileInfo) {
		mItems.add(fileInfo);
	}

	private void loadDefaultMimeType() {
		defaultTypeMap.put("avi", 3);
		defaultTypeMap.put("flv", 3);
		defaultTypeMap.put("f4v", 3);
		defaultTypeMap.put("mpg", 3);
		defaultTypeMap.put("mp4", 3);
		defaultTypeMap.put("rmvb", 3);
		defaultTypeMap.put("rm", 3);
		defaultTypeMap.put("mkv", 3);
		defaultTypeMap.put("vob", 3);
		defaultTypeMap.put("ts", 3);
		defaultTypeMap.put("m2ts", 3);
		defaultTypeMap.put("m2p", 3);
		defaultTypeMap.put("wmv", 3);
		defaultTypeMap.put("asf", 3);
		defaultTypeMap.put("d2v", 3);
		defaultTypeMap.put("ogm", 3);
		defaultTypeMap.put("3gp", 3);
		defaultTypeMap.put("divx", 3);
		defaultTypeMap.put("mpeg", 3);
		defaultTypeMap.put("m4v", 3);
		defaultTypeMap.put("mov", 3);
		defaultTypeMap.put("tp", 3);
		defaultTypeMap.put("iso", 3);
		defaultTypeMap.put("rt", 3);
		defaultTypeMap.put("qt", 3);
		defaultTypeMap.put("ram", 3);
		defaultTypeMap.put("vod", 3);
		defaultTypeMap.put("dat", 3);

		// 图片
		defaultTypeMap.put("png", 1);
		defaultTypeMap.put("jpg", 1);
		defaultTypeMap.put("jpeg", 1);
		defaultTypeMap.put("gif", 1);
		defaultTypeMap.put("bmp", 1);

		// 音频
		defaultTypeMap.put("mp3", 2);
		defaultTypeMap.put("wav", 2);
		defaultTypeMap.put("ogg", 2);
		defaultTypeMap.put("wma", 2);
		defaultTypeMap.put("wave", 2);
		defaultTypeMap.put("midi", 2);
		defaultTypeMap.put("mp2", 2);
		defaultTypeMap.put("aac", 2);
		defaultTypeMap.put("amr", 2);
		defaultTypeMap.put("ape", 2);
		defaultTypeMap.put("flac", 2);
		defaultTypeMap.put("m4a", 2);

		// 文件夹
		defaultTypeMap.put("folder", 0);
		// 其他
		defaultTypeMap.put("pdf", 4);
		defaultTypeMap.put("excel", 4);
		defaultTypeMap.put("word", 4);
		defaultTypeMap.put("html", 4);
		defaultTypeMap.put("log", 4);
		defaultTypeMap.put("xml", 4);
		defaultTypeMap.put("json", 4);
		defaultTypeMap.put("txt", 4);
	}

	/**
	 * Returns 4, which becomes OTHER, for any key not in the map, including every key when
	 * loadDefaultMimeType has not yet run on this instance.
	 */
	public Integer getMimeType(String str) {
		if (defaultTypeMap.containsKey(str)) {
			return defaultTypeMap.get(str);
		} else {
			return 4;
		}
	}

	/**
	 * 统计目录下非隐藏文件的数量
	 */
	public int getDirectoryCount(File f) {
		int count = 0;
		if (f.isFile()) {
			return count;
		}

		// Only names not starting with a dot are counted; an unreadable directory gives a null
		// listing and counts as zero.
		File[] flist = f.listFiles(new VisibleFileFilter());
		if (flist == null)
			return 0;

		count = flist.length;
		return count;
	}

	/**
	 * 文件大小转换 1024 Byte -> 1KB
	 */
	public String convertStorage(long size) {
		// Binary units: 512 gives 512 B, 1536 gives 1.5 KB, exactly 150 MB gives 150 MB because
		// values above 100 drop the decimal, and zero or a negative size gives 0B. String.format
		// uses the default locale, so the decimal mark may differ.
		long kb = 1024;
		long mb = kb * 1024;
		long gb = mb * 1024;

		if (size >= gb) {
			return String.format("%.1f GB", (float) size / gb);
		} else if (size >= mb) {
			float f = (float) size / mb;
			return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
		} else if (size >= kb) {
			float f = (float) size / kb;
			return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
		} else {
			if (size <= 0) {
				return String.format("0B");
			}
			return String.format("%d B", size);
		}
	}

	/**
	 * 获取文件修改时间
	 */
	public String getModifyDate(File tmpFile) {
		long lastModifyDate = tmpFile.lastModified();

		// File.lastModified returns 0 when the file does not exist or an I/O error occurs; that
		// case becomes an empty string.
		if (lastModifyDate == 0) {
			return "";
		} else {
			Date date = new Date(lastModifyDate);
			// A new formatter is made on each call, so no SimpleDateFormat instance is shared
			// between calls.
			SimpleDateFormat dateFormat = new SimpleDateFormat();
			dateFormat.applyPattern(TIMEFORMAT);
			return dateFormat.format(date);
		}
	}

	public File[] sort(File[] files) {
		List<File> list = Arrays.asList(files);
		Collections.sort(list, new FileComparator());
		files = list.toArray(new File[list.size()]);
		return files;
	}

	/**
	 * 文件过滤器类
	 */
	class VisibleFileFilter implements FileFilter {

		@Override
		public boolean accept(File pathname) {
			// 判断不是以"."开头的隐藏文件 返回true
			if (!pathname.getName().startsWith(".")) {
				return true;
			}
			return false;
		}
	}
}
