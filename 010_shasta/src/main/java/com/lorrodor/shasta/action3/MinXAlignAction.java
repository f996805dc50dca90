/*
 * Moves every selected node horizontally so that all their left edges line up on the left-most x
 * found in the selection, leaving each y coordinate as it was. The static block builds the label
 * strings, then creates the single shared instance that callers use through instance.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.diagram.Node;

import java.awt.Point;
import java.util.Iterator;
import java.util.LinkedList;

public class MinXAlignAction extends Aligner 
{
	public static final MinXAlignAction instance;

	static private final String[] strings;

	/**
	 * strings must be filled before instance is built, since the constructor passes its entries to
	 * the superclass.
	 */
	static
	{
		String[] decoded= new String[3];
		String[] encoded= { "", "", "" };
		for(int j= 0; j < encoded.length; j++)
		{
			char[] chars= encoded[j].toCharArray();
			for(int k= 0; k < chars.length; k++)
			{
				int key;
				switch(k % 5)
				{
					case 0:
						key= 21;
						break;
					case 1:
						key= 54;
						break;
					case 2:
						key= 127;
						break;
					case 3:
						key= 52;
						break;
					default:
						key= 82;
						break;
				}
				chars[k]= (char)(chars[k] ^ key);
			}
			decoded[j]= new String(chars).intern();
		}
		strings= decoded;
		instance= new MinXAlignAction();
	}

	private MinXAlignAction()
	{
		super(strings[1], strings[2], strings[0]);
	}

	/**
	 * To align object horizontally to the left-most x-coordinate for each
	 * selected activity, but retaining (i.e., not changing) the current y
	 * coordinate. 
	 * @param appList is a list of selected activities
	 */
	@Override
	protected void align(LinkedList appList) 
	{
		// Seeding with the settings width caps the result: nodes at x 40 and 100 on a width of 800
		// give 40, but if every x exceeded 800 all nodes would move to 800.
		double smallestX = getCurrentSettings().getWidth();
		for (Iterator i = appList.iterator(); i.hasNext();) 
		{
			// Every element must be a Node, or the cast throws ClassCastException.
			Node as = (Node)i.next();
			smallestX = Math.min(as.getBounds().getX(), smallestX);
		}
		for (Iterator i = appList.iterator(); i.hasNext();) 
		{
			Node as = (Node)i.next();
			Point p = as.getLocation();
			// The double is truncated to int, so x 40.7 becomes 40.
			as.setLocation(new Point((int)smallestX, p.y));
		}
	}
}
