/*
 * Base for actions that edit the sound attached to the current selection through a modal
 * QSoundDialog. actionPerformed opens the dialog at the remembered position and directory, fills
 * it from getCurrentSound, and runs applyChanges when the dialog is confirmed; the dialog can also
 * call applyChanges directly as its apply listener. Subclasses supply the current sound and turn
 * an ImageNode, or null, into the node that is then reported to AppController. Next and previous
 * navigation first apply the dialog, then move the selection and reload the dialog's file.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action2.BaseAction;
import com.lorrodor.shasta.actions.navigation.NextSelectionAction;
import com.lorrodor.shasta.actions.navigation.PreviousSelectionAction;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.audio.AudioConfig;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.view.BasePage;
import com.lorrodor.shasta.view.ImageNode;
import com.lorrodor.shasta.view.PageView;
import com.lorrodor.shasta.view.ViewNode;
import com.lorrodor.yodeler.QSoundDialog;
import com.lorrodor.yodeler.QSoundNavigationListener;
import com.lorrodor.yodeler.component.dialog.QApplyListener;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;

public abstract class SoundDialogAction extends BaseAction implements QApplyListener, QSoundNavigationListener {
    private static final long serialVersionUID = 5640016274798539605L;

    /**
     * Static, so every subclass reopens its dialog where any sound dialog was last closed.
     */
    protected static Point lastLocation;

    /**
     * Set only while actionPerformed is running; applyChanges, updateDialogSound and the
     * navigation callbacks read it and assume it is non-null.
     */
    private QSoundDialog dialog;

    protected SoundDialogAction(String text, String largeIcon, String smallIcon) {
        super(text);
        setSmallIconResource(largeIcon);
        setDisabledIconResource(smallIcon);
    }

    protected abstract ImageNode getCurrentSound();

    protected abstract ViewNode buildItem(ImageNode sound);

    public void actionPerformed(ActionEvent ev) {
        recordExecution();
        int options = AudioConfig.getDialogOptions();
        // The action itself is passed only when shouldUseSelf returns true, which it does not
        // unless a subclass overrides it.
        dialog = new QSoundDialog(
            BaseApplication.getInstance().getFrame(),
            options, shouldUseSelf() ? this : null);
        if (lastLocation != null) {
            dialog.setLocation(lastLocation);
        }
        File file = AudioConfig.getLastDirectory();
        if (file != null) {
            dialog.setLastDirectory(file);
        }
        updateDialogSound();
        dialog.setApplyListener(this);
        if (dialog.displayModal()) {
            applyChanges(dialog);
        }
        // Position and directory are saved whether the dialog was confirmed or cancelled.
        lastLocation = dialog.getLocation();
        file = dialog.getLastDirectory();
        if (file != null) {
            AudioConfig.setLastDirectory(file);
        }
        // The listener is detached before disposal, so no apply call can arrive after the field is
        // cleared.
        dialog.setApplyListener(null);
        dialog.dispose();
        dialog = null;
    }

    /**
     * Does nothing without a context view, and then opens no edit; otherwise the whole change sits
     * between beginEdit and endEdit.
     */
    public void applyChanges(Object source) {
        BasePage page = getActiveView();
        PageView view = getContext();
        if (view == null) {
            return;
        }
        beginEdit();
        File file = dialog.getSoundFile();
        ViewNode node = null;
        // No file chosen means the sound is cleared: the subclass builds its node from null and
        // the context view is reselected.
        if (file == null) {
            node = buildItem((ImageNode) null);
            SelectionManager.getInstance().select(this, view);
        } else {
            ImageNode sound = getCurrentSound();
            // With no current sound, a new ImageNode is created and owned by the active page, so a
            // page without sound gains one.
            if (sound == null) {
                sound = new ImageNode();
                sound.setOwner((DocumentItem) page);
            }
            sound.setFile(file);
            node = buildItem(sound);
        }
        if (node != null) {
            AppController.getInstance().notifyListeners(node);
            if (LoggerFactory.stopFlag != 0) {
                AppController.getInstance().notifyListeners(view);
            }
        } else {
            // When the subclass builds no node, the view itself is reported instead.
            AppController.getInstance().notifyListeners(view);
        }
        endEdit();
    }

    /**
     * Loads the current sound's file into the dialog, or clears the field when there is no current
     * sound.
     */
    protected void updateDialogSound() {
        ImageNode sound = getCurrentSound();
        if (sound != null) {
            dialog.setSoundFile(sound.getFile());
            if (LoggerFactory.stopFlag == 0)
                return;
        }
        dialog.setSoundFile(null);
    }

    protected boolean shouldUseSelf() {
        return false;
    }

    public boolean isNextSoundAvailable() {
        return NextSelectionAction.instance.canEnable();
    }

    public boolean isPrevSoundAvailable() {
        return PreviousSelectionAction.instance.canEnable();
    }

    /**
     * Applying before moving keeps the edits made to the current item from being lost when the
     * selection changes.
     */
    public void nextSound(Object source) {
        dialog.applyDialog();
        NextSelectionAction.instance.onAttached();
        updateDialogSound();
    }

    public void prevSound(Object source) {
        dialog.applyDialog();
        PreviousSelectionAction.instance.onAttached();
        updateDialogSound();
    }
}
