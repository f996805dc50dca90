/*
 * Builds one shared context popup menu with editing and formatting entries, plus spelling entries
 * that are rebuilt for each word. populate adds fixed items after the parent's, including a
 * font-family submenu filled from the installed fonts and a size submenu filled from
 * NameFilter.fontSizes. showMenu removes the previous word's entries first. Then, if spell
 * checking is on and the word is non-empty and misspelled, it adds two submenus listing each
 * suggestion plus two actions keyed to the word. The per-word entries are tracked so clearItems
 * removes only those. Several loops read LoggerFactory.stopFlag and end early when it is non-zero.
 */
package com.lorrodor.shasta.paint;

import com.lorrodor.shasta.menu.ContextPopupMenu;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.editor.action.ReloadAction;
import com.lorrodor.shasta.editor.action.PasteAction;
import com.lorrodor.shasta.ui.action.EditAction;
import com.lorrodor.shasta.ui.menu.AlignLeftTooltips;
import com.lorrodor.shasta.ui.menu.AlignRightTooltips;
import com.lorrodor.shasta.ui.menu.UnderlineTooltips;
import com.lorrodor.shasta.ui.menu.FontFamilyAction;
import com.lorrodor.shasta.ui.menu.FontSizeAction;
import com.lorrodor.shasta.ui.menu.TrailingItemAction;
import com.lorrodor.shasta.ui.menu.BoldTooltips;
import com.lorrodor.shasta.ui.menu.ToggleMenuAction;
import com.lorrodor.shasta.ui.menu.OpenItemAction;
import com.lorrodor.shasta.ui.menu.RemoveItemAction;
import com.lorrodor.shasta.ui.menu.StringPairAction;
import com.lorrodor.shasta.ui.menu.OutlineColorAction;
import com.lorrodor.shasta.ui.menu.PlacementAction;
import com.lorrodor.shasta.ui.menu.AlignCenterTooltips;
import com.lorrodor.shasta.ui2.UpdatingMenu;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.NameFilter;
import com.lorrodor.shasta.spellcheck.SpellChecker;

