/*
 * Singleton selection that holds an ordered list of selected objects. select, selectAll, add,
 * remove and clearSelection change the list and log it at debug level. Each then sends a
 * ValueEvent through dispatch, of kind 0 for set, add and fireChange, and kind 1 for remove and
 * clear. dispatch copies the event into the three superclass event channels, records the source
 * for kind 0, and then calls this class's own listeners. The overloads that take other event types
 * convert them and go through the same path, and selectLater defers a select onto the Swing event
 * thread.
 */
package com.lorrodor.shasta.session;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.app.SelectionEvent;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.app.StateEvent;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Node;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Holds the current selection and notifies its listeners. It is the program's one selection, 006's
 * {@link SelectionManager}, 002's {@link EventDispatcher} and 008's config.EventDispatcher under other names: their getInstance() answer
 * this object, one list of values, and the listeners registered through any of them are told.
 */
public final class SelectionModel extends SelectionManager {
	private static final Logger log= LoggerFactory.getLogger(decrypt(toChars("")));
	/**
	 * Created during class initialisation, before strings is assigned; the empty constructor reads
	 * nothing, so this order is harmless.
	 */
	private static SelectionModel instance = new SelectionModel();
	/**
	 * Starts as the list returned by the inherited getValues().
	 */
	private LinkedList<Object> selection = getValues();
	private LinkedList<SelectionListener> listeners = new LinkedList<SelectionListener>();
	private Object source;
    private static final String[] strings = {decrypt(toChars("")),
		    				 decrypt(toChars("")), 
		    				 decrypt(toChars("")), 
		    				 decrypt(toChars(""))};
	public static SelectionModel getInstance() {
		return instance;
	}

	/*
	 * SelectionModel() Constructor
	 */
	private SelectionModel() {}


	/*
	 * addListener(SelectionListener) add listener to list.
	 */
	public void addListener(SelectionListener listener) {
		listeners.add(listener);
	}

