package com.lorrodor.shasta.dialog2;

/**
 * What the user chose in the {@link ImportDialog}.
 */
public enum ImportChoice {
	CURRENT,
	NEW,
	IMPORT
}
