/*
 * Audio file record that adds artist, album, length and bit-rate strings to the shared file fields
 * and converts itself to and from a protobuf PBFile. toPBObj fills a PBFile with the shared fields
 * plus a PBAudioAddInfo block. toSendData serializes that message behind a fixed 21-byte header.
 * fromReceiveData parses bare message bytes and hands them to fromPBObj, which writes the fields
 * back; fields absent from a message keep whatever value the object already held.
 */
package com.syvovio.synergystorage.javadata;

import com.syvovio.synergystorage.protobufdata.DataTest;
import com.syvovio.synergystorage.protobufdata.ProtobufData;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public class JavaAudioFile extends JavaFile { 
	private static final long serialVersionUID = -5986118930225059866L;
	protected String mArtistName;				    /// 歌手名称
    protected String mAlbumName;				    /// 专辑名称
    protected String mLength;					    /// 音频文件长度
    protected String mBitRate;                      /// 音频文件的比特率 
    
    public JavaAudioFile() {
    	super();
	}
    
    /**
     * All four audio values are stored as given, null included; toPBObj leaves null ones out of
     * the message rather than writing empty values.
     */
    public JavaAudioFile(String name, String location, long size, JavaFile.FileType fileType, String fullName,
    		String creationTime, String modificationTime, String accessTime, String fileProperty,
    		String artistName, String albumName, String length, String bitRate) {
    	super(name, location, size, fileType, fullName, creationTime, modificationTime, accessTime, fileProperty);
    	mArtistName = artistName;
    	mAlbumName = albumName;
    	mLength = length;
    	mBitRate = bitRate;
	}

    public String getArtistName() {
		return mArtistName;
	}

    public String getAlbumName() {
		return mAlbumName;
	}

    public String getLength() {
		return mLength;
	}

    public String getBitRate() {
		return mBitRate;
	}
    
    public String toString()
    {
    	String str = new String();
    	str += super.toString();
    	str += " mArtistName = " + this.mArtistName+"\n";
    	str += " mAlbumName = " + this.mAlbumName+"\n";
    	str += " mLength = " + this.mLength+"\n";
    	str += " mBitRate = " + this.mBitRate+"\n";
    	
    	return str;
    }
    
    @Override
	public ProtobufData.PBFile toPBObj() {
    	/// 父类成员生成
		ProtobufData.PBFile.Builder pbFileBuilder = ProtobufData.PBFile.newBuilder();
			
		// The name is written without a null check, so it must be set, since
		// ByteString.copyFromUtf8 cannot take null.
		pbFileBuilder.setName(ByteString.copyFromUtf8(this.getName()));
		// getLocation may build the path from the parent folder chain and cache it in mLocation,
		// so calling toPBObj can change the object.
		if(this.getLocation()!=null) {
			pbFileBuilder.setLocation(ByteString.copyFromUtf8(this.getLocation()));
		}
		pbFileBuilder.setSize(this.getSize());
		// The type sent is always AUDIO, whatever mFileType holds.
		pbFileBuilder.setFileType(ProtobufData.PBFile.FileType.AUDIO);
		
		if(this.getFullName()!=null) {
			pbFileBuilder.setFullName(ByteString.copyFromUtf8(this.getFullName()));
		}
		if(this.getCreationTime()!=null) {
			pbFileBuilder.setCreationTime(ByteString.copyFromUtf8(this.getCreationTime()));
		}
		if(this.getModificationTime()!=null) {
			pbFileBuilder.setModificationTime(ByteString.copyFromUtf8(this.getModificationTime()));
		}
		if(this.getAccessTime()!=null) {
			pbFileBuilder.setAccessTime(ByteString.copyFromUtf8(this.getAccessTime()));
		}
		if(this.getFileProperty()!=null) {
			pbFileBuilder.setFileProperty(ByteString.copyFromUtf8(this.getFileProperty()));
		}
		
    	/// 子类成员生成
		ProtobufData.PBFile.PBAudioAddInfo.Builder audioAddInfoBuilder = ProtobufData.PBFile.PBAudioAddInfo.newBuilder();
		if(this.getArtistName()!=null) {
			audioAddInfoBuilder.setArtistName(ByteString.copyFromUtf8(this.getArtistName()));			
		}
		if(this.getAlbumName()!=null) {
			audioAddInfoBuilder.setAlbumName(ByteString.copyFromUtf8(this.getAlbumName()));	
		}
		if(this.getLength()!=null) {
			audioAddInfoBuilder.setLength(ByteString.copyFromUtf8(this.getLength()));	
		}
		if(this.getBitRate()!=null) {
			audioAddInfoBuilder.setBitRate(ByteString.copyFromUtf8(this.getBitRate()));	
		}
		// The audio block is attached even when all four values are null, as an empty sub-message.
		pbFileBuilder.setAudioAddInfo(audioAddInfoBuilder.build());
		
		ProtobufData.PBFile pbFile = pbFileBuilder.build();
		
		return pbFile;
	}

	@Override
	public void fromPBObj(ProtobufData.PBFile pbFile) {
    	/// 父类成员填充
		mName = pbFile.getName().toStringUtf8();
		if(pbFile.hasLocation()) {
			mLocation = pbFile.getLocation().toStringUtf8();			
		}

		mSize = pbFile.getSize();
		mFileType = FileType.AUDIO;
		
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
		
    	/// 子类成员填充
		ProtobufData.PBFile.PBAudioAddInfo audioAddInfo = pbFile.getAudioAddInfo();
		if(audioAddInfo.hasArtistName()) {
			mArtistName = audioAddInfo.getArtistName().toStringUtf8();
		}
		if(audioAddInfo.hasAlbumName()) {
			mAlbumName = audioAddInfo.getAlbumName().toStringUtf8();			
		}
		if(audioAddInfo.hasLength()) {
			mLength = audioAddInfo.getLength().toStringUtf8();			
		}
		if(audioAddInfo.hasBitRate()) {
			mBitRate = audioAddInfo.getBitRate().toStringUtf8();			
		}
	}
	
	public byte[] toSendData() {
		ProtobufData.PBFile pbFile = this.toPBObj();
		byte[] chBuffer = pbFile.toByteArray();
		
		// The frame is 21 header bytes and then the message: byte 0 is the type marker, bytes 1 to
		// 4 hold the message length from DataTest.intTobyteArray, and bytes 5 to 20 stay zero. A
		// 100-byte message gives a 121-byte buffer.
		int dataLength = chBuffer.length;
	
		int dataHeadLength = 21;
		byte[] dataHead = new byte[dataHeadLength];
		/// 数据类型
		dataHead[0] = 0x67;		/// 0x67--表示传输的文件
		/// 数据长度
		byte[] dataSize = DataTest.intTobyteArray(dataLength,4);
		System.arraycopy(dataSize, 0, dataHead, 1, 4);
		/// 保留更多字节作为扩展
				
		int totalLength = dataHeadLength + dataLength;
		byte[] sendBuffer = new byte[totalLength];
		System.arraycopy(dataHead, 0, sendBuffer, 0, dataHeadLength);
		System.arraycopy(chBuffer, 0, sendBuffer, dataHeadLength, dataLength);	
		
		return sendBuffer;
	}

	public void fromReceiveData(byte[] chBuffer) {
		try {
			// The whole array is parsed as one PBFile, so it must hold only the message bytes,
			// without the 21-byte header that toSendData puts in front.
			ProtobufData.PBFile pbFile = ProtobufData.PBFile.parseFrom(chBuffer);		
			this.fromPBObj(pbFile);
		} catch (InvalidProtocolBufferException e) {
			// On a parse failure the trace is printed and the object keeps its previous values;
			// the caller gets no signal of the error.
			e.printStackTrace();
		}
	}
}
