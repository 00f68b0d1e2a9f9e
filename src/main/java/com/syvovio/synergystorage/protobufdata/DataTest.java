/*
 * Builds sample folder trees and control messages, dumps both the Java-side and the protobuf-side
 * folder trees to the Android log, converts ints to and from little-endian byte arrays, and writes
 * a serialized sample tree to a stream. The two folder dumpers walk depth-first: each logs a
 * folder's own fields, then its files, then recurses into each subfolder. dataSend chains
 * InitJavaFolderForTest into toSendData. No mutable state is shared; every method is static and
 * works only on its arguments or on objects it builds itself.
 */
package com.syvovio.synergystorage.protobufdata;

import android.util.Log;

import com.syvovio.synergystorage.javadata.JavaAudioFile;
import com.syvovio.synergystorage.javadata.JavaControl;
import com.syvovio.synergystorage.javadata.JavaFile;
import com.syvovio.synergystorage.javadata.JavaFolder;
import com.syvovio.synergystorage.javadata.JavaImageFile;
import com.syvovio.synergystorage.javadata.JavaOtherFile;
import com.syvovio.synergystorage.javadata.JavaVideoFile;
import com.syvovio.synergystorage.protobufdata.ProtobufData.PBFile;
import com.syvovio.synergystorage.protobufdata.ProtobufData.PBFile.PBAudioAddInfo;
import com.syvovio.synergystorage.protobufdata.ProtobufData.PBFile.PBImageAddInfo;
import com.syvovio.synergystorage.protobufdata.ProtobufData.PBFile.PBOtherAddInfo;
import com.syvovio.synergystorage.protobufdata.ProtobufData.PBFile.PBVideoAddInfo;
import com.syvovio.synergystorage.protobufdata.ProtobufData.PBFolder;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

public class DataTest {
	
	/**
	 * Tag on every log line written by this class, so one logcat filter shows all of these dumps.
	 */
	private static final String TAG = "DataTest";
	private final static int TCP_SIGNAL_GET_FILE_SHARE_LIST = 1;

	/**
	 * Recursion depth equals the folder nesting depth. The tree from InitJavaFolderForTest is
	 * about 54 levels deep, so one call here makes about 54 nested calls.
	 */
	public static void JavaFolderTest(JavaFolder JF){
		Log.d(TAG,"JavaFolderTest of " + JF.getName() + " is begin!!!");
		JavaFile tmp_javaFile;
		JavaFolder tmp_javaFolder;
		Log.d(TAG,JF.toString());
		List<JavaFile> subFileList;
		// A null list is skipped rather than iterated, so a folder without files logs only its own
		// toString line.
		if(JF.getSubFileList() != null){
			subFileList = JF.getSubFileList();
			Iterator<JavaFile> iterator = subFileList.iterator();
			while(iterator.hasNext()){
				tmp_javaFile = iterator.next();
				Log.d(TAG,tmp_javaFile.toString());
			}
		}
		List<JavaFolder> subFolderList;
		// Subfolders are visited only after all of this folder's files are logged, so output lists
		// a folder's files before any deeper folder.
		if(JF.getSubFolderList() != null){
			subFolderList = JF.getSubFolderList();
			Iterator<JavaFolder> iterator = subFolderList.iterator();
			while(iterator.hasNext()){
				tmp_javaFolder = iterator.next();
				JavaFolderTest(tmp_javaFolder);
			}
		}
	}
	
