/*
 * Tree item contract that exposes a width and a height.
 */
package com.lorrodor.shasta.info.item;

public interface DimensionedNode extends TreeItem {

	int getWidth();

	int getHeight();

}
