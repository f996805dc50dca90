/*
 * Copies content from one Contentful onto another in two steps. The first call remembers the
 * selected Contentful and makes the text tool current, with this object as its handler. A later
 * SELECT_ITEM event copies that content onto the picked item and selects it. Calling the action
 * while the text tool is current resets the tool instead. The menu and toolbar show it as a
 * checkable item, checked while the text tool is current.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Contentful;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.selection.TextEditRequest;
import com.lorrodor.shasta.editor.ToolAction;
import com.lorrodor.shasta.selection.TextEditHandler;
import com.lorrodor.shasta.selection.TextTool;
import com.lorrodor.shasta.selection.ToolManager;
import com.lorrodor.shasta.ui2.ToolbarButton;

public class ItemSelectAction extends BaseAction implements TextEditHandler {
    /**
     * The source captured by actionPerformed. Nothing in this class clears it, so later
     * SELECT_ITEM events keep copying from the same source.
     */
    private Contentful selected2;

    private static final String[] TEXTS = {decode(""), decode(""), decode("")};

    /**
     * Declared after TEXTS, so the constructor reads an initialised array.
     */
    public static ItemSelectAction instance = new ItemSelectAction();

    // Strings are stored XOR-encoded.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ItemSelectAction() {
        // TEXTS supplies the label, the small icon path and the disabled icon path, in the order
        // 0, 2, 1.
        super(TEXTS[0]);
        setSmallIconFromPath(TEXTS[2]);
        setDisabledIconFromPath(TEXTS[1]);
    }

    public void actionPerformed(ActionEvent e) {
        logExecution();
        ToolManager tM = ToolManager.getInstance();
        // A second invocation while the text tool is current acts as a toggle and just resets the
        // tool.
        if (tM.getCurrentTool() == tM.getTextTool()) {
            tM.resetTool();
            if (!(LoggerFactory.stopFlag != 0)) {
                updateState();
                return;
            }
        }
        // When the selection is not Contentful, the tool stays as it is and only updateState runs.
        Contentful sel = getSelection();
        if (sel != null) {
            selected2 = sel;
            TextTool textTool = tM.getTextTool();
            textTool.setHandler(this);
            tM.setTool(textTool);
        }
        updateState();
    }

    public void onSelectionEvent(TextEditRequest event) {
        // Only item-selection events are acted on, and only after a source has been captured.
        if (event.getType() == ToolAction.SELECT_ITEM && selected2 != null) {
            Contentful selTo = event.getItem();
            if (selTo != null) {
                // Only Node targets are wrapped in beginEdit and endEdit; other Contentful targets
                // are changed outside an edit.
                if (selTo instanceof Node) {
                    beginEdit();
                }
                selTo.copyFrom(selected2);
                // The target becomes the new selection before the document change is announced.
                SelectionManager.getInstance().select(this, selTo);
                DocumentController.getInstance().notifyChangedWith(selTo);
                if (selTo instanceof Node) {
                    endEdit();
                }
            }
        }
        updateState();
    }

    private Contentful getSelection() {
        SelectionManager sM = SelectionManager.getInstance();
        Object selection = sM.getSelection();
        // Returns null when there is no selection or it is not Contentful.
        if (selection != null && selection instanceof Contentful) return (Contentful) selection;
        return null;
    }

    public boolean isApplicable() {
        if (!isEditingEnabled()) return false;
        return getSelection() != null;
    }

    public boolean isSelectedByDefault() {
        ToolManager tM = ToolManager.getInstance();
        // Ties the checked state to whether the text tool is the current tool.
        return tM.getCurrentTool() == tM.getTextTool();
    }

    public JMenuItem createMenuItem() {
        return createCheckBoxMenuItem();
    }

    public ToolbarButton createToolItem() {
        return createSelectableItem();
    }
}
