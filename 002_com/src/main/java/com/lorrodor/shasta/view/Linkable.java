/*
 * Declares one operation, link, taking another Linkable as argument.
 */
package com.lorrodor.shasta.view;

public interface Linkable {
	void link(Linkable view);
}
