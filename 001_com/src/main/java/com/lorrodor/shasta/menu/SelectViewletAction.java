/*
 * Singleton action that lets the user pick a ButtonTheme from ResourceCache.getBundles for a
 * selected ButtonViewlet and sets it as that viewlet's text style. actionPerformed shows a
 * ChoiceDialog2 titled ButtonViewlet.TITLE, placed where the previous one was left and passed
 * through WindowUtils.keepOnScreen. When the dialog closes, its location is stored in
 * lastLocation. On OK, onDialogResult applies the choice inside beginEdit/endEdit, notifies
 * DocumentManager and reselects the viewlet.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.ButtonTheme;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.ui4.ChoiceDialog2;
import com.lorrodor.shasta.util.WindowUtils;
import com.lorrodor.shasta.view.ButtonViewlet;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.List;

public final class SelectViewletAction extends BaseAction implements ActionTarget
{
    // === Singleton =======================================================================================

    public static SelectViewletAction instance;

    // === Construction ====================================================================================

    public SelectViewletAction()
    {
        super(name);
        setSmallIconFromPath(icon);
        setDisabledIconFromPath(disabledIcon);
    }

    // === Action ==========================================================================================

    public void actionPerformed(ActionEvent ev)
    {
        logExecution();

        ButtonViewlet viewlet = getSelectedItem();
        if (viewlet == null)
            return;
        List<ButtonTheme> themes = ResourceCache.getInstance().getBundles();
        ChoiceDialog2 dialog = new ChoiceDialog2(BaseApplication.getInstance().getFrame(), ButtonViewlet.TITLE, themes);
        // On the first run lastLocation is null, so the dialog keeps its own starting location
        // before the on-screen adjustment.
        if (lastLocation != null)
            dialog.setLocation(lastLocation);
        // The location is read from bounds after keepOnScreen has been given that Rectangle, so
        // any change it makes there moves the dialog.
        Rectangle bounds = dialog.getBounds();
        WindowUtils.keepOnScreen(bounds);
        dialog.setLocation(bounds.getLocation());
        dialog.setListener(this);
        boolean isOk = dialog.showModal();
        // The location is stored whether or not the user confirmed, and because lastLocation
        // belongs to the single instance it carries over to the next run.
        lastLocation = dialog.getLocation();

        dialog.dispose();
        dialog.setListener(null);

        if (!isOk)
            return;
        onDialogResult(dialog);
    }

    public void onDialogResult(Object result)
    {
        ChoiceDialog2 dialog = (ChoiceDialog2)result;
        ButtonTheme s = (ButtonTheme)dialog.getSelection();
        // The selection must still be a ButtonViewlet here, as actionPerformed checked before
        // opening the dialog; otherwise viewlet is null.
        ButtonViewlet viewlet = getSelectedItem();

        beginEdit();
        viewlet.setTextStyle(s);
        DocumentManager.getInstance().notifyUpdated(viewlet);
        SelectionModel.getInstance().select(this, viewlet);
        endEdit();
    }

    // === Helpers =========================================================================================

    public ButtonViewlet getSelectedItem()
    {
        Object selection = SelectionModel.getInstance().getSelection();
        // Any selection that is not a ButtonViewlet, including null, yields null.
        return
            (selection instanceof ButtonViewlet)
            ? (ButtonViewlet)selection
            : null;
    }

    // === Fields ==========================================================================================

    private Point lastLocation;

    // Strings are kept XOR-obfuscated with a five-value key
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // Character i is XORed with the key for i % 5, so indexes 4 and 9 both fall to the
            // default branch.
            switch (i % 5)
            {
                case 0:  key = 30;  break;
                case 1:  key = 95;  break;
                case 2:  key = 17;  break;
                case 3:  key = 121; break;
                default: key = 13;  break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] strings = (new String[] {
        /* 0 */ decode(""),
        /* 1 */ decode(""),
        /* 2 */ decode(""),
    });

    /**
     * The label, icon and disabled icon are entries 1, 0 and 2 of the table.
     */
    private static final String name = strings[1];
    private static final String icon = strings[0];
    private static final String disabledIcon = strings[2];

    // Created last, once the strings above are set
    static
    {
        instance = new SelectViewletAction();
    }
}
