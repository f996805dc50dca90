package com.lorrodor.shasta.layout;

/**
 * How an aligned node meets the node it is aligned to: its end at the other's
 * end, or its start at the other's end.
 */
public enum AlignmentMode
{
	END_TO_END,
	START_TO_END
}
