/*
 * A container node that spans its page: width and height read and write the owning PageDocument,
 * so getDocument() must return a PageDocument before any size is used. Its children are expected
 * to be PageNode items, and the lookup methods walk them in index order, skipping children that
 * are not PageNodes or are disabled. Reading and writing persist only the children.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.util.LoggerFactory;
import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.ResourceManager;

public class ItemList extends Node {

	public static final String TYPE_NAME = decodeString(toXorChars(""));
	
    public static final String DESCRIPTION = ResourceManager.getInstance().getString(decodeString(toXorChars("")));

	/**
	 * Left unlocked, but it cannot be selected or resized directly, since its size is taken from
	 * the page.
	 */
	public ItemList() {
		setLocked(false);
        setSelectable(false);
        setResizable(false);
	}
	
	@Override
	public int getWidth() {
		return ((PageDocument) getDocument()).getWidth();
	}
	
	@Override
	public void setWidth(int spacing) {
		((PageDocument) getDocument()).setWidth(spacing);
	}
	
	@Override
	public int getHeight() {
		return ((PageDocument) getDocument()).getHeight();
	}
	
	@Override
	public void setHeight(int padding) {
		((PageDocument) getDocument()).setHeight(padding);
	}
	
    public String getTypeName() {
        return TYPE_NAME;
    }

    public String getDescription() {
        return DESCRIPTION;
    }    
	
    /**
     * Returns null, not an exception, when the child at index is some other kind of node.
     */
    public PageNode getItemAt(int index) {
    	final Node shape = getChild(index);
    	if (shape instanceof PageNode) {
    		return (PageNode)shape;
    	}
    	return null;
    }
    
    /**
     * Each enabled item claims positions from the bound left by the previous enabled item (0 for
     * the first) up to, but not including, its own getLength(); for example, lengths 5 then 12
     * give ranges 0..4 and 5..11, so pos 7 returns the second item. Returns null when no range
     * holds pos.
     */
    public PageNode findItemAt(int pos) {
    	int start = 0;
    	int end = 0;
    	for (int i = 0; i < getChildCount(); i++) {
    		PageNode item = getItemAt(i);
    		if (item != null && item.isEnabled()) {
	    		end = item.getLength();
	    		if (start <= pos && pos < end) {
	    			return item;
	    		}
	    		start = end;
    		}
    		if (LoggerFactory.stopFlag != 0) {
    			break;
    		}
    	}
    	return null;
    }

    public PageNode getFirstActive() {
    	for (int i = 0; i < getChildCount(); i++) {
    		PageNode item = getItemAt(i);
    		if (item != null && item.isEnabled()) {
    			return item;
    		}
    		if (LoggerFactory.stopFlag != 0) {
    			break;
    		}
    	}
    	return null;
    }
    
	/**
	 * Scans backwards from the slot before item and returns the nearest enabled PageNode, or null
	 * if there is none.
	 */
	public PageNode getPrevious(PageNode item) {
    	for (int i = indexOf(item) - 1; i >= 0; i--) {
    		PageNode previous = getItemAt(i);
    		if (previous != null && previous.isEnabled()) {
    			return previous;
    		}
	    		if (LoggerFactory.stopFlag != 0) {
	    			break;
	    		}
    	}
    	return null;
	}
	
	/**
	 * Mirror of getPrevious, scanning forward from the slot after item.
	 */
	public PageNode getNext(PageNode item) {
    	for (int i = indexOf(item) + 1; i < getChildCount(); i++) {
    		PageNode next = getItemAt(i);
    		if (next != null && next.isEnabled()) {
    			return next;
    		}
	    		if (LoggerFactory.stopFlag != 0) {
	    			break;
	    		}
    	}
    	return null;		
	}
	
	public void writeItem(DocumentItem context, Element root) {
		writeChildren(context, root);
	}

	public void readItem(DocumentItem context, Element root) throws Exception {
		readChildren(context, root);
	}
	
	/**
	 * Only a one-character string is altered; any other length comes back unchanged.
	 */
	private static char[] toXorChars(String str) {
		final char[] chars = str.toCharArray();
		final char xor = 0x60;
		if (chars.length == 1) {
			chars[0] ^= xor;
		}
		return chars;
	}
	
	private static String decodeString(char[] chars) {
		final char[] xor = { '=', 0x1b, 'j', 'j', 0x60 };
		int len = chars.length;
		for (int i = 0; i < len; i++) {
			chars[i] = (char)(chars[i] ^ xor[i % xor.length]);
		}
		return new String(chars).intern();
	}

}
