package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.BaseNode;
import com.lorrodor.shasta.view.ListItem;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PageGroup;
import com.lorrodor.shasta.editor.ActionSource;
import com.lorrodor.shasta.editor.BoundsEvent;
import com.lorrodor.shasta.editor.BoundsListener;
import com.lorrodor.shasta.editor.CursorTool;
import com.lorrodor.shasta.editor.HitKind;
import com.lorrodor.shasta.editor.OverlayEvent;
import com.lorrodor.shasta.editor.ToolEventType;
import com.lorrodor.shasta.editor.ToolManager;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

public class ToolMenu extends BaseAction implements BoundsListener, ActionSource {
    public static final ToolMenu instance;
    private ListItem currentItem;
    private static final String LABEL;

    // Decodes the menu label.
    static {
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
        instance = new ToolMenu();
    }

    public ToolMenu() {
        super(LABEL);
    }

    public ToolMenu(String string, String str) {
        super(string, str);
    }

    protected CursorTool getHandler() {
        return null;
    }

    protected BaseNode toResult(Object obj) {
        return null;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        logExecution();
        this.currentItem = findTool();
        if (this.currentItem == null) {
            return;
        } else {
            beginEdit();
            this.currentItem.setVisible(false);
            startRun();
        }
    }

    public void startRun() {
        Page currentSettings = getCurrentSettings();
        if (currentSettings == null) {
            return;
        } else {
            SelectionModel.getInstance().select(this, currentSettings);
            ToolManager toolManager = ToolManager.getInstance();
            CursorTool handler = getHandler();
            handler.setHost(this);
            toolManager.setTool(handler);
        }
    }

    @Override
    public void boundsChanged(BoundsEvent event) {
        if (event.getType() != HitKind.COMPLETE) {
            return;
        } else {
            ToolManager.getInstance().selectDefaultTool();
            getHandler().setHost((BoundsListener) null);
            if (this.currentItem != null) {
                this.currentItem.setVisible(true);
                if (getCurrentSettings() == this.currentItem.findAncestor(Page.class)) {
                    this.currentItem.setShape(toResult(event.getValue()));
                    DocumentManager.getInstance().markDocumentChangedWith(this.currentItem);
                    SelectionModel.getInstance().select(this, this.currentItem);
                    endEdit();
                }
            }
        }
    }

    public PageGroup findViewRoot() {
        Page currentSettings = getCurrentSettings();
        if (currentSettings != null) {
            return (PageGroup) currentSettings.findFirst(PageGroup.class);
        }
        return null;
    }

    @Override
    public boolean isApplicable() {
        return findTool() != null;
    }

    protected ListItem findTool() {
        Object selection = SelectionModel.getInstance().getSelection();
        if (selection instanceof ListItem) {
            return (ListItem) selection;
        } else if (selection instanceof PageGroup) {
            List<ListItem> items = ((PageGroup) selection).findAll(ListItem.class);
            if (items.size() == 1) {
                return (ListItem) items.get(0);
            } else if (EditorAction.mode == 0) {
                return null;
            }
        }
        if (selection instanceof Page) {
            PageGroup pageGroup = (PageGroup) ((Page) selection).findFirst(PageGroup.class);
            if (pageGroup != null) {
                List<ListItem> pageItems = pageGroup.findAll(ListItem.class);
                if (pageItems.size() == 1) {
                    return (ListItem) pageItems.get(0);
                }
            }
        }
        return null;
    }

    public JMenu createMenu() {
        JMenu jmenu = new JMenu(getLabel());
        jmenu.add(RectangleTool.instance.createMenuItem());
        jmenu.add(RectangleToolMenuItem.instance.createMenuItem());
        jmenu.add(RectTool.instance.createMenuItem());
        jmenu.add(PolygonTool.instance.createMenuItem());
        return jmenu;
    }

    @Override
    public void onDragEvent(OverlayEvent overlayEvent) {
        if (ToolManager.getInstance().getCurrentTool() != getHandler()) {
            return;
        } else {
            ListItem tool = findTool();
            if (tool == null) {
                return;
            }
            if (overlayEvent.getUpdateKind() == ToolEventType.DROP_TOOL) {
                tool.setVisible(true);
                endEdit();
                SwingUtilities.invokeLater(new DropToolTask(this, tool));
            }
        }
    }
}
