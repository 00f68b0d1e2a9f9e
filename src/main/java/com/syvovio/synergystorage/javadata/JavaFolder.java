/*
 * Models one folder node in a tree of folders and files, and converts it to and from the
 * ProtobufData.PBFolder message for transfer. Children join the tree through addSubFolder and
 * addSubFile, which set their parent link; getLocation can use that link to build a missing path.
 * toPBObj walks the whole subtree, calling each child's own toPBObj. toSendData puts a 21-byte
 * header in front of the encoded bytes. fromReceiveData and fromPBObj rebuild the tree, choosing a
 * JavaFile subclass for each file by its FileType.
 */
package com.syvovio.synergystorage.javadata;

import com.syvovio.synergystorage.protobufdata.DataTest;
import com.syvovio.synergystorage.protobufdata.ProtobufData;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 此类用于定义文件夹
 */

public class JavaFolder implements Serializable {
	/**
	 * Fixed version id for Java serialization, so instances written earlier can still be read back
	 * while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 4502942906475982397L;
		
	
	protected String mName; // 名称
	protected String mLocation; // 位置
	protected long mSize; // 大小
	protected long mSpaceSize; // 占用空间大小
	/**
	 * Level 0 marks a root folder; isRootFolder tests only this value.
	 */
	public int mRootLevel; // 路径级数
	protected String mCreationTime; // 文件夹创建时间
	protected String mFolderProperty; // 文件夹属性
	
	/**
	 * Both lists exist only after the full constructor, or after fromPBObj received children; on a
	 * no-arg instance they stay null, so addSubFolder and addSubFile need the full constructor
	 * first.
	 */
	protected List<JavaFolder> mSubFolderList; // 子文件夹列表
	protected List<JavaFile> mSubFileList; // 子文件列表
	
	protected JavaFolder mParentFolder; // 父文件夹
	
	/**
	 * Kept apart from the list sizes and carried in the protobuf field named IsEmpt, in both
	 * directions.
	 */
	public int mAllDirectChildNum; // 直接子文件夹和子文件总数
	
	// 是否是根目录
	public boolean isRootFolder() {
		if (mRootLevel == 0) {
			return true;
		}
		return false;
	}
	
	// 根据路径名查找文件
	public JavaFile findFileByFullPath(String path) {
		JavaFile file = null;
		// Searches only this folder's direct child files, not subfolders, and returns the first
		// file whose location string equals path exactly; null when the list is null, empty or has
		// no match.
		if (mSubFileList != null && mSubFileList.size() > 0) {
			for (JavaFile tmpFile : mSubFileList) {
				if (tmpFile.getLocation().compareTo(path) == 0) {
					file = tmpFile;
					break;
				}
			}
		}
		return file;		
	}
	
	// 构造函数
	public JavaFolder() {
	}	
		
	// 构造函数
	public JavaFolder(String Name, String Location, 
			long Size,  long SpaceSize, int RootLevel, 
			String CreationTime, String FolderProperty) 
	{		
		mName = Name;
		mLocation = Location;
		mSize = Size;
		mSpaceSize = SpaceSize;
		mRootLevel = RootLevel;
		mCreationTime = CreationTime;
		mFolderProperty = FolderProperty;
	
		// Lists are created here so the add methods can append at once; the no-arg constructor
		// does not create them.
		mSubFolderList = new ArrayList<JavaFolder>();
		mSubFileList = new ArrayList<JavaFile>();
		
		mParentFolder = null;
	}	
	
	// get
	public String getName() { return mName; }
	public String getLocation() {
		// With no stored location, walks up the parent links and puts each ancestor's name and a
		// slash in front of the path, then prefixes the topmost ancestor's own location.
		if (mLocation == null && mParentFolder != null) {
			String fullPath = new String();
			JavaFolder parFolder = mParentFolder;
			JavaFolder tmp_parFolder = new JavaFolder();
			while (parFolder != null) {
				tmp_parFolder = parFolder;
				fullPath = parFolder.getName() + "/" + fullPath;
				parFolder = parFolder.getParent();
			}
			// The built path is cached in mLocation, so later calls return it directly and do not
			// follow later changes to the parent chain.
			mLocation = tmp_parFolder.getLocation() + "/" + fullPath;
		}
		return mLocation; 
	}	
	public long getSize() { return mSize; }
	public long getSpaceSize() { return mSpaceSize; }
	public int getRootLevel() { return mRootLevel; }
	public String getCreationTime() { return mCreationTime; }
	public String getFolderProperty() { return mFolderProperty; }
	
