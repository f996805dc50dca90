package com.lorrodor.shasta.actions3;

/**
 * What the zone action does with the current zone: add a zone, replace or
 * remove it, or put the zone on a new or a copied slide.
 */
public enum ZoneOperation {
	ADD_ZONE,
	REPLACE_ZONE,
	REMOVE_ZONE,
	NEW_SLIDE,
	COPY_SLIDE
}
