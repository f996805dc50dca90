package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.action4.AlignmentBase;
import com.lorrodor.shasta.view.Node;

import java.awt.Point;
import java.util.LinkedList;

public class VerticalCenterAction extends AlignmentBase
{
	static
    {
        String[] strings = new String[3];

        char[] chars;

        chars = "".toCharArray();

		for (int length = chars.length, i = 0; i < length; i++)

			switch (i % 5)
	 		{
	 			case 0: chars[i] ^= '~';
	 			break;
	 			
	 			case 1: chars[i] ^= 'L';
	 			break;
	 			
	 			case 2: chars[i] ^= '\u000b';
	 			break;
	 			
	 			case 3: chars[i] ^= '$';
	 			break;
	 			
	 			default: chars[i] ^= 'f';
	 		}

        strings[0] = new String(chars).intern();

        chars = "".toCharArray();

		for (int length = chars.length, i = 0; i < length; i++)
		{
			switch (i % 5)
	 		{
	 			case 0: chars[i] ^= '~';
	 			break;
	 			
	 			case 1: chars[i] ^= 'L';
	 			break;
	 			
	 			case 2: chars[i] ^= '\u000b';
	 			break;
	 			
	 			case 3: chars[i] ^= '$';
	 			break;
	 			
	 			default: chars[i] ^= 'f';
	 		}
		}

        strings[1] = new String(chars).intern();

        chars = "".toCharArray();

		for (int length = chars.length, i = 0; i < length; i++)
		{
			switch (i % 5)
	 		{
	 			case 0: chars[i] ^= '~';
	 			break;
	 			
	 			case 1: chars[i] ^= 'L';
	 			break;
	 			
	 			case 2: chars[i] ^= '\u000b';
	 			break;
	 			
	 			case 3: chars[i] ^= '$';
	 			break;
	 			
	 			default: chars[i] ^= 'f';
	 		}
		}

        strings[2] = new String(chars).intern();

        encodedStrings = strings;
        instance = new VerticalCenterAction();
    }

    private static final String[] encodedStrings;
    public static final VerticalCenterAction instance;

	private VerticalCenterAction()
	{
		super(encodedStrings[2], encodedStrings[0], encodedStrings[1]);
	}

	@Override
	protected void align(LinkedList selected)
	{
		// use the vertical center of the first one
		double center = 0;

		for (Object next : selected)
		{
			Node node = (Node) next;

			center = node.getBounds().getCenterY();
			break;
		}

		for (Object next : selected)
		{
			Node node = (Node) next;

			Point p = node.getLocation();

			node.setLocation(new Point(p.x, (int) center - node.getHeight() / 2));
		}
	}
}
