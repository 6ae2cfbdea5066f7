/*
 * Downloads files named by URLs into the app's cache directory and serves them back, keyed by the
 * last path segment of the URL. Bitmaps and other files are fetched only when their name is absent
 * from the directory listing. getXML instead re-downloads an XML file that is already present and
 * keeps the new copy only when its byte size differs. Presence checks use a listing read by
 * readDir and reused once it is non-empty.
 */
package com.mivinia.advertise.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class Cache {
	private String dir = "";
	private static final String TAG = "Cache.class";
	private String[] files = null;
	
	public Cache (Context context){
		dir = context.getCacheDir().toString();
		readDir();
	}

	public File getXML (String url) {
		File f = null;
		String xml = getFileNameOfURL(url);
		Log.w(TAG,"xml: "+xml);
		try {
			if (searchFile(xml)) {
				f = new File(dir,xml);
				long size = f.length();
				Log.w(TAG,"файл в кеше есть!!!  его размер: "+size);
				// The name is already cached, so this download lands in temp.xml and leaves the
				// cached copy for the size comparison.
				File tmpFile = downloadFile(url);
				long size2 = tmpFile.length();
				// Equal sizes count as unchanged even if the contents differ.
				if (size!=size2){
					Log.w(TAG,"Файл изменился. Обновляем его. size new: "+size2);
					tmpFile.renameTo(f);
				} else {
				    Log.w(TAG,"Файл не изменился.");
				}
			} else {
				Log.w(TAG,"файла в кеше нет!!!");
				f = downloadFile(url);
			}
		} catch (Exception e) {
			Log.e(TAG,"getXML() " + e);
		}
		return f;
	}
	
	public Bitmap getBitmap (String url) {
		String filename = getFileNameOfURL(url);
		if (!searchFile(filename)) {
			try {
				downloadFile(url);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.w(TAG,"getBitmap "+dir+"/"+filename);
		return BitmapFactory.decodeFile(dir+"/"+filename);
	}
	
	public void clearCache() {
	}
	
	private void readDir() {
		// The listing is refreshed only while it is null or empty, so names written after the
		// first non-empty read do not show up in searchFile.
		if (files == null || files.length == 0) files = new File(dir).list();
	}
	
	private boolean searchFile (String val) {
		readDir();
		for (int i=0; i<files.length; i++){
			if (files[i].equals(val)) return true;
		}
		return false;
	}

	private String getFileNameOfURL (String url) {
		String filename = url.substring(url.lastIndexOf("/")+1);
		return ((filename.length()>0) ? filename : null);		
	}
	
	private File downloadFile(String url) throws IOException{
			String file = getFileNameOfURL(url);
			// Downloading an XML name that is already listed goes to temp.xml instead, so the
			// cached file is not overwritten.
			if(file.endsWith(".xml")&&searchFile(file)) file = "temp.xml";
			Log.i(TAG,"downloadFile - "+file);
			File downloadFile = new File(dir, file);
			downloadFile.createNewFile();
			try {
				URL url1 = new URL(url);
				URLConnection cn = url1.openConnection();
				cn.connect();
				try (InputStream stream = cn.getInputStream();
						FileOutputStream out = new FileOutputStream(downloadFile)) {
					byte buf[] = new byte[16384];
					int numread = 1;
					while ((numread = stream.read(buf)) > 0){
						out.write(buf, 0, numread);
					}			
				}
			} catch (IOException e) {
				// A failed or cut-off download leaves no file behind to be taken for a cached copy.
				downloadFile.delete();
				throw e;
			}
			return downloadFile;			
	}

	public void setFile (String url) {
		if (!searchFile(getFileNameOfURL(url))) {
			try {
				downloadFile(url);
			} catch (IOException e) {
				Log.e(TAG,"Error: "+e);
			}
		}
	}
}
