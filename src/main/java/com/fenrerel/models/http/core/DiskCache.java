/*
 * Stores each entry as a file named by its key in a "files" cache directory, and uses the file's
 * last-modified time as the entry's write time when checking expiry. removeAllCache deletes every
 * file whose name starts with the given key.
 */
package com.fenrerel.models.http.core;

import android.content.Context;

import com.fenrerel.utils.FileUtil;
import com.fenrerel.utils.IoUtil;
import com.fenrerel.utils.SDCardUtil;

import java.io.File;
import java.io.FilenameFilter;

public class DiskCache implements Cache<byte[]>{
	
	File cacheDir;
	
	public DiskCache(Context context){
		cacheDir = SDCardUtil.getCacheDirectory(context, "files");
		
	}

	@Override
	public CacheResult check(String key, CacheExpire cacheExpire) {
		File file = new File(cacheDir,key);
		// new File never yields null, so only existence decides EMPTY.
		if( file == null|| !file.exists()){
			return CacheResult.EMPTY;
		}else{
			// Writing with put updates lastModified, which restarts the expiry window.
			return cacheExpire.isExpire(file.lastModified())?CacheResult.EXPIRE:CacheResult.FOUND;
		}
		
	}

	@Override
	public byte[] get(String key) {
		File file = new File(cacheDir,key);
		return IoUtil.readBytes(file);
		
	}

	@Override
	public void put(String key, byte[] data) {
		File file = new File(cacheDir,key);
		IoUtil.writeToFile(data,file);
	}

	@Override
	public void clear() {
		FileUtil.delFolder(cacheDir.getAbsolutePath());
		// The folder is recreated so later puts have a directory to write into.
		cacheDir.mkdir();
	}

	@Override
	public void removeAllCache(String key) {
		File[] files  = cacheDir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				// Prefix match: the key "abc" removes both "abc" and "abcd".
				return filename.startsWith(key);
			}
		});
		if(files!=null){
			for(File file:files){
				file.delete();
			}
		}
	}
}
