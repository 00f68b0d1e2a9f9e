/*
 * Control message that carries an ID plus typed parameter lists (signed and unsigned 32- and
 * 64-bit integers, doubles, strings and raw byte arrays) and maps them to and from a protobuf
 * PBControl. Callers set the ID, append parameters with the add methods, then call toSendData,
 * which serializes the message from toPBObj with no header. On the receiving side fromReceiveData
 * parses the bytes and fromPBObj replaces every field. Each list stays null until its first add,
 * and fromPBObj sets a list back to null when the message has no entries of that kind, so readers
 * must handle null lists.
 */
package com.syvovio.synergystorage.javadata;

import com.syvovio.synergystorage.protobufdata.ProtobufData;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JavaControl {
	protected int   mControlID;           // 属性ID

	/**
	 * Each list is null until the matching add method first creates it, and the getters return
	 * that null as is.
	 */
	protected List<Integer> mInt32List;   // 整型(有符号)参数集
	protected List<Long> mInt64List;      // 长整型(有符号)参数集
	/**
	 * Unsigned values live in signed Java types, as in protobuf's Java mapping: a uint32 of
	 * 4294967295 reads back as -1, so callers wanting the unsigned number must widen it, for
	 * example with Integer.toUnsignedLong.
	 */
	protected List<Integer> mUint32List;  // 整型(无符号)参数集
	protected List<Long> mUint64List;     // 长整型(无符号)参数集
	protected List<Double> mDoubleList;   // Double参数集
	/**
	 * Strings travel as UTF-8 bytes in the repeated bytes parameter field.
	 */
	public List<String> mCharList; // 字符串参数集	
	
	/**
	 * Each element becomes one binary parameter; there is no add method, so the whole array is set
	 * at once through setBinaryData and kept by reference.
	 */
	protected byte[][] mBin;   // 二进制参数集
	
	public JavaControl() {
		
	}
	
	/**
	 * Only the ID is set; every parameter list stays null.
	 */
	public JavaControl(int id) {
		this.mControlID = id;
	}
	
	public byte[][] getBinaryData() {
		return this.mBin;
	}
	
	public void setBinaryData(byte[][] raw) {
		this.mBin = raw;
	}
	
	public void setControlID(int id) {
		this.mControlID = id;
	}
	
	public int getControlID() {
		return this.mControlID;
	}
	
	/**
	 * The list is created on first use and keeps insertion order, which toPBObj preserves in the
	 * message.
	 */
	public void addInt32(int paramInt32) {
		if(mInt32List==null) {
			mInt32List = new ArrayList<Integer>();
		}
		mInt32List.add(paramInt32);
	}
	
	public void addInt64(long paramInt64) {
		if(mInt64List==null) {
			mInt64List = new ArrayList<Long>();
		}
		mInt64List.add(paramInt64);
	}
	
	/**
	 * Takes the raw 32-bit pattern, so values above Integer.MAX_VALUE are passed as negative ints.
	 */
	public void addUint32(int paramUint32) {
		if(mUint32List==null) {
			mUint32List = new ArrayList<Integer>();
		}
		mUint32List.add(paramUint32);
	}
	
	public void addUint64(long paramUint64) {
		if(mUint64List==null) {
			mUint64List = new ArrayList<Long>();
		}
		mUint64List.add(paramUint64);
	}
	
	public void addDouble(double paramDouble) {
		if(mDoubleList==null) {
			mDoubleList = new ArrayList<Double>();
		}
		mDoubleList.add(paramDouble);
	}
	
	public void addChar(String paramChar) {
		if(mCharList==null) {
			mCharList = new ArrayList<String>();
		}
		mCharList.add(paramChar);
	}
	
	public List<Integer> getInt32List() {
		return mInt32List;
	}
	
	public List<Long> getInt64List() {
		return mInt64List;
	}
	
	public List<Integer> getUint32List() {
		return mUint32List;
	}
	
	public List<Long> getUint64List() {
		return mUint64List;
	}
	
	public List<Double> getDoubleList() {
		return mDoubleList;
	}
	
	public List<String> getCharList() {
		return mCharList;
	}
	
	/**
	 * Returns 0 for both a null and an empty list, so callers can count without a null check.
	 */
	public int getParamInt32Num() {
		return (mInt32List == null || mInt32List.isEmpty())? 0 : mInt32List.size();
	}
	
	public int getParamInt64Num() {
		return (mInt64List == null || mInt64List.isEmpty())? 0 : mInt64List.size();
	}
	
	public int getParamUint32Num() {
		return (mUint32List == null || mUint32List.isEmpty())? 0 : mUint32List.size();
	}
	
	public int getParamUint64Num() {
		return (mUint64List == null || mUint64List.isEmpty())? 0 : mUint64List.size();
	}
	
	public int getParamDoubleNum() {
		return (mDoubleList == null || mDoubleList.isEmpty())? 0 : mDoubleList.size();
	}
	
	public int getParamCharNum() {
		return (mCharList == null || mCharList.isEmpty())?0 : mCharList.size();
	}
	
	/**
	 * Writes the ID and then each kind in turn; a null list adds nothing, so an untouched
	 * parameter kind is simply absent from the message. Order within each repeated field matches
	 * the list order.
	 */
	public ProtobufData.PBControl toPBObj() {
		ProtobufData.PBControl.Builder pbControlBuilder = ProtobufData.PBControl.newBuilder();
		
		pbControlBuilder.setControlId(this.getControlID());
		
	    if(this.getInt32List()!=null) {
		    List<Integer> int32List = this.getInt32List();
	    	Iterator<Integer> int32Iterator = int32List.iterator();
	    	while(int32Iterator.hasNext()) {
	    		pbControlBuilder.addParameterInt32(int32Iterator.next().intValue());
	    	}		    		    	
		}
	    if(this.getInt64List()!=null) {
	    	List<Long> int64List = this.getInt64List();
	    	Iterator<Long> int64Iterator = int64List.iterator();
	    	while(int64Iterator.hasNext()) {
	    		pbControlBuilder.addParameterInt64(int64Iterator.next().longValue());
	    	}
		}
	    if(this.getUint32List()!=null) {
		    List<Integer> uint32List = this.getUint32List();
	    	Iterator<Integer> uint32Iterator = uint32List.iterator();
	    	while(uint32Iterator.hasNext()) {
	    		pbControlBuilder.addParameterUint32(uint32Iterator.next().intValue());
	    	}
		}
	    if(this.getUint64List()!=null) {
		    List<Long> uint64List = this.getUint64List();
		    Iterator<Long> uint64Iterator = uint64List.iterator();
	    	while(uint64Iterator.hasNext()) {
	    		pbControlBuilder.addParameterUint64(uint64Iterator.next().longValue());
	    	}
		}
	    if(this.getDoubleList()!=null) {
	    	List<Double> doubleList = this.getDoubleList();
	    	Iterator<Double> doubleIterator = doubleList.iterator();
	    	while(doubleIterator.hasNext()) {
	    		pbControlBuilder.addParameterDouble(doubleIterator.next().doubleValue());
	    	}
	    }
		if(this.getCharList() != null) {
			List<String> charList = this.getCharList();
			Iterator<String> charIterator = charList.iterator();
			while(charIterator.hasNext()) {
				// Each string is encoded as UTF-8; a null element would make copyFromUtf8 throw.
				pbControlBuilder.addParameterBytes(ByteString.copyFromUtf8(charIterator.next()));
			}
		}
		if(this.mBin!=null) {
			for(int i=0;i<this.mBin.length;i++) {
				// ByteString.copyFrom copies each array, so later changes to mBin do not alter the
				// built message.
				pbControlBuilder.addParameterBinary(ByteString.copyFrom(this.mBin[i]));
			}
		}
	    
	    ProtobufData.PBControl pbControl = pbControlBuilder.build();
	    
	    return pbControl;
	}
	
	/**
	 * Overwrites every field from the message. A kind with zero entries becomes null rather than
	 * an empty list, so a list that was sent empty comes back null.
	 */
	public void fromPBObj(ProtobufData.PBControl pbControl) {
		this.mControlID = pbControl.getControlId();
		
		if(pbControl.getParameterInt32Count()>0) {
			List<Integer> tmp_int32List = new ArrayList<Integer>();
			
			for(int i=0;i<pbControl.getParameterInt32Count();i++) {
				int tmp_int32 = pbControl.getParameterInt32(i);
				tmp_int32List.add(tmp_int32);
			}
			mInt32List = tmp_int32List;
		} else {
			mInt32List = null;
		}
		
		if(pbControl.getParameterInt64Count()>0) {
			List<Long> tmp_int64List = new ArrayList<Long>();
			for(int i=0;i<pbControl.getParameterInt64Count();i++) {
				long tmp_int64 = pbControl.getParameterInt64(i);
				tmp_int64List.add(tmp_int64);
			}
			mInt64List = tmp_int64List;
		} else {
			mInt64List = null;
		}

		if(pbControl.getParameterUint32Count()>0) {
			List<Integer> tmp_uint32List = new ArrayList<Integer>();
			for(int i=0;i<pbControl.getParameterUint32Count();i++) {
				int tmp_uint32 = pbControl.getParameterUint32(i);
				tmp_uint32List.add(tmp_uint32);
			}
			mUint32List = tmp_uint32List;
		} else {
			mUint32List = null;
		}
		
		if(pbControl.getParameterUint64Count()>0) {
			List<Long> tmp_uint64List = new ArrayList<Long>();
			for(int i=0;i<pbControl.getParameterUint64Count();i++) {
				long tmp_uint64 = pbControl.getParameterUint64(i);
				tmp_uint64List.add(tmp_uint64);
			}
			mUint64List = tmp_uint64List;
		} else {
			mUint64List = null;
		}
		
		if(pbControl.getParameterDoubleCount()>0) {
			List<Double> tmp_doubleList = new ArrayList<Double>();
			for(int i=0;i<pbControl.getParameterDoubleCount();i++) {
				Double tmp_double = pbControl.getParameterDouble(i);
				tmp_doubleList.add(tmp_double.doubleValue());
			}			
			mDoubleList = tmp_doubleList;
		} else {
			mDoubleList = null;
		}
		
		if(pbControl.getParameterBytesCount()>0) {
			List<String> tmp_charList = new ArrayList<String>();
			for(int i=0;i<pbControl.getParameterBytesCount();i++) {
				String tmp_char = pbControl.getParameterBytes(i).toStringUtf8();
				tmp_charList.add(tmp_char);
			}
			mCharList = tmp_charList;
		} else {
			mCharList = null;
		}
		
		if(pbControl.getParameterBinaryCount()>0) {
			// The outer array is sized by the message's binary count, and each ByteString is
			// turned into a new byte array.
			byte[][] tmp_bins = new byte[pbControl.getParameterBinaryCount()][];
			for(int i=0;i<pbControl.getParameterBinaryCount();i++) {
				tmp_bins[i] = pbControl.getParameterBinary(i).toByteArray();	
				this.mBin = tmp_bins;
			}
		} else {
			this.mBin = null;
		}
	}
	
	/**
	 * Unlike the file records, control data gets no header; the result is the bare protobuf
	 * message, which carries no length of its own, so message boundaries must come from elsewhere.
	 */
	public byte[] toSendData() {
		ProtobufData.PBControl pbControl = this.toPBObj();
		byte[] chBuffer = pbControl.toByteArray();
		return chBuffer;
	}
	
	public void fromReceiveData(byte[] chBuffer) {
		try {
			// On a parse failure the trace is printed and the fields keep their previous values.
			ProtobufData.PBControl pbControl = ProtobufData.PBControl.parseFrom(chBuffer);
			this.fromPBObj(pbControl);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Prints one line per parameter, each starting with a space; the binary arrays are not
	 * printed.
	 */
	public String toString() {
		String str = new String();
		str += " mControlID = " + this.mControlID+"\n";
		
	    if(this.getInt32List()!=null) {
		    List<Integer> int32List = this.getInt32List();
	    	Iterator<Integer> int32Iterator = int32List.iterator();
	    	while(int32Iterator.hasNext()) {
	    		str += " parameterInt32 = "+ int32Iterator.next().intValue()+"\n";
	    	}		    		    	
		}
	    if(this.getInt64List()!=null) {
	    	List<Long> int64List = this.getInt64List();
	    	Iterator<Long> int64Iterator = int64List.iterator();
	    	while(int64Iterator.hasNext()) {
	    		str += " parameterInt64 = " + int64Iterator.next().longValue()+"\n";
	    	}
		}
	    if(this.getUint32List()!=null) {
		    List<Integer> uint32List = this.getUint32List();
	    	Iterator<Integer> uint32Iterator = uint32List.iterator();
	    	while(uint32Iterator.hasNext()) {
				str += " parameterUint32 = "+ uint32Iterator.next().intValue()+"\n";
	    	}
		}
	    if(this.getUint64List()!=null) {
		    List<Long> uint64List = this.getUint64List();
		    Iterator<Long> uint64Iterator = uint64List.iterator();
	    	while(uint64Iterator.hasNext()) {
				str += " parameterUint64 = "+ uint64Iterator.next().longValue()+"\n";
	    	}
		}
	    if(this.getDoubleList()!=null) {
		    List<Double> doubleList = this.getDoubleList();
	    	Iterator<Double> doubleIterator = doubleList.iterator();
	    	while(doubleIterator.hasNext()) {
				str += " parameterDouble = "+ doubleIterator.next().doubleValue()+"\n";
	    	}
	    }
	    if(this.getCharList() != null) {
	    	List<String> charList = this.getCharList();
			Iterator<String> charIterator = charList.iterator();
			while(charIterator.hasNext()) {
				str += " parameterChar = " + charIterator.next()+"\n";
			}
	    }
		return str;
	}
}
