package com.lorrodor.shasta.ui4;

/**
 * This is class encapsulates view setting for given
 * component
 */
final class ViewSettings
{
	/**
	 * defined constants for indexing
	 */
	public static final int MODE_FIRST = 0;
	public static final int MODE_SECOND = 1;


	/**
	 * defined constant for kind of view
	 */
	public static final int KIND_NONE = 0;
	public static final int KIND_ONE = 1;
	public static final int KIND_TWO = 2;


	/**
	 * constructor
	 */
	ViewSettings()
	{		
	}


	/**
	 * @return true if this is enabled
	 */
	public boolean isEnabled()
	{
		return enabled;
	};


	/**
	 * sets this as enabled
	 */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	};


	/**
	 * @return index of view
	 */
	public int getIndex()
	{
		return index;
	};


	/**
	 * sets index
	 * @param index index to use
	 */
	public void setIndex(int index)
	{
		this.index = index;
	};


	/**
	 * @return label
	 */
	public String getLabel()
	{
		return label;
	};


	/**
	 * sets label
	 * @param label label to use
	 */
	public void setLabel(String label)
	{
		this.label = label;
	};


	/**
	 * @return height of this view
	 */
	public int getHeight()
	{
		return height;
	};


	/**
	 * sets height
	 * @param height height to use
	 */
	public void setHeight(int height)
	{
		this.height = height;
	};


	/**
	 * @return width
	 */
	public int getWidth()
	{
		return width;
	};


	/**
	 * sets width
	 * @param width
	 */
	public void setWidth(int width)
	{
		this.width = width;
	}


	/**
	 * gets description
	 * @return description
	 */
	public String getDescription()
	{
		return description;
	};


	/**
	 * sets description
	 * @param description
	 */
	public void setDescription(String description)
	{
		this.description = description;
	};



	/**
	 * @return offsetX
	 */
	public int getOffsetX()
	{
		return offsetX;
	};


	/**
	 * sets offset
	 * @param offsetX offset to use
	 */
	public void setOffsetX(int offsetX)
	{
		this.offsetX = offsetX;
	};


	/**
	 * @return zorder
	 */
	public int getZOrder()
	{
		return zOrder;
	}


	public void setZOrder(int order)
	{
		zOrder = order;		
	}


	/**
	 * @return offsetY
	 */
	public int getOffsetY()
	{
		return offsetY;
	};


	public void setOffsetY(int offsetY)
	{
		this.offsetY = offsetY;
	};

	// instance variables

	/**
	 * if this view is enabled
	 */
	private boolean enabled;

	/**
	 * flag that represents index of this component's view
	 */
	private int index;

	/**
	 * label
	 */
	private String label;
	
	/**
	 * description
	 */
	private String description;


	/**
	 * height
	 */
	private int height;

	/**
	 * width
	 */
	private int width;
	
	/**
	 * x offset
	 */
	private int offsetX;

	/**
	 * y offset
	 */
	private int offsetY;
	
	/**
	 * zOrder for this component
	 */
	private int zOrder;
}