import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class MainMenu extends ContextPopupMenu {
    /**
     * Tracks only the entries added for a word in showMenu. Items from populate are not recorded
     * here, so clearItems leaves them in place.
     */
    private Collection menuItems = new ArrayList();
    private JMenu fontMenu;
    private static String[] encodedStrings = new String[]{decode("".toCharArray()), decode("".toCharArray())};
    private static final String encodedKeyOne = decode("".toCharArray());
    private static final int fontSize = 12;
    private static final String encodedKeyTwo = decode("".toCharArray());
    private static final MainMenu instance = new MainMenu();

    public MainMenu() {
    }

    public static MainMenu getInstance() {
        // Every call removes the previous word's entries, so callers never receive stale
        // suggestions.
        instance.clearItems();
        return instance;
    }

    @Override
    public void populate() {
        // A snapshot taken at entry. The size loop and the final update both use this value, not
        // the live flag.
        int counter = LoggerFactory.stopFlag;
        super.populate();
        addSeparator();
        add(ReloadAction.instance.createMenuItem());
        add(EditAction.instance.createMenuItem());
        add(PasteAction.instance.createMenuItem());
        addSeparator();
        add(BoldTooltips.instance.createMenuItem());
        add(ToggleMenuAction.INSTANCE.createMenuItem());
        add(UnderlineTooltips.instance.createMenuItem());
        // The font submenu is attached first and then filled by addFontItems.
        fontMenu = new UpdatingMenu(ResourceManager.getInstance().getString(encodedStrings[1]));
        add(fontMenu);
        this.addFontItems(fontMenu);
        add(OutlineColorAction.instance.createMenuItem());
        UpdatingMenu sizeMenu = new UpdatingMenu(ResourceManager.getInstance().getString(encodedStrings[0]));
        add(sizeMenu);

        // A non-zero counter stops after the first size and skips the remaining entries.
        sizes:
        {
            for (int i = 0; i < NameFilter.fontSizes.length; ++i) {
                sizeMenu.add((new FontSizeAction(NameFilter.fontSizes[i])).createMenuItem());
                if (counter != 0) {
                    break sizes;
                }
            }

            this.addSeparator();
            this.add(AlignLeftTooltips.instance.createMenuItem());
            this.add(AlignCenterTooltips.instance.createMenuItem());
            this.add(AlignRightTooltips.instance.createMenuItem());
            this.addSeparator();
            this.add(TrailingItemAction.instance.createMenuItem());
        }

        if ((LoggerFactory.stopFlag != 0)) {
            ++counter;
            // Sets the flag to the entry snapshot plus one; for example, 2 becomes 3, and 0
            // becomes 1 if the flag turned non-zero during populate.
            LoggerFactory.stopFlag = counter;
        }

    }

    private void addFontItems(JMenu menu) {
        int counter = LoggerFactory.stopFlag;
        String[] fontNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        // Holds lowercased family names to drop duplicates. If two names map to families "Serif"
        // and "serif", only the first gets a menu entry.
        Set fonts = new HashSet(fontNames.length);

        String fontName;
        for (int i = 0; i < fontNames.length; ++i) {
            try {
                fontName = fontNames[i];
                if (NameFilter.isAllowedName(fontName, false)) {
                    // Style 0 is Font.PLAIN; each sample font is 12 points.
                    Font font = new Font(fontName, 0, 12);
                    String family = font.getFamily();
                    if (!fonts.contains(family.toLowerCase())) {
                        menu.add(new FontFamilyAction(font).createMenuItem());
                        fonts.add(family.toLowerCase());
                    }
                }
            } catch (Exception e) {
            }

            // A non-zero snapshot stops the loop after the first font name.
            if (counter != 0) {
                break;
            }
        }

    }

    private void clearItems() {
        int counter = LoggerFactory.stopFlag;
        Iterator iterator = this.menuItems.iterator();

        while (iterator.hasNext()) {
            Component component = (Component) iterator.next();
            this.remove(component);
            // A non-zero snapshot returns after removing one component and skips clearing the
            // list, so the remaining components are tried again on the next call.
            if (counter != 0) {
                return;
            }
        }

        this.menuItems.clear();
    }

    /**
     * Adding and tracking together lets clearItems remove the item later.
     */
    private void addItem(JMenuItem item) {
        this.add(item);
        this.menuItems.add(item);
    }

    public void showMenu(String word, Point location) {
        int counter = LoggerFactory.stopFlag;
        SpellChecker spellChecker = SpellChecker.getInstance();
        this.clearItems();
        // null and "" are rejected before the spell checker is asked, so isCorrect never sees an
        // empty word.
        if (spellChecker.isEnabled() && word != null && !word.equals("") && !spellChecker.isCorrect(word)) {
            // The separator is not a JMenuItem, so it is added and tracked by hand instead of
            // through addItem.
            JPopupMenu.Separator separator = new JPopupMenu.Separator();
            this.add(separator);
            this.menuItems.add(separator);
            // Both submenu titles are formatted with the word.
            UpdatingMenu placementMenu = new UpdatingMenu(ResourceManager.getInstance().formatString(encodedKeyOne, (Object) word));
            this.addItem(placementMenu);
            UpdatingMenu pairMenu = new UpdatingMenu(ResourceManager.getInstance().formatString(encodedKeyTwo, (Object) word));
            this.addItem(pairMenu);
            this.addItem(OpenItemAction.instance.createMenuItem());
            this.addItem(RemoveItemAction.instance.createMenuItem());
            Enumeration suggestions = spellChecker.getSuggestions(word);

            while (suggestions.hasMoreElements()) {
                String suggestion = (String) suggestions.nextElement();
                // Each suggestion appears in both submenus: a placement action tied to the click
                // location, and a pair action holding the suggestion and the original word.
                placementMenu.add((new PlacementAction(suggestion, location)).createMenuItem());
                pairMenu.add((new StringPairAction(suggestion, word)).createMenuItem());
                if (counter != 0) {
                    return;
                }
            }

            // The word keys are set only after the loop finishes. An early return leaves the keys
            // from the previous word.
            OpenItemAction.instance.setKey(word);
            RemoveItemAction.instance.setKey(word);
        }
    }

    // Reverses the XOR masking applied to embedded string constants.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;

        // The keys repeat every five positions as 10, 80, 45, 53, 80. Callers in this class pass
        // the char arrays directly, with no extra single-character step.
        for (int i = 0; length > i; ++i) {
            char[] target = buffer;
            int index = i;
            char current = target[index];
            short key;
            switch (i % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 53;
                    break;
                case 4:
                    key = 80;
                    break;
                default:
                    key = 80;
            }

            target[index] = (char) (current ^ key);
        }

        return (new String(buffer)).intern();
    }
}
