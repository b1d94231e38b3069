/*
 * Creates and caches one dex class loader per plugin path, with optimized output kept under the
 * app's files directory in plugin/dexout and the application's class loader as parent.
 */
package com.fenrerel.dlloader;

import android.app.Application;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.HashMap;

public class MyClassLoader extends DexClassLoader {
	
	/**
	 * Keyed by dex path, so a later request for the same path gets the cached loader, even if a
	 * different application is passed.
	 */
	static final HashMap<String, MyClassLoader> loaders = new HashMap<String, MyClassLoader>();
	public static final String PLUGIN = "plugin";
	public static final String DEXOUT = "dexout";
	final String file;
	final Application application;
	private MyClassLoader(String dexPath, Application application,
			String optimizedDirectory, String libraryPath, ClassLoader parent) {
		super(dexPath, optimizedDirectory,libraryPath, parent);
		this.file = dexPath;
		this.application =application;
	}
	
	/**
	 * 
	 * @param file 加载文件
	 */
	public static MyClassLoader getClassLoader(String file,Application application){
		MyClassLoader loader = loaders.get(file);
		
		if(loader != null){
			return loader;
		}else{
			File path = application.getFilesDir();
			//插件
			File plugin = new File(path,PLUGIN);
			if(!plugin.isDirectory()){
				plugin.mkdir();
			}
			// The plugin directory is created first because mkdir does not create missing parents,
			// so dexout can only be made inside an existing plugin directory.
			File dexout = new File(plugin,DEXOUT);
			if(!dexout.isDirectory()){
				dexout.mkdir();
			}
			//实例化
			loader = new MyClassLoader(file, application, dexout.getAbsolutePath(), null,application.getClassLoader());
			loaders.put(file, loader);
			return loader;
		}
	}
	
}
