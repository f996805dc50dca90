/*
 * Lets the user pick a ButtonTheme for the LabelButton held as the event dispatcher's current
 * value. actionPerformed fills a modal selection dialog with the ResourceCache bundles, restores
 * the dialog's last position and clamps it to the screen. On OK it passes the dialog to
 * onDialogResult, which sets the chosen style on the button and publishes the change inside an
 * edit bracket.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.cache.ButtonTheme;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui3.SkinSelectionDialog;
import com.lorrodor.shasta.util.ComponentUtils;
import com.lorrodor.shasta.view.LabelButton;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.List;

public class ShowSettingsAction extends BaseAction
    implements ActionTarget {
    private static final String[] strings =
        {"",
         "",
         ""};

    public static ShowSettingsAction instance = new
    ShowSettingsAction();
    /**
     * Last dialog position, saved after every showing, including cancelled ones; null until the
     * first showing.
     */
    private Point dialogLocation;

    public ShowSettingsAction() {
        super(strings[2]);
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[0]);
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        logExecution();
        LabelButton selItem = getSelectedItem();
        if (selItem == null) return;
        ResourceCache cache = ResourceCache.getInstance();
        List items = cache.getBundles();
        SkinSelectionDialog dialog      =
            new SkinSelectionDialog(Application.getInstance().getFrame(),
                LabelButton.DEFAULT_TEXT, items);
        if (dialogLocation != null)
            dialog.setLocation(dialogLocation);
        Rectangle bounds = dialog.getBounds();
        ComponentUtils.keepOnScreen(bounds);
        dialog.setLocation(bounds.getLocation());
        dialog.setListener(this);
        boolean okPressed = dialog.showModal();
        // The location is saved before dispose so the next dialog reopens at the same place.
        dialogLocation = dialog.getLocation();
        dialog.dispose();
        dialog.setListener((ActionTarget) null);
        if (! okPressed) return;
        onDialogResult(dialog);
    }

    @Override
    public void onDialogResult(Object e) {
        // The cast assumes the selected bundle is a ButtonTheme. The button is looked up again
        // here, so the dispatcher's value must still be a LabelButton when OK returns.
        SkinSelectionDialog dialog = (SkinSelectionDialog)e;
        ButtonTheme style =
            (ButtonTheme)dialog.getSelectedItem();

        LabelButton halfSelected = getSelectedItem();
        beginEdit();
        halfSelected.setStyle(style);
        DocumentManager.getInstance().notifyUpdated(halfSelected);
        EventDispatcher.getInstance().
            setValue(this, halfSelected);
        endEdit();
    };

    /**
     * Returns the dispatcher's current value if it is a LabelButton, otherwise null.
     * onDialogResult publishes the same button back as that value.
     */
    public LabelButton getSelectedItem() {
        Object value =
            EventDispatcher.getInstance().getValue();
        return (value instanceof LabelButton) ?
            (LabelButton)value : null;
    }
}
