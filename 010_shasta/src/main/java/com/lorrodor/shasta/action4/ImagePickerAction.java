/*
 * Lets the user pick an image, name and alignment for the title block of the selected pages
 * through an ImageChooserDialog, and applies the result as one undoable edit. actionPerformed
 * fills the dialog from the first selected page and places it under the toolbar button on first
 * use, or at the last remembered spot after that. On confirmation it builds a new
 * AlignedImagePanel or a realigned clone of the current one. applyValueToAll writes that value to
 * the selected Page items and records before and after RedoEntry lists for a GroupUndoEdit.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.dialog4.ImageChooserDialog;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.LinkedList;

import javax.swing.SwingUtilities;

public class ImagePickerAction extends com.lorrodor.shasta.action.BaseAction {

    protected ImagePickerAction() {
        super(STRINGS[0], null);
        this.setSmallIconFromPath(STRINGS[1]);
        this.setDisabledIconFromPath(STRINGS[2]);
    }

    /**
     * Shared instance, assigned at the end of the static initializer after STRINGS is ready,
     * because the constructor reads that array.
     */
    public static ImagePickerAction instance;

    @Override
    public void actionPerformed(ActionEvent ae) {
        logExecution();
        com.lorrodor.shasta.diagram.AlignedImagePanel panel = getCurrentValue();

        // A new dialog is built on every invocation and disposed at the end; only its final
        // position is kept, in lastLocation.
        ImageChooserDialog dialog = new ImageChooserDialog(com.lorrodor.shasta.app.Application.getInstance().getFrame());
        // panel is null when no page is selected, and it is passed on unchanged.
        dialog.setItem(panel);
        // The size limit is the size of the group that owns the first selected page, or null when
        // no page is selected.
        dialog.setMaxSize(getCurrentSize());

        // On first use the dialog goes just below the button that fired the event. For example, a
        // button at (40, 10) in a parent at screen (100, 200), with height 24, converts to (140,
        // 210) and is moved down to (140, 234). If the source is not a ToolbarButton, the dialog
        // keeps its own default position.
        if (lastLocation == null) {
            if (ae.getSource() instanceof com.lorrodor.shasta.ui2.ToolbarButton) {
                com.lorrodor.shasta.ui2.ToolbarButton button = (com.lorrodor.shasta.ui2.ToolbarButton) ae.getSource();
                Point location = button.getLocation();
                Dimension size = button.getSize();
                SwingUtilities.convertPointToScreen(location, button.getParent());
                dialog.setLocation(location.x, location.y + size.height);
                if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) {
                    dialog.setLocation(lastLocation);
                }
            }
        } else {
            dialog.setLocation(lastLocation);
        }

        // Nothing is applied on cancel, or when no page is selected at the moment the dialog is
        // confirmed.
        if (dialog.showModal()) {
            com.lorrodor.shasta.diagram.Page page = SelectionResolver.getFirstPage();
            if (page == null) {
                return;
            }

            com.lorrodor.shasta.diagram.AlignedImagePanel newValue = null;
            // When the dialog reports a change, a new panel is built only if an image was chosen;
            // with no image, newValue stays null and setTitleBlock(null) is applied to the
            // selected pages.
            if (dialog.isChanged()) {
                BufferedImage image = dialog.getImage();
                String name = dialog.getText();
                com.lorrodor.shasta.diagram.DisplayMode align = dialog.getSelectedItem();

                if (image != null) {
                    // The image is registered with the page's document through addImage, and the
                    // returned CachedImage becomes the new panel's content.
                    com.lorrodor.shasta.diagram.PageDocument doc = (com.lorrodor.shasta.diagram.PageDocument) page.getOwnerGroup().getDocument();
                    com.lorrodor.shasta.document.CachedImage ref = doc.addImage(image, name);

                    newValue = new com.lorrodor.shasta.diagram.AlignedImagePanel();
                    newValue.attachTo((com.lorrodor.shasta.document.DocumentItem) doc);
                    newValue.setName(name);
                    newValue.setAlignment(align);
                    newValue.setContent(ref);
                }
            } else if (panel != null) {
                newValue = (com.lorrodor.shasta.diagram.AlignedImagePanel) panel.clone();
                newValue.setAlignment(dialog.getSelectedItem());
            }

            applyValueToAll(newValue);
        }

        dialog.dispose();
        // The position is read after dispose and kept for the next invocation, whether the dialog
        // was confirmed or cancelled.
        lastLocation = dialog.getLocation();
    }

    /**
     * Returns the first selected page's title block, or null when no page is selected.
     */
    protected com.lorrodor.shasta.diagram.AlignedImagePanel getCurrentValue() {
        com.lorrodor.shasta.diagram.Page page = SelectionResolver.getFirstPage();
        if (page != null) {
            return page.getTitleBlock();
        }

        return null;
    }

    protected Dimension getCurrentSize() {
        com.lorrodor.shasta.diagram.Page page = SelectionResolver.getFirstPage();
        if (page != null) {
            return page.getOwnerGroup().getSize();
        }

        return null;
    }

    /**
     * For each selected Page, a RedoEntry built before setTitleBlock goes to the undo list and one
     * built after goes to the redo list, so the two lists stay in matching order. Items that are
     * not Pages are skipped. One GroupUndoEdit holding both lists is posted after the loop, even
     * when no page was changed.
     */
    protected void applyValueToAll(com.lorrodor.shasta.diagram.AlignedImagePanel value) {
        int flag = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
        LinkedList<RedoEntry> undo = new LinkedList<RedoEntry>();
        LinkedList<RedoEntry> redo = new LinkedList<RedoEntry>();

        for (Object item : com.lorrodor.shasta.app.SelectionManager.getInstance().getItems()) {
            if (item instanceof com.lorrodor.shasta.diagram.Page) {
                com.lorrodor.shasta.diagram.Page page = (com.lorrodor.shasta.diagram.Page) item;
                RedoEntry undo1 = new RedoEntry(page);
                undo.add(undo1);

                page.setTitleBlock(value);

                RedoEntry redo1 = new RedoEntry(page);
                redo.add(redo1);
                com.lorrodor.shasta.document.DocumentController.getInstance().notifyChangedWith(page);
            }

            // A nonzero stopFlag, read before the loop, ends it after the first selection item,
            // whether or not that item was a Page.
            if (flag != 0) {
                break;
            }
        }

        GroupUndoEdit edit = new GroupUndoEdit(this, undo, redo);
        edit.postEdit();
    }

    /**
     * Changes the alignment of the first page's current panel in place, with no undo edit. It
     * notifies the controller even when the page has no panel.
     */
    protected void applyFormat(com.lorrodor.shasta.diagram.DisplayMode format) {
        com.lorrodor.shasta.diagram.Page page = SelectionResolver.getFirstPage();
        if (page == null) {
            return;
        }

        com.lorrodor.shasta.diagram.AlignedImagePanel panel = getCurrentValue();
        if (panel != null) {
            panel.setAlignment(format);
        }

        com.lorrodor.shasta.document.DocumentController.getInstance().notifyChangedWith(page);
    }

    @Override
    public boolean isApplicable() {
        return isEditingEnabled() && getCurrentSettings() != null;
    }

    /**
     * Screen position where the dialog was last left; null until the first invocation finishes.
     */
    protected Point lastLocation;

    private static final String[] STRINGS;

    static {
        String[] strings = new String[3];
        String[] array = strings;
        int index = 0;
        String string = "";
        int next = -1;
        // Fills STRINGS slot by slot: each pass XORs the current source characters with a key that
        // repeats every five positions, and interns the result. The state switch then picks the
        // next slot, going from state -1 to slot 0, state 0 to slot 1, and state 1 to slot 2,
        // where the loop ends.
        while (true) {
            int state = next;
            char[] chars = string.toCharArray();
            int length = chars.length;
            for (int i = 0; length > i; ++i) {
                char c = chars[i];
                int n;
                switch (i % 5) {
                    case 0:
                        n = 60;
                        break;
                    case 1:
                        n = 39;
                        break;
                    case 2:
                        n = 100;
                        break;
                    case 3:
                        n = 47;
                        break;
                    default:
                        n = 111;
                        break;
                }
                chars[i] = (char) (c ^ n);
            }
            String string2 = new String(chars).intern();
            switch (state) {
                case 0:
                    array[index] = string2;
                    array = strings;
                    index = 2;
                    string = "";
                    next = 1;
                    continue;
                case 1:
                    array[index] = string2;
                    break;
                default:
                    array[index] = string2;
                    array = strings;
                    index = 1;
                    string = "";
                    next = 0;
                    continue;
            }
            break;
        }
        STRINGS = strings;
        // Created last, after STRINGS is assigned, because the constructor reads STRINGS[0] to
        // STRINGS[2].
        instance = new ImagePickerAction();
    }

}
