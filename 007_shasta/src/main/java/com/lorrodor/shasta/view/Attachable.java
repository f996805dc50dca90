/*
 * Declares a single operation that attaches an Attachable to a parent Attachable.
 */
package com.lorrodor.shasta.view;

public interface Attachable {
	public void attach(Attachable parent);
}
