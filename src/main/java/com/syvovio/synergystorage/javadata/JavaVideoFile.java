/*
 * Holds a video file's metadata as a subclass of JavaFile, converts it to and from the protobuf
 * PBFile message, and frames the encoded message for sending. It adds ten video and audio
 * properties, all kept as plain text. toSendData encodes through toPBObj and puts a fixed header
 * in front. fromReceiveData parses raw protobuf bytes and passes the message to fromPBObj.
 * fromPBObj lets the superclass restore the shared file fields before it reads the video
 * sub-message.
 */
package com.syvovio.synergystorage.javadata;

import com.syvovio.synergystorage.protobufdata.DataTest;
import com.syvovio.synergystorage.protobufdata.ProtobufData.PBFile;
import com.syvovio.synergystorage.protobufdata.ProtobufData.PBFile.PBVideoAddInfo;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public class JavaVideoFile extends JavaFile{


	private static final long serialVersionUID = -4055104363372192400L;

	/**
	 * The values are stored exactly as given and never parsed or checked, so any of them may be
	 * null; toPBObj leaves null fields out of the message.
	 */
	protected String mArtistName;
	protected String mLength;
	protected String mFrameWidth;
	protected String mFrameHeight;
	protected String mDataRate;
	protected String mTotalBitRate;
	protected String mFrameRate;
	protected String mAudioBitRate;
	protected String mAudioChannel;
	protected String mAudioSampleFrequency;

    /**
     * Every video field stays null until fromPBObj or fromReceiveData fills it.
     */
    public JavaVideoFile()
    {
    	super();
    }

    public JavaVideoFile(String name, String location, long size, FileType fileType,
                    String fullName, String creationTime, String modificationTime,
                    String accessTime, String fileProperty,
                    String artistName,
                    String length,
                    String frameWidth,
                    String frameHeight,
                    String dataRate,
                    String totalBitRate,
                    String frameRate,
                    String audioBitRate,
                    String audioChannel,
                    String audioSampleFrequency)
    {
    	// The shared file fields are handled by the superclass; the video values below are
    	// assigned without validation.
    	super(name, location, size, fileType, fullName,  creationTime,  modificationTime,
                    accessTime,  fileProperty);
        mArtistName = artistName;
        mLength = length;
        mFrameWidth = frameWidth;
        mFrameHeight = frameHeight;
        mDataRate = dataRate;
        mTotalBitRate = totalBitRate;
        mFrameRate = frameRate;
        mAudioBitRate = audioBitRate;
        mAudioChannel = audioChannel;
        mAudioSampleFrequency = audioSampleFrequency;

    }

    public String getArtistName()
    {
        return mArtistName;
    }


    public String getLength()
    {
        return mLength;
    }

    public String getFrameWidth()
    {
        return mFrameWidth;
    }

    public String getFrameHeight()
    {
        return mFrameHeight;
    }

    public String getDataRate()
    {
        return mDataRate;
    }


    public String getTotalBitRate()
    {
        return mTotalBitRate;
    }

    public String getFrameRate()
    {
        return mFrameRate;
    }

    public String getAudioBitRate()
    {
        return mAudioBitRate;
    }

    public String getAudioChannel()
    {
        return mAudioChannel;
    }

    public String getAudioSampleFrequency()
    {
        return mAudioSampleFrequency;
    }




    @Override
    public String toString() {
    	// Each field is appended as " name = value" followed by a newline, after the superclass
    	// text; a null field prints as "null".
    	String result = new String();
    	result += super.toString();
        result += " mArtistName = " + mArtistName + "\n";
        result += " mLength = " + mLength + "\n";
        result += " mFrameWidth = " + mFrameWidth + "\n";
        result += " mFrameHeight = " + mFrameHeight + "\n";
        result += " mDataRate = " + mDataRate + "\n";
        result += " mTotalBitRate = " + mTotalBitRate + "\n";
        result += " mFrameRate = " + mFrameRate + "\n";
        result += " mAudioBitRate = " + mAudioBitRate + "\n";
        result += " mAudioChannel = " + mAudioChannel + "\n";
        result += " mAudioSampleFrequency = " + mAudioSampleFrequency + "\n";


        return result;
    }

	@Override
	public PBFile toPBObj() {
		PBFile.Builder pbFileBuilder = PBFile.newBuilder();
        // The name is copied without a null check, so getName must not return null here; the other
        // shared fields are optional and are set only when present.
        pbFileBuilder.setName(ByteString.copyFromUtf8(this.getName()));
        if(this.getLocation() != null)
            pbFileBuilder.setLocation(ByteString.copyFromUtf8(this.getLocation()));
        pbFileBuilder.setSize(this.getSize());
        // The message type is always VIDEO, whatever mFileType holds.
        pbFileBuilder.setFileType(PBFile.FileType.VIDEO);
        if(this.getFullName() != null)
            pbFileBuilder.setFullName(ByteString.copyFromUtf8(this.getFullName()));
        if(this.getCreationTime() != null)
            pbFileBuilder.setCreationTime(ByteString.copyFromUtf8(this.getCreationTime()));
        if(this.getModificationTime() != null)
            pbFileBuilder.setModificationTime(ByteString.copyFromUtf8(this.getModificationTime()));
        if(this.getAccessTime() != null)
            pbFileBuilder.setAccessTime(ByteString.copyFromUtf8(this.getAccessTime()));

        if(this.getFileProperty() != null) {
            pbFileBuilder.setFileProperty(ByteString.copyFromUtf8(this.getFileProperty()));
        }

        // The video properties go into a nested PBVideoAddInfo sub-message, each one UTF-8 encoded
        // and set only if non-null.
        PBFile.PBVideoAddInfo.Builder videoAddInfoBuilder = PBFile.PBVideoAddInfo.newBuilder();

        if(this.getArtistName() != null)
        	videoAddInfoBuilder.setArtistName(ByteString.copyFromUtf8(this.getArtistName()));

        if(this.getLength() != null)
        	videoAddInfoBuilder.setLength(ByteString.copyFromUtf8(this.getLength()));
        if(this.getFrameWidth() != null)
        	videoAddInfoBuilder.setFrameWidth(ByteString.copyFromUtf8(this.getFrameWidth()));
        if(this.getFrameHeight() != null)
        	videoAddInfoBuilder.setFrameHeight(ByteString.copyFromUtf8(this.getFrameHeight()));
        if(this.getDataRate() != null)
        	videoAddInfoBuilder.setDataRate(ByteString.copyFromUtf8(this.getDataRate()));
        if(this.getTotalBitRate() != null)
        	videoAddInfoBuilder.setTotalBitRate(ByteString.copyFromUtf8(this.getTotalBitRate()));
        if(this.getFrameRate() != null)
        	videoAddInfoBuilder.setFrameRate(ByteString.copyFromUtf8(this.getFrameRate()));
        if(this.getAudioBitRate() != null)
        	videoAddInfoBuilder.setAudioBitRate(ByteString.copyFromUtf8(this.getAudioBitRate()));
        if(this.getAudioChannel() != null)
        	videoAddInfoBuilder.setAudioChannel(ByteString.copyFromUtf8(this.getAudioChannel()));
        if(this.getAudioSampleFrequency() != null)
        	videoAddInfoBuilder.setAudioSampleFrequency(ByteString.copyFromUtf8(this.getAudioSampleFrequency()));

            // The sub-message is attached even when all ten fields are null, so every message
            // built here carries a video block, possibly an empty one.
            pbFileBuilder.setVideoAddInfo(videoAddInfoBuilder.build());

            PBFile pbFile = pbFileBuilder.build();

		return pbFile;
	}

	@Override
	public void fromPBObj(PBFile pbFile) {

		super.fromPBObj(pbFile);
		// The type is forced to VIDEO after the superclass restores the shared fields, whatever
		// the message said.
		mFileType = FileType.VIDEO;
		// If the message has no video block, protobuf returns the default instance, so every
		// has-check below is false.
		PBVideoAddInfo videoAddInfo = pbFile.getVideoAddInfo();
		// A field missing from the message keeps its current value and is not reset to null, so
		// reusing an object can leave stale values behind.
		if(videoAddInfo.hasArtistName()) {
			mArtistName = videoAddInfo.getArtistName().toStringUtf8();
        }
		if(videoAddInfo.hasLength()) {
			mLength = videoAddInfo.getLength().toStringUtf8();
        }
		if(videoAddInfo.hasFrameWidth()) {
			mFrameWidth = videoAddInfo.getFrameWidth().toStringUtf8();
        }
		if(videoAddInfo.hasFrameHeight()) {
			mFrameHeight = videoAddInfo.getFrameHeight().toStringUtf8();
        }
		if(videoAddInfo.hasDataRate()) {
			mDataRate = videoAddInfo.getDataRate().toStringUtf8();
        }
		if(videoAddInfo.hasTotalBitRate()) {
			mTotalBitRate = videoAddInfo.getTotalBitRate().toStringUtf8();
        }
		if(videoAddInfo.hasFrameRate()) {
			mFrameRate = videoAddInfo.getFrameRate().toStringUtf8();
        }
		if(videoAddInfo.hasAudioBitRate()) {
			mAudioBitRate = videoAddInfo.getAudioBitRate().toStringUtf8();
        }
		if(videoAddInfo.hasAudioChannel()) {
			mAudioChannel = videoAddInfo.getAudioChannel().toStringUtf8();
        }
		if(videoAddInfo.hasAudioSampleFrequency()) {
			mAudioSampleFrequency = videoAddInfo.getAudioSampleFrequency().toStringUtf8();
        }

	}

	@Override
	public byte[] toSendData() {
		PBFile pbFile = toPBObj();
        // The protobuf body is serialized once; its length goes into the header and its bytes
        // follow the header.
        byte[] chBuffer = pbFile.toByteArray();
        int dataLength = chBuffer.length;

        //set data head: 1 type byte, 4 length bytes, 16 reserved bytes
        byte[] dataHead = new byte[1 + 4 + 16];
        // Header layout: byte 0 is the type marker 104, bytes 1 to 4 hold the body length, and
        // bytes 5 to 20 stay zero.
        dataHead[0] = 104;

        // The length counts only the protobuf body, not the 21-byte header;
        // DataTest.intTobyteArray decides the byte order.
        byte[] dataSize = DataTest.intTobyteArray(dataLength, 4);
        System.arraycopy(dataSize, 0, dataHead, 1, 4);

        // Example: a 300-byte body gives a 321-byte buffer, with the header at offsets 0 to 20 and
        // the body starting at offset 21.
        final byte[] sendBuffer = new byte[dataHead.length+dataLength];
        System.arraycopy(dataHead, 0, sendBuffer, 0, dataHead.length);
        System.arraycopy(chBuffer, 0, sendBuffer, dataHead.length, dataLength);


		return sendBuffer;
	}

	@Override
	public void fromReceiveData(byte[] chBuffer) {

		try {
			// The whole array is parsed as a PBFile, so it must hold only the protobuf body and
			// not the header that toSendData adds.
			PBFile pbFile = PBFile.parseFrom(chBuffer);
			fromPBObj(pbFile);
		} catch (InvalidProtocolBufferException e) {
			// If parsing fails, the stack trace is printed and the object is left unchanged; no
			// exception reaches the caller.
			e.printStackTrace();
		}

	}

}
