/*
 * Implements a single shared cut action that reshapes a copy of the current selection before
 * putting it on the clipboard. Selected parts of a PageLayout host are replaced by the host, and
 * the user is asked first when only some parts are selected. All children of a CurvePoint's host,
 * or otherwise of a MessageLimit's host, are replaced by that host. ImageElement items are dropped
 * together with their host and its children. copyToClipboard logs each item, clones the list
 * through copyItems, places it on the clipboard and refreshes the paste action.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.MessageLimit;
import com.lorrodor.shasta.view.PageView2;
import com.lorrodor.shasta.view.ImageElement;
import com.lorrodor.shasta.model.LinkedListTransferable;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DebugLog;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class CutAction extends ClipboardAction {
    public static CutAction INSTANCE;
    private static final String confirmTitle;
    private static final String confirmMessage;
    /**
     * Indices 0 and 1 frame the log line in copyToClipboard, and indices 2 and 3 are the action's
     * name and description.
     */
    private static final String[] labels;

    static {
        String[] strings = new String[4];
        strings[0] = decodeStrings(toScrambledChars(""));
        strings[1] = decodeStrings(toScrambledChars(""));
        strings[2] = decodeStrings(toScrambledChars(""));
        strings[3] = decodeStrings(toScrambledChars(""));
        labels = strings;
        LOG2 = DebugLog.getLogger(decodeStrings(toScrambledChars("")));
        // labels and LOG2 must be set before this line, since the constructor reads labels[2] and
        // labels[3]. The confirmation texts are looked up through QResourceManager afterwards.
        INSTANCE = new CutAction();
        confirmTitle = QResourceManager.getInstance().getString(decodeStrings(toScrambledChars("")));
        confirmMessage = QResourceManager.getInstance().getString(decodeStrings(toScrambledChars("")));
    }

    protected CutAction() {
        this(labels[2], labels[3]);
    }

    protected CutAction(String name, String description) {
        super(name, description);
    }

    /**
     * Only a one-char input is changed here, XORed with 0x1D; decodeStrings then XORs it again
     * with 0x1A at index 0. Any other length is returned unchanged.
     */
    private static char[] toScrambledChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            int n = 0;
            charArray[n] ^= '\u001d';
        }
        return charArray;
    }

    /**
     * Edits the array in place. Each char is XORed with a key that cycles by index mod 5 (0x1A,
     * '5', 0x12, '#', 0x1D), and the result is interned.
     */
    private static String decodeStrings(char[] charArray) {
        int length = charArray.length;
        int i = 0;
        while (i < length) {
            final int n = i;
            final char c = charArray[n];
            char c2;
            switch (i % 5) {
                case 0: {
                    c2 = '\u001a';
                    break;
                }
                case 1: {
                    c2 = '5';
                    break;
                }
                case 2: {
                    c2 = '\u0012';
                    break;
                }
                case 3: {
                    c2 = '#';
                    break;
                }
                default: {
                    c2 = '\u001d';
                    break;
                }
            }
            charArray[n] = (char)(c ^ c2);
            ++i;
        }
        return new String(charArray).intern();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final boolean flag = (LoggerFactory.stopFlag != 0);
        this.logExecution();
        final LinkedList items = SelectionManager.getInstance().getItems();
        if (items != null && !items.isEmpty()) {
            // A shallow copy, so removing and adding below never changes the selection manager's
            // own list.
            final LinkedList list = (LinkedList)items.clone();
            // Selected parts of a composite shape are replaced by the shape itself,
            // after confirmation if not all of its parts are selected
            final PageLayout compositeShape = (PageLayout)this.findHostInstance(list, PageLayout.class);
            if (compositeShape != null) {
                boolean allSelected = true;
                final Iterator iterator = compositeShape.getChildren().iterator();
                while (iterator.hasNext()) {
                    final Node child = (Node) iterator.next();
                    final boolean contains = list.contains(child);
                    if (flag) {
                        // With a nonzero stopFlag, allSelected takes the first child's membership
                        // and the scan stops.
                        allSelected = contains;
                        break;
                    }
                    if (contains) {
                        list.remove(child);
                    } else {
                        allSelected = false;
                    }
                }
                // Option type 0 is YES_NO_OPTION, and a result of 1 is NO_OPTION, so answering No
                // cancels the cut. Closing the dialog returns -1, and the cut goes on.
                if (!allSelected && JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), CutAction.confirmMessage, CutAction.confirmTitle, 0) == 1) {
                    return;
                }
                // The host goes to the front of the list after its selected parts were removed
                // above.
                list.addFirst(compositeShape);
            }
            final CurvePoint connector = (CurvePoint)this.findInstance(list, CurvePoint.class);
            final MessageLimit documentStatus = (MessageLimit)this.findInstance(list, MessageLimit.class);
            // When a connector is found and stopFlag is zero, only its host is handled, and break
            // hosts skips the MessageLimit branch. Each branch removes every child of the host,
            // including the found item, then appends the host at the end.
            hosts: {
                if (connector != null) {
                    final Node host = connector.getParent();
                    final Iterator iterator2 = host.getChildren().iterator();
                    while (true) {
                        if (!iterator2.hasNext()) {
                            list.add(host);
                            break;
                        }
                        list.remove(iterator2.next());
                        if (flag) {
                            break;
                        }
                    }
                    if (!flag) {
                        break hosts;
                    }
                }
                if (documentStatus != null) {
                    final Node host2 = documentStatus.getParent();
                    final Iterator iterator3 = host2.getChildren().iterator();
                    while (true) {
                        if (!iterator3.hasNext()) {
                            list.add(host2);
                            break;
                        }
                        list.remove(iterator3.next());
                        if (flag) {
                            break;
                        }
                    }
                }
            }
            // Viewlets are dropped together with their host and its other children
            while (this.findInstance(list, ImageElement.class) != null) {
                final ImageElement viewlet = (ImageElement)this.findInstance(list, ImageElement.class);
                final Node node = viewlet.getParent();
                if (flag) {
                    return;
                }
                if (node != null) {
                    final Iterator iterator4 = node.getChildren().iterator();
                    while (iterator4.hasNext()) {
                        list.remove(iterator4.next());
                    }
                    list.remove(node);
                }
            }
            // The list may be empty here if every item was removed above.
            this.copyToClipboard(list);
        }
    }

    /**
     * Every item must be a Node, or the cast fails. With a nonzero stopFlag, only the first item
     * is logged and cloning is skipped, so the uncloned list is transferred. The transferable is
     * both the contents and their owner, and the paste action's state is refreshed to match the
     * new contents.
     */
    protected void copyToClipboard(LinkedList items) {
        final boolean flag = (LoggerFactory.stopFlag != 0);
        final Iterator iterator = items.iterator();
        while (true) {
            if (iterator.hasNext()) {
                final Node node = (Node) iterator.next();
                CutAction.LOG2.info(CutAction.labels[0] + node.getClassName() + CutAction.labels[1] + node);
                if (flag) {
                    break;
                }
                continue;
            }
            items = this.copyItems(items);
            break;
        }
        final LinkedListTransferable linkedListTransferable = new LinkedListTransferable(items);
        this.getClipboard().setContents(linkedListTransferable, linkedListTransferable);
        com.lorrodor.shasta.action4.PasteAction.instance.updateState();
    }

    private static final Logger LOG2;

    /**
     * Returns the first element that is an instance of clazz, or null. A nonzero stopFlag limits
     * the scan to the first element.
     */
    protected Object findInstance(final List list, final Class clazz) {
        final boolean flag = (LoggerFactory.stopFlag != 0);
        for (final Object next : list) {
            if (clazz.isInstance(next)) {
                return next;
            }
            if (flag) {
                break;
            }
        }
        return null;
    }

    /**
     * Scans in list order and returns the first parent that is an instance of clazz. Non-Node
     * items and items without a parent are skipped.
     */
    protected Object findHostInstance(final List list, final Class clazz) {
        final boolean flag = (LoggerFactory.stopFlag != 0);
        for (final Object next : list) {
            if (next instanceof Node && ((Node)next).getParent() != null) {
                final Node host = ((Node)next).getParent();
                if (clazz.isInstance(host)) {
                    return host;
                }
            }
            if (flag) {
                break;
            }
        }
        return null;
    }

    /**
     * True once any selected item is neither an ImageElement nor a PageView2, and false for an
     * empty selection. With a nonzero stopFlag, the result is whether the first item is an
     * ImageElement.
     */
    @Override
    public boolean isApplicable() {
        final boolean flag = (LoggerFactory.stopFlag != 0);
        if (SelectionManager.getInstance().isEmpty()) {
            return false;
        }
        for (final Object next : SelectionManager.getInstance().getItems()) {
            final boolean isViewlet = next instanceof ImageElement;
            if (flag) {
                return isViewlet;
            }
            if (!isViewlet && !(next instanceof PageView2)) {
                return true;
            }
        }
        return false;
    }
}
