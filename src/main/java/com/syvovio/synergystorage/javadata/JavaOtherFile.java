/*
 * Holds the metadata of a file that is not image, audio or video, adding only a description to the
 * JavaFile base fields. toPBObj writes the base fields with the OTHER type and a PBOtherAddInfo
 * sub-message, and fromPBObj reverses this after the base conversion. toSendData puts the 21-byte
 * header in front, with 105 in its first byte.
 */
package com.syvovio.synergystorage.javadata;

import com.syvovio.synergystorage.protobufdata.DataTest;
import com.syvovio.synergystorage.protobufdata.ProtobufData;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * 此类用于定义其他文件信息
 */

public class JavaOtherFile extends JavaFile {
	private static final long serialVersionUID = -7322457206041377438L;
	
	protected String mFileDescription; // 文件描述
	
	// 构造函数
	public JavaOtherFile() {
	}
	public JavaOtherFile(String name, String location,
			long size, FileType fileType, String fullName,
			String creationTime, String modificationTime, String accessTime,
			String fileProperty, String fileDescription)
	{
		super(name, location, size, fileType, fullName, creationTime, modificationTime, accessTime, fileProperty);
		mFileDescription = fileDescription;
	}	
	// get	
	public String getFileDescription() { return mFileDescription; }	
	@Override
	public String toString() {
		String str = new String();
		// The description line is appended after the base class's text.
		str += super.toString();
		str += " mFileDescription = " + mFileDescription + "\n";
		return str;		
	}
	
	
	@Override
	public ProtobufData.PBFile toPBObj() {
		ProtobufData.PBFile.Builder pbFileBuilder = ProtobufData.PBFile.newBuilder();
		pbFileBuilder.setName(ByteString.copyFromUtf8(getName()));
		if (getLocation() != null)
			pbFileBuilder.setLocation(ByteString.copyFromUtf8(getLocation()));
		pbFileBuilder.setSize(getSize());
		// The type is always OTHER, so on the receiving side JavaFolder.fromPBObj rebuilds this
		// entry as a JavaOtherFile.
		pbFileBuilder.setFileType(ProtobufData.PBFile.FileType.OTHER);
		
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
				
		// The sub-message is attached even when the description is null; it then carries no
		// fields.
		ProtobufData.PBFile.PBOtherAddInfo.Builder otherAddInfoBuilder = ProtobufData.PBFile.PBOtherAddInfo.newBuilder();
		if (getFileDescription() != null)
			otherAddInfoBuilder.setFileDescription(ByteString.copyFromUtf8(getFileDescription()));
		
		pbFileBuilder.setOtherAddInfo(otherAddInfoBuilder.build());
		
		ProtobufData.PBFile pbFile = pbFileBuilder.build();
		return pbFile;
	}
	@Override
	public void fromPBObj(ProtobufData.PBFile pbFile) {
		super.fromPBObj(pbFile);
		
		// After the base conversion, mFileType is forced to OTHER. The description is read only
		// when present, so an absent one keeps its earlier value.
		mFileType = FileType.OTHER;
		
		ProtobufData.PBFile.PBOtherAddInfo otherAddInfo = pbFile.getOtherAddInfo();
		if (otherAddInfo.hasFileDescription()) {
			mFileDescription = otherAddInfo.getFileDescription().toStringUtf8();
		}
	}
	
	// 把数据转换成发送的数据格式
	@Override
	public byte[] toSendData() {
		ProtobufData.PBFile pbFile = toPBObj();
		
		byte[] chBuffer = pbFile.toByteArray();
		int dataLength = chBuffer.length;
	    
		// Header layout as in the other classes, with byte 0 set to 105; a 50-byte payload gives a
		// 71-byte buffer.
		int dataHeadLength = 21;
		byte[] dataHead = new byte[dataHeadLength];
		dataHead[0] = 105;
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
			// Parses the whole array as a PBFile, so no header may be present; on failure only the
			// stack trace is printed.
			ProtobufData.PBFile pbFile = ProtobufData.PBFile.parseFrom(chBuffer);
			fromPBObj(pbFile);			
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
}
