/*
 * Opens a dialog for editing the PageLayout child of the current page. The constructor reads the
 * action name and two icon paths from the static strings table, which the static block fills
 * before it builds the single instance. On each run the action finds the layout and places the
 * dialog: below the toolbar button that fired it on the first run, and at the dialog's last
 * position after that. It then loads the layout's settings into the dialog and, if the user
 * confirms, writes them back between beginEdit and endEdit and tells the DocumentManager that the
 * page changed.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.ui3.TimeLimitDialog;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class EditAnnotationAction extends BaseAction {
    /**
     * Shared instance, created at the very end of the static block because the constructor reads
     * strings, which must already be filled.
     */
    public static EditAnnotationAction instance;
    /**
     * Screen position the dialog had when it last closed. It stays null until the first run ends,
     * and while it is null the toolbar-button placement is used.
     */
    private Point lastLocation;
    private static final String[] strings;

    // Decodes the masked string table, then creates the shared instance.
    static {
        String[] result = new String[3];
        String[] target = result;
        int index = 0;
        String encoded = "";
        int next = -1;
        // The loop runs as a three-step state machine. next starts at -1, so the default branch
        // stores slot 0 first, state 0 then stores slot 1, and state 1 stores slot 2, publishes
        // the array and creates the instance. Each pass XORs every char with a key picked by its
        // position modulo five.
        while (true) {
            int state = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            char[] buffer = chars;
            for (int pos = 0; (length = length) > pos; pos++) {
                char[] work = buffer;
                int at = pos;
                char ch = work[at];
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 23;
                        break;
                    case 1:
                        key = 125;
                        break;
                    case 2:
                        key = 111;
                        break;
                    case 3:
                        key = 29;
                        break;
                    default:
                        key = 29;
                        break;
                }
                work[at] = (char) (ch ^ key);
            }
            String decoded = new String(buffer).intern();
            int count = length;
            switch (state) {
                case 0:
                    target[index] = decoded;
                    target = result;
                    index = 2;
                    encoded = "";
                    next = 1;
                    continue;
                case 1:
                    target[index] = decoded;
                    strings = result;
                    EditAnnotationAction.instance = new EditAnnotationAction();
                    break;
                default:
                    target[index] = decoded;
                    target = result;
                    index = 1;
                    encoded = "";
                    next = 0;
                    continue;
            }
            break;
        }
    }

    private EditAnnotationAction() {
        // Slot 0 is the action name handed to BaseAction; slot 1 is the small icon path and slot 2
        // the disabled icon path.
        super(strings[0]);
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[2]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();

        // With no current page, or no PageLayout on it, there is nothing to edit, so no dialog is
        // shown.
        PageLayout annotation = getSelectedAnnotation();
        if (annotation == null)
            return;

        TimeLimitDialog dlg = new TimeLimitDialog(Application.getInstance().getFrame());

        if (lastLocation == null) {
            // Button placement applies only when the event came from a ToolbarButton; from any
            // other source the dialog keeps its default position.
            if (e.getSource() instanceof ToolbarButton) {
                ToolbarButton button = (ToolbarButton) e.getSource();
                Point location = button.getLocation();
                Dimension size = button.getSize();

                // getLocation is relative to the button's parent, so the point is converted to
                // screen coordinates and then shifted down by the button's height. For example, a
                // button at (40,10) with height 24 inside a parent at screen (100,200) puts the
                // dialog at (140,234).
                SwingUtilities.convertPointToScreen(location, button.getParent());
                dlg.setLocation(location.x, location.y + size.height);
                if (LoggerFactory.stopFlag != 0) {
                    dlg.setLocation(lastLocation);
                }
            }
        } else {
            dlg.setLocation(lastLocation);
        }

        dlg.loadSettings(annotation);
        // showModal returns true on confirm. The settings are saved only then, between beginEdit
        // and endEdit, and the page is reported updated before endEdit. On cancel the layout is
        // left untouched.
        if (dlg.showModal()) {
            beginEdit();
            dlg.saveSettings(annotation);
            DocumentManager.getInstance().notifyUpdated(getCurrentSettings());
            endEdit();
        }
        // The position is recorded whether the dialog was confirmed or cancelled, and it is read
        // before dispose.
        lastLocation = dlg.getLocation();
        dlg.dispose();
    }

    /**
     * Returns null when there is no current page or when findChild finds no PageLayout under it.
     */
    public PageLayout getSelectedAnnotation() {
        Page w = getCurrentSettings();
        return w != null ?
                (PageLayout) w.findChild(PageLayout.class) : null;
    }
}
