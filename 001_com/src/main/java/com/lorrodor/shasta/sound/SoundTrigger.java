/*
 * Base for the position-driven sound triggers, plus the factory that picks one per node. create
 * returns a SingleClipTrigger for a visible DocumentNode with a visible parent, a
 * PrimaryClipTrigger for a MessageLimit and a SecondaryClipTrigger for a locked ImageElement. In
 * every other case it returns null. Callers feed positions through update and end playback with
 * stop.
 */
package com.lorrodor.shasta.sound;

import com.lorrodor.shasta.view.DocumentNode;
import com.lorrodor.shasta.view.ImageElement;
import com.lorrodor.shasta.view.MessageLimit;
import com.lorrodor.shasta.view.Node;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

abstract class SoundTrigger 
{
	private static final Logger log;
	private static final String errorPrefix;
	
	static 
	{
	errorPrefix = decodeString(toCharBuffer(""));
	log = LogManager.getLogger(decodeString(toCharBuffer("")));
	}

	
	/**
	 * Private so that subclasses must go through the ConstructorTag constructor. They pass null
	 * for the tag, and the tag is never read.
	 */
	private SoundTrigger() 
	{
		super();
	}
	
	
	public abstract void update(int offset);
	public abstract void stop();
	
	
	public static SoundTrigger create(Node node) 
	{
	SoundTrigger trigger = null;
	try 
	{
	if (node instanceof DocumentNode) 
	{
	Node parent = node.getParent();
	if (node.isVisible() && parent != null && parent.isVisible()) 
	{
	trigger = new SingleClipTrigger((DocumentNode)node);
	}
	}
	else if (node instanceof MessageLimit) 
	{
	trigger = new PrimaryClipTrigger((MessageLimit)node);
	}
	else if (node instanceof ImageElement) 
	{
	ImageElement graphic = (ImageElement)node;
	if (graphic.isLocked()) 
	{
	trigger = new SecondaryClipTrigger(graphic);
	}
	}
	}
	catch (Exception e) 
	{
	// A constructor failure is logged with the node's class name and yields null, the same result
	// as an unsupported node.
	log.error(errorPrefix + node.getClassName());
	}
	return trigger;
	}

	/**
	 * Returns the string's chars. A one-char string has that char XORed with 41.
	 */
	private static char[] toCharBuffer(String s) 
	{
	char[] c = s.toCharArray();
	if (c.length == 1)
	{
	c[0] ^= 41;
	}
	return c;
	}
	
	private static String decodeString(char[] s) 
	{
	for (int i = 0, len = s.length; i < len; ++i) 
	{
	char e;
	switch (i % 5) 
	{
	case 1:
	e = 56;
	break;
	case 2:
	e = 2;
	break;
	case 3:
	e = 57;
	break;
	case 4:
	e = 41;
	break;
	default:
	e = 86;
	break;
	}
	s[i] ^= e;
	}
	return new String(s).intern();
	}


	SoundTrigger(final ConstructorTag constructorTag)
	{
		this();
	}
}
