package com.lorrodor.shasta.database;

/**
 * Marker type for the package constructors of the renderers and panels of
 * this package, which otherwise only have private constructors.
 */

class AccessMarker
{
	// empty.
}
