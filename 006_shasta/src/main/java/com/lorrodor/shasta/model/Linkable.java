package com.lorrodor.shasta.model;

/**
 * Objects implementing the Linkable interface can be joined together.
 * The parameter "link" will be the other link object that we'll use to
 * establish a connection. 
 */
public interface Linkable
{
	public void link(Linkable linky);
}
