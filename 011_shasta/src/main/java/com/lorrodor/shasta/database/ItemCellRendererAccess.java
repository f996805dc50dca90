package com.lorrodor.shasta.database;

/**
 * Marker type for the package constructor of ItemCellRenderer, which
 * otherwise only has a private constructor.
 */

class ItemCellRendererAccess
{
	// empty.
}
