/*
 * Creates plugin objects by class name, reading the internal list and then the external list. It
 * keeps one instance per class name and calls onPluginStart on each instance it creates. It then
 * passes activity results and native pause and resume events to the kept plugins, in the order
 * they were added. The plugins and pluginNames lists grow together in addPlugin. Dispatch calls
 * reach only plugins loaded before them.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils.PluginSystem;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import java.util.ArrayList;

public class PluginManager
{
	/**
	 * Kept in step with pluginNames: entry i of each list refers to the same plugin.
	 */
	private ArrayList<Plugin> plugins = null;
	private ArrayList<String> pluginNames = null;
	
	public PluginManager()
	{
		plugins = new ArrayList<Plugin>();
		pluginNames = new ArrayList<String>();
	}

	/**
	 * Each name is looked up with Class.forName first and then with the system class loader. A
	 * name that resolves in neither, or whose no-argument construction throws, is skipped, so one
	 * bad entry does not stop the rest.
	 */
	private void loadPluginsFrom(Activity a, ViewGroup parentLayout, String[] classNames)
	{
		for(int i = 0, l = classNames.length; i < l; i++)
		{
			String className = classNames[i];
    		Plugin p = null;
    		Class<?> aClass = null;
    		
    		try 
    		{
    		    aClass = Class.forName(className);
    		} 
    		catch (ClassNotFoundException e1) 
    		{}

    		if (aClass == null) 
    		{
    		    try 
    		    {
		        	aClass = ClassLoader.getSystemClassLoader().loadClass(className);
		    	} 
    		    catch (ClassNotFoundException c)
		    	{
		    		continue;
		    	}
    		}
    		
		  	try 
		  	{
		  		p = (Plugin)aClass.newInstance();
		  	}
		  	catch (Exception e) 
		  	{
		  		continue;
		  	}
	  		
		  	if(p instanceof Plugin)
		  	{
	  			addPlugin(p);
	  			p.onPluginStart(a, parentLayout);
		  	}
		}
	}
	
	private void verifyPluginNames()
	{
		for(int i = 0; i < pluginNames.size(); i++)
		{
		}
	}
	
	public void loadAllPlugins(Activity a, ViewGroup parentLayout)
	{
		// The internal list loads first, so if a class name appears in both lists, the internal
		// instance is the one kept.
		loadPluginsFrom(a, parentLayout, PluginListInternal.classNames);
		loadPluginsFrom(a, parentLayout, PluginListExternal.classNames);		
		verifyPluginNames();
	}
	
	/**
	 * Plugins are deduplicated by fully qualified class name. For example, adding a second
	 * instance of the same class leaves both lists unchanged.
	 */
	public void addPlugin(Plugin p)
	{
		String name = p.getClass().getName();
		
		if(!pluginNames.contains(name))
		{
			plugins.add(p);
			pluginNames.add(name);
		}
	}
	
	/**
	 * Event callback
	 */
	public boolean dispatchActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Stops at the first plugin that returns true, and later plugins do not see the result.
		for(int i = 0; i < plugins.size(); i++)
		{
			boolean toBreak = plugins.get(i).onActivityResult(requestCode, resultCode, data);
						
			if(toBreak)
				return true;
		}
		
		return false;
	}
	
	/**
	 * Calls every registered plugin, with no early exit.
	 */
	public void dispatchPreNativePause()
	{
		for(int i = 0, l = plugins.size(); i < l; i++)
			plugins.get(i).onPreNativePause();
	}
	
	public void dispatchPostNativePause()
	{
		for(int i = 0, l = plugins.size(); i < l; i++)
			plugins.get(i).onPostNativePause();
	}
	
	public void dispatchPreNativeResume()
	{
		for(int i = 0, l = plugins.size(); i < l; i++)
			plugins.get(i).onPreNativeResume();
	}
	
	public void dispatchPostNativeResume()
	{
		for(int i = 0, l = plugins.size(); i < l; i++)
			plugins.get(i).onPostNativeResume();
	}
}
