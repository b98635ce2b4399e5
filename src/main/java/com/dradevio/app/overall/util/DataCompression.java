/*
 * Serializes a Map into one text line, "width&height&originX&originY&angle&data", with the data
 * run-length encoded, and writes text gzipped to a file. Before encoding, the grid bytes -1, 0 and
 * 1 become the letters A, B and C. The String overload writes text that is already built, and
 * DataUnzip reads such files back. Both write methods are synchronized on the instance, so writes
 * through one object do not interleave.
 */
package com.dradevio.app.overall.util;

import com.dradevio.app.main.bean.Map;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class DataCompression {
	
	private RunLengthEncoding runEncod = new RunLengthEncoding();
	public synchronized boolean writeLoacl(Map map,String filepath){
		boolean falg = false;
		File file = new File(filepath);
		if((map==null&&"".equals(filepath))||filepath==null){
			return false;
		}
		String dataStr = mapToString(map);
		if(dataStr==null||"".equals(dataStr)){
			return falg;
		}
		OutputStream out = null;
		GZIPOutputStream gout = null;
		try {
			out = new FileOutputStream(file);
			gout = new GZIPOutputStream(out);
			// finish() writes the gzip trailer; falg turns true only after it returns without an
			// exception.
			gout.write(dataStr.getBytes());
			gout.finish();
			gout.flush();
			falg = true;
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(gout!=null){
					gout.close();
				}
				if(out!=null){
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return falg;
	}
	public synchronized boolean writeLoacl(String dataStr,String filepath){
		boolean falg = false;
		File file = new File(filepath);
		if((dataStr==null&&"".equals(filepath))||filepath==null){
			return false;
		}
		if(dataStr==null||"".equals(dataStr)){
			return falg;
		}
		OutputStream out = null;
		GZIPOutputStream gout = null;
		try {
			out = new FileOutputStream(file);
			gout = new GZIPOutputStream(out);
			gout.write(dataStr.getBytes());
			gout.finish();
			gout.flush();
			falg = true;
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(gout!=null){
					gout.close();
				}
				if(out!=null){
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Unlike the Map overload, a failure while closing here returns false even when
				// the data was already written.
				return false;
			}
		}
		return falg;
	}
	/**
	 * Creates the file when it is missing. Returns true only in that case, and false for a file
	 * that already exists or when createNewFile throws.
	 */
	public boolean isFile(File file){
		boolean flag = false;
		if(!file.exists()){
			try {
				file.createNewFile();
				flag = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
	private String mapToString(Map map) {
		StringBuffer str = new StringBuffer("");
		str.append(map.width+"");
		str.append("&"+map.height);
		str.append("&"+map.originX);
		str.append("&"+map.originY);
		str.append("&"+map.angle);
		String dataStr = arrayToString(map.data);
		dataStr = runEncod.encode(dataStr);
		// The field order here is the order DataUnzip.dataResolve parses, at indices 0 to 5.
		str.append("&"+dataStr);
		return str.toString();
	}
	private String arrayToString(byte[] data) {
		StringBuffer dataStr = new StringBuffer("");
		int size = data.length;
		for(int i=0;i<size;i++){
			// Only -1, 0 and 1 produce a letter and any other byte is skipped, so {-1, 0, 0, 1, 5}
			// becomes "ABBC", one character shorter than the array.
			if(data[i]==-1){
				dataStr.append("A");
			}
			if(data[i]==0){
				dataStr.append("B");
			}
			if(data[i]==1){
				dataStr.append("C");
			}
		}
		String dataTest = dataStr.toString();
		return dataTest;
	}

}
