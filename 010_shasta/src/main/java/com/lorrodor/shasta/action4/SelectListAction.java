/*
 * Lets the user pick a style for the text field of the first TextFieldItem on the first selected
 * page. actionPerformed shows a ChooserDialog built from the field's description and the style
 * sheets held by ResourceCache. On confirmation it passes the dialog to handle. handle applies the
 * chosen ComponentStyle to the field in one undoable edit and then selects the item's parent. The
 * target item is looked up again in handle rather than carried over from actionPerformed.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.dialog4.ChooserDialog;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.TextNote;
import com.lorrodor.shasta.diagram.TextFieldItem;
import com.lorrodor.shasta.cache.ComponentStyle;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.filechooser.Callback;

import java.awt.event.ActionEvent;
import java.util.List;

public class SelectListAction extends BaseAction implements Callback {

    public static SelectListAction instance;

    private static final String[] strings;

    static {
        // Filled before the instance is built, because the constructor uses index 0 as the name
        // and indexes 1 and 2 as icon paths.
        strings = new String[] {
            decode(""),
            decode(""),
            decode("")
        };
        instance = new SelectListAction();
    }

    public SelectListAction() {
        super(strings[0]);
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[2]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();

        TextFieldItem fitem = getSelected();
        if (fitem == null) {
            return;
        }

        TextNote field = fitem.getTextField();

        // The sheets list is passed to the dialog as its choices.
        List styles = ResourceCache.getInstance().getSheets();
        ChooserDialog dialog = new ChooserDialog(
            Application.getInstance().getFrame(),
            field.getDescription(),
            styles
        );

        dialog.setListener(this);

        // The result is kept so the dialog can be disposed and unhooked before handle runs; handle
        // still reads the selected item from the disposed dialog.
        boolean result = dialog.showModal();

        dialog.dispose();
        dialog.setListener(null);

        if (!result) {
            return;
        }

        handle(dialog);
    }

    @Override
    public void handle(Object obj) {
        ChooserDialog dialog = (ChooserDialog) obj;

        TextFieldItem titem = getSelected();
        // Returns when the first page no longer has a text field item, before any edit begins.
        if (titem == null) {
            return;
        }

        TextNote field = titem.getTextField();
        // The dialog's selected item is cast to ComponentStyle.
        ComponentStyle style = (ComponentStyle) dialog.getSelectedItem();

        beginEdit();

        field.setStyle(style);

        DocumentController dc = DocumentController.getInstance();
        dc.notifyChangedWith(titem);

        // The parent of the text field item is selected, not the item itself.
        SelectionManager.getInstance().select(this, titem.getParent());

        endEdit();
    }

    /**
     * Returns null when no page is selected, or whatever findChild yields, cast to TextFieldItem.
     */
    private TextFieldItem getSelected() {
        Page page = SelectionResolver.getFirstPage();
        if (page != null) {
            return (TextFieldItem) page.findChild(TextFieldItem.class);
        }

        return null;
    }

    // resource strings are stored XOR-masked
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 22; break;
                case 1: key = 5; break;
                case 2: key = 115; break;
                case 3: key = 56; break;
                default: key = 99; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
