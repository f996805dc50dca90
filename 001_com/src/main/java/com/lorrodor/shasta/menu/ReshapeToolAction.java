/*
 * Runs an interactive drawing tool that replaces the model of a selected caption node.
 * actionPerformed finds the node, hides it, opens an edit and installs the subclass's overlay
 * handler, with this action as the handler's owner and as a tool listener. On a completed
 * selection, onSelection shows the node again, sets its model from toResult and closes the edit. A
 * DROP_TOOL event instead shows the node, closes the edit and queues a DropToolTask. The base
 * class returns null from getHandler and toResult, so subclasses such as RectangleToolMenuItem
 * supply both.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.BaseNode;
import com.lorrodor.shasta.view.CaptionNode;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PageGroup;
import com.lorrodor.shasta.overlay.ToolListener;
import com.lorrodor.shasta.overlay.SelectionEvent;
import com.lorrodor.shasta.overlay.SelectionListener;
import com.lorrodor.shasta.overlay.OverlayHandler;
import com.lorrodor.shasta.overlay.SelectionEventType;
import com.lorrodor.shasta.overlay.UpdateEvent;
import com.lorrodor.shasta.overlay.EventPhase;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

public class ReshapeToolAction extends BaseAction implements SelectionListener, ToolListener {
    public static final ReshapeToolAction instance;
    /**
     * Node being reshaped; it is overwritten by each actionPerformed call and read back in
     * onSelection.
     */
    private CaptionNode currentItem;
    private static final String LABEL;

    // Decodes the menu label.
    static {
        // Uses the same per-character XOR scheme as the subclass tables, with its own five keys
        // picked by index % 5.
        char[] chars = "".toCharArray();
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        LABEL = new String(chars).intern();
        // instance is built after LABEL is set because the no-argument constructor passes LABEL to
        // super.
        instance = new ReshapeToolAction();
    }

    public ReshapeToolAction() {
        super(LABEL);
    }

    public ReshapeToolAction(String string, String str) {
        super(string, str);
    }

    /**
     * Subclasses must return a non-null handler, since startRun, onSelection and onToolEvent use
     * it directly.
     */
    protected OverlayHandler getHandler() {
        return null;
    }

    /**
     * Maps the handler's completed value to the node's new model; each subclass defines what type
     * that value has.
     */
    protected BaseNode toResult(Object obj) {
        return null;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        logExecution();
        this.currentItem = findTool();
        if (this.currentItem == null) {
            return;
        } else {
            // This edit is closed by endEdit in onSelection, when the node is still on the current
            // page, or in onToolEvent on DROP_TOOL.
            beginEdit();
            // The node stays hidden while the tool is drawing and is shown again in onSelection or
            // onToolEvent.
            this.currentItem.setVisible(false);
            startRun();
        }
    }

    public void startRun() {
        Page currentSettings = getCurrentSettings();
        if (currentSettings == null) {
            return;
        } else {
            // Selecting the page moves the selection off the caption node before the tool is
            // installed; findTool can still reach the node through the page's single PageGroup.
            SelectionModel.getInstance().select(this, currentSettings);
            ToolManager toolManager = ToolManager.getInstance();
            toolManager.addListener(this);
            OverlayHandler handler = getHandler();
            handler.setOwner(this);
            toolManager.setTool(handler);
        }
    }

    @Override
    public void onSelection(SelectionEvent event) {
        // Only COMPLETE events end the run; other modes leave the tool active.
        if (event.getMode() != SelectionEventType.COMPLETE) {
            return;
        } else {
            // The tool is reset and the handler's owner cleared before the node is updated.
            ToolManager.getInstance().resetTool();
            getHandler().setOwner((SelectionListener) null);
            if (this.currentItem != null) {
                this.currentItem.setVisible(true);
                // The model is replaced only if the node still belongs to the current page;
                // otherwise the node is made visible but unchanged, and endEdit is not called
                // here.
                if (getCurrentSettings() == this.currentItem.findAncestor(Page.class)) {
                    this.currentItem.setModel(toResult(event.getValue()));
                    DocumentManager.getInstance().notifyUpdated(this.currentItem);
                    SelectionModel.getInstance().select(this, this.currentItem);
                    endEdit();
                }
            }
        }
    }

    public PageGroup findViewRoot() {
        Page currentSettings = getCurrentSettings();
        if (currentSettings != null) {
            return (PageGroup) currentSettings.findChild(PageGroup.class);
        }
        return null;
    }

    @Override
    public boolean isApplicable() {
        // Enabled only when findTool resolves a caption node from the current selection.
        return findTool() != null;
    }

    /**
     * Resolves the caption node from the selection: a CaptionNode is returned as is, and a
     * PageGroup or Page is searched for a single CaptionNode.
     */
    protected CaptionNode findTool() {
        Object selection = SelectionModel.getInstance().getSelection();
        if (selection instanceof CaptionNode) {
            return (CaptionNode) selection;
        } else if (selection instanceof PageGroup) {
            List<Node> items = ((PageGroup) selection).findChildren(CaptionNode.class);
            // Only a group holding exactly one caption node yields a target.
            if (items.size() == 1) {
                return (CaptionNode) items.get(0);
            } else if (LoggerFactory.stopFlag == 0) {
                return null;
            }
        }
        // For a selected Page the lookup goes through its PageGroup and accepts exactly one
        // CaptionNode; with zero or two candidates it ends in null.
        if (selection instanceof Page) {
            PageGroup pageGroup = (PageGroup) ((Page) selection).findChild(PageGroup.class);
            if (pageGroup != null) {
                List<Node> pageItems = pageGroup.findChildren(CaptionNode.class);
                if (pageItems.size() == 1) {
                    return (CaptionNode) pageItems.get(0);
                }
            }
        }
        return null;
    }

    /**
     * Builds a submenu holding one item from each of four tool singletons.
     */
    public JMenu createMenu() {
        JMenu jmenu = new JMenu(getName4());
        jmenu.add(RectangleTool.instance.createMenuItem());
        jmenu.add(RectangleToolMenuItem.instance.createMenuItem());
        jmenu.add(RectTool.instance.createMenuItem());
        jmenu.add(PolygonTool.instance.createMenuItem());
        return jmenu;
    }

    @Override
    public void onToolEvent(UpdateEvent overlayEvent) {
        // Events are ignored unless this action's own handler is the active tool.
        if (ToolManager.getInstance().getTool() != getHandler()) {
            return;
        } else {
            // findTool runs again on the current selection; after startRun selected the page, this
            // means the page group's single caption node.
            CaptionNode tool = findTool();
            if (tool == null) {
                return;
            }
            // On DROP_TOOL the node is shown and the edit closed right away, while listener
            // removal and reselection are deferred to the event queue through DropToolTask.
            if (overlayEvent.getAction() == EventPhase.DROP_TOOL) {
                tool.setVisible(true);
                endEdit();
                SwingUtilities.invokeLater(new DropToolTask(this, tool));
            }
        }
    }
}
