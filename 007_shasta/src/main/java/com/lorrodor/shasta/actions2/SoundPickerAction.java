/*
 * Singleton action that edits the PageLayout found under the current settings page through a modal
 * TimeLimitDialog. isApplicable allows it only when exactly one Node is selected and that node is
 * a Page or sits inside one. actionPerformed places the dialog, loads the layout into it and, on
 * confirm, saves the settings inside an edit and tells DocumentManager about the page.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.ui3.TimeLimitDialog;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.SwingUtilities;

public class SoundPickerAction extends BaseAction {
    public static SoundPickerAction instance;

    /**
     * Null until the first dialog closes; after that each dialog reopens where the last one was.
     */
    private Point lastLocation;

    private static final String[] strings;

    static {
        String[] list = new String[3];
        list[0] = ""
            .intern();
        list[1] = ""
            .intern();
        list[2] = ""
            .intern();
        strings = list;
    }

    static {
        // Runs after the string table's static block, which the constructor needs.
        instance = new SoundPickerAction();
    }

    private SoundPickerAction() {
        super(strings[0]);
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[2]);
    }

    public void actionPerformed(final ActionEvent ev) {
        logExecution();
        PageLayout file = getSound();
        // With no settings page, or a page without a PageLayout child, no dialog is shown.
        if (file == null) {
            return;
        }
        TimeLimitDialog dlg = new TimeLimitDialog(
            BaseApplication.getInstance().getFrame());
        if (lastLocation == null) {
            // first use: open the dialog just below the toolbar button
            if (ev.getSource() instanceof ToolbarButton) {
                ToolbarButton button = (ToolbarButton) ev
                    .getSource();
                Point location = button.getLocation();
                Dimension size = button.getSize();
                // The button's location is relative to its parent, so it is converted to screen
                // coordinates. Example: a button at (40, 0) in a toolbar whose screen origin is
                // (100, 60), with height 24, puts the dialog at (140, 84).
                SwingUtilities.convertPointToScreen(location, button
                    .getParent());
                dlg.setLocation(location.x, location.y + size.height);
                if (LoggerFactory.stopFlag != 0) {
                    dlg.setLocation(lastLocation);
                }
            }
        } else {
            // When the first use comes from a source other than a toolbar button, none of these
            // branches sets a location and the dialog keeps its default.
            dlg.setLocation(lastLocation);
        }
        dlg.loadSettings(file);
        if (dlg.showModal()) {
            // Settings are written only on confirm, inside one edit, so cancelling leaves the
            // layout untouched.
            beginEdit();
            dlg.saveSettings(file);
            DocumentManager.getInstance().notifyUpdated(getCurrentSettings());
            endEdit();
        }
        // The position is kept whether or not the dialog was confirmed.
        lastLocation = dlg.getLocation();
        dlg.dispose();
    }

    public PageLayout getSound() {
        Page context = getCurrentSettings();
        if (context != null) {
            return (PageLayout) context
                .findChild(PageLayout.class);
        }
        return null;
    }

    @Override
    public boolean isApplicable() {
        List selection = SelectionManager.getInstance()
            .getItems();
        // An empty, missing or multiple selection disables the action.
        if (selection == null || selection.size() != 1) {
            return false;
        }
        Object value = selection.get(0);
        if (!(value instanceof Node)) {
            return false;
        }
        Node node = (Node) value;
        return (node instanceof Page)
            || node.findAncestor(Page.class) != null;
    }
}
