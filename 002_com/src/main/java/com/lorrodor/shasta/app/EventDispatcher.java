package com.lorrodor.shasta.app;

import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Node;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Based on the Observer design pattern, this class maintains active view item and provides methods to 
 * register/deregister event listeners. When new event notification is received in this class, it forwards 
 * the notification to all listeners.  
 */
public class EventDispatcher extends com.lorrodor.shasta.config.EventDispatcher {
	private static final Logger log;
	
	/** List of active values */ 
	private LinkedList values = super.getValues();

	/** Listeners */
	private LinkedList listeners = new LinkedList();
	
	/** Last change request source */ 
	private Object source;

	/**
	 * Returns global event dispatcher instance.
	 */
	public static EventDispatcher getInstance() {
		return SelectionModel.getInstance();
	}
	
	protected EventDispatcher() {
	}
	
	/**
	 * Adds new state change listener.
	 */
	public void addListener(StateListener listener) {
		listeners.add(listener);
	}

	/**
	 * Removes existing state change listener. If no listener is registered, this method has no effect.
	 */
	public void removeListener(StateListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Calls all registered listeners with the specified event.
	 */
	public void dispatch(StateEvent e) {
		boolean b_Debug = LoggerFactory.stopFlag != 0;
		if (e.getType() == StateEvent.TYPE_NONE) {
			setSource(e.getSource());	
		}
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			StateListener listener = (StateListener)it.next();
			listener.onSelectionChanged(e);
			if (b_Debug) {
				break;
			}
		}
	}

	/**
	 * Returns single selected value as java.lang.Object object, instance of LinkedList object, or null if none of these 
	 * conditions apply. 
	 */
	public Object getValue() {
		if (values.size() == 0) {
			return null;
		}
		if (values.size() == 1) {
			return values.getFirst();
		}
		return values;
	}

	/**
	 * Returns LinkedList collection containing all selected object values.
	 */
	public LinkedList getValues() {
		return values;
	}

	/**
	 * Invokes clearValues(), adds the value and causes event notification on the value (add) event.
	 */
	public void setValue(Object source, Object value) {
		clearValues(source);
		if (value != null) {
			values.addLast(value);
		}
		logValues();
		dispatch(new StateEvent(source, getValue(), StateEvent.TYPE_NONE));
	}

	/**
	 * Asynchronously updates active value by scheduling setValue() on the Swing event queue.
	 */
	public void setValueLater(Object source, Object value) {	
		SwingUtilities.invokeLater(new DeferredValueUpdate(source, value));
	}
	
	/**
	 * Invokes clearValues(), adds all given values and causes event notification on the value (add) event.
	 */
	public void setValues(Object source, List value) {
		clearValues(source);
		values.addAll(value);
		logValues();
		dispatch(new StateEvent(source, getValue(), StateEvent.TYPE_NONE));
	}

	/**
	 * Notifies all listeners of the current value on behalf of the given source.  
	 */
	public void notifyChanged(Object source) {
		dispatch(new StateEvent(source, getValue(), StateEvent.TYPE_NONE));
	}
	
	/**
	 * Adds a value to the active values collection and causes event notification on the value (add) event.
	 */
	public void addValue(Object source, Object value) {
		if (value != null) {
			values.addLast(value);
		}
		logValues();
		dispatch(new StateEvent(source, getValue(), StateEvent.TYPE_NONE));
	}

	/**
	 * Removes a value from the active values collection and causes event notification on the value (remove) event.
	 */
	public void removeValue(Object source, Object value) {
		values.remove(value);
		logValues();
		dispatch(new StateEvent(source, getValue(), StateEvent.TYPE_SET));
	}

	/**
	 * Removes all values from the active values collection and causes event notification on the value (remove) event.
	 */
	public void clearValues(Object source) {
		values.clear();
		dispatch(new StateEvent(source, getValue(), StateEvent.TYPE_SET));
	}

	/**
	 * Returns the number of values in the active values collection. 
	 */
	public int count() {
		return values.size();
	}

	/**
	 * Returns true if the collection of active values is empty. 
	 */
	public boolean isEmpty() {
		return values.size() == 0;
	}
	
	/**
	 * Returns true if the value collection contains more than one active item.	 
	 */
	public boolean hasMultipleActive() {
		boolean b_Debug = LoggerFactory.stopFlag != 0;
		int i_Count = 0;
		for (Iterator it = values.iterator(); it.hasNext();) {
			Node node = (Node)it.next();
			boolean isFocusable = node.isSelectable();
			if (b_Debug) {
				break;
			}
			if (isFocusable) {
				i_Count++;
			}
			if (i_Count > 1) {  
				break;
			}
		}
		return i_Count > 1;
	}

	/** 
	 * Returns the source of the last add event. 	 
	 */
	public Object getSource() {
		return source;
	}
	
	/**
	 * Sets internal source object reference.	  	 
	 */
	public void setSource(Object source) {
		this.source = source;
	}
	
	/**
	 * Outputs state of values (useful for debugging).
	 */
	private void logValues() {
		boolean b_Debug = LoggerFactory.stopFlag != 0;
		if (values != null && values.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (Iterator i = values.iterator(); i.hasNext();) {
				Object o = i.next();
				if (b_Debug) {
					break;
				}
				if (o == null && !b_Debug) {
					continue;
				}
				if (sb.length() != 0) {
					sb.append(_S[3]);
				}
				if (o instanceof Node) {
					Node cn = (Node)o;
					sb.append(cn.getClassName());
					sb.append(_S[2]);
					sb.append(cn.getNodeId());
					if (b_Debug) {
						sb.append(o.getClass().getName());
					}
				} else {
					sb.append(o.getClass().getName());
				}
			}
			if (!b_Debug && values.size() == 1) {			
				log.debug(_S[0] + sb.toString());
				return;
			} 
			log.debug(_S[1] + sb.toString() + ""); 
		}
	}

	private static final String[] _S;  
	static {
		String[] s = new String[4];
		s[0] = decode("");
		s[1] = decode("");
		s[2] = decode("");
		s[3] = decode("");
		_S = s;
		log = LoggerFactory.getLogger(decode(""));
	}
	
	private static String decode(String str) {
		char[] charArray = str.toCharArray();
		if (charArray.length == 1) {
			charArray[0] = (char) (charArray[0] ^ 0x4b);
		}
		for (int k = 0; charArray.length > k; k++) {
			charArray[k] = (char) (charArray[k] ^ (k % 5 == 0 ? 0x2b : (k % 5 == 1 ? 0x35 : (k % 5 == 2 ? 0x6d :(k % 5 == 3 ? 0x7d : 0x4b)))));
		}
		return (new String(charArray)).intern();
	}
}
