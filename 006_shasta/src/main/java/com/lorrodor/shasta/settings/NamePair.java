/*
 * A plain holder for two mutable strings, first and second, tied to the ChoiceDialog given at
 * construction, which is never replaced.
 */
package com.lorrodor.shasta.settings;

class NamePair
{
	private String first;
	private String second;
	
	final ChoiceDialog owner;
	
	public NamePair(ChoiceDialog owner, String first, String second)
	{
		this.owner = owner;
		this.first = first;
		this.second = second;
	}
	
	
	public String getSecond()
	{
		return second;
	}

	
	public void setSecond(String second)
	{
		this.second = second;
	}
	
	
	public String getFirst()
	{
		return first;
	}

	
	public void setFirst(String first)
	{
		this.first = first;
	}

}
