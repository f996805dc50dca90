/*
 * Deletes the current selection in one of two modes, chosen by what SelectionResolver reports. If
 * it is a Page, the selected elements are detached from their parents. If it is an ItemContainer,
 * the selected pages are removed from it after a yes/no confirmation. Both modes call
 * collectRemovals, which recursively strips link properties whose index equals a removed node's id
 * and fills two lists; the page-removal mode hands those lists to a PositionEdit and posts it. The
 * static initializer fills the strings and messages before building the shared instance, because
 * the constructor reads strings19.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.settings.ActionLoadMovie;
import com.lorrodor.shasta.settings.CompositeAction;
import com.lorrodor.shasta.settings.PageLink;
import com.lorrodor.shasta.settings.Property;
import com.lorrodor.shasta.settings.SameWindowLink;
import com.lorrodor.shasta.settings.ScriptLink;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.DocumentManager;
import com.lorrodor.shasta.diagram.ElementNode;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.SelectionResolver;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * The <code>DeleteAction</code> is an action for deleting the selected
 * shapes of a page or the selected pages.
 */
public class DeleteAction extends BaseAction {
    /**
     * Four decoded strings: index 2 and 0 go to the superclass constructor, 1 to the small icon
     * and 3 to the disabled icon, so their order must be kept.
     */
    private static final String[] strings19;
    /**
     * Assigned last in the static block and read by other code as the single shared action.
     */
    public static DeleteAction instance;
    /**
     * Both are resource lookups keyed by decoded strings, used as the message and title of the
     * page-deletion confirmation.
     */
    private static final String deleteMessage;
    private static final String deleteTitle;

    static {
        // Decode the string constants.
        String[] strings = new String[4];
        strings[0] = decodeString(decodeChars(""));
        strings[1] = decodeString(decodeChars(""));
        strings[2] = decodeString(decodeChars(""));
        strings[3] = decodeString(decodeChars(""));
        strings19 = strings;

        QResourceManager resources = QResourceManager.getInstance();
        deleteTitle = resources.getString(decodeString(decodeChars("")));
        resources = QResourceManager.getInstance();
        deleteMessage = resources.getString(decodeString(decodeChars("")));

        // Must stay after strings19 is assigned: the constructor indexes strings19, and building
        // the instance earlier would find it still null and throw NullPointerException.
        instance = new DeleteAction();
    }

    protected DeleteAction() {
        super(strings19[2], strings19[0]);
        setSmallIconFromPath(strings19[1]);
        setDisabledIconFromPath(strings19[3]);
    }

    /**
     * Action method
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        // Only logs and delegates; beforeAction checks applicability itself and does all the
        // deleting.
        logExecution();
        beforeAction();
    }

    /**
     * Deletes the selected shapes or pages.
     */
    @Override
    public void beforeAction() {
        // Applies only while editing is enabled and the selection manager holds at least one item.
        if (!isApplicable()) {
            return;
        }

        // A selection that is neither a Page nor an ItemContainer reaches neither branch, so
        // nothing happens.
        Node selectedItem = SelectionResolver.getSelection();
        if (selectedItem == null) {
            return;
        }

        if (selectedItem instanceof Page) {
            beginEdit();
            Page page = (Page) selectedItem;
            LinkedList links = new LinkedList();
            LinkedList bindings = new LinkedList();

            // Each selected item is detached from its own parent, which may be a nested node
            // rather than the page. Links pointing at it anywhere under the page are then removed;
            // an item with no parent is still scanned.
            Iterator iter = SelectionManager.getInstance().getItems().iterator();
            while (iter.hasNext()) {
                Node element = (Node) iter.next();
                if (element.getParent() != null) {
                    element.getParent().removeChild(element);
                }
                collectRemovals(element, page, links, bindings);
            }

            DocumentManager.getInstance().checkChildren(page);

            // The selection is cleared, listeners are notified, and then the page itself becomes
            // the selection.
            SelectionManager.getInstance().clearItems(this);

            DocumentController.getInstance().notifyChangedWith(page);

            SelectionManager.getInstance().select(this, page);

            // Pairs with beginEdit at the top of this branch; both must stay on the same path.
            endEdit();

            return;
        }

        if (selectedItem instanceof ItemContainer) {
            // Verify with the user before deleting the selected pages.

            int result;
            String message = deleteMessage;
            // Any answer other than Yes, including closing the dialog, returns before anything is
            // changed.
            result = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), message, deleteTitle, JOptionPane.YES_NO_OPTION);
            if (result != JOptionPane.YES_OPTION) {
                return;
            }

