package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action.SelectionUndoableEdit;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.document.Document;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.diagram.ActionGroup;
import com.lorrodor.shasta.diagram.DrawingDocument;
import com.lorrodor.shasta.diagram.Group;
import com.lorrodor.shasta.diagram.LayoutGroup;
import com.lorrodor.shasta.diagram.LinkChain;
import com.lorrodor.shasta.diagram.ListTransferable;
import com.lorrodor.shasta.model.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.ui.CompositeProperty;
import com.lorrodor.shasta.ui.ListItem;
import com.lorrodor.shasta.ui.NamedCue;
import com.lorrodor.shasta.ui.Property;
import com.lorrodor.shasta.ui.RowRef;
import com.lorrodor.shasta.ui.TableRef;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DebugLog;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Pastes nodes from the clipboard.
 */
public class PasteAction extends ActionBase {

    private static final String[] strings = { xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), };
    private static final Logger logger = DebugLog
            .getLogger(xorDecode(toXorChars("")));

    public static PasteAction instance = new PasteAction();

    private static final String confirmMessage = QResourceManager.getInstance().getString(
            xorDecode(toXorChars("")));

    private PasteAction() {
        super(strings[0], strings[1]);
        setShortcut(strings[2]);
        setIconPath(strings[3]);
    }

    /**
     * Pastes the nodes held by the clipboard.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Transferable data = getClipboard().getContents(this);
        Page x = getSnapshot();
        if (x == null)
            return;
        if ((data != null)
                && data.isDataFlavorSupported(ListTransferable.LIST_FLAVOR)) {
            try {
                LinkedList nodes = (LinkedList) data
                        .getTransferData(ListTransferable.LIST_FLAVOR);
                if (allContainers(nodes)) {
                    Group container = x.getContainer();
                    int insertionPoint = container.indexOfChild(x) + 1;
                    nodes = copyNodes(nodes);
                    insertAt(container, insertionPoint, nodes);
                    return;
                } else if (noneContainers(nodes)) {
                    Node parent = x;
                    if (findInstance(nodes, LayoutGroup.class) != null
                            && x.findChild(LayoutGroup.class) != null) {
                        // confirm paste
                        int answer = JOptionPane.showConfirmDialog(Application
                                .getInstance().getFrame(), confirmMessage,
                                getTitle(), JOptionPane.YES_NO_OPTION);
                        if (answer == JOptionPane.NO_OPTION) {
                            return;
                        }
                        // create a new page at the next position
                        DrawingDocument doc = x.getDocument();
                        Group drawing = doc.getDrawing();
                        Page newP = new Page();
                        newP.setDocument((Document) doc);
                        newP.initialize();
                        drawing.insertChild(newP, drawing.indexOfChild(x) + 1);
                        x = newP;
                        parent = drawing;
                    }
                    if (findInstance(nodes, LinkChain.class) != null
                            && x.findChild(LinkChain.class) != null) {
                        x.removeChild(x.findChild(LinkChain.class));
                    }
                    nodes = copyNodes(nodes);
                    pasteInto(x, nodes);
                    DocumentManager.getInstance().setDocument(parent);
                    // select the page instead when a pasted node cannot be selected
                    boolean hasUnselectable = false;
                    for (Iterator i = nodes.iterator(); i.hasNext();) {
                        Node n = (Node) (i.next());
                        if (!n.isSelectable()) {
                            hasUnselectable = true;
                            break;
                        }
                    }
                    if (hasUnselectable) {
                        StateBroadcaster.getInstance().setValue(this, x);
                    } else {
                        StateBroadcaster.getInstance().setValues(this, nodes);
                    }
                    return;
                }
                Toolkit.getDefaultToolkit().beep();
                return;
            } catch (Exception ex) {
                Toolkit.getDefaultToolkit().beep();
                logger.error(strings[4] + ex);
                return;
            }
        }
    }

    /**
     * Insert the given list of nodes into the given container at the given
     * position.
     * 
     * @param container
     *            drawing to insert into.
     * @param position
     *            index to start insertion at.
     * @param data
     *            list of nodes to insert.
     */
    public void insertAt(Group container, int position, LinkedList data) {
        SelectionUndoableEdit se = new SelectionUndoableEdit(this);
        se.beginRecording(container);
        prepareCopies(data, container.getDocument(), false, null);
        for (Iterator i = data.iterator(); i.hasNext();) {
            Page x = (Page) i.next();
            container.insertChild(x, position++);
            se.recordChange(x);
        }
        DocumentManager.getInstance().setDocument(container);
        StateBroadcaster.getInstance().setValues(this, data);
        se.endRecording();
    }

    /**
     * Insert the list of nodes into the given container, adjusting the keys.
     * 
     * @param parent
     *            container to insert into.
     * @param data
     *            list of nodes to insert.
     */
    public void pasteInto(Page parent, LinkedList data) {
        prepareCopies(data, parent.getDocument(), true, parent);
        for (Iterator i = data.iterator(); i.hasNext();) {
            Node x = (Node) i.next();
            parent.addChild(x);
        }
    }

    /**
     * Moves the nodes of the set and their children into the given document
     * and remaps the references between them.
     * 
     * @param set
     *            list of Node objects to prepare.
     * @param doc
     *            instance of DrawingDocument to move to.
     */
    protected void prepareCopies(LinkedList set, DrawingDocument doc,
            boolean avoidOverlap, Page parent) {
        LinkedList tree = new LinkedList();
        collectTree(set, tree);
        HashMap oldMap = new HashMap();
        for (Iterator i = tree.iterator(); i.hasNext();) {
            Node x = (Node) i.next();
            oldMap.put(new Integer(x.getId()), x);
        }
        for (Iterator i = tree.iterator(); i.hasNext();) {
            ((Node) i.next()).setDocument((Document) doc);
        }
        for (Iterator i = tree.iterator(); i.hasNext();) {
            Node x = (Node) i.next();
            // replace references in actions
            remapLinks(x, oldMap);
            if (avoidOverlap) {
                avoidOverlap(x, parent);
            }
        }
    }

    /**
     * Collect the Nodes referred by the given set recursively into coll.
     * 
     * @param list
     *            list of nodes to follow into.
     * @param coll
     *            a collection to add all nodes to.
     */
    protected void collectTree(Collection list, Collection coll) {
        for (Iterator i = list.iterator(); i.hasNext();) {
            Node x = (Node) i.next();
            if (!coll.contains(x)) {
                coll.add(x);
            }
            collectTree(x.getChildren(), coll);
        }
    }

    /**
     * Replaces references to id's (integers) in the given node using the
     * mapping table.
     * 
     * @param n
     *            node to replace references in.
     * @param map
     *            hashtable with values that ids will be replaced by.
     */
    protected void remapLinks(Node n, HashMap map) {
        // replace references in actions for where the actiongroup contains
        // possible references
        Collection groups = n.getActionGroups();
        if (groups != null) {
            for (Iterator i = groups.iterator(); i.hasNext();) {
                ActionGroup group = (ActionGroup) (i.next());
                for (Iterator j = group.getActions().iterator(); j.hasNext();) {
                    Property property = (Property) j.next();
                    remapReference(map, property);
                }
            }
        }
    }

    /**
     * Replaces references to id's (integers) in the given property using the
     * mapping table..
     * 
     * @param map
     *            hashtable with values that ids will be replaced by.
     * @param property
     *            property to replace references in.
     */
    protected void remapReference(HashMap map, Property property) {
        if (property instanceof NamedCue) {
            NamedCue cue = (NamedCue) property;
            int newID = cue.getIndex();
            Node target = (Node) map.get(new Integer(newID));
            if (target != null) {
                cue.setIndex(target.getId());
            }
            return;
        }
        if (property instanceof RowRef) {
            RowRef rowRef = (RowRef) property;
            int newID = rowRef.getIndex();
            Node target = (Node) map.get(new Integer(newID));
            if (target != null) {
                rowRef.setIndex(target.getId());
            }
            return;
        }
        if (property instanceof ListItem) {
            ListItem listItem = (ListItem) property;
            int newID = listItem.getIndex();
            Node target = (Node) map.get(new Integer(newID));
            if (target != null) {
                listItem.setIndex(target.getId());
            }
            return;
        }
        if (property instanceof TableRef) {
            TableRef tableRef = (TableRef) property;
            int newID = tableRef.getIndex();
            Node target = (Node) map.get(new Integer(newID));
            if (target != null) {
                tableRef.setIndex(target.getId());
            }
            return;
        }
        if (property instanceof CompositeProperty) {
            CompositeProperty composite = (CompositeProperty) property;
            for (Iterator i = composite.getChildren().iterator(); i.hasNext();) {
                Property child = (Property) i.next();
                remapReference(map, child);
            }
        }
    }

    /**
     * Relocates the node x to avoid overlapping with existing nodes.
     * 
     * @param x
     *            node that might overlap with an existing node, it will be moved
     *            when necessary.
     * @param parent
     *            collection to which to compare the node.
     */
    protected void avoidOverlap(Node x, Page parent) {
        Node y = findOverlapping(parent, x.getShapeBounds());
        while (y != null) {
            // find position that doesn't overlap
            x.setLeft(x.getLeft() + 20);
            x.setTop(x.getTop() + 20);
            Rectangle r = x.getShapeBounds();
            if ((r.x + r.width) > parent.getPageWidth()) {
                x.setLeft(0);
            }
            if ((r.y + r.height) > parent.getPageHeight()) {
                x.setTop(0);
            }
            y = findOverlapping(parent, x.getShapeBounds());
        }
    }

    /**
     * Find a node that has the same bounds as the given rectangle from the tree
     * starting at the given node.
     * 
     * @param parent
     *            root node of the tree to search.
     * @param bounds
     *            Rectangle compared with the bounds of nodes in the list.
     * @return First matching Node in the list.
     */
    protected Node findOverlapping(Node parent, Rectangle bounds) {
        Collection list = parent.getChildren();
        for (Iterator i = list.iterator(); i.hasNext();) {
            Node x = (Node) i.next();
            if (x.getShapeBounds().equals(bounds)) {
                return x;
            }
            Node y = findOverlapping(x, bounds);
            if (y != null) {
                return y;
            }
        }
        return null;
    }

    /**
     * Tests if all elements in the given list are instances of Page.
     * 
     * @param nodes
     *            collection of Node objects to inspect.
     * @return true if all Node objects are Page objects.
     */
    protected boolean allContainers(Collection nodes) {
        for (Iterator i = nodes.iterator(); i.hasNext();) {
            Node n = (Node) i.next();
            if (!(n instanceof Page)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tests if none of the elements in the given list are instances of Page.
     * 
     * @param nodes
     *            collection of Node objects to inspect.
     * @return true if none of the Node objects are instances of Page.
     */
    protected boolean noneContainers(Collection nodes) {
        for (Iterator i = nodes.iterator(); i.hasNext();) {
            Node n = (Node) i.next();
            if (n instanceof Page) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the First node with the given class in the given list. Returns
     * null if no such node exists.
     */
    protected Object findInstance(List nodes, Class clazz) {
        for (Iterator i = nodes.iterator(); i.hasNext();) {
            Object x = i.next();
            if (clazz.isInstance(x))
                return x;
        }
        return null;
    }

    /**
     * Returns true if the clipboard has contents.
     */
    @Override
    public boolean canEnable() {
        Transferable data = getClipboard().getContents(this);
        return data != null;
    }

	private static char[] toXorChars(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1) c[0] ^= '<';
		return c;
	}

	private static String xorDecode(char[] c) {
		for (int i = 0; i < c.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 19; break;
				case 1: key = 85; break;
				case 2: key = 19; break;
				case 3: key = 11; break;
				default: key = 60; break;
			}
			c[i] ^= key;
		}
		return new String(c).intern();
	}

}
