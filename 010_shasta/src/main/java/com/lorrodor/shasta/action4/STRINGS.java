/*
 * Action that asks the selected rich-text viewlet to check the spelling of its stored text at its
 * stored point, then notifies the document controller. The text is also the action's display name,
 * and the no-argument form leaves both fields null.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.diagram.RichTextViewlet;

import java.awt.Point;
import java.awt.event.ActionEvent;

public class STRINGS extends ShastaAction {
    String text = null;
    Point point = null;

    public STRINGS() {
        super(null, null);
    }

    public STRINGS(String text, Point point) {
        super(null, null);
        this.text = text;
        this.point = point;
        setName(text);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        RichTextViewlet diagram = getSelected();
        // getSelected is inherited; with no viewlet selected the action does nothing.
        if (diagram == null) return;

        diagram.checkSpelling(text, point);
        DocumentController.getInstance().notifyChangedWith(diagram);
    }
}
