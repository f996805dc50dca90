/*
 * Builds the text-editing popup: clipboard items, three toggles, a font submenu of installed
 * families, a text color item, a size submenu and item actions. Spelling entries are added on
 * demand by addSpellingItems and tracked in items, so clearItems can strip them again. getInstance
 * calls clearItems first, so the shared instance never carries suggestions left over from an
 * earlier word. Menu titles and message keys are strings produced by decode in the static block
 * and resolved through QResourceManager.
 */
package com.lorrodor.shasta.menu2;

import com.lorrodor.shasta.menu.ContextPopupMenu;


import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.edit.CopySelectionAction;
import com.lorrodor.shasta.action.edit.CutSelectionAction;
import com.lorrodor.shasta.action2.PasteAction3;
import com.lorrodor.shasta.actions3.ToggleFlagAction;
import com.lorrodor.shasta.action.menu.AddWordAction;
import com.lorrodor.shasta.action.menu.ChoiceItem;
import com.lorrodor.shasta.actions3.TextColorAction2;
import com.lorrodor.shasta.menu.DeleteItemMenuAction;
import com.lorrodor.shasta.menu.FontMenuItem;
import com.lorrodor.shasta.menu.NamedAction2;
import com.lorrodor.shasta.actions3.ActivateItemAction;
import com.lorrodor.shasta.actions2.StringPairMenuItem;
import com.lorrodor.shasta.actions2.StringLocationMenuItem;
import com.lorrodor.shasta.menu.SelectionAction;
import com.lorrodor.shasta.menu.ToggleAction;
import com.lorrodor.shasta.actions3.ToggleVisibilityAction2;
import com.lorrodor.shasta.ui2.UpdatingMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.PlatformNames;
import com.lorrodor.shasta.db.SpellCheckManager;

