/*
 * Holds an activation flag and key that ActivationFileImporter passes on for its activation check.
 */
package com.lorrodor.shasta.archive;

public class ActivationInfo
{
	private boolean		activated;
	private String		key;

	public ActivationInfo(boolean activated,String key)
	{
		this.activated	= activated;
		this.key		= key;
	}

	public boolean getActivated()
	{
		return(activated);
	}
	
	public String getKey()
	{
		return(key);
	}
}
