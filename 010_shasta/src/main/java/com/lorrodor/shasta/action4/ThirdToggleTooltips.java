package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

/**
 * Toggles the underline mode of the selected text box, the third of the
 * bold/italic/underline toggles (as ToggleCheckAction does italic and
 * 003 ToggleLockAction bold).
 */
public class ThirdToggleTooltips extends ShastaAction {

    public static ThirdToggleTooltips instance = new ThirdToggleTooltips();

    private ThirdToggleTooltips() {
        super(null, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();

        RichTextViewlet rt = getSelected();
        if (rt == null) {
            return;
        }

        rt.setUnderline(!rt.isUnderline());
    }

    @Override
    public boolean isSelectedByDefault() {
        RichTextViewlet rt = getSelected();
        if (rt == null) {
            return false;
        }

        return rt.isUnderline();
    }

    @Override
    public JMenuItem createMenuItem() {
        return createCheckBoxMenuItem();
    }

    @Override
    public ToolbarButton createToolItem() {
        return createSelectableItem();
    }
}
