/*
 * Converts between files and Base64 text. One method reads a file into a Base64 string. The other
 * two decode a Base64 string into a file under a fixed chat folder and return the written path.
 * The two decoding methods follow the same steps and differ only in folder and file extension.
 */
package com.dradevio.app.overall.util;

import android.util.Base64;

import com.dradevio.app.overall.conf.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AudioUtils {
	
	public static String audioToBase64String(String imagDir) {
		byte[] data = null;
		// 读取音频数据
		try {
			InputStream in = new FileInputStream(imagDir);
			// The buffer is sized from available() and filled by a single read call.
			data = new byte[in.available()];
			in.read(data);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// DEFAULT mode inserts line breaks into the output, and Base64.decode in the methods below
		// accepts text containing them.
		return new String(Base64.encode(data, Base64.DEFAULT));
	}
	
	public static String base64StringToAudio(String voicStr,String dir) {
		String pat = null;
		if (voicStr == null) return null;

		// 检查是否有存放录音的目录，如果没有的话创建一个
		File filedir = new File(Constants.CHAT_AUDIO_PATH);
		if (!filedir.exists()) {
			new File(Constants.CHAT_AUDIO_PATH).mkdirs();
		}
		
		byte[] b;
		try {
			// Base64解码
			b = Base64.decode(voicStr, Base64.DEFAULT);
			for (int i = 0; i < b.length; ++i) {
				if (b[i] < 0) {
					b[i] += 256;
				}
			}

			// 生成Amr音频格式的文件
			pat = Constants.CHAT_AUDIO_PATH + dir
					+ ".amr";
			// dir is appended to the folder with no separator added and then ".amr", so dir "a1"
			// yields CHAT_AUDIO_PATH + "a1.amr"; an existing file at that path is overwritten.
			OutputStream out = new FileOutputStream(pat);
			out.write(b);
			out.flush();
			out.close();
		} catch (Exception e) {
			// Any failure, such as Base64 text that cannot be decoded or a file that cannot be
			// opened, makes the method return null instead of a path.
			pat = null;
		}
		return pat;
	}
	
	public static String base64StringToImage(String voicStr,String dir) {
		String pat = null;
		if (voicStr == null) return null;

		// 检查是否有存放图片的目录，如果没有的话创建一个
		File filedir = new File(Constants.CHAT_IMage_PATH);
		if (!filedir.exists()) {
			new File(Constants.CHAT_IMage_PATH).mkdirs();
		}
		
		byte[] b;
		try {
			// Base64解码
			b = Base64.decode(voicStr, Base64.DEFAULT);
			for (int i = 0; i < b.length; ++i) {
				if (b[i] < 0) {
					b[i] += 256;
				}
			}

			// 生成jpg图片文件
			pat = Constants.CHAT_IMage_PATH + dir
					+".jpg";
			// Same naming rule as the audio method, but under the image folder and with ".jpg"
			// appended.
			OutputStream out = new FileOutputStream(pat);
			out.write(b);
			out.flush();
			out.close();
		} catch (Exception e) {
			pat = null;
		}
		return pat;
	}

}
