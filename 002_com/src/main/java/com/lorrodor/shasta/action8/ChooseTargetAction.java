/*
 * Lets the user pick a component style for the text list inside the current page's submit control,
 * then applies it as one undoable edit. actionPerformed finds the submit control through
 * findViewlet. It opens a modal skin selection dialog seeded with the list's default name and
 * every sheet from the resource cache. On confirmation it passes the dialog to onDialogResult,
 * which is also the dialog's listener entry point. The static block fills the string table before
 * it creates the shared instance, because the constructor reads that table.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.ui3.SkinSelectionDialog;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.SubmitControl;
import com.lorrodor.shasta.view.TextListWidget;
import com.lorrodor.shasta.cache.ComponentStyle;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.dialog2.ActionTarget;

import java.awt.event.ActionEvent;
import java.util.List;

public class ChooseTargetAction
    extends BaseAction
    implements ActionTarget {
    
    /**
     * Shared instance, created at the very end of the static initializer once strings has been
     * filled.
     */
    public static ChooseTargetAction instance;

    public ChooseTargetAction() {
        // The label comes from slot 1 of strings, the small icon from slot 2 and the disabled icon
        // from slot 0.
        super(strings[1]);
        
        setSmallIconFromPath(strings[2]);
        setDisabledIconFromPath(strings[0]);
    }
    
    @Override
    public void actionPerformed(ActionEvent actionevent) {
        logExecution();

        // With no current page, or no submit control on it, there is nothing to restyle, so the
        // action returns without opening the dialog.
        SubmitControl submit = findViewlet();
        if (submit == null) {
            return;
        }
        
        TextListWidget textlist = submit.getContent();

        List items = ResourceCache.getInstance().getSheets();
        SkinSelectionDialog dialog = new SkinSelectionDialog(
            Application.getInstance().getFrame(),
            textlist.getDefaultName(),
            items
        );
        dialog.setListener(this);

        // showModal blocks until the dialog closes. The listener is cleared after dispose so the
        // dialog stops pointing back at this action.
        boolean isok = dialog.showModal();
        dialog.dispose();
        dialog.setListener(null);
        if (!isok) {
            return;
        }
    
        // Only a confirmed dialog reaches this call, and the selection is read from the dialog
        // after it has been disposed.
        onDialogResult(dialog);
    }



    @Override
    public void onDialogResult(Object arg) {
        SkinSelectionDialog dialog = (SkinSelectionDialog)arg;

        // Looks the control up again rather than taking it from the caller, since the dialog's
        // listener can call this method with only the dialog in hand.
        SubmitControl submit = findViewlet();
        if (submit == null) {
            return;
        }
        
        TextListWidget textlist = submit.getContent();
        
        // The cast relies on every entry of the sheet list being a ComponentStyle.
        ComponentStyle style = (ComponentStyle)dialog.getSelectedItem();
        // The style change, the document notification and the selection update sit in one
        // beginEdit/endEdit pair, so they form a single edit.
        beginEdit();
        textlist.setStyle(style);
        DocumentManager.getInstance().notifyUpdated(submit);
        // Makes the control's parent the dispatcher's current value, with this action as the
        // source.
        EventDispatcher.getInstance().setValue(this, submit.getParent());
        endEdit();
    }


    /**
     * Returns null when there is no current page or when the page has no SubmitControl child.
     */
    private SubmitControl findViewlet() {
        Page page = getCurrentSettings();
        
        if (page == null) {
            return null;
        }
        return (SubmitControl)page.findChild(
            SubmitControl.class
        );
    }



    private static final String strings[];
    
    static {
        // Fills as in slot order 0, 1, 2. State i starts at -1, so the default branch writes slot
        // 0. State 0 writes slot 1, and state 1 writes slot 2, publishes the array, creates the
        // instance and leaves the loop.
        String as[] = new String[3];
        String as1 = "";
        int i = -1;
        int j = 0;
        init:
        do {
            String s = as1.intern();
            switch (i) {
            case 0: // '\0'
                as[j] = s;
                as1 = "";
                i = 1;
                j = 2;
                continue;

            case 1: // '\001'
                as[j] = s;
                strings = as;
                instance = new ChooseTargetAction();
                break init;

            default:
                as[j] = s;
                as1 = "";
                i = 0;
                j = 1;
                continue;
            }
        } while (true);
    }
}
