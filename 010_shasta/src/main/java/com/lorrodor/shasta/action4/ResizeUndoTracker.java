/*
 * Turns resize drags on the select tool's transform panel into undo edits. A START_SIZE box event
 * opens an edit, and a STOP_SIZE event closes it and reports the first selected page as changed.
 * The private constructor registers the tracker as a box listener, and the static block builds the
 * only instance after STRING is set. ToolManager's select tool must therefore be available when
 * this class is first initialised. actionPerformed only logs.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.SelectionResolver;

import java.awt.event.ActionEvent;

public class ResizeUndoTracker extends com.lorrodor.shasta.action.BaseAction implements com.lorrodor.shasta.ui2.BoxEventListener {

    private ResizeUndoTracker() {
        super(STRING);
        com.lorrodor.shasta.selection.ToolManager.getInstance().getSelectTool().getTransformPanel().addBoxListener(this);
    }

    public static ResizeUndoTracker instance;

    @Override
    public void actionPerformed(ActionEvent ae) {
        logExecution();
    }

    @Override
    public void onBoxEvent(com.lorrodor.shasta.ui2.BoundsEvent evt) {
        // With stopFlag at 0, a START_SIZE event returns right after beginEdit; otherwise it falls
        // through to the STOP_SIZE test, which cannot match the same event.
        if (evt.getModel() == com.lorrodor.shasta.ui2.BoxEventType.START_SIZE) {
            this.beginEdit();

            if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0) {
                return;
            }
        }
        // endEdit runs before the notification, so the first page, or null when none is selected,
        // is reported after the edit is closed.
        if (evt.getModel() == com.lorrodor.shasta.ui2.BoxEventType.STOP_SIZE) {
            logExecution();
            endEdit();

            com.lorrodor.shasta.diagram.Page page = SelectionResolver.getFirstPage();
            com.lorrodor.shasta.document.DocumentController.getInstance().notifyChangedWith(page);
        }
    }

    private static final String STRING;

    static {
        // Builds STRING by XOR-ing each character with a key that repeats every five positions; it
        // must be set before the constructor below reads it.
        char[] chars = "".toCharArray();
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int j;
            switch (i % 5) {
                case 0:
                    j = 76;
                    break;
                case 1:
                    j = 126;
                    break;
                case 2:
                    j = 38;
                    break;
                case 3:
                    j = 72;
                    break;
                default:
                    j = 3;
            }
            chars[i] = (char) (c ^ j);
        }
        STRING = new String(chars).intern();
        instance = new ResizeUndoTracker();
    }

}
