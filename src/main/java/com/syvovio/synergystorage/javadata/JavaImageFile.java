/*
 * Holds the metadata of an image file, adding photo time, size, dimensions, resolutions and bit
 * depth to the JavaFile base fields. toPBObj writes the base fields and a PBImageAddInfo
 * sub-message, always with the IMAGE file type. fromPBObj runs the base conversion first and then
 * reads the image fields. toSendData adds the 21-byte header, with 102 in its first byte. An
 * isRequestImage flag and a Bitmap field are also held; neither goes into the protobuf message.
 */
package com.syvovio.synergystorage.javadata;

import android.graphics.Bitmap;

import com.syvovio.synergystorage.protobufdata.DataTest;
import com.syvovio.synergystorage.protobufdata.ProtobufData;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * 此类用于定义图片文件信息
 */

public class JavaImageFile extends JavaFile {
	private static final long serialVersionUID = 7964339616439419174L;
	
	protected String mPhotoTime; // 拍照时间
	protected String mPictureSize; // 图片大小
	protected String mWidth; // 宽度
	protected String mHeight; // 高度
	protected String mHresolution; // 水平分辨率
	protected String mVresolution; // 垂直分辨率
	protected String mBitDepth; // 比特深度
	
	protected String mThumbnailsPath; // 缩略图路径
	
	/**
	 * Set and read only through its accessors; toPBObj and fromPBObj leave it out.
	 */
	protected Bitmap mMiniKind; // 图标数据
	
	/**
	 * Starts false in both constructors and is reset to false by fromPBObj; only setRequestImage
	 * makes it true.
	 */
	boolean isRequestImage;
	
	public boolean isRequestImage() {
		return isRequestImage;
	}
	public void setRequestImage(boolean isRequestImage) {
		this.isRequestImage = isRequestImage;
	}
	public Bitmap getmMiniKind() {
		return mMiniKind;
	}
	public void setmMiniKind(Bitmap mMiniKind) {
		this.mMiniKind = mMiniKind;
	}
	
