package com.lorrodor.shasta.editor.action;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.lb.BaseAction;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.CollectionUtil;

/**
 * Abstract base class of alignment actions.
 */
public abstract class AlignAction extends BaseAction
{

	//-----------------------------------------------------------------------
	// Class properties
	//-----------------------------------------------------------------------

	/**
	 * Localized label.
	 */
	public static final String label

			= ResourceManager.getInstance().getString(decode(
					""
			));

	//-----------------------------------------------------------------------
	// Constants
	//-----------------------------------------------------------------------

	/**
	 * Alignment type.
	 */
	protected static final int ALIGN_TOP = 0;

	/**
	 * Alignment type.
	 */
	protected static final int ALIGN_MIDDLE_Y = 1;

	/**
	 * Alignment type.
	 */
	protected static final int ALIGN_BOTTOM = 2;

	/**
	 * Alignment type.
	 */
	protected static final int ALIGN_LEFT = 3;

	/**
	 * Alignment type.
	 */
	protected static final int ALIGN_CENTER_X = 4;

	/**
	 * Alignment type.
	 */
	protected static final int ALIGN_RIGHT = 5;

	//-----------------------------------------------------------------------
	//
	//Constructor
	//
	//-----------------------------------------------------------------------

	protected AlignAction(String label, String toolTip, String resource)
	{
		super(label);

		setToolTip(toolTip);
		setIconResource(resource);
	}

	//-----------------------------------------------------------------------
	//
	//Methods
	//
	//-----------------------------------------------------------------------

	/**
	 * @param item
	 */
	protected abstract void apply(Element2 item);

	/**
	 * @param event
	 */
	public void actionPerformed(ActionEvent event)
	{
		if (!isAvailable())
		{
			return;
		}

		Page document = getCurrentPage();

		LinkedList list = ValueStore.getInstance().getValues();
		for (Iterator i = list.iterator(); i.hasNext();)
		{
			if (!(i.next() instanceof Element2))
			{
				return;
			}
		}

		beginEdit();

		for (Iterator i = list.iterator(); i.hasNext();)
		{
			Element2 item = (Element2)i.next();
			apply(item);
		}

		ValueStore.getInstance().addListener(this);
		DocumentManager.getInstance().notifyUpdated(document);

		endEdit();
	}

	/**
	 *	@return <code>true</code> if at least three elements are selected.
	 */
	@Override
	public boolean isAvailable()
	{
		return isBaseAvailable() && ValueStore.getInstance().getValues().size() >= 3;
	}

	/**
	 * @param type
	 */
	public void align(int type)
	{
		double[] coordinates = coordinates(type);
		distribute(coordinates, type);
	}

	/**
	 * Calculates the coordinates in the given direction.
	 * 
	 * @param type Given direction.
	 * 
	 * @return Array of coordinates in the given direction.
	 */
	protected double[] coordinates(int type)
	{
		int index = 0;
		Collection collection = ValueStore.getInstance().getValues();
		double[] coordinates = new double[collection.size()];

		for (Iterator i = collection.iterator(); i.hasNext(); index++)
		{
			Element2 item = (Element2)i.next();
			Rectangle rectangle = item.getBounds();
			coordinates[index] = coordinateOf(rectangle, type);
		}

		return coordinates;
	}

	/**
	 * Returns the coordinate for a given value <code>Rectangle2D</code> in a
	 * given direction.
	 * 
	 * @param box Rectangle2D
	 * @param type Alignment type.
	 * @return double Requested coordinate.
	 */
	protected double coordinateOf(Rectangle2D box, int type)
	{
		double coordinate = 0.0;

		switch (type)
		{
		case ALIGN_TOP:
			coordinate = box.getY();
			break;

		case ALIGN_MIDDLE_Y:
			coordinate = box.getCenterY();
			break;

		case ALIGN_BOTTOM:
			coordinate = box.getMaxY();
			break;

		case ALIGN_LEFT:
			coordinate = box.getX();
			break;

		case ALIGN_CENTER_X:
			coordinate = box.getCenterX();
			break;

		case ALIGN_RIGHT:
			coordinate = box.getMaxX();
			break;
		}

		return coordinate;
	}

	/**
	 * Distributes array of values in the given direction.
	 * 
	 * @param values
	 *            Array of coordinates in the given direction.
	 * @param type
	 *            Given direction.
	 */
	protected void distribute(double[] values, int type)
	{
		double min, max, increment;

		min = max = values[0];

		for (int i = 1; i < values.length; i++)
		{
			max = Math.max(max, values[i]);
			min = Math.min(min, values[i]);
		}

		increment = (max - min) / (values.length - 1);
		spread(min, increment, type, sortedByValue(values));
	}

	/**
	 * @param values
	 * @return <code>List</code> of sorted objects.
	 */
	protected List sortedByValue(double[] values)
	{
		int index;
		List list = new java.util.ArrayList();

		for (int i = 0; i != values.length; i++)
		{
			list.add(new Double(values[i]));
		}

		List vector = new java.util.ArrayList(list);
		Collections.sort(vector);
		List elements = new java.util.ArrayList();
		List selection = new java.util.ArrayList(ValueStore.getInstance()
				.getValues());

		for (Iterator i = vector.iterator(); i.hasNext();)
		{
			index = CollectionUtil.indexOf(list, i.next());
			elements.add(selection.get(index));
		}

		return elements;
	}

	/**
	 * Shifts the given item in the given direction.
	 * 
	 * @param increment
	 * @param item
	 * @param type
	 */
	protected void shift(double increment, Object item, int type)
	{
		double incrementY, incrementX;

		incrementX = incrementY = 0.0;

		switch (type)
		{
		case ALIGN_TOP:
		case ALIGN_MIDDLE_Y:
		case ALIGN_BOTTOM:
			incrementY = increment;
			break;

		case ALIGN_LEFT:
		case ALIGN_CENTER_X:
		case ALIGN_RIGHT:
			incrementX = increment;
			break;
		}

		if (incrementX != 0.0 || incrementY != 0.0)
		{
			Point point = ((Element2)item).getLocation();
			((Element2)item).setLocation(new Point(point.x + (int)incrementX,
					point.y + (int)incrementY));
			DocumentManager.getInstance().notifyUpdated(item);
		}
	}

	/**
	 * Converts the evenly spaced coordinates to set the offsets in the given
	 * direction for the given items.
	 * 
	 * @param first
	 * @param increment
	 * @param type
	 * @param items
	 */
	protected void spread(double first, double increment, int type, List items)
	{
		double value;
		int index = 0;

		for (Iterator i = items.iterator(); i.hasNext(); index++)
		{
			Object item = i.next();
			value = first + (increment * index)
					- coordinateOf(((Element2)item).getBounds(), type);

			if (value != 0.0)
			{
				shift(value, item, type);
			}
		}
	}

	// XORs each character with a repeating five-value key.
	private static String decode(String input)
	{
		char[] chars = input.toCharArray();

		for (int i = 0; i < chars.length; i++)
		{
			switch (i % 5)
			{
			case 0:
				chars[ i ] ^= 108;
				break;

			case 1:
				chars[ i ] ^= 90;
				break;

			case 2:
				chars[ i ] ^= 42;
				break;

			case 3:
				chars[ i ] ^= 23;
				break;

			default:
				chars[ i ] ^= 72;
				break;
			}
		}
		return new String(chars).intern();
	}
}
