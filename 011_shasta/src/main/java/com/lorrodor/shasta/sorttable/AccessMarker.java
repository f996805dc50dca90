package com.lorrodor.shasta.sorttable;

/**
 * Marker type for the package constructor of SortHeaderListener, which
 * otherwise only has a private constructor.
 */

class AccessMarker
{
	// empty.
}
