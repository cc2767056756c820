/*
 * Maps each build environment to one bundle of seven config objects, one per area: app, I/O, GF,
 * member, AR, GAPI and util. Each enum constant passes a ConfigType to the constructor, which
 * picks the matching Dev, Test, Release or Live implementations and stores them. The getters then
 * hand out those same instances for the life of the process. Because enum constants are built when
 * the enum class is initialized, all four bundles are created together on first use of
 * ConfigState, not only the one that is selected.
 */
package com.drarero.android.placeprops.util.config.state;

import com.drarero.android.placeprops.util.config.ConfigType;
import com.drarero.android.placeprops.util.config.IAppConfig;
import com.drarero.android.placeprops.util.config.IAppMemberConfig;
import com.drarero.android.placeprops.util.config.IBaseAppConfig;
import com.drarero.android.placeprops.util.config.app.DevAppConfig;
import com.drarero.android.placeprops.util.config.app.DevAppMemberConfig;
import com.drarero.android.placeprops.util.config.app.LiveAppConfig;
import com.drarero.android.placeprops.util.config.app.LiveAppMemberConfig;
import com.drarero.android.placeprops.util.config.app.ReleaseAppConfig;
import com.drarero.android.placeprops.util.config.app.ReleaseAppMemberConfig;
import com.drarero.android.placeprops.util.config.app.TestAppConfig;
import com.drarero.android.placeprops.util.config.app.TestAppMemberConfig;
import com.drarero.android.placeprops.util.config.ar.DevARConfig;
import com.drarero.android.placeprops.util.config.ar.LiveARConfig;
import com.drarero.android.placeprops.util.config.ar.ReleaseARConfig;
import com.drarero.android.placeprops.util.config.ar.TestARConfig;
import com.drarero.android.placeprops.util.config.gapi.DevGAPIConfig;
import com.drarero.android.placeprops.util.config.gapi.LiveGAPIConfig;
import com.drarero.android.placeprops.util.config.gapi.ReleaseGAPIConfig;
import com.drarero.android.placeprops.util.config.gapi.TestGAPIConfig;
import com.drarero.android.placeprops.util.config.gf.DevGFConfig;
import com.drarero.android.placeprops.util.config.gf.LiveGFConfig;
import com.drarero.android.placeprops.util.config.gf.ReleaseGFConfig;
import com.drarero.android.placeprops.util.config.gf.TestGFConfig;
import com.drarero.android.placeprops.util.config.io.DevIOConfig;
import com.drarero.android.placeprops.util.config.io.IIOConfig;
import com.drarero.android.placeprops.util.config.io.LiveIOConfig;
import com.drarero.android.placeprops.util.config.io.ReleaseIOConfig;
import com.drarero.android.placeprops.util.config.io.TestIOConfig;
import com.drarero.android.placeprops.util.config.util.DevUtilConfig;
import com.drarero.android.placeprops.util.config.util.LiveUtilConfig;
import com.drarero.android.placeprops.util.config.util.ReleaseUtilConfig;
import com.drarero.android.placeprops.util.config.util.TestUtilConfig;

/**
 * Implements IAppConfig, so code can depend on that interface and receive whichever constant is
 * chosen.
 */
public enum ConfigState implements IAppConfig
{
	
    /**
     * Each constant is paired with its own ConfigType, so DEV_TEST uses the Test classes and
     * LIVE_TEST uses the Live classes.
     */
    DEV(ConfigType.DEV_CONF_ID),
    DEV_TEST(ConfigType.DEV_TEST_CONF_ID),
    RELEASE(ConfigType.RELEASE_CONF_ID),
    LIVE_TEST(ConfigType.LIVE_TEST_CONF_ID);

    
    /* Instance Data 
     * ---------------------- */
    private String mConfigurationName;

