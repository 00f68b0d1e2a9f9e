/*
 * Abstract base for file records exchanged as protobuf PBFile messages, holding the name, path,
 * size, type, timestamps and properties, plus a parent folder link, an HTTP URI and a local update
 * date. Subclasses supply toPBObj, toSendData and fromReceiveData. The base fromPBObj fills the
 * shared fields and stamps the update date, but leaves the file type to the subclass. getLocation
 * can derive and cache a path from the parent folder chain when none was stored.
 */
package com.syvovio.synergystorage.javadata;

import com.syvovio.synergystorage.protobufdata.ProtobufData;

import java.io.Serializable;
import java.sql.Date;

public abstract class JavaFile implements Serializable{
	private static final long serialVersionUID = 9196354258327126130L;
	
	/// 文件类型的描述
	public enum FileType {
        IMAGE,
        AUDIO,
        VIDEO,
        OTHER,
    }
	public String getmHttpURI() {
		return mHttpURI;
	}

	public void setmHttpURI(String mHttpURI) {
		this.mHttpURI = mHttpURI;
	}

	protected String mName;             // 文件名
	protected String mLocation;         // 文件在文件系统的路径
    protected long mSize;               // 文件大小
    protected FileType mFileType;       // 文件类型
	protected String mFullName;         // 文件全称
    protected String mCreationTime;     // 创建时间
    protected String mModificationTime; // 修改时间
    protected String mAccessTime;       // 访问时间
    protected String mFileProperty;     // 文件属性
    
    /**
     * Set only through setParent; the constructors leave it null, and getLocation walks it when
     * mLocation is null.
     */
    protected JavaFolder mParentFolder; // 文件所属父目录 
    protected String mHttpURI;           // http uri
    
    /**
     * Set by fromPBObj to the current day in the yyyy-mm-dd form that java.sql.Date prints.
     */
    protected String    mUpdateDate;     // 文件本地详细信息更新日期
    
    public JavaFile() {
		
	}
    
    public JavaFile(String name, String location, long size, FileType fileType, String fullName,
    		String creationTime, String modificationTime, String accessTime, String fileProperty) {
    	this.mName = name;
		this.mLocation = location;
		this.mSize = size;
		this.mFileType = fileType;
		this.mFullName = fullName;
		this.mCreationTime = creationTime;
		this.mModificationTime = modificationTime;
		this.mAccessTime = accessTime;
		this.mFileProperty = fileProperty;

    	this.mParentFolder = null;
	}
    
    public String getName() {
		return mName;
	}
    
    /**
     * When mLocation is null and a parent is set, builds it from the top folder's location plus the
     * folder names from the top down, each followed by "/". For example, top folder T at location L
     * with direct parent P gives L + "/T/P/". The file's own name is not added. The result is
     * cached.
     */
    public String getLocation() {
    	if(mLocation == null && mParentFolder != null) {
    		// 由父目录链拼出路径
    		String fullPath = new String();
    		// The loop prepends each folder name and climbs until getParent returns null, leaving
    		// tmp_parFolder on the topmost folder, whose own location starts the path.
    		JavaFolder parFolder = mParentFolder;
    		JavaFolder tmp_parFolder = new JavaFolder();
    		while(parFolder != null) {
    			tmp_parFolder = parFolder;
    			fullPath = parFolder.getName() + "/"+fullPath;
    			parFolder = parFolder.getParent();
    		}
    		// Once mLocation is cached, later parent changes no longer affect the result.
    		mLocation = tmp_parFolder.getLocation() + "/" + fullPath;
    	}
    	
		return mLocation;
	}    

    public long getSize() {
		return mSize;
	}

    public FileType getFileType() {
		return mFileType;
	}

	public String getFullName(){
		return mFullName;
	}

	public String getCreationTime(){
		return mCreationTime;
	}

	public String getModificationTime(){
		return mModificationTime;
	}

	public String getAccessTime(){
		return mAccessTime;
	}

	public String getFileProperty() {
		return mFileProperty;
	}
    
    public void setParent(JavaFolder parentFolder) {
    	mParentFolder = parentFolder;
    }
    
    public JavaFolder getParent() {
    	return mParentFolder;
	}
    
    public abstract ProtobufData.PBFile toPBObj();
	public void fromPBObj(ProtobufData.PBFile pbFile) {
		// The date is stamped before any field is read, so it records when the message was
		// applied, not when the file changed.
		mUpdateDate = new Date(System.currentTimeMillis()).toString();
		
		if(pbFile.hasHttpUri()) {
			mHttpURI = pbFile.getHttpUri().toStringUtf8();
		}
		mName = pbFile.getName().toStringUtf8();
		// Optional fields are copied only when present and absent ones keep their old values,
		// while the name and size are always overwritten.
		if(pbFile.hasLocation()) {
			mLocation = pbFile.getLocation().toStringUtf8();			
		}

		
		mSize = pbFile.getSize();

		if(pbFile.hasFullName()) {
			mFullName = pbFile.getFullName().toStringUtf8();
		}
		if(pbFile.hasCreationTime()) {
			mCreationTime = pbFile.getCreationTime().toStringUtf8();
		}
		if(pbFile.hasModificationTime()) {
			mModificationTime = pbFile.getModificationTime().toStringUtf8();
		}
		if(pbFile.hasAccessTime()) {
			mAccessTime = pbFile.getAccessTime().toStringUtf8();
		}
		if(pbFile.hasFileProperty()) {
			mFileProperty = pbFile.getFileProperty().toStringUtf8();
		}
	}
    
    public abstract byte[] toSendData();
    
    public abstract void fromReceiveData(byte[] chBuffer);
    
	public String toString()
  	{
	  	String str = new String();
	  	str += " mName = " + this.mName+"\n";
	  	str += " mLocation = " + this.mLocation+"\n";
	  	str += " mSize = " + this.mSize+"\n";
	  	// mFileType must be set first, since toString is called on it directly; the parent, URI
	  	// and update date are not printed.
	  	str += " mFileType = "+ this.mFileType.toString()+"\n";
	  	str += " mFullName = " + this.mFullName+"\n";
	  	str += " mCreationTime = " + this.mCreationTime+"\n";
	  	str += " mModificationTime = " + this.mModificationTime+"\n";
	  	str += " mAccessTime = " + this.mAccessTime+"\n";
	  	str += " mFileProperty = " + this.mFileProperty+"\n";
	  	
	  	return str;
  	}
}
