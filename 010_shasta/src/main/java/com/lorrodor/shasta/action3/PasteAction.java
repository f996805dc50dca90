package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.action2.MultiUndoEdit;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.GroupShape;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.ListTransferable;
import com.lorrodor.shasta.diagram.MotionPath;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LogConfig;

import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * The <code>PasteAction</code> is an action for pasting stuff from
 * the global clipboard into one of the containers. Typical objects that can
 * be pasted include pages and the items of a page.
 */
public class PasteAction extends ClipboardAction {
    private static final String[] strings;
    public static PasteAction instance;
    private static final String confirmKey;
    private static final Logger logger;

    static {
        // Decode the string constants.
        String[] values = new String[5];
        confirmKey = decode(xorChars(""));
        values[0] = decode(xorChars(""));
        values[1] = decode(xorChars(""));
        values[2] = decode(xorChars(""));
        values[3] = decode(xorChars(""));
        values[4] = decode(xorChars(""));
        strings = values;

        logger = LogConfig.getLogger(decode(xorChars("")));
        instance = new PasteAction();
    }

    private PasteAction() {
        super(strings[3], strings[2]);
        setSmallIconFromPath(strings[4]);
        setDisabledIconFromPath(strings[1]);
    }

    /**
     * Action method
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        logExecution();

        // Check to make sure there is something to paste in a supported flavor.
        Transferable contents = getClipboard().getContents(this);
        if (contents == null || !contents.isDataFlavorSupported(ListTransferable.LIST_FLAVOR)) {
            return;
        }

        // Make sure we have something to paste into.
        Page page = SelectionResolver.getFirstPage();

        try {
            // Get the clipboard into a list.
            LinkedList newClipboard = (LinkedList) contents.getTransferData(ListTransferable.LIST_FLAVOR);

            if (allAreContainers(newClipboard)) {
                ItemContainer container = SelectionResolver.getActiveRoot();
                if (container == null) {
                    return;
                }
                int index = (page != null ? container.indexOf(page) : -1);

                newClipboard = copyItems(newClipboard);
                pasteInto(container, index + 1, newClipboard);
                return;
            }

            if (noneAreContainers(newClipboard)) {
                if (page == null) {
                    return;
                }

                Node parent = page;

                if (findInstance(newClipboard, ContainerShape.class) != null &&
                        page.findChild(ContainerShape.class) != null) {
                    // Both the pasted items and the destination page hold a container.

                    ContainerShape container = (ContainerShape) page.findChild(ContainerShape.class);
                    String containerName = describeItem(container);

                    // Confirm this is what the user wants to do
                    QResourceManager resources = QResourceManager.getInstance();
                    String message = resources.getFormattedString(confirmKey, containerName);
                    int result = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(),
                            message,
                            getName4(),
                            JOptionPane.YES_NO_OPTION);
                    if (result == JOptionPane.NO_OPTION) {
                        return;
                    }

                    // Paste into a new page placed after the selected one.
                    PageDocument pageDocument = (PageDocument) page.getDocument();
                    ItemContainer newContainer = pageDocument.getPages();
                    Page newPage = new Page();
                    newPage.attachTo((DocumentItem) pageDocument);
                    newPage.applyDefaults();

                    int index = newContainer.indexOf(page);
                    newContainer.insertChild(newPage, index + 1);

                    page = newPage;
                    parent = newContainer;
                }

                if (findInstance(newClipboard, MotionPath.class) != null &&
                        page.findChild(MotionPath.class) != null) {
                    // Remove the motion path the page already has.
                    page.removeChild(page.findChild(MotionPath.class));
                }

                newClipboard = copyItems(newClipboard);
                addChildren(page, newClipboard);


                DocumentController docController = DocumentController.getInstance();
                docController.notifyChangedWith(parent);

                boolean selectDefault = false;
                Iterator iterator = newClipboard.iterator();
                while (iterator.hasNext()) {
                    Node item = (Node) iterator.next();
                    if (!item.isSelectable()) {
                        selectDefault = true;
                        break;
                    }
                }

                if (selectDefault) {
                    SelectionManager selManager = SelectionManager.getInstance();
                    // If we have on the clipboard items that are NOT the
                    // default selects then we select the page instead
                    selManager.select(this, page);
                } else {
                    SelectionManager selManager = SelectionManager.getInstance();
                    selManager.selectAll(this, newClipboard);
                }
                return;
            }

            // Pages mixed with other items cannot be pasted.
            Toolkit.getDefaultToolkit().beep();
        } catch (Exception e) {
            // The clipboard contents could not be pasted.
            Toolkit.getDefaultToolkit().beep();
            logger.error(strings[0] + e);
        }
    }

    /**
     * Take a list of unparented pages and insert them into a page container.
     *
     * @param container The page container.
     * @param start     The starting place where the pages are added.
     * @param items     The items to add.
     */
    @SuppressWarnings("unchecked")
    public void pasteInto(ItemContainer container, int start, LinkedList items) {
        MultiUndoEdit edit = new MultiUndoEdit(this);
        edit.beginEdit(container);

        PageDocument pageDoc = (PageDocument) container.getDocument();
        pageDoc.layoutShapesWithPage(items, false, null);

        // Parent the pages.
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            Page item = (Page) iterator.next();
            container.insertChild(item, start++);
            edit.addEntry(item);
        }

        DocumentController docController = DocumentController.getInstance();
        docController.notifyChangedWith(container);

        SelectionManager selManager = SelectionManager.getInstance();
        selManager.selectAll(this, items);

        edit.endEdit();
    }

    /**
     * Take a list of unparented shapes and insert them into a page.
     *
     * @param page  The page.
     * @param items The items to add.
     */
    @SuppressWarnings("unchecked")
    public void addChildren(Page page, LinkedList items) {

        PageDocument pageDoc = (PageDocument) page.getDocument();
        pageDoc.layoutShapesWithPage(items, true, page);

        // Parent the shapes.
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            Node shape = (Node) iterator.next();
            page.addChild(shape);
        }
    }

    protected boolean allAreContainers(Collection items) {
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            Node item = (Node) iterator.next();
            if (!(item instanceof Page)) {
                return false;
            }
        }
        return true;
    }

    protected boolean noneAreContainers(Collection items) {
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            Node item = (Node) iterator.next();

            if (item instanceof Page) {
                return false;
            }
        }
        return true;
    }

    ///
    /// Support Methods
    ///

    protected Object findInstance(List items, Class targetClass) {
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            if (targetClass.isInstance(object)) {
                return object;
            }
        }
        return null;
    }

    @Override
    public boolean isApplicable() {
        Transferable contents = getClipboard().getContents(this);
        return (contents != null);
    }

    private String describeItem(ContainerShape item) {
        if (item instanceof GroupShape) {
            return GroupShape.DEFAULT_TITLE;
        }
        return item.getTitle();
    }

    ///
    /// XORer
    ///
    private static char[] xorChars(String input) {
        char[] array = input.toCharArray();
        if (array.length == 1) {
            array[0] ^= 6;
        }
        return array;
    }

    private static String decode(char[] array) {
        String value;
        int last;

        for (int i = 0, arrayLength = array.length; i < arrayLength; i++) {
            switch (i % 5) {
            case 0:
                last = 34;
                break;
            case 1:
                last = 102;
                break;
            case 2:
                last = 9;
                break;
            case 3:
                last = 108;
                break;
            default:
                last = 6;
            }
            array[i] ^= last;
        }

        value = (new String(array)).intern();
        return value;
    }
}
