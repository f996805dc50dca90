/*
 * Singleton action that toggles the fixed flag of the selected curve point on a motion path, shown
 * as a selectable toolbar item and as a check-box menu item. actionPerformed flips the flag
 * between beginEdit and endEdit, then notifies the document controller about the owning path and
 * the selection manager about the change. isSelectedByDefault reports the current flag, so the
 * check state follows the point.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.diagram.CurvePoint;
import com.lorrodor.shasta.diagram.MotionPath;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class ToggleMenuAction extends BaseAction {
    public static ToggleMenuAction instance;

    private static final String[] labels = new String[3];
    static {
        labels[0] = decode("");
        labels[1] = decode("");
        labels[2] = decode("");
        // Created after labels are set, because the private constructor reads them.
        instance = new ToggleMenuAction();
    }

    // Reverses the XOR obfuscation of a string literal
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 115;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 89;
                    break;
                default:
                    mask = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private ToggleMenuAction() {
        super(labels[0]);
        setSmallIconFromPath(labels[1]);
        setDisabledIconFromPath(labels[2]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();

        CurvePoint item = currentItem();
        if (item == null) return;
        // This also rejects the path's first and last points, so their flag can't be toggled.
        if (!isApplicable()) return;

        beginEdit();
        item.setFixed(!item.isFixed());

        MotionPath path = item.getOwner();
        DocumentController.getInstance().notifyChangedWith(path);
        // The path, not the point, is passed to the document controller as the changed object.
        SelectionManager.getInstance().notifyChange(this);

        endEdit();
    }

    @Override
    public ToolbarButton createToolItem() {
        return createSelectableItem();
    }

    @Override
    public JMenuItem createMenuItem() {
        return createCheckBoxMenuItem();
    }

    @Override
    public boolean isApplicable() {
        CurvePoint item = currentItem();
        if (item == null)
            return false;
        MotionPath path = item.getOwner();
        // Identity comparison against the path's end points; any other point of the path is
        // applicable.
        return item != path.getFirst() && item != path.getLast();
    }

    @Override
    public boolean isSelectedByDefault() {
        CurvePoint item = currentItem();
        if (item != null)
            return item.isFixed();
        // With no curve point selected, the check state shows as unchecked.
        return false;
    }

    private CurvePoint currentItem() {
        Object obj = SelectionManager.getInstance().getSelection();
        return (obj instanceof CurvePoint)
                ? (CurvePoint)obj : null;
    }
}
