/*
 * Pastes a list from the system clipboard. When every entry is a PageView, clones are inserted
 * into the active group after the current page's connector position. When none is, clones are
 * added into the current page: click handlers go into its handler group, and the user is asked to
 * confirm an export before a second layout is pasted. A mixed list only beeps. While the ellipse
 * tool is active, both running and enabling are handed to CaptureField.delegate.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.action.insert.ExportCommand;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentModel;
import com.lorrodor.shasta.archive2.DocumentSession;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.timing.RuleManager;
import com.lorrodor.shasta.util.LogFactory;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.view.ClickHandlerGroup;
import com.lorrodor.shasta.view.DiagramPage;
import com.lorrodor.shasta.view.GroupItem;
import com.lorrodor.shasta.view.ListTransferable;
import com.lorrodor.shasta.view.MotionPath;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.PageView;
import com.lorrodor.shasta.view.ViewNode;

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
 * Pastes clipboard items, either as pages into the active group or as
 * items into the current page.
 */
public class PasteAction extends ClipboardAction {
    /**
     * Format for the confirmation message, filled with the existing layout's name from labelFor.
     */
    private static final String confirmFormat = decodeString(stringToChars(""));
    private static final String[] labels = {
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars(""))
    };
    private static final Logger log = LogFactory.getLogger(decodeString(stringToChars("")));
    public static PasteAction instance = new PasteAction();

    private PasteAction() {
        super(labels[3], labels[2]);
        setSmallIconResource(labels[0]);
        setDisabledIconResource(labels[1]);
    }

    /**
     * Lets subclasses supply their own label and tip instead of the decoded ones.
     */
    protected PasteAction(String label, String tip) {
        super(label, tip);
    }

    public void actionPerformed(ActionEvent event) {
    	// With the ellipse tool active, the paste is delegated entirely and no execution is
    	// recorded here.
    	if ( com.lorrodor.shasta.overlay.ToolManager.getInstance().getTool() == com.lorrodor.shasta.overlay.ToolManager.getInstance().getEllipseTool() ) {
    		CaptureField.delegate.actionPerformed(event);
    		return; 
    	}
        recordExecution();
        // Clipboard.getContents returns null when the clipboard is empty, and then nothing
        // happens.
        Transferable contents = getClipboard().getContents(this);
        if (contents == null) {
            return; // ------------------------------------------------------->
        }
        // Only list-flavoured contents are handled; any other flavour falls through with no
        // effect.
        if (contents.isDataFlavorSupported(ListTransferable.LIST_FLAVOR)) {
            PageView context = getContext();
            try {
                LinkedList pageList = (LinkedList)contents.getTransferData(
                        ListTransferable.LIST_FLAVOR);
                if (isAllNodes(pageList)) {
                    GroupItem group = getActiveModel();
                    if (group == null) {
                        return; // ---------------------------------------------------->
                    }
                    // With no current page, prevIndex is -1, so insertion starts at position 0.
                    // Otherwise it starts one past the index that findPreviousConnector returns.
                    int prevIndex = (context != null)
                            ? group.findPreviousConnector((ViewNode)context) : -1;
                    // Insertion works on cloneSelection's result, not on the list read from the
                    // clipboard.
                    pageList = cloneSelection(pageList);
                    insertItems(group, prevIndex + 1, pageList);
                } else if (!containsNoNodes(pageList)) {
                    Toolkit.getDefaultToolkit().beep();
                } else {
                    if (context == null) {
                        return; // ---------------------------------------------------->
                    }
                    PageView trigger = context;
                    // Answering No cancels the paste. Any other answer, including closing the
                    // dialog, runs the export command, because only NO_OPTION stops it.
                    if ((findFirstOfType(pageList, PageLayout.class) != null)
                            && (context.findChild(PageLayout.class) != null)) {
                        PageLayout page = (PageLayout)context.findChild(PageLayout.class);
                        String message = QResourceManager.getInstance().getFormattedString(
                                confirmFormat, labelFor(page));
                        if (JOptionPane.showConfirmDialog(BaseApplication.getInstance().getFrame(), message,
                                getTitle(), JOptionPane.YES_NO_OPTION)
                                != JOptionPane.NO_OPTION) {
                            ExportCommand.instance.actionPerformed(event);
                            // The context is fetched again after the export, while trigger keeps
                            // the page that was current before it.
                            context = getContext();
                        } else {
                            return; // ------------------------------------------>
                        }
                    }
                    // A motion path is not pasted along with the other items
                    MotionPath path = (MotionPath)findFirstOfType(pageList, MotionPath.class);
                    // Only the first motion path is dropped. If it was the only item, nothing is
                    // left to paste and no edit is begun.
                    if (path != null) {
                        pageList.remove(path);
                        if (pageList.isEmpty()) {
                            return; // ------------------------------------------------>
                        }
                    }
                    beginEdit();
                    // A further motion path still in the list replaces any motion path already on
                    // the page.
                    if ((findFirstOfType(pageList, MotionPath.class) != null)
                            && (context.findChild(MotionPath.class) != null)) {
                        context.removeChild(context.findChild(MotionPath.class));
                    }
                    pageList = cloneSelection(pageList);
                    addItemsTo(context, pageList);
                    // Listeners are notified with trigger, the page that was current before any
                    // export ran.
                    DocumentSession.getInstance().notifyListeners(trigger);
                    Iterator iter = pageList.iterator();
                    boolean hasContrainers = false;
                    // Any unselectable pasted item makes the page itself the selection; otherwise
                    // the pasted items are selected.
                    while (iter.hasNext()) {
                        if (!((ViewNode)iter.next()).isSelectable()) {
                            hasContrainers = true;
                            break; // ---------------------------------->
                        }
                    }
                    if (hasContrainers) {
                        SelectionManager.getInstance().select(this, context);
                    } else {
                        SelectionManager.getInstance().selectAll(this, pageList);
                    }
                    endEdit();
                }
            } catch (Exception ex) {
                Toolkit.getDefaultToolkit().beep();
                log.error(labels[4] + ex);
                ex.printStackTrace();
            }
            // Runs after both paste paths and after a caught error, but not after the early
            // returns above.
            DocumentSession.getInstance().getDocument().close();
            System.gc();
            return; // -------------------------------------------------------->
        }
    }

    private void insertItems(GroupItem model, int location, LinkedList pageList) {
        // The snapshot edit tracks the group from before the caption trim until finishTracking, so
        // the trim and every insert fall within one tracked edit.
        SnapshotUndoableEdit edit = new SnapshotUndoableEdit(this);
        edit.beginTracking(model);
        // When both neighbouring pages have captions, trim the previous page's caption
        if (location > 0) {
            PageView prevNode = (PageView)model.getChildAt(location - 1);
            PageView newFront = (PageView)pageList.getFirst();
            MotionPath caption = prevNode.getCaption();
            MotionPath nuption = newFront.getCaption();
            if ((caption != null) && (nuption != null)) {
                edit.attach(prevNode);
                while (caption.getChildCount() > 2) {
                    caption.removeChildAt(1);
                }
            }
        }
        // The pages go to the model's insertNodes first, then are placed as children at
        // consecutive positions starting at location.
        model.getModelAs().insertNodes(pageList, false, null);
        Iterator iter = pageList.iterator();
        while (iter.hasNext()) {
            PageView item = (PageView)iter.next();
            model.insertChild(item, location++);
            edit.recordChange(item);
        }
        DocumentSession.getInstance().notifyListeners(model);
        SelectionManager.getInstance().selectAll(this, pageList);
        edit.finishTracking();
    }

    /**
     * Adds the given items to a page; click handlers go into the page's
     * handler group.
     *
     * @param parent The page to paste items into.
     * @param pageList The items to paste.
     */
    public void addItemsTo(PageView parent, LinkedList pageList) {
        // insertNodes is called with true and the page here, whereas insertItems passes false and
        // null for pages.
        parent.getModelAs().insertNodes(pageList, true, parent);
        Iterator iter;
        SlideViewlet current = com.lorrodor.shasta.util.ViewUtils.findClickHandler();
        ClickHandlerGroup above = parent.getMarker();
        // Pasted handlers go right after the current click handler. With no handler group or no
        // current handler, the index starts at -1, so the first one lands at 0. Example: a current
        // handler at 2 puts pasted handlers at 3, 4 and so on.
        int handlerIndex = ((above != null) && (current != null))? above.indexOf(current) : -1;
        iter = pageList.iterator();
        while (iter.hasNext()) {
            ViewNode item = (ViewNode)iter.next();
            if (item instanceof SlideViewlet) {
                // The handler group is created only when the first SlideViewlet arrives, and is
                // attached to the page's model.
                if (above == null) {
                    above = new ClickHandlerGroup();
                    above.attachToContext((DocumentModel)parent.getModelAs());
                    parent.setMarker(above);
                }
                above.insertPage((SlideViewlet)item, ++handlerIndex);
            } else {
                parent.addChild(item);
            }
        }
        // Rules are processed once, after every item is in place.
        RuleManager.getInstance().processDocument(parent);
    }

    /**
     * An empty list counts as all pages, so it takes the page-insert path.
     */
    protected boolean isAllNodes(Collection list) {
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (!(obj instanceof PageView)) {
                return false;
            }
        }
        return true;
    }

    protected boolean containsNoNodes(Collection list) {
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof PageView) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches with isInstance, so subclasses of type count; returns null when no element matches.
     */
    protected Object findFirstOfType(List list, Class type) {
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (type.isInstance(obj)) {
                return obj;
            }
        }
        return null;
    }

    @Override
    public boolean canEnable() {
        // Enabled whenever the clipboard holds any contents, without checking the flavour.
        if (com.lorrodor.shasta.overlay.ToolManager.getInstance().getTool() == com.lorrodor.shasta.overlay.ToolManager.getInstance().getEllipseTool()) {
            return CaptureField.delegate.canEnable();
        }
        return getClipboard().getContents(this) != null;
    }
    
    private String labelFor(PageLayout page) {
        String itemTitle;
        if (page instanceof DiagramPage) {
            itemTitle = DiagramPage.title;
        } else {
            itemTitle = page.getDefaultName();
        }
        return itemTitle;
    }

    /**
     * A single-character string is XORed with one fixed key before decodeString applies its
     * position keys; strings of any other length pass through unchanged.
     */
    private static char[] stringToChars(String aString) {
        char[] chars = aString.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= '\u003e';
        }
        return chars;
    }

    /**
     * Works in place on the given array, XORing each character with one of five keys chosen by
     * position modulo 5, and interns the result.
     */
    private static String decodeString(char[] chunk) {
        int index = 0;
        for (int i = 0; i < chunk.length; i++) {
            switch (i % 5) {
            case 0:
                index = 'O';
                break;
            case 1:
                index = 'x';
                break;
            case 2:
                index = '6';
                break;
            case 3:
                index = ']';
                break;
            default:
                index = '>';
                break;
            }
            chunk[i] = (char)(chunk[i] ^ index);
        }
        return new String(chunk).intern();
    }
}