            ItemContainer selectedPages = (ItemContainer) selectedItem;
            // Every item in this list is cast to Page below, so this branch requires a selection
            // made only of pages; any other item throws ClassCastException.
            LinkedList selectedList = SelectionManager.getInstance().getItems();

            // Built before any page is removed.
            PositionEdit positionEdit = new PositionEdit(this, selectedPages, selectedList);

            Node parentAfter = null;
            Iterator iterator = selectedList.iterator();
            LinkedList links = new LinkedList();
            LinkedList bindings = new LinkedList();

            while (iterator.hasNext()) {
                Page page = (Page) iterator.next();

                // A page not found in the container (index -1) is skipped entirely: it is not
                // removed, its links are not touched and parentAfter keeps its earlier value.
                int index = selectedPages.indexOf(page);
                if (index != -1) {
                    selectedPages.removeChild((Node) page);
                    // The scan starts at the container, so the element nodes of every remaining
                    // page and its descendants are checked.
                    collectRemovals(page, selectedPages, links, bindings);

                    // Adjust selection.
                    if (selectedPages.getChildCount() == 0) {
                        // If no pages remain, the selection stays empty after clearItems.
                        parentAfter = null;
                    } else if (index > selectedPages.getChildCount() - 1) {
                        // Example: with pages A, B and C, deleting C at index 2 leaves 2 children;
                        // 2 > 1, so the last page, B, is chosen.
                        parentAfter = selectedPages.getChild(selectedPages.getChildCount() - 1);
                    } else {
                        // Example: deleting B at index 1 from A, B and C leaves C at index 1, so
                        // C, the page that slid into the gap, is chosen.
                        parentAfter = selectedPages.getChild(index);
                    }
                }
            }

            SelectionManager.getInstance().clearItems(this);
            DocumentController.getInstance().notifyChangedWith(selectedPages);

            if (parentAfter != null) {
                SelectionManager.getInstance().select(this, parentAfter);
            }

            DocumentController.getInstance().notifyChangedWith(selectedPages);

