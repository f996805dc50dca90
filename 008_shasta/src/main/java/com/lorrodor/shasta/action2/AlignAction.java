/*
 * Runs the shared flow for actions that align or resize the selected nodes of the current page.
 * actionPerformed keeps only the Node values from the event dispatcher's selection and asks the
 * subclass, through canAlign and needsConfirm, whether an error or a confirmation dialog comes
 * first. It then runs applyAlignment (only when canAlign held) and alignItems between beginEdit
 * and endEdit, and afterwards fires the change and notifies the document manager. isApplicable
 * gates all of this on editing being enabled, on multiple selected values, and on each selected
 * Node being a direct child of the current page.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.behavior.RippleEdit;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DontAskAgainDialog;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Base class for the alignment actions that work on the selected widgets.
 */

public abstract class AlignAction extends BaseAction {

    /**
     * Resolved once, when the class loads, by asking the resource manager for a key built by the
     * two static helpers below; the three private strings are filled the same way.
     */
    public static final String label;
    private static final String confirmTitle;
    private static final String confirmMessage;
    private static final String errorMessage;

    static {
        label= QResourceManager.getInstance().getString(unscrambleToString(toScrambledChars("")));
        confirmTitle= QResourceManager.getInstance().getString(unscrambleToString(toScrambledChars("")));
        confirmMessage= QResourceManager.getInstance().getString(unscrambleToString(toScrambledChars("")));
        errorMessage= QResourceManager.getInstance().getString(unscrambleToString(toScrambledChars("")));
    }

    /**
     * The label goes to the BaseAction constructor; the two paths set the normal and the disabled
     * icon.
     */
    protected AlignAction(String label, String iconNameNormal,
                    String iconNameDisabled) {
        super(label);
        setSmallIconFromPath(iconNameNormal);
        setDisabledIconFromPath(iconNameDisabled);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Nothing is edited unless isApplicable passes, so its checks also guard a call that
        // bypasses the enabled state.
        logExecution();
        if (!isApplicable())
            return;
        Page page= getCurrentSettings();

        // Only Node values are kept, so objs may hold fewer entries than vals.
        List vals= EventDispatcher.getInstance().getValues();
        List objs= new LinkedList();
        Iterator it= vals.iterator();
        while (it.hasNext()) {
            Object u= it.next();
            if (u instanceof Node) {
                objs.add((Node) u);
            }
        }

        // stretch records the canAlign result and later decides whether applyAlignment runs before
        // alignItems.
        boolean stretch= canAlign(objs);
        if (canAlign(objs)) {
            // needsConfirm is consulted only when canAlign holds: false shows the error and
            // aborts, true leads to a confirmation, and cancelling it also leaves the page
            // unchanged.
            if (!needsConfirm(objs)) {
                Dialogs.showError(errorMessage);
                return;
            }
            if (!DontAskAgainDialog.confirm(AppConfig
                            .getInstance().getFrame(), confirmMessage,
                            confirmTitle, hint)) {
                return;
            }
        }
        // Both subclass steps sit between beginEdit and endEdit, and listeners are told of the
        // change only after endEdit.
        beginEdit();
        if (stretch) {
            applyAlignment(objs);
        }
        alignItems(objs);
        endEdit();
        EventDispatcher.getInstance().fireChanged(AlignAction.this);
        DocumentManager.getInstance().notifyUpdated(page);

    }

    @Override
    public boolean isApplicable() {
        // Each selected Node's parent is compared by reference with the current page, so one node
        // from elsewhere disables the action.
        if (!isEditingEnabled())
            return false;
        if (!EventDispatcher.getInstance().hasMultiple())
            return false;
        List vals= EventDispatcher.getInstance().getValues();
        Page page= getCurrentSettings();
        Iterator it= vals.iterator();
        while (it.hasNext()) {
            Object u= it.next();
            if (u instanceof Node) {
                Node ns= (Node) u;
                if (ns.getParent() != page)
                    return false;
            }
        }
        return true;
    }

    protected abstract void alignItems(List<Node> objects);

    /**
     * When true, actionPerformed asks for confirmation and runs applyAlignment before alignItems.
     */
    protected abstract boolean canAlign(List<Node> objects);

    protected abstract boolean needsConfirm(List<Node> objects);

    protected abstract void applyAlignment(List<Node> objects);

    /**
     * Subclasses call this after changing nodes: a RippleEdit behavior on the current page is
     * reset, while a null page or any other behavior leads to no action.
     */
    protected void refreshDecoration() {
        Page page= getCurrentSettings();
        if (page != null) {
            SpacingRule behavior= page.getBehavior();
            if (behavior instanceof RippleEdit)
                ((RippleEdit) behavior).reset();
        }
    }

    /**
     * A one-character input has its char XORed with the space character; any other length is
     * returned unchanged.
     */
    private static char[] toScrambledChars(String toScramble) {
        char[] ret= toScramble.toCharArray();
        if (ret.length == 1) {
            ret[0] ^= ' ';
        }
        return ret;
    }

    /**
     * Each char is XORed in place with a key chosen by its index mod 5, and because XOR undoes
     * itself, the same cycle applied twice restores the input; the result is interned.
     */
    private static String unscrambleToString(char[] scramble) {
        for (int i= 0, I= scramble.length; i < I; ++i) {
            char ci= scramble[i];
            char keyChar;
            switch (i % 5) {
            case 1:
                keyChar= 'z';
                break;
            case 2:
                keyChar= 'u';
                break;
            case 3:
                keyChar= 24;
                break;
            case 4:
                keyChar= 32;
                break;
            case 0:
            default:
                keyChar= 'I';
            }
            scramble[i]= (char) (ci ^ keyChar);
        }
        return new String(scramble).intern();
    }

    /**
     * Passed as the last argument to the confirmation dialog; unlike the other strings, it is not
     * looked up in the resource manager.
     */
    private static final String hint= unscrambleToString(toScrambledChars(""));
}
