/*
 * Opens a modal ColumnTableDialog and merges the returned items into the ProjectList singleton,
 * then saves the list. When an item's display name is still available, the item is tagged with its
 * own uid and added. Otherwise its uid becomes a tag on the existing item of that name. The loop
 * stops once ProjectListAction.aborted is set, yet the list is still saved.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.ui7.AbstractItem;
import com.lorrodor.shasta.ui7.ProjectList;
import com.lorrodor.shasta.ui4.ColumnTableDialog;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

public final class MarkerListAction extends BaseAction {
    private static final String actionName = "".intern();

    /**
     * Declared after actionName so the name is set when the constructor runs.
     */
    public static MarkerListAction instance = new MarkerListAction();

    public MarkerListAction() {
        super(actionName, null);
    }

    public void actionPerformed(ActionEvent e) {
        logExecution();

        ColumnTableDialog dialog = new ColumnTableDialog(BaseApplication.getInstance().getFrame(), true);
        if (dialog.showModal()) {
            ProjectList projectList = ProjectList.getInstance();

            List<AbstractItem> items = dialog.getItems();
            // A null or empty result leaves the list unsaved.
            if (items != null && !items.isEmpty()) {
                Iterator<AbstractItem> iterator = items.iterator();

                AbstractItem item;
                while (iterator.hasNext()) {
                    item = iterator.next();
                    if (ProjectListAction.aborted) break;
                    if (projectList.isNameAvailable(item.getDisplayName())) {
                        // new item
                        item.addTag(item.getUid());
                        projectList.addItem(item);
                        if (ProjectListAction.aborted) {
                            projectList.findItemByName(item.getDisplayName()).addTag(item.getUid());
                        }
                    } else {
                        // add new tag
                        projectList.findItemByName(item.getDisplayName()).addTag(item.getUid());
                    }
                    // Checked again after each item, so an abort raised during addItem or addTag
                    // ends the loop before the next item.
                    if (ProjectListAction.aborted) break;
                }

                projectList.save();
            }
        }

        // Disposed whether the dialog was accepted or cancelled.
        dialog.dispose();
    }
}
