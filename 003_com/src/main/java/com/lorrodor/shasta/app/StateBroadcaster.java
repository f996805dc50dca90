/*
 * Keeps one shared list of current values and synchronously tells each registered
 * SelectionListener whenever it changes. Each mutator edits the list and then dispatches a
 * SelectionEvent carrying getValue(). The event is type 0 for a set or addition and type 1 for a
 * removal or clear. dispatch records the source of type 0 events as the current source.
 */
package com.lorrodor.shasta.app;

import com.lorrodor.shasta.util.DebugLog;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Central store of current values that notifies registered listeners when
 * they change.
 *
 */

public class StateBroadcaster {

	private static final Logger log;

    private static StateBroadcaster instance;
    /**
     * A live list: getValues returns it, and so does getValue when it holds several items, so
     * callers see later changes.
     */
    private LinkedList values = new LinkedList();
    private LinkedList listeners = new LinkedList();
    private Object currentSource;
    
	private static final String[] strings;

	static {
		strings = new String[2];
		strings[0] = decodeString(xorChars(""));
		strings[1] = decodeString(xorChars(""));

		log = DebugLog.getLogger(decodeString(xorChars("")));
		instance = new StateBroadcaster();
	}

	public static StateBroadcaster getInstance() {
		return(instance);
	}

	private StateBroadcaster() {		
	}

	public void addListener(SelectionListener l) {
		listeners.add(l);
	}

	public void removeListener(SelectionListener l) {
		listeners.remove(l);
	}

	public void dispatch(SelectionEvent e) {
		int guard = Application.stateCounter;

		// Only type 0 events move the current source; removals keep the previous one.
		if (e.getType() == 0)
			setCurrentSource(e.getSource());
		
		Iterator iterator = listeners.iterator();
		
		// Listeners run on the calling thread in registration order; adding or removing a listener
		// from inside selectionChanged makes the LinkedList iterator throw
		// ConcurrentModificationException.
		while (iterator.hasNext()) {
			SelectionListener listener = (SelectionListener) iterator.next();
			listener.selectionChanged(e);

			if (guard != 0)
				break;
		}
	}

	/**
	 * Returns null when the list is empty, the sole element when there is one item, and otherwise
	 * the list itself, e.g. [a] gives a and [a, b] gives the list.
	 */
	public Object getValue() {
		if (values.size() == 0)
			return (null);
		else if (values.size() == 1)
			return (values.getFirst());
		else
			return (values);
	}

	public LinkedList getValues() {
		return (values);
	}

	public void setValue(Object source, Object value) {
		// Clearing first dispatches a type 1 event with a null value, so listeners receive two
		// events per call.
		clearValues(source);
		log.debug(strings[1]
				+ (value == null ? strings[0]
						: value.getClass().getName()));
		// A null value is stored as an element, so getValue then returns null even though getSize
		// is 1.
		values.addLast(value);
		dispatch(new SelectionEvent(source, getValue(), 0));
	}

    public void fireLater(Object source, Object value) {
        // Posts a DeferredUpdate built from source and value to the Swing event queue, so it runs
        // later on the event dispatch thread.
        SwingUtilities.invokeLater( new DeferredUpdate(source, value));
    }

    public void setValues(Object source, List values) {
		clearValues(source);
		// Copies the given elements in order; later changes to the caller's list do not affect
		// this one.
		this.values.addAll(values);
		dispatch(new SelectionEvent(source, getValue(), 0));
	}

	public void fireChange(Object source) {
		dispatch(new SelectionEvent(source, getValue(), 0));
	}

	public void addValue(Object source, Object value) {
		// Appends without clearing, so the same value can appear twice.
		values.addLast(value);
		dispatch(new SelectionEvent(source, getValue(), 0));
	}

	public void removeValue(Object source, Object value) {
		// Removes only the first equal element; if none matches, nothing is removed but a type 1
		// event is still sent.
		values.remove(value);
		dispatch(new SelectionEvent(source, getValue(), 1));
	}

	public void clearValues(Object source) {
		values.clear();
		dispatch(new SelectionEvent(source, getValue(), 1));
	}

	public int getSize() {
		return (values.size());
	}

	public boolean isEmpty() {
		return (!(values.size() != 0));
	}

	public boolean isMultiple() {
		return (values.size() > 1);
	}

	public Object getCurrentSource() {
		return (currentSource);
	}

	public void setCurrentSource(Object currentSource) {
		this.currentSource = currentSource;
	}
	

	private static char[] xorChars(String s) {
		char[] a = s.toCharArray();
		if (a.length == 1) {
			a[0] ^= 52;
		}
		return a;
	}


	/**
	 * XORs each character in place with masks 99, 49, 66, 115, 52 chosen by position modulo 5,
	 * then interns the result.
	 */
	private static String decodeString(char[] a) {
		for (int i = 0, len = a.length; len > i; i++) {
			final char mask;
			switch(i % 5) {
				// default never happens, but is necessary for compilation
				default:
				case 0: mask = 99; break;
				case 1: mask = 49; break;
				case 2: mask = 66; break;
				case 3: mask = 115; break;
				case 4: mask = 52; break;
			}
			a[i] ^= mask;
		}
		return new String(a).intern();
	}

}
