/*
 * Builds a shared popup menu for the editor. buildItems adds a fixed block of items: shared action
 * items, a font family submenu, a font style item, a font size submenu and a trailing group of
 * actions. showPopup adds a second block for one word that the spelling check rejects. That block
 * holds two submenus filled from the spelling suggestions, plus two shared actions that are handed
 * the word. The per-word components are tracked in a list, so clearItems can take out only them
 * and leave the fixed block in place. The static initializer computes the resource keys before it
 * creates the single instance.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.command.action.CopyAction;
import com.lorrodor.shasta.kb.action.PasteAction;
import com.lorrodor.shasta.kb.action.RefreshTreeAction;
import com.lorrodor.shasta.kb.actions.AudioHelp;
import com.lorrodor.shasta.kb.actions.BorderHelp;
import com.lorrodor.shasta.kb.actions.CacheHelp;
import com.lorrodor.shasta.kb.actions.FontMenuAction;
import com.lorrodor.shasta.command.actions.FontStyleAction;
import com.lorrodor.shasta.kb.actions.InsertAction;
import com.lorrodor.shasta.kb.actions.IntegerMenuAction;
import com.lorrodor.shasta.kb.actions.KeyedValueAction;
import com.lorrodor.shasta.kb.actions.NamedItemAction;
import com.lorrodor.shasta.kb.actions.PageHelp;
import com.lorrodor.shasta.command.actions.ReplaceWordAction;
import com.lorrodor.shasta.command.actions.SuggestionAction;
import com.lorrodor.shasta.kb.actions.ToggleMenuAction;
import com.lorrodor.shasta.kb.actions.ZoomHelp;
import com.lorrodor.shasta.spelling.SpellingManager;
import com.lorrodor.shasta.util.NameFilter;
import com.lorrodor.shasta.widgets.RefreshingMenu;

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

/**
 * The popup has two groups: a fixed block added by buildItems, and a per-word spelling block that
 * showPopup adds and clearItems removes.
 */
public class EditorMenu extends ScreenFitPopupMenu
{
	private static final String keyName;
	private static final String keyLabel;
	private static final int defaultFontSize = 12;
	/**
	 * Built once in the static initializer, and shared by every caller of getInstance.
	 */
	private static final EditorMenu instance;
	/**
	 * Resource keys for the label of the font family submenu (index 0) and the font size submenu
	 * (index 1).
	 */
	private static String keys[];
	/**
	 * Components added by the last showPopup call; clearItems removes only these, so the fixed
	 * items stay.
	 */
	private Collection items = new ArrayList();
	
	private JMenu fontMenu;

	public static EditorMenu getInstance()
	{
		// Removes the previous word's items before handing out the shared menu, so stale
		// suggestions are not shown.
		instance.clearItems();
		return instance;
	}

	@Override
	public void buildItems()
	{
		int stopFlag = ScreenFitPopupMenu.stopFlag;
		// Items from the superclass come first, and the groups below are appended after them.
		super.buildItems();
		addSeparator();
		add(RefreshTreeAction.instance.createMenuItem());
		add(CopyAction.instance.createMenuItem());
		add(PasteAction.instance.createMenuItem());
		addSeparator();
		add(PageHelp.instance.createMenuItem());
		add(ToggleMenuAction.instance.createMenuItem());
		add(CacheHelp.instance.createMenuItem());
		fontMenu = new RefreshingMenu(com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(keys[0]));
		add(fontMenu);
		// Filled after it is added to this menu, with one item per distinct allowed font family.
		addFontMenu(fontMenu);
		add(FontStyleAction.instance.createMenuItem());
		JMenu fontSizeMenu = new RefreshingMenu(com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(keys[1]));
		add(fontSizeMenu);
		boolean stopped = false;
		// Adds one IntegerMenuAction item per entry of NameFilter.fontSizes, in array order.
		for(int i = 0; i < NameFilter.fontSizes.length; i++)
		{
			fontSizeMenu.add((new IntegerMenuAction(NameFilter.fontSizes[i])).createMenuItem());
			if (stopFlag != 0)
			{
				stopped = true;
				break;
			}
		}

		if (!stopped)
		{
			addSeparator();
			add(AudioHelp.instance.createMenuItem());
			add(ZoomHelp.instance.createMenuItem());
			add(BorderHelp.instance.createMenuItem());
			addSeparator();
			add(InsertAction.INSTANCE.createMenuItem());
		}
		if (com.lorrodor.shasta.command.CounterHolder.count != 0)
		{
			ScreenFitPopupMenu.stopFlag = stopFlag + 1;
		}
	}

