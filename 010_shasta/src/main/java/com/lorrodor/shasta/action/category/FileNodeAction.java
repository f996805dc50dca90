package com.lorrodor.shasta.action.category;

import com.lorrodor.shasta.action4.SoundChooserAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.FileNode;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.util.SelectionResolver;

/**
 * Dialog based editing of the page sound, the {@link FileNode} a page holds
 * (as 002 action8.PageSoundAction on its AbstractSoundAction).
 */
public class FileNodeAction extends SoundChooserAction {

    public static final FileNodeAction INSTANCE = new FileNodeAction();

    protected FileNodeAction() {
        super();
    }

    @Override
    protected FileNode getSound() {
        Page page = SelectionResolver.getFirstPage();
        if (page != null) {
            return page.getSidebar();
        }
        return null;
    }

    @Override
    protected void setSound(FileNode node) {
        Page page = SelectionResolver.getFirstPage();
        if (page != null) {
            if (node == null) {
                page.clearSidebar();
                return;
            }
            page.setSidebar(node);
        }
    }

    @Override
    protected boolean isLocationEnabled() {
        return true;
    }

    /**
     * Disabled while several objects are selected.
     */
    @Override
    public boolean isApplicable() {
        return !SelectionManager.getInstance().hasMultiple();
    }
}
