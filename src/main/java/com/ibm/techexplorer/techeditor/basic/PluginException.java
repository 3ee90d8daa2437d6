package com.ibm.techexplorer.techeditor.basic;

/**
* A class which encapsulates an exception caused by trying to do
* something with a value for an element or attribute.
*/
public class PluginException extends Exception
{
	/**
	 * Carries no state of its own; only the message tells instances apart.
	 */
	public PluginException()
	{
	 super();
	 }
	 
	public PluginException(String s)
	{
		super(s);
	}
}
