/*
 * Contract for one complete profile. Most groups return IBaseAppConfig; the IO group and the
 * member group have their own types.
 */
package com.drarero.android.placeprops.util.config;

import com.drarero.android.placeprops.util.config.io.IIOConfig;

public interface IAppConfig
{

	public IBaseAppConfig getAppConfig();

	public IIOConfig getIOConfig();

	public IBaseAppConfig getGFConfig();
	
	public IAppMemberConfig getMemberConfig();
	
	public IBaseAppConfig getARConfig();
	
	public IBaseAppConfig getGAPIConfig();
	
	public IBaseAppConfig getUtilConfig();
	
}
