/*
 * Holds an ordered list of values plus a separate "current" object, and tells registered
 * ValueListeners about each change through fireEvent. Every mutator edits the list first and then
 * fires a ValueEvent carrying the caller's source and a getValue() snapshot. The kind is 0 for
 * additions, replacements and notifyChange, and 1 for removals and clears. Dispatching a kind 0
 * event also makes its source the current object.
 */
package com.lorrodor.shasta.app;

import com.lorrodor.shasta.session.ValueEvent;
import com.lorrodor.shasta.util.LoggingSetup;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class ValueStore
{
	private static final Logger logger;
	private static ValueStore instance;

	static
	{
		// decode the logger name
		char[] chars = "".toCharArray();
		for(int i=0,len=chars.length;i<len;i++) {
			// The key cycles through 44, 27, 84, 90, 54 by index mod 5.
			chars[i] = (char) (((int)chars[i]) ^ (i % 5 == 0 ? 44 : i % 5 == 1 ? 27 : i % 5 == 2 ? 84 : i % 5 == 3 ? 90 : 54));
		}
		logger = LoggingSetup.getLogger(new String(chars).intern());
		instance = new ValueStore();
	}

	/**
	 * Duplicates are kept in insertion order; getValues hands out this same list, so edits made
	 * through it fire no events.
	 */
	private LinkedList values = new LinkedList();
	private LinkedList listeners = new LinkedList();
    private Object current;

    public static ValueStore getInstance()
    {
        return instance;
    }

    private ValueStore()
    {
    }

    public void addListener(ValueListener l)
    {
        listeners.add(l);
    }

    public void removeListener(ValueListener l)
    {
        listeners.remove(l);
    }

    /**
     * Listeners run synchronously in registration order; a listener that adds or removes listeners
     * during dispatch makes the LinkedList iterator throw ConcurrentModificationException.
     */
    public void fireEvent(ValueEvent event)
    {
        //Make sure the current object is set properly
        if(event.getKind() == 0)
        {
            setCurrent(event.getSource());
        }
        
        for(Iterator iter = listeners.iterator();iter.hasNext();)
        {
            ((ValueListener)iter.next()).onValueChanged(event);
        }
    }

    public Object getValue()
    {
        // The result type depends on size: null when empty, the element itself for one value, and
        // the live list for two or more; after appending a then b, it returns the list [a, b].
        if(values.size() == 0)
        {
            return null;
        }
        else if(values.size() == 1)
        {
            return values.getFirst();
        }
        else
        {
            return values;
        }
    }
    public LinkedList getValues()
    {
	return values;
    }
    public void replaceValue(Object source, Object object)
    {            
        // Listeners see two events: clearValues first fires kind 1 with a null value, then kind 0
        // carries the new value.
        clearValues(source);
        values.addLast(object);        
        fireEvent(new ValueEvent(source, getValue(), 0));        
    }
    public void replaceAllValues(Object source, List objects)
    {            
        clearValues(source);
        values.addAll(objects);
        fireEvent(new ValueEvent(source, getValue(), 0));        
    }
    
    /**
     * Notify any listeners of a change within the current value
     * 
     * @param source
     */
    public void notifyChange(Object source)
    {
        fireEvent(new ValueEvent(source, getValue(), 0));        
    }

    public void appendValue(Object source, Object object)
    {        
        values.addLast(object);
        fireEvent(new ValueEvent(source, getValue(), 0));
    }
    public void removeValue(Object source, Object object)
    {            
        // LinkedList.remove drops only the first equal element, and the kind 1 event fires even if
        // nothing matched.
        values.remove(object);
        fireEvent(new ValueEvent(source, getValue(), 1));        
    }
    public void clearValues(Object source)
    {            
        values.clear();
        fireEvent(new ValueEvent(source, getValue(), 1));        
    }
    
    public int size()
    {
        return values.size();
    }

    public boolean isEmpty()
    {
        return values.size() == 0;
    }
    public boolean hasMultiple()
    {
        return values.size() > 1;
    }

    /**
     * @return Returns the current.
     */
    public Object getCurrent()
    {
        return current;
    }

    /**
     * @param current The current to set.
     */
    public void setCurrent(Object current)
    {
        this.current = current;
    }
}
