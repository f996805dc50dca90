/*
 * Keeps the shared list of selected items and tells registered SelectionListener objects about
 * each change. Each mutator changes the list first and then fires a SelectionEvent built from
 * getSelection, so listeners read the state after the change. ADDED events also record their
 * source as the context. selectLater replays a selection on the Swing event thread.
 */
package com.lorrodor.shasta.app;

import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.util.DebugLog;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Holds the current selection and notifies listeners when it changes.
 */
public class SelectionManager extends EventDispatcher {

	private static final Logger log = DebugLog.getLogger(decode(prepare("")));
	/**
	 * getSelection can return this same list object, so events that already hold it also show
	 * later changes to the list.
	 */
	private LinkedList items = getValues();
	private LinkedList listeners = new LinkedList();
	private Object context;

	// singleton instance: the one selection, 001's session.SelectionModel

	public static SelectionManager getInstance()
	{
		return SelectionModel.getInstance();
	}

	protected SelectionManager() {
	}

	/**
	 * Listeners are called in the order they were added, and duplicates are allowed, so a listener
	 * added twice is called twice for each event.
	 */
	public void addListener(final SelectionListener listener)
	{
		listeners.add(listener);
	}

	public void removeListener(final SelectionListener listener)
	{
		listeners.remove(listener);
	}

	public void fireEvent(SelectionEvent event)
	{
		// Only ADDED events move the context; REMOVED events, including those fired by clearItems,
		// keep the previous source.
		if (event.getType() == SelectionEvent.TYPE_ADDED)
		{
			setContext(event.getSource());
		}

		for (Iterator i = listeners.iterator(); i.hasNext();)
		{
			SelectionListener listener = (SelectionListener) i.next();
			listener.selectionChanged(event);
		}

	}

	/**
	 * No items gives null, one item gives that item, and two or more give the live list itself, so
	 * callers must check for a List.
	 */
	public Object getSelection()
	{
		if (items.size() == 0)
		{
			return null;
		}
		else if (items.size() == 1)
		{
			return items.getFirst();
		}
		else
		{
			return items;
		}
	}

	public LinkedList getItems()
	{
		return items;
	}

	public void select(Object source, Object item)
	{
		// Clearing fires its own REMOVED event with a null selection, so listeners see two events
		// for each select: for example, selecting X over [A, B] sends REMOVED(null) and then
		// ADDED(X).
		clearItems(source);
		items.addLast(item);
		logItems();

		SelectionEvent event = new SelectionEvent(source, getSelection(), SelectionEvent.TYPE_ADDED);
		fireEvent(event);
	}

	/** Selects the item later on the Swing event thread. */
	public void selectLater(Object source, Object item)
	{
		// The task calls select on the instance from getInstance, which need not be this object.
		Runnable t = new SelectionTask(source, item);
		SwingUtilities.invokeLater(t);
	}

	public void selectAll(Object source, List list)
	{
		clearItems(source);
		items.addAll(list);
		logItems();

		SelectionEvent event = new SelectionEvent(source, getSelection(), SelectionEvent.TYPE_ADDED);
		fireEvent(event);
	}

	public void notifyChange(Object source)
	{
		SelectionEvent event = new SelectionEvent(source, getSelection(), SelectionEvent.TYPE_ADDED);
		fireEvent(event);
	}

	public void addItem(Object source, Object item)
	{
		// Duplicates are not checked, so adding the same item twice makes the selection a
		// two-element list.
		items.addLast(item);
		logItems();

		SelectionEvent event = new SelectionEvent(source, getSelection(), SelectionEvent.TYPE_ADDED);
		fireEvent(event);
	}

	public void removeItem(Object source, Object item)
	{
		// Only the first equal occurrence is removed, and an item that is absent still causes a
		// REMOVED event.
		items.remove(item);
		logItems();

		SelectionEvent event = new SelectionEvent(source, getSelection(), SelectionEvent.TYPE_REMOVED);
		fireEvent(event);
	}

	public void clearItems(Object source)
	{
		items.clear();

		SelectionEvent event = new SelectionEvent(source, getSelection(), SelectionEvent.TYPE_REMOVED);
		fireEvent(event);
	}

	public int getCount()
	{
		return items.size();
	}

	public boolean isEmpty()
	{
		return items.size() == 0;
	}

	public boolean hasMultiple()
	{
		return items.size() > 1;
	}

	public Object getContext()
	{
		return context;
	}

	public void setContext(Object context)
	{
		this.context = context;
	}

	private void logItems()
	{
		// Node items are named by class name and default name, and other items by Java class name;
		// the separator is added only once the buffer is non-empty.
		if (items != null && items.size() > 0)
		{
			StringBuffer jNamesBuff = new StringBuffer();
			int count;
			for (Iterator i = items.iterator(); i.hasNext();)
			{
				Object item = i.next();
				count = jNamesBuff.length();
				if (count != 0)
				{
					jNamesBuff.append(strings[3]);
				}
				if (item instanceof Node)
				{
					Node q = (Node) item;
					jNamesBuff.append(q.getClassName());
					jNamesBuff.append(strings[2]);
					jNamesBuff.append(q.getDefaultName());
				}
				else
				{
					jNamesBuff.append(item.getClass().getName());
				}
			}

			if (items.size() == 1)
			{
				log.debug(strings[1] + jNamesBuff.toString());
			}
			else
			{
				log.debug(strings[0] + jNamesBuff.toString() + "");
			}
		}
	}

	// strings are stored encoded and decoded when the class loads
	private static char[] prepare(String text)
	{
		char[] chars = text.toCharArray();
		// Only single-character input gets this extra XOR before decode.
		if (chars.length == 1)
		{
			chars[0] ^= 0x16;
		}
		return chars;
	}

	private static String decode(char[] chars)
	{
		// Each character is XORed with a key chosen by its position modulo 5, so the keys repeat
		// every five characters.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
			case 0:
				key = 80;
				break;
			case 1:
				key = 68;
				break;
			case 2:
				key = 58;
				break;
			case 3:
				key = 101;
				break;
			default:
				key = 22;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Text used by logItems: the prefixes for several items and for one item, the separator inside
	 * a Node entry, and the separator between entries.
	 */
	private static final String[] strings =
	{ decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")) };

}
