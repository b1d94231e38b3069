/*
 * Hosts a plugin screen inside one host Activity. It reads a plugin file and class name from the
 * launching Intent, loads that class through MyClassLoader, creates it as an AbsPlugin and
 * forwards lifecycle callbacks to it. Resources and assets for the same file come from
 * MyResources. While inflate runs, getResources, getAssets and getTheme are switched to that file
 * so plugin layout ids resolve, then switched back to the host's. The static startPlugin overloads
 * build the Intent that onCreate reads, and plugin-to-plugin navigation relaunches this Activity
 * with the current file.
 */
package com.fenrerel.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrerel.auto.ItemEventHandler;
import com.fenrerel.dlloader.MyClassLoader;
import com.fenrerel.dlloader.MyResources;
import com.fenrerel.interfaces.IItemEventHandlerContainer;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.plugin.AbsPlugin;
import com.fenrerel.plugin.IPlugin;
import com.fenrerel.plugin.IPluginContainer;

import java.io.Serializable;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class DLActivity extends Activity implements IPluginContainer,IItemEventHandlerContainer {
	/**
	 * Intent extra keys written by startPlugin and read back in onCreate.
	 */
	public static final String PLUGIN_FILE = "pluginFile";
	public static final String PLUGIN_NAME = "pluginName";
	private AbsPlugin mPlugin;
	private String mTitle;
	private String mPluginFile;
	private MyResources myResources;
	
	
	/**
	 * When non-null, getClassLoader returns this loader in place of the default one.
	 */
	protected MyClassLoader classLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent i = getIntent();
		String plugin=null;
		if(i!=null){
			Bundle bundle = i.getExtras();

			
			plugin = bundle.getString(PLUGIN_FILE);
			String name = bundle.getString(PLUGIN_NAME);

			// Load failures are only printed, which leaves mPlugin null so the plugin setup after
			// super.onCreate is skipped entirely.
			MyClassLoader loader = MyClassLoader.getClassLoader(plugin,getApplication());
			try {
				Class<?> clazz = loader.loadClass(name);
				mPlugin = (AbsPlugin) clazz.newInstance();
				
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		super.onCreate(savedInstanceState);
		
		if(mPlugin!=null){
			
			mPluginFile = plugin;
			myResources = MyResources.getResource(plugin, getApplication());
			
			// The plugin gets this activity as both context and container, plus the plugin file's
			// resources and assets, before createView runs so the view it builds can resolve its
			// own ids.
			mPlugin.onAttach(this,  myResources.getResources(), myResources.getAssets(), this);
			View view = mPlugin.createView(savedInstanceState);
			// The returned view is only checked for null, which aborts with an Error; showing it
			// is left to onSetContentView.
			if( view == null ){
				throw new Error("必须设置视图");
			}
			mTitle = mPlugin.getTitle();
		}

	}
	@Override
	public void onSetContentView(View view) {
		setContentView(view);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The plugin writes its state into the same bundle before the framework saves its own.
		if(mPlugin!=null)
			mPlugin.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		mPlugin.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mPlugin.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	public View inflate(int id){
		MyResources.getResource(mPluginFile,getApplication());		
		// inflate with the plugin's resources, then switch back to the host's
		setOverrideResources(true);
		 // With a null root, the top-level element's layout params are not applied against any
		 // parent.
		 View view = LayoutInflater.from(this).inflate(id, null);
		setOverrideResources(false);
		return view;
	}

	@Override
	protected void onResume() {
		if(mPlugin!=null)
			mPlugin.onResume();
		super.onResume();
	}

	@Override
	protected void onStop() {
		if(mPlugin!=null)
			mPlugin.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if(mPlugin!=null)
			mPlugin.onDestroy();
		super.onDestroy();
	}

	
	
	
	/**
	 * Override fields: null means the host's own value is used, non-null only between
	 * setOverrideResources(true) and (false).
	 */
	private AssetManager assetManager;
	@Override
	public AssetManager getAssets() {
		return assetManager ==null? super.getAssets() : assetManager; 
	}
	
	
	@Override
	public ClassLoader getClassLoader() {
		return classLoader ==  null ? super.getClassLoader() : classLoader;
	}
	
	
	private Resources resources;
	private Resources.Theme theme;
	@Override
	public Resources getResources() {
		return resources==null ? super.getResources() : resources;
	}
	@Override
	public Resources.Theme getTheme() {
		return theme == null ? super.getTheme() : theme;
	}
	/**
	 * Enabling needs myResources, which onCreate sets only when the plugin loaded. getTheme is
	 * called before theme is assigned, so the new plugin theme copies the host theme's attributes
	 * through setTo.
	 */
	public void setOverrideResources(boolean enable){
		if(enable){
			resources = myResources.getResources();
			assetManager = myResources.getAssets();
			Resources.Theme t = myResources.getResources().newTheme();
			t.setTo(this.getTheme());
			theme = t;
			
		}else{
			theme = null;
			resources = null;
			assetManager = null;
			theme = null;
		}
	}
	
	/**
	 * Routes inflate(int, ViewGroup) to DLActivity.inflate, dropping root, so plugin layout ids
	 * always resolve against the plugin's resources.
	 */
	class MyLayoutInflater extends LayoutInflater{

		public MyLayoutInflater(LayoutInflater original, Context newContext) {
			super(original, newContext);
		}

		protected MyLayoutInflater(Context context) {
			super(context);
		}

		@Override
		public LayoutInflater cloneInContext(Context newContext) {
			return null;
		}

		@Override
		public View inflate(int resource, ViewGroup root) {
			return DLActivity.this.inflate(resource);
		}
		
	}


	@Override
	public void onEventStartActivity(Class<? extends IPlugin> clazz) {
		// Reuses the current plugin file, so the target class has to come from the same file.
		startPlugin(this,mPluginFile,clazz.getName());
	}
	@Override
	public void onEventStartActivity(Class<? extends IPlugin> clazz, Object data) {
		startPlugin(this,mPluginFile,clazz.getName(),data);
	}
	
	@Override
	public void onEventStartActivity(Class<? extends IPlugin> clazz,
			Serializable data) {
		startPlugin(this,mPluginFile,clazz.getName(),data);	
	}
	
	/**
	 * An Object payload cannot go into the Intent, so it is passed to ModelHelper.setListData
	 * before launch.
	 */
	public static void startPlugin(Context context,String plugin,String name,Object data){
		Intent i = new Intent(context, DLActivity.class);
		i.putExtra(PLUGIN_FILE, plugin);
		i.putExtra(PLUGIN_NAME, name);
		ModelHelper.setListData(data);
		context.startActivity(i);
	}
	
	public static void startPlugin(Context context,String plugin,String name,Serializable data){
		Intent i = new Intent(context, DLActivity.class);
		i.putExtra(PLUGIN_FILE, plugin);
		i.putExtra(PLUGIN_NAME, name);
		// A Serializable payload travels in the Intent as the "data" extra.
		i.putExtra("data", data);
		context.startActivity(i);
	}
	
	public static void startPlugin(Context context,String plugin,String name){
		Intent i = new Intent(context, DLActivity.class);
		i.putExtra(PLUGIN_FILE, plugin);
		i.putExtra(PLUGIN_NAME, name);
		context.startActivity(i);
	}
	@Override
	public LayoutInflater getLayoutInflater() {
		// The custom inflater is returned only while overrides are active, which means during
		// inflate.
		return resources==null ? getWindow().getLayoutInflater() : new MyLayoutInflater(this);
	}
	@Override
	public Activity getActivity() {
		return this;
	}
	@Override
	public Object getItemEventHandler() {		
		// The plugin acts as item event handler only when its class carries @ItemEventHandler;
		// otherwise this returns null.
		return  mPlugin.getClass().isAnnotationPresent(ItemEventHandler.class)? mPlugin : null;
	}
}
