/*
 * A toolbar action that runs only while no background task is counted. When a catalog item is
 * selected, it drops its popup menu below the toolbar button. When a locked file item is selected,
 * it reads a path, name, description and notes from a modal metadata dialog and starts an upload
 * task. The static block fills the label array before it builds the shared instance, because the
 * constructor reads those labels. The static suppressed flag inherited from GuardedAction decides
 * whether control falls through from one branch into the next.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.ui.AppModel;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.filetree.ViewletCatalog;
import com.lorrodor.shasta.filetree.ViewletFileItem;
import com.lorrodor.shasta.ui.FileOps;
import com.lorrodor.shasta.browser.MetadataDialog;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.LinkedList;

public class ContextMenuAction extends GuardedAction {
    
    /**
     * Assigned at the end of the static block, so it is still null while the label array is being
     * filled.
     */
    public static ContextMenuAction instance;

    /**
     * Built once in the constructor and reused every time the button shows it.
     */
    private ContextPopupMenu menu;
    
    private static final String[] labels;
    // Decodes the labels, then creates the shared instance
    static {
        // State machine: byte0 starts at -1, so the default branch stores l[0] and moves to index
        // 1 with state 0. State 0 stores l[1] and moves to index 2 with state 1. State 1 stores
        // l[2] and breaks out, so the loop runs exactly three passes.
        String l[] = new String[3];
        int i = 0;
        byte byte0 = -1;
        String s = "";
        do {
            char ac[] = s.toCharArray();
            for (int j = 0; j < ac.length; j++) {
                char c = ac[j];
                // Each char is XORed with one of five keys chosen by its position modulo 5, so a
                // second pass with the same keys restores the input.
                switch (j % 5) {
                case 0:
                    c ^= 0x67;
                    break;

                case 1:
                    c ^= 0x5d;
                    break;

                case 2:
                    c ^= 0x64;
                    break;

                case 3:
                    c ^= 0x20;
                    break;

                default:
                    c ^= 0x17;
                    break;
                }
                ac[j] = c;
            }
            l[i] = (new String(ac)).intern();
            switch (byte0) {
                case 0:
                    i = 2;
                    byte0 = 1;
                    s = "";
                    continue;

                case 1:
                    break;

                default:
                    i = 1;
                    byte0 = 0;
                    s = "";
                    continue;
                    
            }
            break;
        } while (true);
        labels = l;
        // Must follow labels = l, since the constructor indexes labels.
        instance = new ContextMenuAction();
    }
    
    public ContextMenuAction() {
        // labels[2] is the action text, and labels[0] and labels[1] are the enabled and disabled
        // icon paths.
        super(labels[2]);
        setSmallIconFromPath(labels[0]);
        setDisabledIconFromPath(labels[1]);
        menu = new ContextPopupMenu();

        // Reading each instance field triggers that class's static initialiser, so every instance
        // exists before its menu item is created.
        menu.add(OpenFolderAction.instance.createPlainMenuItem());
        menu.add(DatabaseAction.instance.createPlainMenuItem());
        menu.add(FontOptionsAction.instance.createPlainMenuItem());
    }

    @Override
    public boolean isApplicable() {
        // Not applicable while GuardedAction sees any running task; otherwise it needs a catalog
        // selection or a locked file item.
        if (!super.isApplicable()) {
            return false;
        }
        return AppModel.getInstance().getSelectedItem() instanceof ViewletCatalog || hasSingleDownloadableSelection();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Read once, so every branch decision in this call sees the same value.
        boolean bool = GuardedAction.suppressed;
        logExecution();
        if (!isApplicable()) {
            return;
        }
        AppModel instance = AppModel.getInstance();
        if (instance.getSelectedItem() instanceof ViewletCatalog) {
            // Only a toolbar button supplies the component and size used to anchor the popup; any
            // other event source ends the call here.
            if (!(event.getSource() instanceof ToolbarButton)) {
                return;
            }
            ToolbarButton paintedButton = (ToolbarButton) event.getSource();
            Dimension dimension = paintedButton.getSize();
            // Point (0, height) places the popup's top-left corner at the button's bottom-left
            // corner; for example, a 24-pixel-high button shows the menu 24 pixels below its top
            // edge.
            menu.showAt(paintedButton, new Point(0, dimension.height));

            // When suppressed is false the action ends after showing the menu; when it is true,
            // control falls through to the file check.
            if (!bool) {
                return;
            }
        }

        if (hasSingleDownloadableSelection()) {
            // The cast relies on hasSingleDownloadableSelection having already confirmed a
            // FileItemNode.
            FileItemNode fileNode = (FileItemNode) instance.getSelectedItem();
            MetadataDialog dialog = new MetadataDialog(Application.getInstance().getFrame(), true);
            boolean bool1 = dialog.showModal();
            dialog.dispose();
            // Only a true result from showModal reads the entered values and may start an upload.
            if (bool1) {
                File file = dialog.getPath();
                String s = dialog.getNameText();
                String description = dialog.getDescription();
                String comment = dialog.getNotes();
                // Each of the two checks reports the problem and returns before any task is
                // created.
                if (FileOps.isCurrentFile(file)) {
                    FileOps.reportFileProblem(file);
                    return;
                }
                if (!file.exists()) {
                    FileOps.warnAboutFile(file);
                    return;
                }
                UploadFileTask task = new UploadFileTask(fileNode, file, s, description, comment);
                task.start();
            }
            if (!bool) {
                return;
            }
        }

        // Reached only when suppressed is true, since every earlier path returns otherwise; the
        // dialog's result is not used.
        if (isSingleFolderSelected()) {
            new MetadataDialog(Application.getInstance().getFrame(), true).showModal();
        }
    }

    /**
     * True only for a FileItemNode whose isLocked() returns true; a null selection fails the
     * instanceof test and yields false.
     */
    private boolean hasSingleDownloadableSelection() {
        TreeNode listItem = AppModel.getInstance().getSelectedItem();
        return listItem instanceof FileItemNode && ((FileItemNode) listItem).isLocked();
    }

    /**
     * Checks the whole item list rather than the selected item: a null list, an empty list or a
     * list of two or more entries all yield false.
     */
    private boolean isSingleFolderSelected() {
        LinkedList linkedList = AppModel.getInstance().getItems();
        return linkedList != null && linkedList.size() == 1 && linkedList.getFirst() instanceof ViewletFileItem;
    }
}