	public void addSubFolder(JavaFolder subFolder) { 
		// The parent link is set before the add so the child's getLocation can resolve through
		// this folder.
		subFolder.setParent(this);
		mSubFolderList.add(subFolder); 
	}
	public void addSubFile(JavaFile subFile) { 
		subFile.setParent(this);
		mSubFileList.add(subFile); 
	}
	public List<JavaFolder> getSubFolderList() { return mSubFolderList; }
	public List<JavaFile> getSubFileList() { return mSubFileList; }
	public int getSubFolderNum() {
		int subFolderNum = 0;
		// A null list, as left by the no-arg constructor, counts as zero children instead of
		// failing.
		if (mSubFolderList == null) {
			return subFolderNum;
		}
		subFolderNum = mSubFolderList.isEmpty() ? 0 : mSubFolderList.size();
		return subFolderNum; 
	}
	public int getSubFileNum() { 
		int subFileNum = 0;
		if (mSubFileList == null) {
			return subFileNum;
		}
		subFileNum = mSubFileList.isEmpty() ? 0 : mSubFileList.size();
		return subFileNum;
	}
	
	public void setParent(JavaFolder parentFolder) { mParentFolder = parentFolder; }
	public JavaFolder getParent() { return mParentFolder; }
	
	
	// 将Java对象转换成协议Bu对象
	public ProtobufData.PBFolder toPBObj() {
		ProtobufData.PBFolder.Builder pbFolderBuilder = ProtobufData.PBFolder.newBuilder();
		
		// The name is always written; location, creation time and property are written only when
		// non-null, so absent values stay unset in the message.
		pbFolderBuilder.setName(ByteString.copyFromUtf8(getName()));
		if (getLocation() != null) {
			pbFolderBuilder.setLocation(ByteString.copyFromUtf8(getLocation()));
		}
		pbFolderBuilder.setSize(getSize());
		pbFolderBuilder.setSpaceSize(getSpaceSize());
		pbFolderBuilder.setRootLevel(getRootLevel());
		// The stored child count goes into the IsEmpt field; fromPBObj reads it back into
		// mAllDirectChildNum.
		pbFolderBuilder.setIsEmpt(mAllDirectChildNum);
		if (getCreationTime() != null) {
			pbFolderBuilder.setCreationTime(ByteString.copyFromUtf8(getCreationTime()));
		}
		if (getFolderProperty() != null) {
			pbFolderBuilder.setFolderProperty(ByteString.copyFromUtf8(getFolderProperty()));
		}
		
		// Files and subfolders are encoded recursively, each through its own toPBObj, so the
		// message holds the whole subtree below this folder.
		if (getSubFileList() != null) {
			List<JavaFile> subFileList = getSubFileList();
			java.util.Iterator<JavaFile> fileIterator = subFileList.iterator();
			while (fileIterator.hasNext()) {
				JavaFile tmp_javaFile = fileIterator.next();
				ProtobufData.PBFile tmp_pbFile = tmp_javaFile.toPBObj();
				pbFolderBuilder.addSubFile(tmp_pbFile);
			}
		}
		if (getSubFolderList() != null) {
			List<JavaFolder> subFolderList = getSubFolderList();
			java.util.Iterator<JavaFolder> folderIterator = subFolderList.iterator();
			while (folderIterator.hasNext()) {				
				JavaFolder tmp_javaFolder = folderIterator.next();
				ProtobufData.PBFolder tmp_pbFolder = tmp_javaFolder.toPBObj();
				pbFolderBuilder.addSubFolder(tmp_pbFolder);
			}
		}
		
		ProtobufData.PBFolder pbFolder = pbFolderBuilder.build();		
		return pbFolder;	
	}
	// 协议Bu对象转换成Java对象
	public void fromPBObj(ProtobufData.PBFolder pbFolder) {
		// Overwrites the fields in place; optional fields are copied only when the message has
		// them, so an absent value keeps whatever this object held before.
		mName = pbFolder.getName().toStringUtf8();
		if (pbFolder.hasLocation()) {
			mLocation = pbFolder.getLocation().toStringUtf8();
		}
		mSize = pbFolder.getSize();
		mSpaceSize = pbFolder.getSpaceSize();
		mRootLevel = pbFolder.getRootLevel();
		if (pbFolder.hasCreationTime()) {
			mCreationTime = pbFolder.getCreationTime().toStringUtf8();
		}
		if (pbFolder.hasFolderProperty()) {
			mFolderProperty = pbFolder.getFolderProperty().toStringUtf8();
		}
		
		if (pbFolder.getSubFileCount() > 0) {
			List<JavaFile> tmp_subFileList = new ArrayList<JavaFile>();
			for (int i=0; i<pbFolder.getSubFileCount(); i++) {
				ProtobufData.PBFile tmp_subFile = pbFolder.getSubFile(i);
				JavaFile subJavaFile = null;
				// The concrete class comes from the message's FileType: IMAGE, AUDIO and VIDEO get
				// their own classes, and any other value becomes a JavaOtherFile. Children are put
				// into the new lists directly, not through addSubFile or addSubFolder, so this
				// method sets no parent links.
				switch(tmp_subFile.getFileType()) {
				case IMAGE:
					subJavaFile = new JavaImageFile();
					break;
				case AUDIO:
					subJavaFile = new JavaAudioFile();
					break;
				case VIDEO:
					subJavaFile = new JavaVideoFile();
					break;
				default:
					subJavaFile = new JavaOtherFile();
					break;
				}
				subJavaFile.fromPBObj(tmp_subFile);
				tmp_subFileList.add(subJavaFile);
			}
			// Each list is replaced only when the message has at least one entry of that kind;
			// with zero entries the previous list, possibly null, stays.
			mSubFileList = tmp_subFileList;
		}
		
		if (pbFolder.getSubFolderCount() > 0) {
			List<JavaFolder> tmp_subFolderList = new ArrayList<JavaFolder>();
			for (int j=0; j<pbFolder.getSubFolderCount(); j++) {
				ProtobufData.PBFolder tmp_subFolder = pbFolder.getSubFolder(j);
				JavaFolder subJavaFolder = new JavaFolder();
				subJavaFolder.fromPBObj(tmp_subFolder);
				tmp_subFolderList.add(subJavaFolder);
			}
			mSubFolderList = tmp_subFolderList;
		}			
		mAllDirectChildNum = pbFolder.getIsEmpt();
	}
	
