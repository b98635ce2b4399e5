/*
 * Downloads an APK to a fixed local path on a worker thread and reports each outcome to a Handler
 * through Message arg1 codes. If a file already at that path has the MD5 given in the map, no
 * download happens. Otherwise the file is fetched from the map's "apk_url", with progress posted
 * as arg1 4 and the percentage in arg2. Afterwards its MD5 is checked against the map: a match
 * posts arg1 10, and a mismatch deletes the file and posts arg1 13 with a text in obj.
 */
package com.dradevio.app.main.avtivity.runnable;

import android.os.Handler;
import android.os.Message;

import com.dradevio.app.overall.conf.Constants;
import com.dradevio.app.overall.util.MD5;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class DownLoadApk implements Runnable {
	private Handler handler;
	private Map<String, String> map;

	/**
	 * Both arguments are required, because run reads "md5" and "apk_url" from the map and sends
	 * every result through the handler.
	 */
	public DownLoadApk(Map<String, String> map, Handler handler) throws Exception {
		if(handler == null || map == null) throw new Exception("parameter not is null");
		this.handler = handler;
		this.map = map;
	}

	@Override
	public void run() {
		File apkFile = null;
		HttpURLConnection conn = null;
		FileOutputStream fos = null;
		InputStream inputStream = null;
		Message mesg = new Message();
		try {
			File tempFile = new File(Constants.FILEDirectory);
			if(!tempFile.exists()) tempFile.mkdirs();
			apkFile = new File(Constants.APK_FILE);
			// A complete earlier download is reused: a 100 percent progress message goes out
			// first, then the match result, and run returns without connecting.
			if(apkFile.exists()) {
				String old_md5 = MD5.md5sum(Constants.APK_FILE);
				String new_old5 = map.get("md5");
				if(new_old5.equals(old_md5)) {
					mesg.arg1 = 10;
					Message msg = handler.obtainMessage();
		    		msg.arg1 = 4;
			        msg.arg2 = 100;
			        handler.sendMessage(msg);
			        handler.sendMessage(mesg);
			        return;
				}else{
					apkFile.delete();
					apkFile = new File(Constants.APK_FILE);
				}
			}
			URL url = new URL(map.get("apk_url"));
			conn = (HttpURLConnection) url.openConnection();
			// Asks for an uncompressed body so that getContentLength matches the number of bytes
			// read.
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.connect();
			int fileSize = conn.getContentLength();
			inputStream = conn.getInputStream();
			
				fos = new FileOutputStream(apkFile);
				byte[] buffer = new byte[10240];
				int downLoadFileSize = 0;
				while (true) {
					int len = inputStream.read(buffer);
					downLoadFileSize += len;
					// Example: 5120 of 20480 bytes gives 25. When the server sends no length,
					// fileSize is -1 and the percentage comes out negative.
					int percent = (int) (((float) downLoadFileSize / fileSize) * 100);
					Message msg = handler.obtainMessage();
			        msg.arg1 = 4;
			        msg.arg2 = percent;
			        handler.sendMessage(msg);
					if (len <= 0) {
						break;
					}
					fos.write(buffer, 0, len);
					// With a known length the loop stops once that many bytes are written; without
					// one it runs until read returns no data.
					if (fileSize > 0 && downLoadFileSize >= fileSize) {
						break;
					}
				}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// Unlike the I/O cases above, any other exception ends run with no MD5 check and no
			// result message.
			e.printStackTrace();
			return;
		}finally{
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(conn != null){
				conn.disconnect();
			}
		}
		// The I/O failures above fall through to here, so a partial file fails this comparison and
		// is deleted.
		try {
			String old_md5 = MD5.md5sum(Constants.APK_FILE);
			String new_old5 = map.get("md5");
			if(new_old5.equals(old_md5)) {
				mesg.arg1 = 10;
		        handler.sendMessage(mesg);
			}else{
				apkFile.delete();
				mesg.arg1 = 13;
				mesg.obj = "下载文件MD5不匹配,请重新下载";
				handler.sendMessage(mesg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    public void stop() {
    	
    }
}
