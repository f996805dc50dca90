/*
 * Keeps one shared, ordered list of values plus a "current" source object, and tells every
 * registered ModelListener about each change. Every mutator changes the list and then fires a
 * StateEvent carrying the source, the value from getValue and a type code (0 or 1). Events of type
 * 0 also record their source as current. The single instance is built in the static initializer,
 * after the logger.
 */
package com.lorrodor.shasta.app;

import com.lorrodor.shasta.util.LogConfig;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class ChangeNotifier
{
    private static final Logger log;

    private static ChangeNotifier instance;

    static
    {
        char[] c = "".toCharArray();

        // the logger name is stored XOR-scrambled with a repeating five-value key
        for (int i = 0; i < c.length; i++)
        {
            switch (i % 5)
            {
                case 0:
                    c[i] ^= 2;
                    break;
                case 1:
                    c[i] ^= 99;
                    break;
                case 2:
                    c[i] ^= 104;
                    break;
                case 3:
                    c[i] ^= 64;
                    break;
                default:
                    c[i] ^= 76;
            }
        }

        log = LogConfig.getLogger(new String(c).intern());
        instance = new ChangeNotifier();
    }

    public static ChangeNotifier getInstance()
    {
        return instance;
    }

    /**
     * The values and listeners lists come from the field initializers, which run before this body,
     * so they exist by the time the static initializer publishes the instance.
     */
    private ChangeNotifier()
    {
        ;
    }

    public void addListener(ModelListener listener)
    {
        listeners.add(listener);
    }

    public void removeListener(ModelListener listener)
    {
        listeners.remove(listener);
    }

    public void fireEvent(StateEvent event)
    {
        // Only type-0 events change current; type-1 events leave it as it was.
        if (event.getType() == 0)
        {
            setCurrent(event.getSource());
        }

        // The listeners are iterated fail-fast, so a listener that adds or removes listeners
        // during dispatch may cause a ConcurrentModificationException.
        Iterator i = listeners.iterator();
        while (i.hasNext())
        {
            ModelListener listener = (ModelListener)i.next();
            listener.onModelChanged(event);
        }
    }

    /**
     * Returns null for an empty list, the element itself for one value, and the live list itself
     * for two or more, so callers must check the type.
     */
    public Object getValue()
    {
        if (values.size() == 0)
        {
            return null;
        }
        else if (values.size() == 1)
        {
            Object value = values.getFirst();
            return value;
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

    public void setValue(Object source,
                         Object value)
    {
        // Clearing fires its own type-1 event first. For example, with [x, y], setValue(s, z)
        // sends listeners (s, null, 1) and then (s, z, 0).
        clearValues(source);

        values.addLast(value);

        fireEvent(new StateEvent(source, getValue(), 0));
    }

    public void setValues(Object source,
                          List list)
    {
        clearValues(source);

        values.addAll(list);

        fireEvent(new StateEvent(source, getValue(), 0));
    }

    public void fireUpdate(Object source)
    {
        fireEvent(new StateEvent(source, getValue(), 0));
    }

    public void addValue(Object source,
                         Object value)
    {
        // Duplicates are allowed, and no clearing happens first.
        values.addLast(value);

        fireEvent(new StateEvent(source, getValue(), 0));
    }

    public void removeValue(Object source,
                            Object value)
    {
        // Removes only the first equal element. A type-1 event is fired even when nothing matched.
        values.remove(value);

        fireEvent(new StateEvent(source, getValue(), 1));
    }

    public void clearValues(Object source)
    {
        values.clear();

        fireEvent(new StateEvent(source, getValue(), 1));
    }

    public int size()
    {
        return values.size();
    }

    public boolean isEmpty()
    {
        return (values.size() == 0);
    }

    public boolean hasMultiple()
    {
        return (values.size() > 1);
    }

    /**
     * The source of the most recent type-0 event, unless setCurrent changed it since.
     */
    public Object getCurrent()
    {
        return current;
    }

    public void setCurrent(Object current)
    {
        this.current = current;
    }

    private LinkedList values = new LinkedList();
    private LinkedList listeners = new LinkedList();
    private Object current;
}
