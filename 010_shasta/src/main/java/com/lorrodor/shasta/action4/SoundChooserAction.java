/*
 * Base for actions that set or clear a sound file through a QSoundDialog; subclasses decide where
 * the FileNode is read and stored through getSound and setSound. actionPerformed opens the dialog,
 * loads the current sound, and on confirmation calls applyChanges, which is also this object's
 * apply callback. The dialog's position and last directory are kept for the next use. When
 * isLocationEnabled returns true, the dialog gets this object as navigation listener, and
 * nextSound and prevSound apply the dialog, move to another item and reload its sound.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.yodeler.QSoundDialog;
import com.lorrodor.yodeler.QSoundNavigationListener;
import com.lorrodor.yodeler.component.dialog.QApplyListener;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;

public abstract class SoundChooserAction extends com.lorrodor.shasta.action.BaseAction implements QApplyListener, QSoundNavigationListener {

    protected SoundChooserAction() {
        super(STRINGS[1]);
        setSmallIconFromPath(STRINGS[0]);
        setDisabledIconFromPath(STRINGS[2]);
    }

    protected abstract com.lorrodor.shasta.diagram.FileNode getSound();

    protected abstract void setSound(com.lorrodor.shasta.diagram.FileNode node);

    @Override
    public void actionPerformed(ActionEvent ae) {
        logExecution();
        int mode = com.lorrodor.shasta.sound.SoundSettings.getCounter();
        // A new dialog is created on each call; navigation is offered only when isLocationEnabled
        // returns true, which it does not in this class.
        soundDialog = new QSoundDialog(com.lorrodor.shasta.app.Application.getInstance().getFrame(), mode, isLocationEnabled() ? this : null);

        // lastLocation is static, so all subclasses share one remembered dialog position.
        if (lastLocation != null) {
            soundDialog.setLocation(lastLocation);
        }

        File lastDirectory = com.lorrodor.shasta.sound.SoundSettings.getSoundDir();
        if (lastDirectory != null) {
            soundDialog.setLastDirectory(lastDirectory);
        }

        // The sound is loaded after position and directory are set, so the dialog opens showing
        // the current node's file, or none.
        this.loadSoundIntoDialog();

        soundDialog.setApplyListener(this);
        if (soundDialog.displayModal()) {
            applyChanges(soundDialog);
        }

        // Position and directory are saved whether the dialog was confirmed or cancelled; a null
        // directory leaves the stored one unchanged.
        lastLocation = soundDialog.getLocation();
        lastDirectory = soundDialog.getLastDirectory();
        if (lastDirectory != null) {
            com.lorrodor.shasta.sound.SoundSettings.setSoundDir(lastDirectory);
        }

        // soundDialog is null outside this method, so applyChanges, loadSoundIntoDialog, nextSound
        // and prevSound may only run while the dialog is open.
        soundDialog.setApplyListener(null);
        soundDialog.dispose();
        soundDialog = null;
    }

    /**
     * With no page selected, it returns before beginEdit. A null file clears the sound with
     * setSound(null) and, when stopFlag is 0, notifies and closes the edit right there. Otherwise
     * the existing FileNode is reused, or a new one attached to the active document is created,
     * and is given the file.
     */
    public void applyChanges(Object source) {
        com.lorrodor.shasta.diagram.PageDocument doc = SelectionResolver.getActiveDocument();
        com.lorrodor.shasta.diagram.Page page = SelectionResolver.getFirstPage();

        if (page == null) {
            return;
        }

        beginEdit();

        File file = soundDialog.getSoundFile();
        if (file == null) {
            this.setSound(null);

            if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0) {
                com.lorrodor.shasta.document.DocumentController.getInstance().notifyChangedWith(page);
                endEdit();
                return;
            }
        }

        com.lorrodor.shasta.diagram.FileNode node = getSound();
        if (node == null) {
            // The new node is attached to the active document before use; getActiveDocument's
            // result is cast to DocumentItem for this.
            node = new com.lorrodor.shasta.diagram.FileNode();
            node.attachTo((com.lorrodor.shasta.document.DocumentItem) doc);
        }

        node.setFile(file);
        this.setSound(node);
        com.lorrodor.shasta.document.DocumentController.getInstance().notifyChangedWith(page);

        endEdit();
    }

    protected void loadSoundIntoDialog() {
        // Puts the current node's file into the dialog, or null when there is no node.
        com.lorrodor.shasta.diagram.FileNode node = getSound();
        if (node != null) {
            soundDialog.setSoundFile(node.getFile());

            if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0) {
                return;
            }
        }

        soundDialog.setSoundFile(null);
    }

    protected boolean isLocationEnabled() {
        return false;
    }

    /**
     * Next and previous navigation are offered exactly when NextSlideAction and PreviousItemAction
     * are applicable.
     */
    public boolean isNextSoundAvailable() {
        return com.lorrodor.shasta.action.edit.NextSlideAction.INSTANCE.isApplicable();
    }

    public boolean isPrevSoundAvailable() {
        return com.lorrodor.shasta.action.edit.PreviousItemAction.instance.isApplicable();
    }

    /**
     * The dialog's current choice is applied to the present item before moving; nextSound calls
     * NextSlideAction's beforeAction, while prevSound calls PreviousItemAction's execute, and both
     * then load the sound of the item reached.
     */
    public void nextSound(Object source) {
        soundDialog.applyDialog();

        com.lorrodor.shasta.action.edit.NextSlideAction.INSTANCE.beforeAction();

        this.loadSoundIntoDialog();
    }

    public void prevSound(Object source) {
        soundDialog.applyDialog();

        com.lorrodor.shasta.action.edit.PreviousItemAction.instance.execute();

        this.loadSoundIntoDialog();
    }

    private QSoundDialog soundDialog;

    /**
     * Shared by every subclass; null until a dialog has been closed once.
     */
    protected static Point lastLocation;

    private static final String[] STRINGS;

    static {
        // Fills STRINGS slots 0, 1 and 2 in that order as the state moves from -1 to 0 to 1, where
        // the loop ends; no instance is created here because the class is abstract.
        String[] strings = new String[3];
        String[] array = strings;
        int index = 0;
        String string = "";
        int next = -1;
        while (true) {
            int state = next;
            char[] chars = string.toCharArray();
            int length = chars.length;
            for (int i = 0; length > i; ++i) {
                char c = chars[i];
                int n;
                switch (i % 5) {
                    case 0:
                        n = 2;
                        break;
                    case 1:
                        n = 28;
                        break;
                    case 2:
                        n = 61;
                        break;
                    case 3:
                        n = 50;
                        break;
                    default:
                        n = 96;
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
    }

}
