/*
 * Backs a color control for the background of the selected text viewlet: getColor reads it,
 * setColor writes it inside an edit and then notifies the document manager, and isApplicable turns
 * the control off for layout 0. The target is looked up from the shared selection on every call,
 * so nothing is kept between calls.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action8.IconPanelAction;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.Color;

public class ColorSetting extends IconPanelAction {
    public static ColorSetting instance = new ColorSetting();

    @Override
    public Color getColor() {
        TextViewlet target = getTarget();
        if (target != null) {
            // Layout 0 reports white instead of the stored background, which matches isApplicable
            // refusing that layout.
            if (target.getLayout() == 0) {
                return Color.WHITE;
            } else {
                return target.getBackgroundColor();
            }
        } else {
            // Yellow is shown when nothing is selected or the selection is not a text viewlet.
            return Color.YELLOW;
        }
    }

    @Override
    public void setColor(Color color) {
        TextViewlet target = getTarget();
        if (target != null) {
            // The setter is bracketed by beginEdit and endEdit, and listeners are notified only
            // after endEdit has run.
            beginEdit();
            target.setBackgroundColor(color);
            endEdit();
            DocumentManager.getInstance().notifyUpdated(target);
        }
    }

    @Override
    public boolean isApplicable() {
        if (!super.isApplicable()) {
            return false;
        }
        TextViewlet target = getTarget();
        // A null target still counts as applicable once the base check passes; only a text viewlet
        // with layout 0 is refused.
        if (target != null && target.getLayout() == 0) {
            return false;
        } else {
            return true;
        }
    }

    protected Node getTargetNode() {
        return getTarget();
    }

    protected TextViewlet getTarget() {
        Object selection = SelectionModel.getInstance().getSelection();
        if (selection != null && selection instanceof TextViewlet) {
            return (TextViewlet) selection;
        }
        return null;
    }
}
