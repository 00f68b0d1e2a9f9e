/*
 * Holds the attributes of one file or directory as GetAttributes fills them in: name, lowercased
 * extension, absolute path, size as bytes and as display text, type, permission flags,
 * modification date and, for a directory, its visible entry count and child list. Fields are plain
 * getter and setter pairs with no checks, and many are also public, so they can be read or set
 * directly. toString walks the child list recursively to dump a whole tree.
 */
package basicMsg;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.List;

public class FileInfo {
	/**
	 * 文件类型包括 图片(IMAGE)、音频(AUDIO)、视频(VIDEO)、其他(OTHER)、文件夹(FOLDER)
	 * 
	 */
	public enum FileType {
		IMAGE, AUDIO, VIDEO, OTHER, FOLDER
	}

	private int iconId;
	public String fileName;
	/**
	 * Lowercased text after the last dot of the name, the whole name if there is no dot, or the
	 * literal folder for a directory.
	 */
	private String extraName;
	/**
	 * For directories the path ends with a slash, and IOCache uses this value as the cache key.
	 */
	public String filePath;

	private long complete;
	public FileType fileType;
	private boolean isDir;
	/**
	 * Display text from convertStorage, or -1 for a child directory; fileSize holds the raw byte
	 * count.
	 */
	public String file_size;
	public long fileSize;
	private Bitmap icon;
	/**
	 * Stays null for a plain file and for a directory whose listing is empty or fails, since
	 * GetAttributes sets it only inside its child loop.
	 */
	private List<FileInfo> childList;

	public FileType getFileType() {
		return fileType;
	}

	public void SetFileType(FileType m) {
		fileType = m;
	}

	public List<FileInfo> getChildList() {
		return childList;
	}

	public void setChildList(List<FileInfo> childList) {
		this.childList = childList;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return this.fileName;
	}

	public void setExtraName(String extraName) {
		this.extraName = extraName;
	}

	public String getExtraName() {
		return this.extraName;
	}

	public String setFilePath(String filePath) {
		this.filePath = filePath;
		return filePath;
	}

	public String getFilePath() {
		return this.filePath;
	}

	public void setDirectory(boolean isDir1) {
		this.isDir = isDir1;
	}

	public boolean isDirectory() {
		return this.isDir;
	}

	public void setFileLongSize(long filesize) {
		this.fileSize = filesize;
	}

	public long getFileLongSize() {
		return this.fileSize;
	}

	public void setFileSize(String filesize) {
		this.file_size = filesize;
	}

	public String getFileSize() {
		return this.file_size;
	}

	public long getComplete() {
		return complete;
	}

	public void setComplete(long complete) {
		this.complete = complete;
	}

	public boolean canWrite;
	public boolean canRead;
	public boolean isHidden;
	public String ModifiedDate;// 文件的最后修改时间
	/**
	 * Number of entries directly inside a directory whose names do not start with a dot; zero for
	 * a file.
	 */
	public int Count;
	/**
	 * Separate from isDir, which isDirectory reads; setDirectory does not touch this field.
	 */
	public boolean IsDir;
	public boolean Selected;

	public void setCanWrite(boolean canWrite) {
		this.canWrite = canWrite;
	}

	public boolean isCanWrite() {
		return this.canWrite;
	}

	public void setCanRead(boolean canRead) {
		this.canRead = canRead;
	}

	public boolean isCanRead() {
		return this.canRead;
	}

	public void setHidden(boolean isHide) {
		this.isHidden = isHide;
	}

	public boolean isHidden() {
		return this.isHidden;
	}

	public void setModifiedDate(String modifiedDate) {
		this.ModifiedDate = modifiedDate;
	}

	public String getModifiedDate() {
		return this.ModifiedDate;
	}

	public void setCount(int count) {
		this.Count = count;
	}

	public int getCount() {
		return this.Count;
	}

	public void setSelected(boolean selected) {
		this.Selected = selected;
	}

	public boolean isSelected() {
		return this.Selected;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public int getIconId() {
		return this.iconId;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	@Override
	public String toString() {
		String str = new String();
		str += (" mName = " + fileName + "\n");
		str += (" mLocation = " + filePath + "\n");
		str += (" mSize = " + fileSize + "\n");
		str += (" mFileType = " + fileType + "\n");
		str += (" mFullName = " + fileName + "\n");
		str += (" mCreationTime = " + 0 + "\n");
		str += (" mModificationTime = " + ModifiedDate + "\n");
		str += (" mAccessTime = " + 0 + "\n");
		str += (" Count = " + Count + "\n");
		// Each child is appended after a divider line through its own toString, so nested lists
		// print depth-first.
		if (null != childList && childList.size() > 0) {
			Iterator<FileInfo> fileIterator = childList.iterator();
			while (fileIterator.hasNext()) {
				FileInfo tmp_javaFile = fileIterator.next();
				str += ("--------------------------------\n");
				str += (tmp_javaFile.toString());
			}
		}
		return str;
	}

	public boolean isBlackMode;
	public long dbId;
	public Bitmap bitmap;
	public int album_id;
}