	// 把数据转换成发送的数据格式
	public byte[] toSendData() {
		ProtobufData.PBFolder pbFolder = toPBObj();
		
		byte[] chBuffer = pbFolder.toByteArray();
		int dataLength = chBuffer.length;		
	
		// The header is 21 bytes: byte 0 is set to 101, bytes 1 to 4 hold DataTest.intTobyteArray
		// of the payload length, and the other 16 bytes keep Java's default zero. For a 300-byte
		// payload the buffer is 321 bytes, with the payload starting at offset 21.
		int dataHeadLength = 21;
		byte[] dataHead = new byte[dataHeadLength];
		dataHead[0] = 101;
		byte[] dataSize = DataTest.intTobyteArray(dataLength, 4);
		System.arraycopy(dataSize, 0, dataHead, 1, 4);
		
		int totalLength = dataHeadLength + dataLength;		
		byte[] sendBuffer = new byte[totalLength];
		
		System.arraycopy(dataHead, 0, sendBuffer, 0, dataHeadLength);
		System.arraycopy(chBuffer, 0, sendBuffer, dataHeadLength, dataLength);
		
		return sendBuffer;
	}
	// 把数据转换成发送的数据格式
	public byte[] toReturnData() {
		ProtobufData.PBFolder pbFolder = toPBObj();
		// Returns only the encoded PBFolder with no header, unlike toSendData.
		byte[] chBuffer = pbFolder.toByteArray();		
		return chBuffer;
	}
	// 根据收到的数据来设置成员数据
	public void fromReceiveData(byte[] chBuffer) {
		try {
			// The whole array is parsed as a PBFolder, so any header from toSendData must be
			// removed first; on a parse failure the stack trace is printed and the fields keep
			// their earlier values.
			ProtobufData.PBFolder pbFolder = ProtobufData.PBFolder.parseFrom(chBuffer);
			fromPBObj(pbFolder);			
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public String toString() {
		// Prints only this folder's own fields, not its children or parent.
		String str = new String();
		str += "start \n";		
		str += " mName = " + mName + "\n";		
		str += " mLocation = " + mLocation + "\n";		
		str += " mSize = " + mSize + "\n";		
		str += " mSpaceSize = " + mSpaceSize + "\n";		
		str += " mRootLevel = " + mRootLevel + "\n";		
		str += " mCreationTime = " + mCreationTime + "\n";		
		str += " mFolderProperty = " + mFolderProperty + "\n";
		str += "end \n";
		return str;		
	}
}
