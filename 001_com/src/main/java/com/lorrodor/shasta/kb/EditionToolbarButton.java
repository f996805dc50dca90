/*
 * Builds a toolbar panel whose list buttons depend on the application's title and edition mode,
 * and shows or hides its property-dialog button according to the current view. During class
 * initialization, two title keys and the icon path are turned from their stored form by
 * decodeChars and then decodeString, and the property-dialog button is created once and shared by
 * all instances. showOverflowItems finds the key/value group of the first root view and shows that
 * button only when the group's template is a BooleanFormat or RadioImage and the group has rows.
 */
package com.lorrodor.shasta.kb;

import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.action.HelpAction;
import com.lorrodor.shasta.action.menu.ManageListAction;
import com.lorrodor.shasta.menu.ListEditAction;
import com.lorrodor.shasta.menu.ListMenuController;
import com.lorrodor.shasta.menu.PropertyDialogAction;
import com.lorrodor.shasta.actions2.SoundPickerAction;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.session.Edition;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.util.ViewLookup;
import com.lorrodor.shasta.view.BooleanFormat;
import com.lorrodor.shasta.view.RadioImage;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.KeyValueGroup;

import javax.swing.Icon;
import javax.swing.SwingConstants;

public final class EditionToolbarButton extends ToolBarPanel {

    private static final Icon icon;
    private static final ToolbarButton item;

    private static final String[] editionKeys = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
    };



    static {
        final String imagePath = decodeString(decodeChars(""));

        icon = QResourceManager.getInstance().getImage(imagePath);

        item = PropertyDialogAction.instance.createToolItem();
    }


    public EditionToolbarButton() {
        super(SwingConstants.CENTER, icon);

        addSeparator();


        // Because && binds tighter than ||, the list menu button is added for the first title in
        // any mode, or for the second title only in enterprise mode.
        if (BaseApplication.getInstance().getTitle().equals(editionKeys[0])
                    || BaseApplication.getInstance().getTitle().equals(editionKeys[1])
                    && BaseApplication.getInstance().getMode() == Edition.ENTERPRISE) {

                addButton(ListMenuController.instance.createToolItem());
        }

        // The list edit button is added only for the second title in professional mode.
        if (BaseApplication.getInstance().getTitle().equals(editionKeys[1]) && BaseApplication.getInstance().getMode() == Edition.PROFESSIONAL) {
            addButton(ListEditAction.instance.createToolItem());
        }

        // These buttons are added whatever the title or mode, so every instance has at least the
        // manage, property, sound and help buttons.
        addButton(ManageListAction.INSTANCE.createToolItem());
        addButton(item);

        addSeparator();

        addButton(SoundPickerAction.instance.createToolItem());
        addButton(HelpAction.INSTANCE.createToolItem());
    }



    @Override
    public void showOverflowItems() {
        super.showOverflowItems();

        final KeyValueGroup licenseState = findLicenseState();

        // Any other template type, or no group at all, leaves the button's visibility unchanged.
        if (licenseState != null && (licenseState.getTemplate() instanceof BooleanFormat
                || licenseState.getTemplate() instanceof RadioImage)) {
            item.setVisible(!licenseState.getRows().isEmpty());
        }
    }


    /**
     * Looks up the key/value group of the first root view, if there is one.
     */
    private KeyValueGroup findLicenseState() {
        final Page root = ViewLookup.findFirstRootView();

        return root != null ? (KeyValueGroup) root.findChild(KeyValueGroup.class) : null;
    }

    /**
     * Decodes the specified string to a char array.
     *
     * @param data the string to be decoded
     *
     * @return the decoded char array
     */
    private static char[] decodeChars(final String data) {
        final char[] chars = data.toCharArray();

        // Only a one-char string has its char XORed here and longer strings pass through
        // untouched, so a single char ends up XORed twice once decodeString also runs.
        if (chars.length == 1) {
            chars[0] ^= 34;
        }

        return chars;
    }

    /**
     * Decodes the specified chars to a string.
     *
     * @param chars the chars to be decoded
     *
     * @return the decoded string
     */
    private static String decodeString(final char[] chars) {
        // Each char is XORed in place with one of five values chosen by its index modulo 5, and
        // the result is interned so equal strings share one instance.
        for (int i = 0, size = chars.length; i < size; i++)
            chars[i] ^= i % 5 == 0 ? 2 : i % 5 == 1 ? 43 : i % 5 == 2 ? 90 : i % 5 == 3 ? 76 : 34;

        return new String(chars).intern();
    }
}
