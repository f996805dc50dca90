/*
 * Builds a popup whose list entries depend on the running application's title and edition mode,
 * both read from BaseApplication each time populate runs. After the shared BaseMenu block there
 * may be a list submenu or a list edit item. Manage-list, sound picker and help items are added in
 * every case. The two title constants are prepared by decode in the static block before INSTANCE
 * is created.
 */
package com.lorrodor.shasta.menu2;

import com.lorrodor.shasta.action.HelpAction;
import com.lorrodor.shasta.actions2.SoundPickerAction;
import com.lorrodor.shasta.menu.ListEditAction;
import com.lorrodor.shasta.menu.ListMenuController;
import com.lorrodor.shasta.action.menu.ManageListAction;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.session.Edition;

public final class EditionMenu extends BaseMenu {

    private static final EditionMenu INSTANCE;

    /**
     * Two titles that populate compares against BaseApplication's title to decide which list
     * entries appear.
     */
    private static final String[] editionNames;

    static {
        editionNames = new String[] { decode(""), decode("") };
        INSTANCE = new EditionMenu();
    }

    private EditionMenu() {}

    public static EditionMenu getInstance() {
        return INSTANCE;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void populate() {
        super.populate();
        addSeparator();

        // The list submenu appears for the second title in any mode, or for the first title only
        // in ENTERPRISE mode.
        if (BaseApplication.getInstance().getTitle().equals(editionNames[1]) ||
                (BaseApplication.getInstance().getTitle().equals(editionNames[0]) &&
                BaseApplication.getInstance().getMode() == Edition.ENTERPRISE)) {
            add(ListMenuController.instance.createMenu());
        }
        // With the first title, ENTERPRISE gets the submenu above, PROFESSIONAL gets this single
        // edit item instead, and any other mode gets neither.
        if (BaseApplication.getInstance().getTitle().equals(editionNames[0]) &&
                BaseApplication.getInstance().getMode() == Edition.PROFESSIONAL) {
            add(ListEditAction.instance.createMenuItem());
        }
        // Manage-list and the items after it sit outside both conditions, so they appear whatever
        // the title or mode.
        add(ManageListAction.INSTANCE.createMenuItem());
        addSeparator();
        add(SoundPickerAction.instance.createMenuItem());
        add(HelpAction.INSTANCE.createMenuItem());
    }
}
