/*
 * Reads gzipped text files in the format DataCompression writes and parses them back into a Map.
 * readFile returns the file's decompressed text, dataResolve parses that text into a new Map, and
 * getMap exposes it, so getMap stays null until dataResolve has run. writeLocal instead takes a
 * gzip stream, collects its text into result and rewrites it, compressed, to an existing file
 * through a DataCompression instance.
 */
package com.dradevio.app.overall.util;

import com.dradevio.app.main.bean.Map;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public class DataUnzip {
	
	/**
	 * Reset by each writeLocal call, so it holds the text of the latest call.
	 */
	private String result = "";
	private Map map;
	private RunLengthEncoding runEncod = new RunLengthEncoding();
	private DataCompression compre =new DataCompression(); 
	
	public String getResult() {
		return result;
	}
	
	public Map getMap() {
		return map;
	}

	public synchronized boolean writeLocal(InputStream str,String filepath){
		boolean flage = false;
		File file = new File(filepath);
		
		if(str==null||filepath==null||"".equals(filepath)){
			return flage;
		}
		// The target must already exist; otherwise the stream is closed and false is returned
		// without reading it.
		if(!isFile(file)){
			try {
				str.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return flage;
		}
		GZIPInputStream in = null;
		BufferedReader buff = null;
		try {
			in = new GZIPInputStream(str);
			buff = new BufferedReader(new InputStreamReader(in));
			String temp = null;
			result = "";
			// readLine drops line terminators, so multi-line text is stored joined with no
			// separators, e.g. "a\nb" becomes "ab".
			while((temp = buff.readLine()) != null){
				result +=temp;
			}
			// Recompresses the joined text to filepath; flage is true only if that write succeeds.
			flage = compre.writeLoacl(result, filepath);
		}catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(flage){
				try {
					buff.close();
					in.close();
					str.close();
				} catch (IOException e) {
					e.printStackTrace();
					// Returning from finally replaces the earlier result, so a close failure makes
					// the method return false.
					return false;
				}
			}else{
				try {
					if(buff!=null){
						buff.close();
					}
					if(in!=null){
						in.close();
					}
					// str is closed on every path once the arguments pass the checks, including
					// when decompression fails.
					str.close();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		return flage;
	}

	public boolean isFile(File file){
		return file.exists();
	}
	
	public synchronized boolean dataResolve(String dataStr) {
		boolean falge = true;
		if(dataStr==null||"".equals(dataStr)){
			falge = false;
			return falge;
		}
		// map is replaced before parsing, so after a parse exception getMap returns the partly
		// filled new Map.
		map = new Map();
		// Expects at least six fields in the order DataCompression.mapToString writes them. Fewer
		// fields throw ArrayIndexOutOfBoundsException and a bad number throws
		// NumberFormatException, both reaching the caller.
		String str[] = dataStr.split("&");
		map.width =  Integer.parseInt(str[0]);
		map.height = Integer.parseInt(str[1]);
		map.originX = Float.parseFloat(str[2]);
		map.originY = Float.parseFloat(str[3]);
		map.angle = Float.parseFloat(str[4]);
		String dataStar = runEncod.decode(str[5]);
		map.data = strToArray(dataStar);
		return falge;
	}

	public synchronized String readFile(String filepath) {
		File file = new File(filepath);
		if(filepath==null||"".equals(filepath)||!file.exists()){
			return null;
		}else{
			// This local result shadows the field, so readFile leaves getResult unchanged.
			String result = "";
			InputStream in = null;
			GZIPInputStream gos = null;
			BufferedReader buff = null;
			try {
				in = new FileInputStream(file);
				gos = new GZIPInputStream(in);
				buff = new BufferedReader(new InputStreamReader(gos));
				String readStr = null;
				while((readStr = buff.readLine())!=null){
					result += readStr;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any open, decompress or read error makes the method return null instead of
				// partial text.
				result = null;
			}finally{
				try {
					if(buff!=null){
						buff.close();
					}
					if(gos!=null){
						gos.close();
					}
					if(in!=null){
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}
			return result;
		}
	}

	private byte[] strToArray(String dataStei) {
		// New byte arrays start at 0, so characters other than A, B and C decode to 0; for example
		// "ABCX" gives {-1, 0, 1, 0}.
		byte data[] = new byte[dataStei.length()];
		for(int i=0;i<data.length;i++){
			if(dataStei.charAt(i)=='A'){
				data[i] = -1;
			}
			if(dataStei.charAt(i)=='B'){
				data[i] = 0;
			}
			if(dataStei.charAt(i)=='C'){
				data[i] = 1;
			}
		}
		return data;
	}
}
