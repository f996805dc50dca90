/*
 * Builds the text-editing popup. The fixed part, made once by populate, holds edit actions, a font
 * submenu with one entry per accepted installed family, a size submenu and further actions.
 * showForText appends spelling entries for one word and tracks each one in items, so clearItems,
 * run by getInstance and by showForText, removes them before the next use.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action.common.BaseMenuAction;
import com.lorrodor.shasta.actions.DelegateAction;
import com.lorrodor.shasta.action.common.SelectAllAction;
import com.lorrodor.shasta.actions2.ColorOption;
import com.lorrodor.shasta.actions2.CommandMenuAction;
import com.lorrodor.shasta.actions2.CopyAction;
import com.lorrodor.shasta.actions2.CutAction;
import com.lorrodor.shasta.actions2.NamedCommandAction;
import com.lorrodor.shasta.action.extra.PasteSpecialAction;
import com.lorrodor.shasta.actions2.ProfileSettings;
import com.lorrodor.shasta.actions2.SearchAction;
import com.lorrodor.shasta.action.extra.SpellingAction;
import com.lorrodor.shasta.actions2.StringLocationMenuItem;
import com.lorrodor.shasta.actions2.StringPairMenuItem;
import com.lorrodor.shasta.action.extra.TextPasteAction;
import com.lorrodor.shasta.action.extra.ThesaurusAction;
import com.lorrodor.shasta.actions2.ToolbarSettings;
import com.lorrodor.shasta.ui2.UpdatingMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.spelling.SpellChecker;
import com.lorrodor.shasta.util.StringMatchLists;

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

public class EditorPopupMenu extends ContextPopupMenu {
	private static final String formatKey;
	private static final String formatKeyDetail;
	private static final int fontSize = 12;
	/**
	 * strings[0] is the resource key for the size submenu label and strings[1] the key for the
	 * font submenu label.
	 */
	private static final String[] strings;
	private static final EditorPopupMenu INSTANCE;

	static {
		// formatKey and formatKeyDetail are resource keys that showForText formats with the
		// misspelled word to label its two submenus.
		formatKey = decode("");
		formatKeyDetail = decode("");
		strings = new String[] {
			decode(""),
			decode(""),
		};
		// the strings above must be ready before the menu populates itself
		INSTANCE = new EditorPopupMenu();
	}

	/**
	 * Holds only components added by showForText. It is initialized after populate has already run
	 * from the superclass constructor, so populate must not use it.
	 */
	private Collection items = new ArrayList();
	/**
	 * Has no initializer, so the value populate assigns during construction survives.
	 */
	private JMenu fontMenu;

	// Strings are stored XOR-masked with a repeating five-value key.
	private static String decode(String encoded) {
		// XOR is its own inverse, so applying the same mask sequence again restores the text;
		// index 7, for example, takes the case-2 mask because 7 % 5 is 2.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 54;
				break;
			case 1:
				mask = 87;
				break;
			case 2:
				mask = 113;
				break;
			case 3:
				mask = 98;
				break;
			default:
				mask = 53;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public static EditorPopupMenu getInstance() {
		// Strips any spelling entries left from an earlier showForText, so callers start from the
		// fixed items only.
		INSTANCE.clearItems();
		return  INSTANCE;
	}

	@Override
	public void populate() {
		final boolean testBreak = (breakFlag != 0);
		add(SelectAllAction.instance.createMenuItem());
		add(BaseMenuAction.instance.createMenuItem());
		add(DelegateAction.instance.createMenuItem());

		addSeparator();
		add(CutAction.instance.createMenuItem());
		add(TextPasteAction.instance.createMenuItem());
		add(CopyAction.instance.createMenuItem());

        fontMenu = new UpdatingMenu(QResourceManager.getInstance().getString(strings[1]));
		add(fontMenu);
		addFontMenu(fontMenu);
		add(ColorOption.instance.createMenuItem());
        JMenu sizeMenu = new UpdatingMenu(QResourceManager.getInstance().getString(strings[0]));
		add(sizeMenu);
		for (int i = 0; i < StringMatchLists.FONT_SIZES.length; ++i) {
	        sizeMenu.add(new ToolbarSettings(StringMatchLists.FONT_SIZES[i]).createMenuItem());
	        if (testBreak) {
	            return;
	        }
		}

		addSeparator();
		add(SpellingAction.instance.createMenuItem());
		add(CommandMenuAction.instance.createMenuItem());
		add(ThesaurusAction.instance.createMenuItem());

		addSeparator();
		add(PasteSpecialAction.instance.createMenuItem());
	}

    /**
     * Families pass through StringMatchLists.matchesFilter and are then deduplicated by the
     * lower-cased family name the constructed Font reports, which can differ from the requested
     * name. A family that throws any Exception is skipped and the loop goes on.
     */
    private void addFontMenu(JMenu fontMenu) {
		final boolean testBreak = (breakFlag != 0);
    	String[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		Set encountered = new HashSet(fonts.length);
		for (int i = 0; i < fonts.length; i++) {
    		try {
	   			String family = fonts[i];
	   			if (StringMatchLists.matchesFilter(family, false)) {
					Font font = new Font(family, Font.PLAIN, fontSize);
					// Example: names whose Fonts report "Serif" and "serif" both map to "serif",
					// so only the first one gets an item.
					if (!encountered.contains(font.getFamily().toLowerCase())) {
		    	        ProfileSettings action = new ProfileSettings(font);
				        JMenuItem item = action.createMenuItem();
						fontMenu.add(item);
						encountered.add(font.getFamily().toLowerCase());
					}
				}
    		} catch (Exception ex) {
                // skip fonts that cannot be handled
    		}
	        if (testBreak) {
	            break;
	        }
    	}
    }

    private void clearItems() {
		final boolean testBreak = (breakFlag != 0);
		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			Component component = (Component)iterator.next();
			remove(component);
	        if (testBreak) {
	            return;
	        }
		}
		items.clear();
	}

	/**
	 * Use this for dynamic JMenuItems so clearItems can remove them later; the separator in
	 * showForText is tracked by hand because it is not a JMenuItem.
	 */
	private void addItem(JMenuItem item) {
		add(item);
		items.add(item);
	}

	/**
	 * Never displays the menu itself; it only rebuilds the spelling section for string, and passes
	 * where to each suggestion item.
	 */
	public void showForText(String string, Point where) {
		final boolean testBreak = (breakFlag != 0);
		SpellChecker spellChecker = SpellChecker.getInstance();
		clearItems();
        // After clearing, nothing is added when spell checking is off, when string is null or
        // empty, or when check returns true, which leaves just the fixed items.
        if (!spellChecker.isEnabled() || string == null || string.equals("") || spellChecker.check(string)) {
        	return;
        }

        JPopupMenu.Separator separator = new JPopupMenu.Separator();
		add(separator);
		items.add(separator);

        // Both submenus get one item per suggestion: the first pairs the suggestion with where,
        // the second with the original word.
        UpdatingMenu wrongSpellingMenu = new UpdatingMenu(QResourceManager.getInstance().getFormattedString(formatKey, string));
        addItem(wrongSpellingMenu);

        UpdatingMenu addMenu = new UpdatingMenu(QResourceManager.getInstance().getFormattedString(formatKeyDetail, string));
        addItem(addMenu);

        addItem(NamedCommandAction.instance.createMenuItem());
        addItem(SearchAction.instance.createMenuItem());

        Enumeration alternatives = spellChecker.suggest(string);
        while (alternatives.hasMoreElements()) {
            String alt = (String)alternatives.nextElement();
            wrongSpellingMenu.add(new StringLocationMenuItem(alt, where).createMenuItem());
            addMenu.add(new StringPairMenuItem(alt, string).createMenuItem());
	        if (testBreak) {
	            return;
	        }
        }
        // Runs only after every suggestion is added, and stores the word in both shared action
        // singletons.
        NamedCommandAction.instance.setName(string);
        SearchAction.instance.setName(string);
    }
}
