/*
 * Listens to mode changes of the active tool and turns them into edit brackets: mode 1 opens an
 * edit, and mode 2 closes it and notifies listeners about the active page. The single instance is
 * created in the static initializer after the title, because the constructor needs the title and
 * registers the action with the tool.
 */
package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.util.ActiveViews;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.events.ModeEvent;
import com.lorrodor.shasta.events.ModeListener;
import com.lorrodor.shasta.events.ToolManager;
import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

/**
 * Handles a mode tool transition.
 */
public class ProjectEventAction extends BaseAction implements ModeListener {

    private static String title;

    /**
     * Assigned only after the title is built below, and that order must be kept.
     */
    static public ProjectEventAction instance;

    static {
        // unmask the stored string
        char[] chars = "".toCharArray();
        // Each character is XORed with one of five keys that cycle by index modulo 5.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        title = new String(chars).intern();
        instance = new ProjectEventAction();
    }

    private ProjectEventAction() {
        super(title);
        // Because it registers at construction, loading this class requires the tool manager and
        // its default tool to be ready.
        ToolManager.getInstance().getDefaultTool().getActiveTool().addListener(this);
    }

    /**
     * Does nothing; the action works only through modeChanged.
     */
    public void actionPerformed(ActionEvent e) {
    }

    public void modeChanged(ModeEvent e) {

        // Modes other than 1 and 2 cause no action.
        if (e.getMode() == 1) {
            beginEdit();
            if (SelectionAction.busy == 0) {
                return;
            }
        }

        if (e.getMode() == 2) {
            endEdit();
            // The active page is passed to notifyUpdated as is, even when no view is active.
            Page page = ActiveViews.getActiveView();
            DocumentManager.getInstance().notifyUpdated(page);
        }
    }

}
