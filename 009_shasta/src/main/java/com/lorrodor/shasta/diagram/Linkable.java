/*
 * Declares one operation that links this object to another Linkable.
 */
package com.lorrodor.shasta.diagram;

public interface Linkable {
	
	public void link(Linkable linkable);
}