	/*
	 * removeListener(SelectionListener) remove listener from list.
	 */
	public void removeListener(SelectionListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * The three overloads turn foreign event types into a ValueEvent and enter
	 * dispatch(ValueEvent).
	 */
	public void dispatch(StateEvent e) {
		dispatch(new ValueEvent(e.getSource(), e.getPayload(), e.getType()));
	}

	public void fireEvent(SelectionEvent e) {
		dispatch(new ValueEvent(e.getSource(), e.getSelection(), e.getType()));
	}

	public void fireEvent(com.lorrodor.shasta.config.ValueEvent e) {
		dispatch(new ValueEvent(e.getSource(), e.getValue(), e.getKind()));
	}

	public void dispatch(ValueEvent e) {

        int i = BaseApplication.flag;
		// These calls must go to super: this.fireEvent or this.dispatch would land back in the
		// overloads above and recurse without end.
		super.fireEvent(new com.lorrodor.shasta.config.ValueEvent(e.getSource(), e.getValue(), e.getKind()));
		super.dispatch(new StateEvent(e.getSource(), e.getValue(), e.getKind()));
		super.fireEvent(new SelectionEvent(e.getSource(), e.getValue(), e.getKind()));
		// Only kind 0 records the source; removals and clears keep the previous source.
		if(e.getKind() == 0)
			setSource(e.getSource());
		// The LinkedList iterator is fail-fast, so a listener that adds or removes listeners
		// during the callback causes a ConcurrentModificationException.
		for(SelectionListener listener: listeners) {
			listener.selectionChanged(e);
            if(i != 0) return;
		}
	}


    /**
     * Returns null when empty, the single element when there is one, and otherwise the live list
     * itself, so callers must check the type.
     */
    public Object getSelection() {
		if(selection.size() == 0) return null;
		if(selection.size() == 1) return selection.getFirst();
		return selection;
	}

	public LinkedList getSelectionList() {
		return selection;
	}

	/**
	 * clearSelection first sends a kind-1 event with a null selection, so listeners see two
	 * events. A null t leaves the selection empty but still sends the kind-0 event.
	 */
	public void select(Object source, Object t) {
		clearSelection(source);
		if(t != null)
			selection.addLast(t);
		logSelection();
		dispatch(new ValueEvent(source, getSelection(), 0));
	}

	/**
	 * The Runnable calls select later on the event dispatch thread, so this is the variant to use
	 * from other threads.
	 */
	public void selectLater(Object source, Object t) {
		SwingUtilities.invokeLater(new SelectionTask(source, t));
	}

	/**
	 * values must be non-null; duplicates and nulls in it are kept.
	 */
	public void selectAll(Object source, List values) {
		clearSelection(source);
		selection.addAll(values);
		logSelection();
		dispatch(new ValueEvent(source, getSelection(), 0));
	}

	public void fireChange(Object source) {
		dispatch(new ValueEvent(source, getSelection(), 0));
	}

	/**
	 * Duplicates are not checked: adding the same node twice gives a count of 2, and getSelection
	 * then returns the list.
	 */
	public void add(Object source, Object t) {
		if(t != null)
			selection.addLast(t);
		logSelection();
		dispatch(new ValueEvent(source, getSelection(), 0));
	}

	/**
	 * LinkedList.remove drops only the first equal element, and the kind-1 event is sent even if
	 * nothing was removed.
	 */
	public void remove(Object source, Object e) {
		selection.remove(e);
		logSelection();
		dispatch(new ValueEvent(source, getSelection(), 1));
	}

	public void clearSelection(Object source) {
		selection.clear();
		dispatch(new ValueEvent(source, getSelection(), 1));
	}

	public int getCount() {
		return selection.size();
	}

	public boolean isEmpty() {
		return selection.size() == 0;
	}

	/**
	 * Counts the elements that are selectable Nodes and stops once the count passes 1; any element
	 * that is not a Node throws ClassCastException. For example, [selectable, unselectable,
	 * selectable] reaches 2 at the third element and returns true.
	 */
	public boolean hasMultipleSelected() {
        int i = BaseApplication.flag;
        int j=0;
        int result;
		Node n;
		Iterator iterator = selection.iterator();
		while(true) {
			if(iterator.hasNext()) {
				n = (Node)iterator.next();
				result = n.isSelectable() ? 1 : 0;
				if(i != 0) break;
				if(result != 0) j++;
				if(j <= 1) continue;
			}
			result = j;
			break;
		}
		return result > 1;
	}

	public Object getSource() {
		return source;
	}

	public void setSource(Object obj) {
		this.source = obj;
	}

	/*
	 * logSelection() - logs the current selection at debug level
	 */
	private void logSelection() {
		Node n;

        int i = BaseApplication.flag;
		if(selection != null && selection.size() > 0) {
			StringBuffer buff = new StringBuffer();
			for(Iterator iterator = selection.iterator(); iterator.hasNext() && !(i != 0);) {
			        Object obj = iterator.next();
				if(obj != null
						) {
					if(buff.length() != 0)
						buff.append(strings[3]);
					if(obj instanceof Node) {
						n = (Node)obj;
						buff.append(n.getClassName());
						buff.append(strings[0]);
						buff.append(n.getNodeId());
                        if(i!=0) buff.append(obj.getClass().getName());
					} else {
						buff.append(obj.getClass().getName());
					}
					
				}
			}

			if(selection.size() > 1 || i != 0)
				log.debug(strings[1]+buff.toString());
			else
				log.debug(strings[2]+buff.toString());
		}
	}

	/**
	 * Same scheme as in BaseApplication, with different key values: a one-character input is XORed
	 * with 97 first, then decrypt XORs each position in place and interns the result.
	 */
	private static char[] toChars(String s){
    	char[] chars = s.toCharArray();
    	if (chars.length== 1) chars[0]^=97;
        return chars;
    }

    private static String decrypt(char[] ca){
        for(int i=0; i < ca.length; i++){
            ca[i]^=keyAt(i);
        }
        return (new String(ca)).intern();
    }

    // XOR key for the encoded strings, chosen by position modulo 5
    private static char keyAt(int i){
        switch(i % 5){
            case 0: return 3;
            case 1: return 82;
            case 2: return 66;
            case 3: return 36;
            default: return 97;
        }
    }


}