import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public final class ContextMenu extends ContextPopupMenu {

    private static final ContextMenu INSTANCE;
    private static final String REPLACE_MENU_KEY;
    private static final String REPLACE_ALL_MENU_KEY;
    /**
     * Point size given to each Font built for the font submenu before it is wrapped in a
     * FontMenuItem.
     */
    private static final int FONT_SIZE = 12;
    /**
     * Holds only the components added for the current word's spelling entries. The fixed items
     * from populate never go here, so removing these leaves the rest of the popup intact.
     */
    private Collection<Component> items = new ArrayList<Component>();
    /**
     * Set by populate to the font submenu; it stays null until populate has run.
     */
    private JMenu fontMenu;
    /**
     * Two resource keys: index 0 titles the font submenu and index 1 the size submenu.
     */
    private static final String[] strings;

    static {
        // The string constants are assigned before INSTANCE is built because static finals are set
        // in textual order. Building the instance first would let any code reached from the
        // constructor read them as null.
        REPLACE_MENU_KEY = decode("");
        REPLACE_ALL_MENU_KEY = decode("");
        strings = new String[] { decode(""), decode("") };
        INSTANCE = new ContextMenu();
    }

    public static ContextMenu getInstance() {
        // Every caller gets the single shared popup with the previous spelling entries removed,
        // and a caller that wants new ones calls addSpellingItems afterwards.
        INSTANCE.clearItems();
        return INSTANCE;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(String s) {
        // Each character is XORed with a key that cycles through five values by position (i % 5),
        // so positions 0 and 5 share a key. Running the same key sequence twice gives back the
        // input, and intern makes equal results share one String.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void populate() {
        int conditionalbug = LoggerFactory.stopFlag;

        add(CutSelectionAction.INSTANCE.createMenuItem());
        add(CopySelectionAction.INSTANCE.createMenuItem());
        add(PasteAction3.instance.createMenuItem());
        addSeparator();

        add(ToggleAction.instance.createMenuItem());
        add(ToggleFlagAction.instance.createMenuItem());
        add(ToggleVisibilityAction2.instance.createMenuItem());

        // The font submenu's title is the resource string stored under strings[0], and
        // addFontItems fills the submenu right after it is added.
        fontMenu = new UpdatingMenu(QResourceManager.getInstance().getString(strings[0]));
        add(fontMenu);

        addFontItems(fontMenu);

        add(TextColorAction2.instance.createMenuItem());
        UpdatingMenu sizeMenu = new UpdatingMenu(QResourceManager.getInstance().getString(strings[1]));
        add(sizeMenu);

        // The size submenu gets one ChoiceItem for each entry of PlatformNames.fontSizes, in array
        // order.
        for (int i = 0; i < PlatformNames.fontSizes.length; ++i) {
            JMenuItem item = new ChoiceItem(PlatformNames.fontSizes[i]).createMenuItem();
            sizeMenu.add(item);
            if (conditionalbug != 0) {
                return;
            }
            if (conditionalbug != 0) {
                break;
            }
        }

        addSeparator();

        add(ActivateItemAction.instance.createMenuItem());
        // This is fully qualified because the ToggleAction imported from the menu package is
        // already used for the earlier toggle item, and this one is a different class.
        add(com.lorrodor.shasta.actions3.ToggleAction.instance.createMenuItem());
        add(DeleteItemMenuAction.instance.createMenuItem());

        addSeparator();
        add(SelectionAction.instance.createMenuItem());
    }

    // Adds one item per accepted font family, skipping families already added.
    private void addFontItems(final JMenu m) {
        int conditionalbug = LoggerFactory.stopFlag;
        // Family names come from the local graphics environment, so the submenu depends on the
        // fonts installed where the program runs.
        final String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        // Holds the lowercased family names already added, so families that differ only in case
        // produce a single item.
        final Set prev = new HashSet(names.length);
        for (int i = 0; i < names.length; ++i) {
            // The try covers a single name: an exception while building its Font or item skips
            // only that name, and the loop goes on with the next.
            try {
                final String name = names[i];
                // Only names that PlatformNames.matchesPlatformName accepts, with false as its
                // second argument, get an item.
                if (PlatformNames.matchesPlatformName(name, false)) {
                    final Font font = new Font(name, Font.PLAIN, FONT_SIZE);
                    // The duplicate test uses the family the Font reports, lowercased, rather than
                    // the raw name from the array.
                    if (!prev.contains(font.getFamily().toLowerCase())) {
                        final JMenuItem item = (new FontMenuItem(font)).createMenuItem();
                        m.add(item);
                        prev.add(font.getFamily().toLowerCase());
                    }
                }
            } catch(Exception ex) {}
            if (conditionalbug != 0) {
                break;
            }
        }
    }

    private void clearItems() {
        int conditionalbug = LoggerFactory.stopFlag;
        // Each tracked component is removed from the popup before the collection is emptied, so a
        // second call finds nothing to remove.
        for (Component component : items) {
            remove(component);
            if (conditionalbug != 0) {
                return;
            }
            if (conditionalbug != 0) {
                break;
            }
        }
        items.clear();
    }

    /**
     * Adds an item and records it in items so the next clearItems removes it. The separator in
     * addSpellingItems is recorded by hand because it is not a JMenuItem.
     */
    private void addRemovableItem(JMenuItem item) {
        add(item);
        items.add(item);
    }

    /**
     * Appends spelling entries for word at the end of the popup after dropping any from an earlier
     * call. Nothing is added when checking is off, word is null or empty, or the checker accepts
     * the word. Otherwise a separator, a replace submenu, a replace-all submenu, the NamedAction2
     * item and the AddWordAction item follow, and each suggestion goes into both submenus. For
     * example, two suggestions give two items in each submenu, and no suggestions leave both
     * submenus empty.
     */
    public void addSpellingItems(String word, Point point) {
        int conditionalbug = LoggerFactory.stopFlag;
        SpellCheckManager spellChecker = SpellCheckManager.getInstance();
        clearItems();
        // The null and empty tests come first, so with && a null or empty word never reaches
        // equals or isCorrect.
        if (spellChecker.isEnabled() && word != null && !word.equals("") && !spellChecker.isCorrect(word)) {
            JPopupMenu.Separator separator = new JPopupMenu.Separator();
            add(separator);
            items.add(separator);
            UpdatingMenu replaceMenu = new UpdatingMenu(
                    QResourceManager.getInstance().getFormattedString(REPLACE_MENU_KEY, word));
            addRemovableItem(replaceMenu);
            UpdatingMenu replaceAllMenu = new UpdatingMenu(
                    QResourceManager.getInstance().getFormattedString(REPLACE_ALL_MENU_KEY, word));
            addRemovableItem(replaceAllMenu);
            addRemovableItem(NamedAction2.instance.createMenuItem());
            addRemovableItem(AddWordAction.INSTANCE.createMenuItem());
            Enumeration suggestions = spellChecker.suggest(word);
            while (suggestions.hasMoreElements()) {
                String suggestion = (String) suggestions.nextElement();
                // A replace item carries the suggestion with the point passed in, while a
                // replace-all item carries the suggestion with the original word.
                replaceMenu.add(new StringLocationMenuItem(suggestion, point).createMenuItem());
                replaceAllMenu.add(new StringPairMenuItem(suggestion, word).createMenuItem());
                if (conditionalbug != 0) {
                    return;
                }
                if (conditionalbug != 0) {
                    break;
                }
            }
            // Both actions are shared singletons, so the word they hold after this call is the one
            // from the latest call that found a misspelling.
            NamedAction2.instance.setName(word);
            AddWordAction.INSTANCE.setWord(word);
        }
    }
}