            // links holds LinkRemoval records for direct PageLink matches, and bindings holds
            // CompositeLinkRemoval records for PageLinks inside a CompositeAction. The edit is
            // posted only after the selection and notifications are done.
            positionEdit.setRemovedItems(links);
            positionEdit.setAddedItems(bindings);
            positionEdit.postEdit();
            return;
        }
    }

    /**
     * Removes every link to the given element from the parent and its
     * descendants, recording the removals in the given lists.
     */
    protected void collectRemovals(Node element, Node parent, LinkedList links, LinkedList bindings) {
        // When getElementNodes returns null, only the recursion into children below runs.
        Collection groups = parent.getElementNodes();
        if (groups != null) {
            Iterator iterator = groups.iterator();
            while (iterator.hasNext()) {
                LinkedList itemsRemoved = new LinkedList();
                ElementNode sourceNode = (ElementNode) iterator.next();
                // Matches go into itemsRemoved and are removed after the loop, so children is not
                // modified while childrenIterator walks it.
                List children = sourceNode.getChildren();
                Iterator childrenIterator = children.iterator();
                while (childrenIterator.hasNext()) {
                    Property child = (Property) childrenIterator.next();
                    if (child instanceof PageLink) {
                        // A match is an element id equal to the property's index. Only PageLink
                        // matches are recorded; ActionLoadMovie, ScriptLink and SameWindowLink
                        // matches are removed without a record.
                        if (element.getId() == ((PageLink) child).getIndex()) {
                            links.add(new LinkRemoval(sourceNode, child));
                            itemsRemoved.add(child);
                        }
                    } else if (child instanceof ActionLoadMovie) {
                        if (element.getId() == ((ActionLoadMovie) child).getIndex()) {
                            itemsRemoved.add(child);
                        }
                    } else if (child instanceof ScriptLink) {
                        if (element.getId() == ((ScriptLink) child).getIndex()) {
                            itemsRemoved.add(child);
                        }
                    } else if (child instanceof SameWindowLink) {
                        if (element.getId() == ((SameWindowLink) child).getIndex()) {
                            itemsRemoved.add(child);
                        }
                    } else if (child instanceof CompositeAction) {
                        // Only one level of a CompositeAction is searched, for the same four
                        // types, and the composite itself is kept even if all its children are
                        // removed.
                        List subGroupChildren = ((CompositeAction) child).getChildren();
                        LinkedList subGroupRemoved = new LinkedList();
                        Iterator subGroupIterator = subGroupChildren.iterator();
                        while (subGroupIterator.hasNext()) {
                            Property subChild = (Property) subGroupIterator.next();
                            if (subChild instanceof PageLink) {
                                if (element.getId() == ((PageLink) subChild).getIndex()) {
                                    bindings.add(new CompositeLinkRemoval(sourceNode, (CompositeAction) child, subChild));
                                    subGroupRemoved.add(subChild);
                                }
                            } else if (subChild instanceof ActionLoadMovie) {
                                if (element.getId() == ((ActionLoadMovie) subChild).getIndex()) {
                                    subGroupRemoved.add(subChild);
                                }
                            } else if (subChild instanceof ScriptLink) {
                                if (element.getId() == ((ScriptLink) subChild).getIndex()) {
                                    subGroupRemoved.add(subChild);
                                }
                            } else if (subChild instanceof SameWindowLink) {
                                if (element.getId() == ((SameWindowLink) subChild).getIndex()) {
                                    subGroupRemoved.add(subChild);
                                }
                            }
                        }
                        // As above, deletion from subGroupChildren waits until its iterator has
                        // finished.
                        Iterator removalIterator = subGroupRemoved.iterator();
                        while (removalIterator.hasNext()) {
                            subGroupChildren.remove(removalIterator.next());
                        }
                    }
                }
                Iterator purgeItemsIterator = itemsRemoved.iterator();
                while (purgeItemsIterator.hasNext()) {
                    Object gone = purgeItemsIterator.next();
                    children.remove(gone);
                }
            }
        }

        // Depth-first over every child, so a link held by any descendant's element nodes is found;
        // work grows with tree size for each removed element.
        for (int index = 0; index < parent.getChildCount(); index++) {
            collectRemovals(element, parent.getChild(index), links, bindings);
        }
    }

    @Override
    public boolean isApplicable() {
        // Both conditions must hold; an empty selection disables the action.
        return isEditingEnabled() && !SelectionManager.getInstance().isEmpty();
    }

    ///
    /// XORer
    ///
    private static char[] decodeChars(String input) {
        // A one-character input gets an extra XOR with a fixed constant before decodeString;
        // longer inputs pass through unchanged.
        char[] array = input.toCharArray();
        if (array.length == 1) {
            array[0] ^= 0x3d;
        }
        return array;
    }

    private static String decodeString(char[] array) {
        String value;
        int last;
        // Each character is XORed with one of five keys chosen by position modulo 5, so the key
        // sequence repeats every five characters; applying the same XOR twice restores the input.
        for (int i = 0, arrayLength = array.length; i < arrayLength; i++) {
            switch (i % 5) {
            case 0:
                last = 17;
                break;
            case 1:
                last = 84;
                break;
            case 2:
                last = 92;
                break;
            case 3:
                last = 51;
                break;
            default:
                last = 61;
            }
            array[i] ^= last;
        }

        // intern returns the canonical String, so equal decoded values share one object.
        value = (new String(array)).intern();
        return value;
    }
}