	/**
	 * The name is always logged; every other optional field is logged only when its has-check is
	 * true, so unset fields are omitted rather than printed as empty values. Text fields are byte
	 * strings decoded as UTF-8 before logging.
	 */
	public static void PBFileTest(PBFile pbfile){
		PBAudioAddInfo pbAudioAddInfo;
		PBImageAddInfo pbImageAddInfo;
		PBVideoAddInfo pbVideoAddInfo;
		PBOtherAddInfo pbOtherAddInfo;
		Log.d(TAG,"PBFile test------");
		Log.d(TAG,"file name = " + pbfile.getName().toStringUtf8());
		if(pbfile.hasLocation()){
			Log.d(TAG,"file location = " + pbfile.getLocation().toStringUtf8());
		}
		if(pbfile.hasSize()){
			Log.d(TAG,"file size = " + pbfile.getSize());
		}	
		Log.d(TAG,"file type = " + pbfile.getFileType());	
		if(pbfile.hasFullName()){
			Log.d(TAG,"file full_name = " + pbfile.getFullName().toStringUtf8());
		}	
		if(pbfile.hasCreationTime()){
			Log.d(TAG,"file creation_time = " + pbfile.getCreationTime().toStringUtf8());
		}	
		if(pbfile.hasModificationTime()){
			Log.d(TAG,"file modification_time = " + pbfile.getModificationTime().toStringUtf8());
		}	
		if(pbfile.hasAccessTime()){
			Log.d(TAG,"file access_time = " + pbfile.getAccessTime().toStringUtf8());
		}	
		if(pbfile.hasFileProperty()){
			Log.d(TAG,"file file_property = " + pbfile.getFileProperty().toStringUtf8());
		}	
		// Only the add-info message that matches the file type is read. The default branch covers
		// any other type, which logs nothing beyond the common fields.
		switch (pbfile.getFileType()) 
		{
		case IMAGE:
		{
			// A protobuf getter for an unset sub-message returns its default instance, so here
			// every has-check below is false and nothing extra is logged, with no exception
			// thrown.
			pbImageAddInfo = pbfile.getImageAddInfo();
			if(pbImageAddInfo.hasPhotoTime()){
				Log.d(TAG,"file photo_time = " + pbImageAddInfo.getPhotoTime().toStringUtf8());
			}
			if(pbImageAddInfo.hasPictureSize()){
				Log.d(TAG,"file picture_size = " + pbImageAddInfo.getPictureSize().toStringUtf8());
			}
			if(pbImageAddInfo.hasWidth()){
				Log.d(TAG,"file width = " + pbImageAddInfo.getWidth().toStringUtf8());
			}
			if(pbImageAddInfo.hasHeight()){
				Log.d(TAG,"file height = " + pbImageAddInfo.getHeight().toStringUtf8());
			}
			if(pbImageAddInfo.hasHresolution()){
				Log.d(TAG,"file hresolution = " + pbImageAddInfo.getHresolution().toStringUtf8());
			}
			if(pbImageAddInfo.hasVresolution()){
				Log.d(TAG,"file vresolution = " + pbImageAddInfo.getVresolution().toStringUtf8());
			}
			if(pbImageAddInfo.hasBitDepth()){
				Log.d(TAG,"file bit_depth = " + pbImageAddInfo.getBitDepth().toStringUtf8());
			}
			break;
		}
		case AUDIO:
		{
			pbAudioAddInfo = pbfile.getAudioAddInfo();
			if(pbAudioAddInfo.hasArtistName()){
				Log.d(TAG,"file artist_name = " + pbAudioAddInfo.getArtistName().toStringUtf8());
			}
			if(pbAudioAddInfo.hasAlbumName()){
				Log.d(TAG,"file album_name = " + pbAudioAddInfo.getAlbumName().toStringUtf8());
			}
			if(pbAudioAddInfo.hasLength()){
				Log.d(TAG,"file length = " + pbAudioAddInfo.getLength().toStringUtf8());
			}
			if(pbAudioAddInfo.hasBitRate()){
				Log.d(TAG,"file bit_rate = " + pbAudioAddInfo.getBitRate().toStringUtf8());
			}
			break;
		}
		case VIDEO:
		{
			pbVideoAddInfo = pbfile.getVideoAddInfo();
			if(pbVideoAddInfo.hasArtistName()){
				Log.d(TAG,"file artist_name = " + pbVideoAddInfo.getArtistName().toStringUtf8());
			}
			if(pbVideoAddInfo.hasLength()){
				Log.d(TAG,"file length = " + pbVideoAddInfo.getLength().toStringUtf8());
			}
			if(pbVideoAddInfo.hasFrameWidth()){
				Log.d(TAG,"file frame_width = " + pbVideoAddInfo.getFrameWidth().toStringUtf8());
			}
			if(pbVideoAddInfo.hasFrameHeight()){
				Log.d(TAG,"file frame_height = " + pbVideoAddInfo.getFrameHeight().toStringUtf8());
			}
			if(pbVideoAddInfo.hasDataRate()){
				Log.d(TAG,"file data_rate = " + pbVideoAddInfo.getDataRate().toStringUtf8());
			}
			if(pbVideoAddInfo.hasTotalBitRate()){
				Log.d(TAG,"file total_bit_rate = " + pbVideoAddInfo.getTotalBitRate().toStringUtf8());
			}
			if(pbVideoAddInfo.hasFrameRate()){
				Log.d(TAG,"file frame_rate = " + pbVideoAddInfo.getFrameRate().toStringUtf8());
			}
			if(pbVideoAddInfo.hasAudioBitRate()){
				Log.d(TAG,"file audio_bit_rate = " + pbVideoAddInfo.getAudioBitRate().toStringUtf8());
			}
			if(pbVideoAddInfo.hasAudioChannel()){
				Log.d(TAG,"file audio_channel = " + pbVideoAddInfo.getAudioChannel().toStringUtf8());
			}
			if(pbVideoAddInfo.hasAudioSampleFrequency()){
				Log.d(TAG,"file audio_sample_frequency = " + pbVideoAddInfo.getAudioSampleFrequency().toStringUtf8());
			}
			break;
		}
		case OTHER:
		{
			pbOtherAddInfo = pbfile.getOtherAddInfo();
			if(pbOtherAddInfo.hasFileDescription()){
				Log.d(TAG,"file file_description = " + pbOtherAddInfo.getFileDescription().toStringUtf8());
			}
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Unlike PBFileTest, no field is guarded by a has-check, so unset fields print their defaults:
	 * an empty string or 0.
	 */
	public static void PBFolderTest(PBFolder pbFolder){
		Log.d(TAG,"PBFolder test------------");
		PBFolder pbfolder_tmp;
		PBFile pbfile_tmp;
		Log.d(TAG,"folder name = " + pbFolder.getName().toStringUtf8());
		Log.d(TAG,"folder location = " + pbFolder.getLocation().toStringUtf8());
		Log.d(TAG,"folder size = " + pbFolder.getSize());
		Log.d(TAG,"folder space_size = " + pbFolder.getSpaceSize());
		Log.d(TAG,"folder root_level = " + pbFolder.getRootLevel());
		Log.d(TAG,"folder creation_time = " + pbFolder.getCreationTime().toStringUtf8());
		Log.d(TAG,"folder folder_property = " + pbFolder.getFolderProperty().toStringUtf8());
		Log.d(TAG,"number of sub_file of " + pbFolder.getName().toStringUtf8() +" = " + pbFolder.getSubFileCount());
		// Index loops over the repeated fields keep the sender's order: all files first, then each
		// subfolder recursively.
		for(int i=0;i<pbFolder.getSubFileCount();i++){
			pbfile_tmp = pbFolder.getSubFile(i);
			PBFileTest(pbfile_tmp);
		}
		Log.d(TAG,"number of sub_folder of " + pbFolder.getName().toStringUtf8() +" = " + pbFolder.getSubFolderCount());
		for(int i=0;i<pbFolder.getSubFolderCount();i++){
			pbfolder_tmp = pbFolder.getSubFolder(i);
			PBFolderTest(pbfolder_tmp);
		}
	}
	/*
	 * 函数功能：构造java文件对象
	 * 函数参数：无
	 * 返回值：JavaFolder — 目标类
	 */
	public static JavaFolder InitJavaFolderForTest(){
		// The resulting tree: folder1 holds an audio file, an other file and folder2. Folder2
		// holds an image file and folder3. Folder3 holds an other file, a video file and a chain
		// of 51 further folders.
		JavaFile tmp_javaFile = null;
		JavaFolder tmp_javaFolder1 = new JavaFolder("文件夹1","C:/User",508,510,0,"2014.12.30","readonly");
		tmp_javaFile = new JavaAudioFile("音乐11",null,102,JavaFile.FileType.AUDIO,
				"音乐11.mp3","2014年12月3日 11:25:30",null,null,"readonly","Amei",null,null,null);
		tmp_javaFolder1.addSubFile(tmp_javaFile);
		tmp_javaFile = new JavaOtherFile("草稿12",null,102, JavaFile.FileType.OTHER,
				"草稿12.txt","2014.12.3 11:25:30",null,null,"readonly","草稿");
		tmp_javaFolder1.addSubFile(tmp_javaFile);
		JavaFolder tmp_javaFolder2 = new JavaFolder("文件夹2",null,508,510,1,"2014.12.30","readonly");
		tmp_javaFile = new JavaImageFile("我家小青蛙21",null,105,JavaFile.FileType.IMAGE,
				"我家小青蛙21.jpg","2014.12.3 11:25:30",null,null,"readonly", "2014.12.1",
				"435*584", "435像素", "584像素", "1 dpi", "1 dpi", "24");
		tmp_javaFolder2.addSubFile(tmp_javaFile);
		JavaFolder tmp_javaFolder3 = new JavaFolder("文件夹3",null,508,510,2,"2014.12.30","readonly");
		tmp_javaFile = new JavaOtherFile("OtherFile31",null,102, JavaFile.FileType.OTHER,
				"OtherFile.txt","2014.12.3 11:25:30",null,null,"readonly","OtherFile");
		tmp_javaFolder3.addSubFile(tmp_javaFile);
		tmp_javaFile = new JavaVideoFile("视频32",null,102,JavaFile.FileType.VIDEO,
				"视频32.mv","2014.12.3 11:25:30",null,null,"readonly","孙俪",
				null,null,null,null,
				null,null,null,null,null);
		tmp_javaFolder3.addSubFile(tmp_javaFile);
		tmp_javaFolder2.addSubFolder(tmp_javaFolder3);
		
		// This folder reuses folder3's name and arguments, as do all 50 below it, so log lines
		// cannot tell these folders apart by name.
		JavaFolder tmp_javaFolder4 = new JavaFolder("文件夹3",null,508,510,2,"2014.12.30","readonly");
		tmp_javaFolder3.addSubFolder(tmp_javaFolder4);
		// Tracks the deepest folder so far; each new folder is attached beneath it and then
		// becomes the new deepest one.
		JavaFolder tmp_javaFolder_P = tmp_javaFolder4;
		// build a chain of 50 nested folders
		for(int i=0;i<50;i++){
			tmp_javaFolder4 = new JavaFolder("文件夹3",null,508,510,2,"2014.12.30","readonly");
			tmp_javaFolder_P.addSubFolder(tmp_javaFolder4);
			tmp_javaFolder_P = tmp_javaFolder4;
		}
		
		// Only folder1 is returned; every other folder is reachable only through it.
		tmp_javaFolder1.addSubFolder(tmp_javaFolder2);
		
		return tmp_javaFolder1;	
	}	
	
	public static JavaControl InitJavaControlForTest(){
		JavaControl javaControl = new JavaControl(1);
		// Adds one value through each typed add method, including a negative int32, followed by a
		// string.
		javaControl.addInt32(2);
		javaControl.addInt32(-3);
		javaControl.addInt64(258);
		javaControl.addUint32(3);
		javaControl.addUint64(1029);
		javaControl.addDouble(1.29);
		javaControl.addChar("java controlmssg");
		return javaControl;	
	}
	
	/**
	 * Byte i holds bits 8i to 8i+7, taken with an unsigned shift. Example: 258 with length 4 gives
	 * {2, 1, 0, 0}. A length under 4 drops the high bytes. Java uses only the low 5 bits of an int
	 * shift distance, so at i = 4 the shift of 32 acts as 0 and byte 4 repeats byte 0.
	 */
	public static byte[] intTobyteArray(int mynum ,int arraylen){
		byte[] resultarray=new byte[arraylen];
		// little-endian byte order
		for(int i=0;i<arraylen;i++){
			resultarray[i] = (byte) ((mynum>>>(i*8)) & 255);
		}
		return resultarray;
		
	}
	
	/**
	 * Reads exactly the first four bytes, so the array must hold at least four, or indexing
	 * throws. Masking with 255 stops negative bytes from sign-extending into the higher bits.
	 * Example: {2, 1, 0, 0} gives 2 + 1*256 = 258. {-1, -1, -1, -1} sums past the int range and
	 * wraps to -1, which matches intTobyteArray(-1, 4).
	 */
	public static int byteArrayToint(byte[] srcbyteArray){
		int value = 0;
		// little-endian byte order
		for(int i=0; i<4; i++){
			value += ((srcbyteArray[i] & 255) << 8*i);
		}
		return value;
	}	
	
	/**
	 * Builds a fresh tree on each call and writes all of its serialized bytes with a single write.
	 * Flushing and closing the stream are left to the caller.
	 */
	public static void dataSend(OutputStream out) throws IOException{
		JavaFolder tmp_javaFolder = InitJavaFolderForTest();
		byte[] sendData = tmp_javaFolder.toSendData();
		out.write(sendData, 0, sendData.length);
	}
	
}