    /**
     * These fields are set only in the constructor, and every caller of a getter receives these
     * same instances.
     */
    private IBaseAppConfig mAppConfig;
    private IIOConfig mIOConfig;
    private IBaseAppConfig mGFConfig;
    private IBaseAppConfig mARConfig;
    private IBaseAppConfig mGAPIConfig;
    private IAppMemberConfig mAppMemberConfig;
    private IBaseAppConfig mUtilConfig;

    
    /* Constructor
     * ---------------------- */
	ConfigState(ConfigType state) 
	{
		// Stores the ConfigType constant's name, for example DEV_CONF_ID for DEV, not this enum
		// constant's own name; toString prints it.
		mConfigurationName = state.name();
		
		// Each case must assign all seven fields, otherwise the matching getter would return null
		// for that environment.
		switch(state)
		{
			case DEV_CONF_ID:
		    	mAppConfig = new DevAppConfig();
		    	mIOConfig = new DevIOConfig();
		    	mGFConfig = new DevGFConfig();
		    	mAppMemberConfig = new DevAppMemberConfig();
		    	mARConfig = new DevARConfig();
		    	mGAPIConfig = new DevGAPIConfig();
		    	mUtilConfig = new DevUtilConfig();
				break;
				
			case DEV_TEST_CONF_ID:
		    	mAppConfig = new TestAppConfig();
		    	// TestIOConfig is a DevIOConfig subclass with the same URLs, so DEV_TEST still
		    	// talks to the dev endpoints; only the log file name differs.
		    	mIOConfig = new TestIOConfig();
		    	mGFConfig = new TestGFConfig();
		    	mAppMemberConfig = new TestAppMemberConfig();
		    	mARConfig = new TestARConfig();
		    	mGAPIConfig = new TestGAPIConfig();
		    	mUtilConfig = new TestUtilConfig();
				break;
				
			case RELEASE_CONF_ID:
		    	mAppConfig = new ReleaseAppConfig();
		    	mIOConfig = new ReleaseIOConfig();
		    	mGFConfig = new ReleaseGFConfig();
		    	mAppMemberConfig = new ReleaseAppMemberConfig();
		    	mARConfig = new ReleaseARConfig();
		    	mGAPIConfig = new ReleaseGAPIConfig();
		    	mUtilConfig = new ReleaseUtilConfig();
				break;
				
			case LIVE_TEST_CONF_ID:			
		    	mAppConfig = new LiveAppConfig();
		    	mIOConfig = new LiveIOConfig();
		    	mGFConfig = new LiveGFConfig();
		    	mAppMemberConfig = new LiveAppMemberConfig();
		    	mARConfig = new LiveARConfig();
		    	mGAPIConfig = new LiveGAPIConfig();
		    	mUtilConfig = new LiveUtilConfig();
				break;
				
			// Any other ConfigType value falls back to the dev bundle.
			default:
		    	mAppConfig = new DevAppConfig();
		    	mIOConfig = new DevIOConfig();
		    	mGFConfig = new DevGFConfig();
		    	mAppMemberConfig = new DevAppMemberConfig();
		    	mARConfig = new DevARConfig();
		    	mGAPIConfig = new DevGAPIConfig();
		    	mUtilConfig = new DevUtilConfig();
				break;
		}
		
	} // END : ConfigState()


	/* Dispatcher Methods
	 * ---------------------------------- */
	@Override
	public IBaseAppConfig getAppConfig()
	{
		return mAppConfig;
	}
	
	/**
	 * getIOConfig is the only getter typed to IIOConfig, so callers reach the URL getters without
	 * a cast; apart from getMemberConfig, the others expose only the base contract.
	 */
	@Override
	public IIOConfig getIOConfig() 
	{
		return mIOConfig;
	}

	@Override
	public IBaseAppConfig getGFConfig() 
	{
		return mGFConfig;
	}

	@Override
	public IAppMemberConfig getMemberConfig()
	{
		return mAppMemberConfig;
	}

	@Override
	public IBaseAppConfig getARConfig() 
	{
		return mARConfig;
	}

	@Override
	public IBaseAppConfig getGAPIConfig() 
	{
		return mGAPIConfig;
	}

	@Override
	public IBaseAppConfig getUtilConfig()
	{
		return mUtilConfig;
	}
	
	
	/* Override and <Object> Methods
	 * ---------------------------------- */
	@Override
	public String toString() 
    {
		// Nests each config's own toString, so the I/O part adds its multi-line field list inside
		// this output.
		return "AppConfig [ConfigType = " + mConfigurationName + 
				", \n \n mAppConfig = " + mAppConfig + 
				", \n \n mIOConfig = " + mIOConfig + 
				", \n \n mGFConfig = " + mGFConfig + 
				", \n \n mARConfig = " + mARConfig + 
				", \n \n mGAPIConfig = " + mGAPIConfig + 
				", \n \n mAppMemberConfig = " + mAppMemberConfig + 
				", \n \n mUtilConfig = " + mUtilConfig +
				"]";
	}

	
}
