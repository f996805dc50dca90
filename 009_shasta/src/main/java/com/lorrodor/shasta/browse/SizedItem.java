/*
 * Library item that reports a width and a height.
 */
package com.lorrodor.shasta.browse;

public interface SizedItem extends LibraryItem {
	int getWidth();
    int getHeight();
}
