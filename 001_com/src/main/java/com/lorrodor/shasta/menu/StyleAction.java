package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.database.OptionsDialog;
import com.lorrodor.shasta.model.TextStyleSettings;
import com.lorrodor.shasta.session.BaseApplication;

import java.awt.event.ActionEvent;

/**
 * Base of the actions that edit a text style setting (font, size, bold,
 * italic, underline, alignment, colour): opens the text style dialog on the
 * current style and applies the chosen one between {@link #beginEdit()} and
 * {@link #endEdit()}. The subclasses show a summary of the style as their
 * text. (002 calls it action.edit.TextStyleEditAction, 003
 * action.dialog.DisplayStyleAction, 006 actions.style.StyleAction, 010
 * action2.action4.LabelStyleAction.)
 */
public abstract class StyleAction extends BaseAction {

    /** @return the style being edited */
    public abstract TextStyleSettings getSelection();

    /** Applies the style chosen in the dialog. */
    protected abstract void setSelection(TextStyleSettings value);

    /** Called before the chosen style is applied. */
    protected abstract void beginEdit();

    /** Called after the chosen style is applied. */
    protected abstract void endEdit();

    @Override
    public void actionPerformed(ActionEvent event) {
        logExecution();
        OptionsDialog dialog = new OptionsDialog(BaseApplication.getInstance().getFrame());
        dialog.setOptions(getSelection());
        if (dialog.showModal()) {
            beginEdit();
            setSelection(dialog.getOptions());
            endEdit();
        }
        dialog.dispose();
    }
}
