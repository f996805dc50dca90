package com.lorrodor.shasta.dnd;

import java.util.EventObject;

/**
 * Event fired by a toolbar model.
 */
public final class PanelEvent extends EventObject {
	/**
	 * Event kind 0.
	 */
	public static final int KIND_ZERO = 0;
	
	/**
	 * Event kind 1.
	 */
	public static final int KIND_ONE = 1;
	
	/**
	 * Event kind 2.
	 */
	public static final int KIND_TWO = 2;
	
	/**
	 * Event kind 3.
	 */
	public static final int KIND_THREE = 3;
	
	/**
	 * The kind of event.
	 */
	private int kind;
	
	/**
	 * The first value.
	 */
	private int first;
	
	/**
	 * The second value.
	 */
	private int second;
	
	/**
	 * The third value.
	 */
	private int third;
	
	/**
	 * The fourth value.
	 */
	private int fourth;
	
	/**
	 * Constructor for the given kind.
	 * 
	 * @param source Source.
	 * @param kind Kind of event.
	 */
	public PanelEvent(ToolbarModel source, int kind)
	{
		super(source);
		this.kind = kind;
	}
	
	/**
	 * Returns the kind of this event.
	 * 
	 * @return The kind.
	 */
	public int getKind()
	{
		return kind;
	}
	
	/**
	 * Sets the kind of this event.
	 * 
	 * @param kind The kind.
	 */
	public void setKind(int kind)
	{
		this.kind = kind;
	}
	
	/**
	 * Returns the source model.
	 * 
	 * @return The source model.
	 */
	public ToolbarModel getPanel()
	{
		return (ToolbarModel)getSource();
	}
	
	/**
	 * Returns the first value.
	 * 
	 * @return The first value.
	 */
	public int getFirst()
	{
		return first;
	}
	
	/**
	 * Sets the first value.
	 * 
	 * @param first The first value.
	 */
	public void setFirst(int first)
	{
		this.first = first;
	}
	
	/**
	 * Returns the second value.
	 * 
	 * @return The second value.
	 */
	public int getSecond()
	{
		return second;
	}
	
	/**
	 * Sets the second value.
	 * 
	 * @param second The second value.
	 */
	public void setSecond(int second)
	{
		this.second = second;
	}
	
	/**
	 * Returns the third value.
	 * 
	 * @return The third value.
	 */
	public int getThird()
	{
		return third;
	}
	
	/**
	 * Sets the third value.
	 * 
	 * @param third The third value.
	 */
	public void setThird(int third)
	{
		this.third = third;
	}
	
	/**
	 * Returns the fourth value.
	 * 
	 * @return The fourth value.
	 */
	public int getFourth()
	{
		return fourth;
	}
	
	/**
	 * Sets the fourth value.
	 * 
	 * @param fourth The fourth value.
	 */
	public void setFourth(int fourth)
	{
		this.fourth = fourth;
	}
}