	/**
	 * 构造函数
	 */
	public JavaImageFile() {
		isRequestImage = false;
	}
	public JavaImageFile(String name, String location,
			long size, FileType fileType, String fullName,
			String creationTime, String modificationTime, String accessTime,
			String fileProperty, String photoTime, String pictureSize,
			String width, String height, String hresolution,
			String vresolution, String bitDepth)
	{
		super(name, location, size, fileType, fullName, creationTime, modificationTime, accessTime, fileProperty);
		mPhotoTime = photoTime;
		mPictureSize = pictureSize;
		mWidth = width;
		mHeight = height;
		mHresolution = hresolution;
		mVresolution = vresolution;
		mBitDepth = bitDepth;
		
		isRequestImage = false;
	}
	// get
	public String getThumbnailsPath() { return mThumbnailsPath; }
	public String getPhotoTime() { return mPhotoTime; }
	public String getPictureSize() { return mPictureSize; }
	public String getWidth() { return mWidth; }
	public String getHeight() { return mHeight; }
	public String getHresolution() { return mHresolution; }
	public String getVresolution() { return mVresolution; }
	public String getBitDepth() { return mBitDepth; }	
	@Override
	public String toString() {
		String str = new String();
		// Appends the image fields after the base class's text, so the output begins with whatever
		// JavaFile.toString produces.
		str += super.toString();
		str += " mPhotoTime = " + mPhotoTime + "\n";
		str += " mPictureSize = " + mPictureSize + "\n";
		str += " mWidth = " + mWidth + "\n";
		str += " mHeight = " + mHeight + "\n";
		str += " mHresolution = " + mHresolution + "\n";
		str += " mVresolution = " + mVresolution + "\n";
		str += " mBitDepth = " + mBitDepth + "\n";
		return str;		
	}
	
	
	@Override
	public ProtobufData.PBFile toPBObj() {
		ProtobufData.PBFile.Builder pbFileBuilder = ProtobufData.PBFile.newBuilder();
		pbFileBuilder.setName(ByteString.copyFromUtf8(getName()));
		if (getLocation() != null)
			pbFileBuilder.setLocation(ByteString.copyFromUtf8(getLocation()));
		pbFileBuilder.setSize(getSize());
		// The type is always IMAGE whatever mFileType holds, so the receiver's fromPBObj in
		// JavaFolder rebuilds this entry as a JavaImageFile.
		pbFileBuilder.setFileType(ProtobufData.PBFile.FileType.IMAGE);
		
		if (getFullName() != null)
			pbFileBuilder.setFullName(ByteString.copyFromUtf8(getFullName()));
		if (getCreationTime() != null)
			pbFileBuilder.setCreationTime(ByteString.copyFromUtf8(getCreationTime()));
		if (getModificationTime() != null)
			pbFileBuilder.setModificationTime(ByteString.copyFromUtf8(getModificationTime()));
		if (getAccessTime() != null)
			pbFileBuilder.setAccessTime(ByteString.copyFromUtf8(getAccessTime()));
		if (getFileProperty() != null)
			pbFileBuilder.setFileProperty(ByteString.copyFromUtf8(getFileProperty()));
				
		// The add-info sub-message is attached even when every image field is null; it is then
		// empty, and the receiver's has-checks leave its fields unset.
		ProtobufData.PBFile.PBImageAddInfo.Builder imageAddInfoBuilder = ProtobufData.PBFile.PBImageAddInfo.newBuilder();
		if (getPhotoTime() != null)
			imageAddInfoBuilder.setPhotoTime(ByteString.copyFromUtf8(getPhotoTime()));
		if (getPictureSize() != null)
			imageAddInfoBuilder.setPictureSize(ByteString.copyFromUtf8(getPictureSize()));
		if (getWidth() != null)
			imageAddInfoBuilder.setWidth(ByteString.copyFromUtf8(getWidth()));
		if (getHeight() != null)
			imageAddInfoBuilder.setHeight(ByteString.copyFromUtf8(getHeight()));
		if (getHresolution() != null)
			imageAddInfoBuilder.setHresolution(ByteString.copyFromUtf8(getHresolution()));
		if (getVresolution() != null)
			imageAddInfoBuilder.setVresolution(ByteString.copyFromUtf8(getVresolution()));
		if (getBitDepth() != null)
			imageAddInfoBuilder.setBitDepth(ByteString.copyFromUtf8(getBitDepth()));
		
		pbFileBuilder.setImageAddInfo(imageAddInfoBuilder.build());
		
		ProtobufData.PBFile pbFile = pbFileBuilder.build();
		return pbFile;
	}
	@Override
	public void fromPBObj(ProtobufData.PBFile pbFile) {
		// The flag is reset before the base conversion. After it, mFileType is forced to IMAGE, so
		// the object's type matches its class whatever the base step assigned.
		isRequestImage = false;
		super.fromPBObj(pbFile);
		
		mFileType = FileType.IMAGE;
		
		// If the message has no image info, the protobuf getter returns an empty default instance,
		// every has-check is false, and the existing image fields stay as they were.
		ProtobufData.PBFile.PBImageAddInfo imageAddInfo = pbFile.getImageAddInfo();
		if (imageAddInfo.hasPhotoTime()) {
			mPhotoTime = imageAddInfo.getPhotoTime().toStringUtf8();
		}
		if (imageAddInfo.hasPictureSize()) {
			mPictureSize = imageAddInfo.getPictureSize().toStringUtf8();
		}
		if (imageAddInfo.hasWidth()) {
			mWidth = imageAddInfo.getWidth().toStringUtf8();
		}
		if (imageAddInfo.hasHeight()) {
			mHeight = imageAddInfo.getHeight().toStringUtf8();
		}
		if (imageAddInfo.hasHresolution()) {
			mHresolution = imageAddInfo.getHresolution().toStringUtf8();
		}
		if (imageAddInfo.hasVresolution()) {
			mVresolution = imageAddInfo.getVresolution().toStringUtf8();
		}
		if (imageAddInfo.hasBitDepth()) {
			mBitDepth = imageAddInfo.getBitDepth().toStringUtf8();
		}
	}
	
	// 把数据转换成发送的数据格式
	@Override
	public byte[] toSendData() {
		ProtobufData.PBFile pbFile = toPBObj();
		
		byte[] chBuffer = pbFile.toByteArray();
		int dataLength = chBuffer.length;
	    
		// Same 21-byte layout as the folder header, but byte 0 is 102; a 1000-byte payload gives a
		// 1021-byte buffer with its length in bytes 1 to 4.
		int dataHeadLength = 21;
		byte[] dataHead = new byte[dataHeadLength];
		dataHead[0] = 102;
		byte[] dataSize = DataTest.intTobyteArray(dataLength, 4);
		System.arraycopy(dataSize, 0, dataHead, 1, 4);
		
		int totalLength = dataHeadLength + dataLength;		
		byte[] sendBuffer = new byte[totalLength];
		
		System.arraycopy(dataHead, 0, sendBuffer, 0, dataHeadLength);
		System.arraycopy(chBuffer, 0, sendBuffer, dataHeadLength, dataLength);
		
		return sendBuffer;
	}
	// 根据收到的数据来设置成员数据
	@Override
	public void fromReceiveData(byte[] chBuffer) {
		try {
			// Expects bare PBFile bytes with no header; a parse failure prints the stack trace and
			// leaves the object unchanged.
			ProtobufData.PBFile pbFile = ProtobufData.PBFile.parseFrom(chBuffer);
			fromPBObj(pbFile);			
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
}
