package com.lorrodor.shasta.util;

/**
 * <p>
 * A Span provides a wrapper for an endpoint representation,
 *   essentially a range between two endpoints.  The endpoints
 *   may or may not be included in the range
 */
public final class Span
{
	// span with both endpoints at -1, not inclusive
	public static final Span UNSET = new Span(-1,-1, false);
	
	
	private int start;

	
	private int end;

	
	private boolean inclusive;
	

	/**
	 * Create a Span with the specified endpoints and default
	 * to inclusive
	 * @param startIn the start range
	 * @param endIn the end range
	 */
	public Span(int startIn, int endIn)
	{
		this(startIn, endIn, true);
	}

	
	/**
	 * the full method -- create a Span with the specified endpoints
	 * and whether to include the endpoints in the range
	 * @param startIn the start range
	 * @param endIn the end range
	 * @param inclusiveIn whether to include the endpoints in the range
	 */
	public Span(int startIn, int endIn, boolean inclusiveIn)
	{
		this.start = startIn;
		this.end = endIn;
		inclusive = inclusiveIn;
	}

	
	/**
	 * The the starting endpoint 
	 * @return the starting endpoint
	 */
	public int getStart()
	{
		return start;
	}

	
	/**
	 * The the ending endpoint 
	 * @return the ending endpoint
	 */
	public int getEnd()
	{
		return end;
	}

	// no set methods: think functionally-immutable
	/**
	 * Does the range of the Span include both endpoints?
	 * @return does the range include both endpoints?
	 */
	public boolean isInclusive()
	{
		return inclusive;
	}
}
