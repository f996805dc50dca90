/*
 * Builds the rich-text editor's context menu. populate adds fixed edit, alignment, font, size,
 * style and link items from the owning RichTextDialog, and showSuggestions adds spell-check
 * entries for one word. Only the spell-check components are recorded in items, so clearItems can
 * strip them before the next word while the fixed items stay. Resource keys come from decode when
 * the class loads.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.db.SpellCheckManager;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.UpdatingMenu;
import com.lorrodor.shasta.util.PlatformNames;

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

final class EditorPopupMenu extends ContextPopupMenu {
	private static final String SUGGESTIONS_KEY = decode("");
	private static final String CORRECTIONS_KEY = decode("");
	private static final int FONT_SIZE = 12;
	/**
	 * Holds only components added by showSuggestions; populate's items are never recorded here, so
	 * clearItems leaves them in place.
	 */
	private Collection<Component> items = new ArrayList<Component>();
	private JMenu fontMenu;
	final RichTextDialog owner;
	private static final String[] encryptedStrings = { decode(""), decode("") };
	
	public EditorPopupMenu(RichTextDialog owner) {
		this.owner = owner;
	}
	
	// Reverses the XOR obfuscation applied to the string literals
	private static String decode(String text) {
		// Each character is XORed with one of five keys chosen by its index modulo 5, so index 5
		// reuses the key of index 0; the result is interned.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 37;
					break;
				case 1:
					key = 103;
					break;
				case 2:
					key = 31;
					break;
				case 3:
					key = 10;
					break;
				default:
					key = 1;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	@Override
	public void populate() {
		int failed = RichTextDialog.flags;
		
		add(RichTextDialog.getCutAction(owner).createMenuItem());
		add(RichTextDialog.getCopyAction(owner).createMenuItem());
		add(RichTextDialog.getPasteAction(owner).createMenuItem());
		
		addSeparator();
		add(RichTextDialog.getCenterAlignAction(owner).createMenuItem());
		add(RichTextDialog.getRightAlignAction(owner).createMenuItem());
		add(RichTextDialog.getLeftAlignAction(owner).createMenuItem());
		
		// The font submenu title uses the second key and the size submenu title the first.
		fontMenu = new UpdatingMenu(QResourceManager.getInstance().getString(encryptedStrings[1]));
		add(fontMenu);
		populateFontMenu(fontMenu);
		
		add(RichTextDialog.getUnderlineAction(owner).createMenuItem());
		
		UpdatingMenu sizeMenu = new UpdatingMenu(QResourceManager.getInstance().getString(encryptedStrings[0]));
		add(sizeMenu);
		// One item per entry in PlatformNames.fontSizes; a nonzero RichTextDialog.flags stops
		// after the first size and also skips every item added after this loop.
		for (int i = 0; i < PlatformNames.fontSizes.length; i++) {
			ValueAdapter valueAdapter = new ValueAdapter(owner,
					PlatformNames.fontSizes[i]);
			sizeMenu.add(valueAdapter.createMenuItem());
			if (failed != 0)
				return;
		}
		
		addSeparator();
		add(RichTextDialog.getFontFamilyAction(owner).createMenuItem());
		add(RichTextDialog.getFontSizeAction(owner).createMenuItem());
		add(RichTextDialog.getFontColorAction(owner).createMenuItem());
		
		addSeparator();
		add(RichTextDialog.getLinkAction(owner).createMenuItem());
	}

	private void populateFontMenu(JMenu menu) {
		int failed = RichTextDialog.flags;
		
		GraphicsEnvironment genv = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String fontFamilyNames[] = genv.getAvailableFontFamilyNames();
		// Families are tracked in lower case, so names that differ only in case or resolve to the
		// same family yield one item.
		Set fontFamiliesAdded = new HashSet(fontFamilyNames.length);
		for (int i = 0; i < fontFamilyNames.length; i++) {
			// Fonts that cannot be handled are skipped
			try {
				String fontFamilyName = fontFamilyNames[i];
				
				if (PlatformNames.matchesPlatformName(fontFamilyName, false)) {
					// The Font is built first because its reported family can differ from the
					// requested name, and the duplicate check uses the reported family.
					Font f = new Font(fontFamilyName, Font.PLAIN, FONT_SIZE);
					if (!fontFamiliesAdded.contains(f.getFamily().toLowerCase())) {
						JMenuItem menuItem = new TextFieldDelegate(owner,
								f).createMenuItem();
						menu.add(menuItem);
						fontFamiliesAdded.add(f.getFamily().toLowerCase());
					}
				}
			}
			catch(Exception e) {}
			if (failed != 0)
				break;
		}
	}
	
	public void clearItems() {
		int failed = RichTextDialog.flags;
		
		// Every recorded component is removed from the menu before the list is emptied, so the
		// next showSuggestions starts from the fixed items only.
		for (Iterator<Component> it = items.iterator(); it.hasNext();) {
			remove(it.next());
			if (failed != 0)
				return;
		}
		items.clear();		
	}
	
	private void addItem(JMenuItem item) {
		// Records the item as well, so clearItems can remove it later.
		add(item);
		items.add(item);
	}
	
	public void showSuggestions(String word, Point p) {
		int failed = RichTextDialog.flags;
		
		SpellCheckManager spellCheckManager = SpellCheckManager.getInstance();
		// Earlier suggestions are cleared first, even when the word is correct or spell checking
		// is off.
		clearItems();
		if ((spellCheckManager.isEnabled())&&(null != word)&&(!word.equals(""))) {
			if (!spellCheckManager.isCorrect(word)) {
				JPopupMenu.Separator separator = new JPopupMenu.Separator();
				add(separator);
				// Recorded directly because addItem accepts only JMenuItem.
				items.add(separator);
			
				JMenu suggestions = new UpdatingMenu(QResourceManager.getInstance().getFormattedString(SUGGESTIONS_KEY, word));
				addItem(suggestions);
				JMenu corrections = new UpdatingMenu(QResourceManager.getInstance().getFormattedString(CORRECTIONS_KEY, word));
				addItem(corrections);
				ResetActionListener surveyActionListener = new ResetActionListener(owner, null);
				addItem(surveyActionListener.createMenuItem());
				ExitActionListener frameActionListener = new ExitActionListener(owner, null);
				addItem(frameActionListener.createMenuItem());
				
				// Each suggestion becomes one entry in both submenus: a SuggestionAction at point
				// p under suggestions and a FrameAction pairing the suggestion with the word under
				// corrections.
				for (Enumeration it = spellCheckManager.suggest(word); it.hasMoreElements();) {
					String suggestion = (String)it.nextElement();
					SuggestionAction suggestionAction = new SuggestionAction(owner, suggestion, p);
					suggestions.add(suggestionAction.createMenuItem());
					FrameAction correctionAction = new FrameAction(owner,
							suggestion, word);
					corrections.add(correctionAction.createMenuItem());
					
					if (failed != 0)
						return;
				}
				// Both listeners get the word only after the loop, so it stays unset if the loop
				// returns early.
				surveyActionListener.setWord(word);
				frameActionListener.setWord(word);
			}	
		}
	}
}
