/*
 * Keeps one application-wide selection list and tells registered SelectionListener objects about
 * each change through fireEvent. The mutators edit the shared LinkedList, log it with
 * logSelection, and fire a SelectionEvent that carries getSelection(). The action is 0 for
 * additions and 1 for removals. select and selectAll call clearSelection first, so listeners
 * receive a removal event before the addition. Events with action 0 also record their source as
 * the user object.
 */
package com.lorrodor.shasta.app;

import com.lorrodor.shasta.diagram.AppSettings;
import com.lorrodor.shasta.util.LogConfig;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class SelectionManager {
    private static final String[] Strings;
    private static final Logger logger;
    private static SelectionManager INSTANCE;

    // The string table is decoded first; the logger name is decoded after it.
    static {
        Strings = new String[] {
/* 0*/      decodeString(decodeChars("")),
/* 1*/      decodeString(decodeChars("")),
/* 2*/      decodeString(decodeChars("")),
/* 3*/      decodeString(decodeChars("")),
        };
        logger = LogConfig.getLogger(decodeString(decodeChars("")));
        INSTANCE = new SelectionManager();
    }

    public static SelectionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Ordered list of selected objects that keeps duplicates, so adding the same actor twice gives
     * a count of 2.
     */
    private LinkedList selection = new LinkedList();
    /**
     * Listeners are kept in registration order. One added twice is notified twice, and
     * removeListener drops only its first occurrence.
     */
    private LinkedList listeners = new LinkedList();
    /**
     * Source of the last action-0 event, set in fireEvent; setUserObject can overwrite it.
     */
    private Object userObject;

    // Private constructor prevents instantiation by the public.
    private SelectionManager() {
    }


    public void addListener(SelectionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SelectionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Action 0 marks an added or replaced selection, action 1 a removal.
     */
    public void fireEvent(SelectionEvent selectionEvent) {
        final boolean silent = Application.silent;
        if ( selectionEvent.getAction() == 0 ) {
            setUserObject(selectionEvent.getSource());
        }
        // Listeners run in order on the calling thread; with Application.silent set, only the
        // first is called. A listener that adds or removes listeners while being notified can make
        // this iterator throw ConcurrentModificationException.
        for ( Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
            SelectionListener selectionListener = (SelectionListener) iterator.next();
            selectionListener.selectionChanged(selectionEvent);
            if ( silent ) {
                break;
            }
        }
    }

    /**
     * Returns the current selection or <code>null</code> if nothing
     * is seleted
     */
    public Object getSelection() {
        // The result depends on the count: 0 items gives null, 1 gives that item, and 2 or more
        // give the live list itself. Callers must check with instanceof or hasMultiple before
        // casting.
        if ( selection.size() == 0 ) {
            return null;
        }
        if ( selection.size() == 1 ) {
            return selection.getFirst();
        }
        return selection;
    }

    /**
     * Returns the internal list itself, so edits made through it skip logging and events.
     */
    public LinkedList getSelectionList() {
        return selection;
    }

    public void select(Object source, Object actor) {
        // Clearing first fires an action-1 event with a null selection, so each select produces
        // two events: the removal, then action 0 for the new single item.
        clearSelection(source);
        selection.addLast(actor);
        logSelection();
        fireEvent(new SelectionEvent(source, getSelection(), 0));
    }

    public void selectLater(Object source, Object actor) {
        // Returns at once; a SelectionTask built from source and actor is queued for the Swing
        // event thread.
        SwingUtilities.invokeLater(new SelectionTask(source, actor));
    }

    public void selectAll(Object source, List actors) {
        clearSelection(source);
        // A null actors list makes addAll throw NullPointerException after the clear event has
        // already fired.
        selection.addAll(actors);
        logSelection();
        fireEvent(new SelectionEvent(source, getSelection(), 0));
    }

    /**
     * Notify listeners the current selection has changed
     */
    public void notifySelection(Object source) {
        fireEvent(new SelectionEvent(source, getSelection(), 0));
    }

    public void addToSelection(Object source, Object actor) {
        // Appends without clearing or checking for duplicates. For example, one selected item plus
        // a new actor makes getSelection() return the two-element list.
        selection.addLast(actor);
        logSelection();
        fireEvent(new SelectionEvent(source, getSelection(), 0));
    }

    public void removeFromSelection(Object source, Object actor) {
        // Only the first equal element is removed. Removing an absent actor still logs and fires
        // action 1.
        selection.remove(actor);
        logSelection();
        fireEvent(new SelectionEvent(source, getSelection(), 1));
    }

    /**
     * Clears the current selection
     */
    public void clearSelection(Object source) {
        selection.clear();
        // Fires even when the list was already empty; getSelection() is null at this point.
        fireEvent(new SelectionEvent(source, getSelection(), 1));
    }

    public int getSelectionCount() {
        return selection.size();
    }


    public boolean isEmpty() {
        return ( selection.size() == 0 );
    }

    /**
     * Returns <code>true</code> if and only if there are two or more items
     * selected.
     */
    public boolean hasMultiple() {
        return ( selection.size() > 1 );
    }

    public Object getUserObject() {
        return userObject;
    }

    public void setUserObject(Object userObject) {
        this.userObject = userObject;
    }

    private void logSelection() {
        final boolean silent = Application.silent;
        if ( selection != null ) {
            if ( selection.size() > 0 ) {
                StringBuffer sb = new StringBuffer();
                Object object;
                // Entries are joined with Strings[2]. An AppSettings contributes its name,
                // Strings[1] and its description; any other object contributes its class name.
                // With Application.silent set, the loop exits before appending, so the logged text
                // is empty.
                for ( Iterator iterator = selection.iterator(); iterator.hasNext(); ) {
                    object = iterator.next();
                    if ( silent ) {
                        break;
                    }
                    if ( sb.length() != 0 ) {
                        sb.append(Strings[2]);
                    }
                    if ( object instanceof AppSettings ) {
                        AppSettings appSettings = (AppSettings) object;
                        sb.append(appSettings.getName());
                        sb.append(Strings[1]);
                        sb.append(appSettings.getDescription());
                        if ( silent ) {
                            sb.append(object.getClass().getName());
                        }
                    } else {
                        sb.append(object.getClass().getName());
                    }
                }
                // When not silent, a single item is logged with the Strings[3] prefix; several
                // items, or any silent call, use Strings[0]. For example, two objects produce
                // Strings[0] followed by both parts joined by Strings[2].
                if ( !silent && selection.size() == 1 ) {
                    logger.debug(Strings[3] + sb.toString());
                    return;
                }
                logger.debug(Strings[0] + sb.toString() + ""); //$NON-NLS-1$
            }
        }
    }

    /**
     * A one-character input gets an extra XOR with 0x23 before decodeString applies the key's
     * first entry, 0x25.
     */
    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if ( chars.length == 1 ) {
            chars[0] ^= (char) 0x23;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key that repeats every five indices (0x25, 0x4f, 0x0a,
     * 0x0a, 0x23), then returns the interned string. For example, index 6 gives 6 % 5 = 1 and uses
     * 0x4f.
     */
    private static String decodeString(char[] chars) {
        final int length = chars.length;
        for ( int i = 0; i < length; i++ ) {
            chars[i] ^= (char) ((i % 5) == 0 ? 0x25 : ((i % 5) == 1 ? 0x4f : ((i % 5) == 2 ? 0x0a : ((i % 5) == 3 ? 0x0a : 0x23))));
        }
        return new String(chars).intern();
    }
}
