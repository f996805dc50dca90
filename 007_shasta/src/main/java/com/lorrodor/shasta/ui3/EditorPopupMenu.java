/*
 * Builds the editor's context menu in two parts: populate adds a fixed set of Flags2 actions plus
 * font-family and font-size submenus, and showMenu appends spelling entries for a selected word.
 * The spelling entries are recorded in items, so each showMenu call can first remove those left by
 * the previous call while the fixed part stays.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.spelling.SpellChecker;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.ui2.UpdatingMenu;
import com.lorrodor.shasta.util.StringMatchLists;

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

/**
 * A context menu for the rich text editor. Offers formatting actions and
 * spelling suggestions for the selected word.
 */
class EditorPopupMenu extends ContextPopupMenu
{
	private static final long	serialVersionUID					= -6098793576884973132L;

	private static final String findFormatKey = "";
	private static final String replaceFormatKey = "";

	private static final  int	fontSize							= 12;

	/**
	 * Holds only the components added by showMenu, so clearItems can remove them without touching
	 * what populate added.
	 */
	private Collection<Component>	items				= new ArrayList<Component>();

	private JMenu fontMenu;

	final Flags2	owner;
	
	public EditorPopupMenu(Flags2 outer)
	{
		owner = outer;
	}

	@Override
	public void populate()
	{
		add(Flags2.getFontFamilyAction(owner).createMenuItem());
		add(Flags2.getBoldAction(owner).createMenuItem());
		add(Flags2.getItalicAction(owner).createMenuItem());
		this.addSeparator();
		
		add(Flags2.getUndoAction(owner).createMenuItem());
		add(Flags2.getRedoAction(owner).createMenuItem());
		add(Flags2.getCutAction(owner).createMenuItem());
		
		fontMenu = new UpdatingMenu(QResourceManager.getInstance().getString(resourceKeys[0]));
		add(fontMenu);
		addFontMenuItems(fontMenu);
		add(Flags2.getPasteAction(owner).createMenuItem());

		// Adds size menu
		JMenu fontSizeMenu = new UpdatingMenu(QResourceManager.getInstance().getString(resourceKeys[1]));
		add(fontSizeMenu);

		// Adds one IntField item per entry of StringMatchLists.FONT_SIZES. A nonzero
		// LoggerFactory.stopFlag returns from populate at once, so the later separator and actions
		// are not added either.
		for (int n = 0; n < StringMatchLists.FONT_SIZES.length; n++)
		{
			fontSizeMenu.add(new IntField(owner, StringMatchLists.FONT_SIZES[n]).createMenuItem());
			if ((LoggerFactory.stopFlag != 0)) return;
		}
		
		this.addSeparator();

		add(Flags2.getFontSizeAction(owner).createMenuItem());
		
		add(Flags2.getColorAction(owner).createMenuItem());
		
		add(Flags2.getAlignLeftAction(owner).createMenuItem());

		this.addSeparator();

		add(Flags2.getAlignRightAction(owner).createMenuItem());
	}

	private void addFontMenuItems(JMenu menu)
	{
		// add each font group component
		String[] fontNames = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getAvailableFontFamilyNames();
		// Stores the lowercased family names already added. Names that differ only in case, or
		// that Font resolves to the same family, therefore give a single menu item.
		Set<String> fontNameSet = new HashSet<String>(fontNames.length);
		for (int i = 0; i < fontNames.length; i++)
		{
			// Any exception while building one font's item skips only that font.
			try
			{
				String name = fontNames[i];
				if (!StringMatchLists.matchesFilter(name, false))
					continue;

				Font iFont = new Font(name, Font.PLAIN, fontSize);
				if (!fontNameSet.contains(iFont.getFamily().toLowerCase()))
				{
					menu.add(new FontField(owner, iFont).createMenuItem());

					fontNameSet.add(iFont.getFamily().toLowerCase());
				}
			}
			catch (Exception e)
			{
			}
			
			if ((LoggerFactory.stopFlag != 0)) break;
		}
	}

	public void clearItems()
	{
		for (Component mi : items)
		{
			remove(mi);
			if ((LoggerFactory.stopFlag != 0)) return;
		}
		items.clear();
	}

	private void addItem(JMenuItem mi)
	{
		add(mi);
		items.add(mi);
	}

	public void showMenu(String selWord, Point p)
	{
		SpellChecker iSC = SpellChecker.getInstance();
		
		clearItems();
			
		// Spelling entries are added only when the checker is enabled, the word is non-null and
		// non-empty, and check rejects the word. Earlier entries are cleared first in every case.
		boolean showMenu = iSC.isEnabled() && (selWord != null) && !selWord.equals("");
		if (!showMenu)
			return;

		showMenu = !iSC.check(selWord);
		if (!showMenu)
			return;
			
		// The separator is recorded in items along with the menus, so the next call removes it
		// too.
		JPopupMenu.Separator sep3 = new JPopupMenu.Separator();
		add(sep3);
		items.add(sep3);

		JMenu fMenu = new UpdatingMenu(QResourceManager.getInstance().getFormattedString(findFormatKey, selWord));
		addItem(fMenu);

		JMenu rMenu = new UpdatingMenu(QResourceManager.getInstance().getFormattedString(replaceFormatKey, selWord));
		addItem(rMenu);

		SpellWordAction iSFAct = new SpellWordAction(owner,null);
		JMenuItem iSFMI = iSFAct.createMenuItem();
		addItem(iSFMI);

		ConfirmAction iCoAc = new ConfirmAction(owner,null);
		JMenuItem iCoMI = iCoAc.createMenuItem();
		addItem(iCoMI);

		// Each suggestion becomes a PointActionCommand item, carrying the click point, in the
		// first submenu. It also becomes an ApplyEntryAction item in the second submenu, pairing
		// the suggestion with the original word.
		for (Enumeration<String> jVars = iSC.suggest(selWord);
			jVars.hasMoreElements();)
		{
			String iStr = (String) jVars.nextElement();
				
			JMenuItem smi = new PointActionCommand(owner,iStr,p).createMenuItem();
			fMenu.add(smi);
			
			rMenu.add(new ApplyEntryAction(owner,iStr,selWord).createMenuItem());
			if ((LoggerFactory.stopFlag != 0)) return;
		}
		
		// Both actions were created with a null word and receive selWord only here, after the
		// suggestions are added.
		iSFAct.setWord(selWord);
		iCoAc.setWord(selWord);
	}
	
	private static final String[] resourceKeys = new String[]{"", ""};
}
