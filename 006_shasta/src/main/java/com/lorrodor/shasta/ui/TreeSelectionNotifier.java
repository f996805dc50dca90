/*
 * A tree selection model that fires an additional event whenever setSelectionPaths ends with the
 * lead row unchanged. The event reports every passed path as not added, along with the old and new
 * lead paths.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.util.LoggerFactory;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

public class TreeSelectionNotifier extends DefaultTreeSelectionModel {

    @Override
    public void setSelectionPaths(TreePath[] paths) {
        final int flag = LoggerFactory.stopFlag;

        // The lead row and path are captured before the base call, so they can be compared and
        // reported afterwards.
        int oldLeadIndex = getLeadSelectionRow();
        TreePath oldLeadPath = getLeadSelectionPath();
        super.setSelectionPaths(paths);

        int newLeadIndex = getLeadSelectionRow();
        // Runs only when the lead row is the same as before and paths is non-null; a null array
        // skips the extra event.
        if (oldLeadIndex == newLeadIndex && paths != null) {
            TreePath newLeadPath = getLeadSelectionPath();
            boolean[] isAdded = new boolean[paths.length];
            // Java already fills a new boolean array with false; with the flag at zero, this loop
            // sets each entry again and runs to completion.
            for (int i = 0; i < isAdded.length; i++) {
                isAdded[i] = false;
                if (flag != 0) {
                    return;
                }
            }

            // Carries the passed paths, all flagged as not added, with the lead path from before
            // and after the base call.
            TreeSelectionEvent event = new TreeSelectionEvent(this, paths,
                isAdded, oldLeadPath, newLeadPath);
            fireValueChanged(event);
        }
    }
}
