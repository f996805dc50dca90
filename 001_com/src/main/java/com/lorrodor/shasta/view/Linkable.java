package com.lorrodor.shasta.view;

/**
 * Objects that can be linked to one another.
 */
public interface Linkable {		

	public void linkTo(Linkable target);
}
