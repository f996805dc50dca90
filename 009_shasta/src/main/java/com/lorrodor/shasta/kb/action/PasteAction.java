/*
 * Pastes the clipboard's node list into the current page's document. actionPerformed reads the
 * list flavor and picks one of three paths: a list of only PageNodes is inserted as pages right
 * after the current page through insertPages, a mix of pages and other nodes is refused with a
 * beep, and anything else goes through pasteInto onto the current page or onto a new page. Both
 * insert paths first run copyPages, which flattens every tree, attaches each node to the document,
 * rewrites SheetRef indexes through an id map and, for pasteInto only, nudges nodes off
 * exact-overlap positions. Changes are announced through DocumentManager and ChangeNotifier.
 */
package com.lorrodor.shasta.kb.action;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JOptionPane;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.command.RenderTracker;
import com.lorrodor.shasta.db.Component2;
import com.lorrodor.shasta.link.ItemRef;
import com.lorrodor.shasta.db.SheetRef;
import com.lorrodor.shasta.diagram.Branch;
import com.lorrodor.shasta.diagram.ItemList;
import com.lorrodor.shasta.diagram.ListTransferable;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.diagram.Panel;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;

public class PasteAction extends ClipboardAction {

    /**
     * Decoded once at class load; entries 1 to 4 feed the constructor and entry 0 prefixes the
     * error logged in actionPerformed.
     */
    private static String[] strings = {
            decodeString(toDecodeChars("")),
            decodeString(toDecodeChars("")),
            decodeString(toDecodeChars("")),
            decodeString(toDecodeChars("")),
            decodeString(toDecodeChars(""))};

    private static final Logger logger =
            LogManager.getLogger(decodeString(toDecodeChars("")));

    /**
     * Static fields initialize in textual order, so this must stay below strings, which the
     * constructor reads; the constructor is private, so this is the only instance.
     */
    public static PasteAction instance = new PasteAction();

    /**
     * The title and message are used only by the confirm dialog shown when a Panel is pasted onto
     * a page that already holds one.
     */
    private static final String title =
            ResourceManager.getInstance().getString(decodeString(toDecodeChars("")));

    private static final String message =
            ResourceManager.getInstance().getString(decodeString(toDecodeChars("")));

