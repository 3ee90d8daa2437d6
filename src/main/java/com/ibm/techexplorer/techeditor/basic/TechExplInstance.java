/*
 * Pairs the techexplorer plugin object with the applet hosting it; both are fixed at construction
 * and returned unchanged by the getters.
 */
package com.ibm.techexplorer.techeditor.basic;

import ibm.techexplorer.techexplorer;

import java.applet.Applet;

/**
* A class which encapsulates the plugin connection to the TechExplorer
* Java applet.
*/
public class TechExplInstance
{
	private techexplorer techexplorer;
	private Applet applet;

	/**
	 * Error texts for failing to get a browser object, one for each object looked up: document,
	 * embeds and the plugin.
	 */
	private static final String msg1 =
		"Can not obtain browser object: document";

	private static final String msg2 =
		"Can not obtain browser object: embeds";

	private static final String msg3 = 
		"Can not obtain browser object: techexplorerPlugin";

	public TechExplInstance(techexplorer texp, Applet app)
	{
		this.techexplorer = texp;
		applet = app;
	}

	public Applet getApplet()
	{
		return applet;
	}

	public techexplorer getTechExplorer()
	{
		return techexplorer;
	}

	
}
