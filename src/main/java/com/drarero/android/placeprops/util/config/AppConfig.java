/*
 * Single configuration facade. Every getter forwards to the profile held in mAppConfig, so callers
 * never reference a profile class directly. getInstance creates the one instance lazily under the
 * class lock and returns it typed as the interface. Each group getter reaches the chosen
 * ConfigState's implementation without caching, so the returned objects are whatever that profile
 * returns on each call.
 */
package com.drarero.android.placeprops.util.config;

import com.drarero.android.placeprops.util.config.io.IIOConfig;
import com.drarero.android.placeprops.util.config.state.ConfigState;

public class AppConfig implements IAppConfig{
	
	//-------------------------------
	// DATA MEMBERS   
	//-------------------------------
	
	private static AppConfig sInstance = null;
	/**
	 * The current app configuration.
	 * 
	 * 		Change this to change the entire applications state 
	 */
	private IAppConfig mAppConfig = ConfigState.RELEASE;
	
	//-------------------------------
	// CONSTRUCTORS/INITIALIZERS   
	//-------------------------------
	public final static synchronized IAppConfig getInstance(){
		// Because the static method is synchronized, concurrent first calls still build only one
		// instance.
		if(sInstance == null){
			sInstance = new AppConfig();
		}
		return sInstance;
	}
	

	//-------------------------------
	// CLASS METHODS   
	//-------------------------------
	@Override
	public IBaseAppConfig getAppConfig()
	{
		return mAppConfig.getAppConfig();
	}

	@Override
	public IIOConfig getIOConfig()
	{
		return mAppConfig.getIOConfig();
	}

	@Override
	public IBaseAppConfig getGFConfig()
	{
		return mAppConfig.getGFConfig();
	}

	@Override
	public IAppMemberConfig getMemberConfig()
	{
		return mAppConfig.getMemberConfig();
	}


	@Override
	public IBaseAppConfig getARConfig()
	{
		return mAppConfig.getARConfig();
	}


	@Override
	public IBaseAppConfig getGAPIConfig()
	{
		return mAppConfig.getGAPIConfig();
	}


	@Override
	public IBaseAppConfig getUtilConfig()
	{
		return mAppConfig.getUtilConfig();
	}
	@Override
	public String toString()
	{
		// The output includes the delegate's own toString, so it names the profile currently in
		// use.
		return AppConfig.class.getSimpleName()+" [Configuration = "+mAppConfig+"]";
	}
}