    private PasteAction() {
        super(strings[2], strings[4]);
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[3]);
    }

    /**
     * Paste PageNodes back into the document.
     * The transferable list will be cloned and added to the document.
     */
    @Override
    public void actionPerformed(ActionEvent event) {

        Clipboard clipboard = getClipboard();
        Transferable content = clipboard.getContents(this);

        // Without a current page nothing happens, whatever the clipboard holds.
        PageNode current = getCurrentPage();
        if (current == null) {
            return;
        }
        // If the clipboard contents can be pasted, then use the content
        if (content != null
                &&
                content.isDataFlavorSupported(ListTransferable.LIST_FLAVOR)
        ) {
            try {
                // A wrong runtime type here throws ClassCastException, which the catch below turns
                // into a beep and a log entry.
                LinkedList list =
                        (LinkedList) content.getTransferData(ListTransferable.LIST_FLAVOR);
                // If the list contains only top-level Pages, then paste to the Document
                if (allPages((Collection) list)) {
                    // An empty list passes allPages, so it takes this branch and inserts no pages.
                    // The pasted pages start at the index just after the current page.
                    ItemList parent = current.getItemList();
                    int insertionIndex = parent.indexOf(current);
                    list = copyItems(list);
                    insertPages(parent, insertionIndex + 1, list);
                    return;
                }
                // A mix of Pages and other items cannot be pasted
                else if (!noPagesIn(list)) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
                // If both the clipboard and the PageNode contain a group
                Node source = current;
                // source is what gets reported as updated: the current page normally, or the pages
                // list once a new page has been created.
                if (containsGroup(list)
                        &&
                        current.findChild(Panel.class) != null
                ) {
                    // Only NO_OPTION cancels; closing the dialog returns CLOSED_OPTION, so it goes
                    // on as if Yes were chosen.
                    int result = JOptionPane.showConfirmDialog(
                            Application.getInstance().getFrame(),
                            message,
                            title,
                            JOptionPane.YES_NO_OPTION);
                    // If canceled
                    if (result == JOptionPane.NO_OPTION) {
                        return;
                    }
                    // else paste to a new separate Page
                    PageDocument doc = (PageDocument) current.getDocument();
                    ItemList pages = doc.getPages();
                    // The new page is attached and given defaults before it is inserted just after
                    // the current page.
                    PageNode next = new PageNode();
                    next.attachTo((DocumentItem) doc);
                    next.applyDefaults();
                    pages.insertItem(next, pages.indexOf(current) + 1);
                    // Switching current makes pasteInto add to the new page and test overlaps
                    // against it instead of the old page.
                    current = next;
                    source = pages;
                }
                // Else paste into the PageNode
                list = copyItems(list);
                pasteInto(current, list);
                DocumentManager.getInstance().notifyUpdated(source);
                ChangeNotifier.getInstance().setValues(this, list);
                return;
            }
            catch (Exception e) {
                Toolkit.getDefaultToolkit().beep();
                logger.error(strings[0] + e);
                return;
            }
        }
    }

    /**
     * Insert the list of Items into the ItemList.
     */
    public void insertPages(
            ItemList parent,
            int insertionIndex,
            LinkedList list
    ) {
        // The tracker is given the parent list, and it collects each inserted page; finish runs
        // last, after the notifications.
        RenderTracker tracker = new RenderTracker(this);
        tracker.setItems(parent);
        // relocate is false with a null reference, so placeAvoidingOverlap never runs for whole
        // pages.
        copyPages(list, (PageDocument) parent.getDocument(), false, null);
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            // The post-increment keeps the list order: with index 3 and pages A and B, A lands at
            // 3 and B at 4.
            parent.insertChild((PageNode) next, insertionIndex++);
            tracker.add((PageNode) next);
        }
        DocumentManager.getInstance().setDocument(parent);
        ChangeNotifier.getInstance().setValues(this, list);
        tracker.finish();
    }

    /**
     * Add the list of Items to the PageNode.
     */
    public void pasteInto(PageNode current, LinkedList list) {
        // relocate is true with current as the reference, so each node, nested ones included, is
        // moved away from nodes the page already holds before it is added.
        copyPages(list, (PageDocument) current.getDocument(), true, current);
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            // Only the top-level list entries are added; their descendants travel with them as
            // their children.
            current.addChild((Node) iterator.next());
        }
    }

    /**
     * Copy the trees into the PageNode, making sure to
     * - assign parents to all nodes
     * - remap any branches from sibling Items
     * - move any nodes that overlap, if relocating.
     */
    protected void copyPages(
            LinkedList list,
            PageDocument doc,
            boolean relocate,
            PageNode reference) {
        // items is a flat, depth-first list of every node in every tree, so the passes below reach
        // nested nodes too.
        LinkedList items = new LinkedList();
        collectAll(list, items);
        HashMap map = new HashMap();
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            Node node = (Node) iterator.next();
            // Keys are ids read before attachTo; for duplicate ids the later node wins.
            map.put(new Integer(node.getId()), node);
        }
        // Every node is attached before any link is remapped, so the ids that remapLinks reads are
        // the ones after attaching.
        iterator = items.iterator();
        while (iterator.hasNext()) {
            ((Node) iterator.next()).attachTo((DocumentItem) doc);
        }
        iterator = items.iterator();
        while (iterator.hasNext()) {
            Node node = (Node) iterator.next();
            remapLinks(node, map);
            if (relocate) {
                placeAvoidingOverlap(node, reference);
            }
        }
    }

    /**
     * Collect all the nodes from all of the trees in the list,
     * so a reference map can be created for rematerializing.
     */
    protected void collectAll(Collection list, Collection collector) {
        // A node reached twice is listed once, but its children are still walked again. contains
        // on a LinkedList is a linear scan.
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Node next = (Node) iterator.next();
            if (!collector.contains(next)) {
                collector.add(next);
            }
            collectAll(next.getChildren(), collector);
        }
    }

    /**
     * For each SheetRef under the node's Branches, its index is looked up among the pre-attach ids
     * and replaced with that node's current id; if node 7 became 12 on attaching, a SheetRef
     * pointing at 7 now points at 12. Indexes with no match are left alone.
     */
    protected void remapLinks(Node node, HashMap map) {
        Collection branches = node.getElementNodes();
        if (branches != null) {
            Iterator outer = branches.iterator();
            while (outer.hasNext()) {
                Iterator inner = ((Branch) outer.next()).getChildren().iterator();
                while (inner.hasNext()) {
                    Component2 component = (Component2) inner.next();
                    if (component instanceof SheetRef) {
                        SheetRef ref = (SheetRef) component;
                        int oldIndex = ref.getIndex();
                        Node newItem = (Node) map.get(new Integer(oldIndex));
                        if (newItem != null) {
                            ref.setIndex(newItem.getId());
                        }
                    }
                    else if (component instanceof ItemRef) {
                        ItemRef ref = (ItemRef) component;
                        int oldIndex = ref.getIndex();
                        Node newItem = (Node) map.get(new Integer(oldIndex));
                        if (newItem != null) {
                            ref.setIndex(oldIndex);
                        }
                    }
                }
            }
        }
    }

    /**
     * Steps the node 20 down and 20 right until no node under root has exactly equal bounds. An
     * axis whose far edge passes root's size is reset to 0: with width 500, x 460 and width 40,
     * the step gives x 480 and a right edge of 520, so x becomes 0.
     */
    protected void placeAvoidingOverlap(Node node, PageNode root) {
        Node overlapNode =
                findOverlapping(root, node.getBounds());
        while (overlapNode != null) {
            node.setX(node.getX() + 20);
            node.setY(node.getY() + 20);
            Rectangle bounds = node.getBounds();
            if ((bounds.x + bounds.width) > root.getWidth()) {
                node.setX(0);
            }
            if ((bounds.y + bounds.height) > root.getHeight()) {
                node.setY(0);
            }
            overlapNode = findOverlapping(root, node.getBounds());
        }
    }

    /**
     * Recursively search for any overlapping items
     */
    protected Node findOverlapping(Node current, Rectangle bounds) {
        // Depth-first. Matching means bounds equal to the given rectangle, not merely intersecting
        // it, and the first match found is returned.
        Iterator iterator = current.getChildren().iterator();
        while (iterator.hasNext()) {
            Node node = (Node) iterator.next();
            if (node.getBounds().equals(bounds)) {
                return node;
            }
            node = findOverlapping(node, bounds);
            if (node != null) {
                return node;
            }
        }
        return null;
    }

    /**
     * Check for only PageNodes
     */
    protected boolean allPages(Collection list) {
        // Only top-level entries are checked; an empty collection returns true.
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            if (!(next instanceof PageNode)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Check that there is no PageNode
     */
    protected boolean noPagesIn(Collection list) {
        // An empty collection returns true, like allPages, but actionPerformed tests allPages
        // first.
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            if (next instanceof PageNode) {
                return false;
            }
        }
        return true;
    }

    /**
     * Check for a Panel
     */
    protected boolean containsGroup(Collection list) {
        // Only top-level entries are checked, so a Panel nested inside another node does not
        // count.
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            if (next instanceof Panel) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isVisible() {
        // Visible whenever the clipboard holds any content, even in a flavor actionPerformed
        // cannot paste.
        return getClipboard().getContents(this) != null;
    }

    private static char[] toDecodeChars(String value) {
        char[] chars = value.toCharArray();
        // Input of two or more chars is returned as is; shorter input is cut to its first char
        // XORed with a fixed char.
        return (chars.length >= 2 ? chars : new char[]{(char) (chars[0] ^ 'b')});
    }

    private static String decodeString(char[] value) {
        for (int i = 0, n = value.length; i < n; i++) {
            // Each char is XORed with one of five key chars chosen by its position mod 5, and the
            // result is interned.
            value[i] = (char) (value[i] ^ (i % 5 == 0 ? 'V' : (i % 5 == 1 ? '@' : (i % 5 == 2 ? 'd' : (i % 5 == 3 ? '?' : 'b')))));
        }
        return new String(value).intern();
    }
}
