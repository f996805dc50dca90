/*
 * Moves every selected node horizontally so that all their right edges line up on the right-most
 * edge found in the selection, leaving each y coordinate as it was. The static block builds the
 * label strings, then creates the single shared instance that callers use through instance.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.diagram.Node;

import java.awt.Point;
import java.util.Iterator;
import java.util.LinkedList;

public class MaxXAlignAction extends Aligner 
{
	public static final MaxXAlignAction instance;

	static private final String[] strings;

	/**
	 * Each character is XORed with one of five keys chosen by its position modulo 5. strings must
	 * be assigned before instance is created, because the constructor reads it.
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
						key= 111;
						break;
					case 1:
						key= 93;
						break;
					case 2:
						key= 37;
						break;
					case 3:
						key= 74;
						break;
					default:
						key= 95;
						break;
				}
				chars[k]= (char)(chars[k] ^ key);
			}
			decoded[j]= new String(chars).intern();
		}
		strings= decoded;
		instance= new MaxXAlignAction();
	}

	private MaxXAlignAction()
	{
		super(strings[2], strings[0], strings[1]);
	}

	/**
	 * To align object horizontally to the right-most x-coordinate for each
	 * selected activity, but retaining (i.e., not changing) the current y
	 * coordinate. 
	 * @param appList is a list of selected activities
	 */
	@Override
	protected void align(LinkedList appList) 
	{
		// Starting at 0.0 means the result is never below 0; an empty list skips both loops and
		// changes nothing.
		double largestX = 0.0;
		for (Iterator i = appList.iterator(); i.hasNext();) 
		{
			// Every element must be a Node, or the cast throws ClassCastException.
			Node as = (Node)i.next();
			largestX = Math.max(as.getBounds().getMaxX(), largestX);
		}
		for (Iterator i = appList.iterator(); i.hasNext();) 
		{
			Node as = (Node)i.next();
			Point p = as.getLocation();
			// The new x puts the right edge on largestX: maxX values 120.0 and 80.0 with widths 50
			// and 30 give x = 70 and x = 90.
			as.setLocation(new Point((int)largestX - as.getWidth(), p.y));
		}
	}
}