	/**
	 * Asks the local graphics environment for font family names and keeps those that NameFilter
	 * allows. Each kept name gets one FontMenuAction item for a plain font at size 12
	 * (defaultFontSize).
	 */
	private void addFontMenu(JMenu menu)
	{
		int stopFlag = ScreenFitPopupMenu.stopFlag;
		String fontNames[] = GraphicsEnvironment.getLocalGraphicsEnvironment().
				getAvailableFontFamilyNames();
		// Holds lower-cased family names, so two names whose Font families differ only in case
		// give one item, from the first name seen.
		Set familyNames = new HashSet(fontNames.length);
		for(int i = 0; i < fontNames.length; i++)
		{
			// An exception for one name is swallowed, so the remaining names are still tried.
			try
			{
				if (NameFilter.isAllowedName(fontNames[i], false))
				{
					Font font = new Font(fontNames[i], Font.PLAIN, defaultFontSize);
					if (!familyNames.contains(font.getFamily().toLowerCase()))
					{
						menu.add((new FontMenuAction(font)).createMenuItem());
						familyNames.add(font.getFamily().toLowerCase());
					}
				}
			}
			catch (Exception e)
			{ }
			if (stopFlag != 0)
			{
				break;
			}
		}

	}

	/**
	 * Removes each tracked component from the menu, then empties the list so that a later call
	 * does not remove them again.
	 */
	private void clearItems()
	{
		int stopFlag = ScreenFitPopupMenu.stopFlag;
		Iterator iterator = items.iterator();
		while (iterator.hasNext())
		{
			Component item = (Component)iterator.next();
			remove(item);
			if (stopFlag != 0)
			{
				return;
			}
		}
		items.clear();
	}

	/**
	 * Adds the item to both the menu and the tracking list, so that clearItems can remove it
	 * later.
	 */
	private void addItem(JMenuItem item)
	{
		add(item);
		items.add(item);
	}

	public void showPopup(String word, Point point)
	{
		int stopFlag = ScreenFitPopupMenu.stopFlag;
		SpellingManager spellingManager = SpellingManager.getInstance();
		// Runs before the checks, so even an early return leaves no items from the previous word.
		clearItems();
		// The spelling block is added only when the spelling manager reports a change, the word is
		// non-null and non-empty, and check rejects it.
		if (!spellingManager.isModified() || word == null || word.equals("") || spellingManager.check(word))
		{
			return;
		}
		// Added by hand because addItem takes a JMenuItem, but still tracked so it is removed with
		// the rest.
		JPopupMenu.Separator separator = new JPopupMenu.Separator();
		add(separator);
		items.add(separator);
		JMenu wordMenu = new RefreshingMenu(com.lorrodor.shasta.resource.ResourceManager.getInstance().formatString(keyName, word));
		addItem(wordMenu);
		JMenu addMenu = new RefreshingMenu(com.lorrodor.shasta.resource.ResourceManager.getInstance().formatString(keyLabel, word));
		addItem(addMenu);
		addItem(KeyedValueAction.instance.createMenuItem());
		addItem(NamedItemAction.instance.createMenuItem());
		// Each suggestion yields one ReplaceWordAction, given the click point, in the first
		// submenu, and one SuggestionAction, given the original word, in the second.
		Enumeration suggestions = spellingManager.suggest(word);
		while (suggestions.hasMoreElements())
		{
			String suggestion = (String)suggestions.nextElement();
			wordMenu.add((new ReplaceWordAction(suggestion, point)).createMenuItem());
			addMenu.add((new SuggestionAction(suggestion, word)).createMenuItem());
			if (stopFlag != 0)
			{
				return;
			}
		}
		// The two shared actions whose items were added above receive the clicked word only after
		// the submenus are filled.
		KeyedValueAction.instance.setValue(word);
		NamedItemAction.instance.setValue(word);
	}

	static
	{
		// Resource keys are stored XOR-encoded with a five-value key
		int[] key = new int[] {111, 76, 66, 19, 89};
		String encodedName = "".intern();
		char[] nameChars = encodedName.toCharArray();
		int nameLength = nameChars.length;
		for (int i = 0; i < nameLength; i++)
		{
			// Char i is XORed with key[i % 5], so char 7 uses key[2], which is 66, and the pattern
			// repeats every five chars.
			nameChars[i] = (char)(((int)nameChars[i])  ^ key[i % 5]);
		}
		keyName = (new String(nameChars)).intern();
		String encodedLabel = "".intern();
		char[] labelChars = encodedLabel.toCharArray();
		int labelLength = labelChars.length;
		for (int i = 0; i < labelLength; i++)
		{
			labelChars[i] = (char)(((int)labelChars[i])  ^ key[i % 5]);
		}
		keyLabel = (new String(labelChars)).intern();
		String encodedFontKey = "".intern();
		char[] fontKeyChars = encodedFontKey.toCharArray();
		int fontKeyLength = fontKeyChars.length;
		for (int i = 0; i < fontKeyLength; i++)
		{
			fontKeyChars[i] = (char)(((int)fontKeyChars[i])  ^ key[i % 5]);
		}
		String fontKey = (new String(fontKeyChars)).intern();
		String encodedSizeKey = "".intern();
		char[] sizeKeyChars = encodedSizeKey.toCharArray();
		int sizeKeyLength = sizeKeyChars.length;
		for (int i = 0; i < sizeKeyLength; i++)
		{
			sizeKeyChars[i] = (char)(((int)sizeKeyChars[i])  ^ key[i % 5]);
		}
		String sizeKey = (new String(sizeKeyChars)).intern();
		keys = (new String[] {
			fontKey, sizeKey
		});
		// Created last, after keyName, keyLabel and keys are all set.
		instance = new EditorMenu();
	}
}
