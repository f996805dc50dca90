/*
 * Keeps an ImageListPanel's detail view in step with its list selection. A single selected row
 * shows that SlideViewlet, while an empty or multi-row selection shows nothing. The panel's
 * buttons are refreshed after each change.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.view.SlideViewlet;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SlideSelectionListener implements ListSelectionListener {
    final ImageListPanel owner;

    SlideSelectionListener(ImageListPanel owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        int mode = ShapeEditorDialog.flags;
        // Events raised while the panel updates itself, or while the selection is still being
        // adjusted, are ignored.
        if (!ImageListPanel.isUpdating(this.owner)) {
            if (!event.getValueIsAdjusting()) {
                ListSelectionModel selection = (ListSelectionModel)event.getSource();
                if (selection.isSelectionEmpty()) {
                    // An empty selection clears the view; when flags is zero, the buttons are
                    // refreshed and the method stops here.
                    ImageListPanel.showItemIn(this.owner, (SlideViewlet)null);
                    if (mode == 0) {
                        ImageListPanel.refreshButtons(this.owner);
                        return;
                    }
                }

                int minIndex = selection.getMinSelectionIndex();
                int maxIndex = selection.getMaxSelectionIndex();
                // ListSelectionModel reports -1 for both indices when nothing is selected.
                if (minIndex != -1 && maxIndex != -1) {
                    // Only a single selected item is shown.
                    if (minIndex == maxIndex) {
                        SlideViewlet item = ImageListPanel.getModel(this.owner).getItem(minIndex);
                        ImageListPanel.showItemIn(this.owner, item);
                        if (mode != 0) {
                            ImageListPanel.showItemIn(this.owner, (SlideViewlet)null);
                        }
                    } else {
                        // Several rows are selected, so the view is cleared.
                        ImageListPanel.showItemIn(this.owner, (SlideViewlet)null);
                    }

                    ImageListPanel.refreshButtons(this.owner);
                }
            }
        }
    }
}
