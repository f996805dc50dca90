/*
 * A three-button dialog that edits the four slots of a Window2 on separate tabs or, for a locked
 * window, only the primary and secondary slots on two tabs. createContentPane builds five
 * SlotPanels and starts with the four-tab layout. loadItem sets the title from the window's
 * display name, switches the layout through setAlternateMode and fills the panels. refreshItem
 * writes the panels back to the same slots using the current mode, so it must follow a loadItem
 * for the same window.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.dialog2.ThreeButtonDialog;
import com.lorrodor.shasta.document2.Window2;
import com.lorrodor.shasta.resource.ResourceManager;

public class TabbedEditDialog extends ThreeButtonDialog

{
	/**
	 * This text is used directly as the format pattern for the title and is not looked up; every
	 * other text here is a ResourceManager lookup.
	 */
	private static final String titleFormat = unscramble(toScrambledChars(""));
	
	private static final String firstTabTitle =
		ResourceManager.getInstance().getString(unscramble(toScrambledChars("")));
	private static final String firstPanelTitle =
		ResourceManager.getInstance().getString(unscramble(toScrambledChars("")));
	private static final String secondTabTitle =
		ResourceManager.getInstance().getString(unscramble(toScrambledChars("")));
	private static final String secondPanelTitle =
		ResourceManager.getInstance().getString(unscramble(toScrambledChars("")));
	private static final String thirdTabTitle =
		ResourceManager.getInstance().getString(unscramble(toScrambledChars("")));
	private static final String thirdPanelTitle =
		ResourceManager.getInstance().getString(unscramble(toScrambledChars("")));
	private static final String fourthTabTitle =
		ResourceManager.getInstance().getString(unscramble(toScrambledChars("")));
	private static final String fourthPanelTitle =
		ResourceManager.getInstance().getString(unscramble(toScrambledChars("")));
	private static final String alternateTabTitle =
		ResourceManager.getInstance().getString(unscramble(toScrambledChars("")));
	private static final String alternatePanelTitle =
		ResourceManager.getInstance().getString(unscramble(toScrambledChars("")));
		
//----------------------------------------------------------------------------------

	private JTabbedPane tabbedPane;

//----------------------------------------------------------------------------------

	private SlotPanel firstPanel;
	private SlotPanel secondPanel;
	private SlotPanel thirdPanel;
	private SlotPanel fourthPanel;
	private SlotPanel alternatePanel;

//----------------------------------------------------------------------------------

	private boolean useAlternateLayout = false;

//----------------------------------------------------------------------------------

	public TabbedEditDialog(Dialog owner)

	{
		// The title is set later by loadItem, from the window's display name.
		super(owner, "");
	}

//----------------------------------------------------------------------------------

	public TabbedEditDialog(Frame owner)

	{
		super(owner, "");
	}

//----------------------------------------------------------------------------------

	public void loadItem(Window2 windowInfo)

	{
		// The window's display name is inserted into titleFormat to build the dialog title.
		String title = ResourceManager.getInstance().formatString(titleFormat, (Object) windowInfo.getDisplayName());
		setTitle(title);

		// For a locked window, the alternate panel edits the primary slot, and the tertiary and
		// quaternary slots are not read, so the third and fourth panels keep whatever they held
		// before.
		setAlternateMode(windowInfo.isLocked());
		if (isAlternateMode()) 
		{
			alternatePanel.readFrom(windowInfo.getPrimarySlot());
			secondPanel.readFrom(windowInfo.getSecondarySlot());
			return;
		}

		firstPanel.readFrom(windowInfo.getPrimarySlot());
		secondPanel.readFrom(windowInfo.getSecondarySlot());
		thirdPanel.readFrom(windowInfo.getTertiarySlot());
		fourthPanel.readFrom(windowInfo.getQuaternarySlot());
	}

//----------------------------------------------------------------------------------

	private void setAlternateMode(boolean flag)

	{
		// The early return keeps repeated calls with the same flag from removing or adding tabs a
		// second time.
		if (flag == useAlternateLayout) return;

		if (flag)
		{
			// The second panel stays in the pane, and the alternate panel is inserted in front of
			// it, giving the tab order alternate, second.
			tabbedPane.remove(firstPanel);
			tabbedPane.remove(thirdPanel);
			tabbedPane.remove(fourthPanel);
			tabbedPane.insertTab(alternateTabTitle, null, alternatePanel, null, 0);
			tabbedPane.setSelectedIndex(0);
			useAlternateLayout = flag;
		}

		else
		{
			// The first panel goes back to position 0, and the third and fourth panels are
			// appended, restoring the order first, second, third, fourth built in
			// createContentPane. In both branches the first tab is selected.
			tabbedPane.remove(alternatePanel);
			tabbedPane.insertTab(firstTabTitle, null, firstPanel, null, 0);
			tabbedPane.add(thirdTabTitle, thirdPanel);
			tabbedPane.add(fourthTabTitle, fourthPanel);
			tabbedPane.setSelectedIndex(0);
			useAlternateLayout = flag;
		}
	}

//----------------------------------------------------------------------------------

	private boolean isAlternateMode()

	{
		return useAlternateLayout;
	}

//----------------------------------------------------------------------------------

	public void refreshItem(Window2 windowInfo)

	{
		// In alternate mode only the primary and secondary slots are written; the tertiary and
		// quaternary slots keep their values.
		if (isAlternateMode())
		{
			alternatePanel.writeTo(windowInfo.getPrimarySlot());
			secondPanel.writeTo(windowInfo.getSecondarySlot());
			return;
		}
		
		firstPanel.writeTo(windowInfo.getPrimarySlot());
		secondPanel.writeTo(windowInfo.getSecondarySlot());
		thirdPanel.writeTo(windowInfo.getTertiarySlot());
		fourthPanel.writeTo(windowInfo.getQuaternarySlot());
	}

//----------------------------------------------------------------------------------

	@Override
	protected Insets getContentInsets()

	{
		return ThemeMetrics.getInstance().getPanelInsets();
	}

//----------------------------------------------------------------------------------

	protected int getPanelGap()

	{
		return ThemeMetrics.getInstance().getSectionSpacing().height;
	}

//----------------------------------------------------------------------------------

	@Override
	protected JComponent createContentPane()
  
	{
		firstPanel = new SlotPanel(firstPanelTitle);
		secondPanel = new SlotPanel(secondPanelTitle);
		thirdPanel = new SlotPanel(thirdPanelTitle);
		fourthPanel = new SlotPanel(fourthPanelTitle);
		alternatePanel = new SlotPanel(alternatePanelTitle);

		// One EmptyBorder instance is shared by all five panels. The alternate panel is built
		// here, but only setAlternateMode adds it to the tabs.
		EmptyBorder panelBorder = new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets());
		firstPanel.setBorder(panelBorder);
		secondPanel.setBorder(panelBorder);
		thirdPanel.setBorder(panelBorder);
		fourthPanel.setBorder(panelBorder);
		alternatePanel.setBorder(panelBorder);

		tabbedPane = new JTabbedPane();
		// This four-tab start matches the initial false value of useAlternateLayout, which
		// setAlternateMode compares against when deciding whether to rearrange the tabs.
		tabbedPane.add(firstTabTitle, firstPanel);
		tabbedPane.add(secondTabTitle, secondPanel);
		tabbedPane.add(thirdTabTitle, thirdPanel);
		tabbedPane.add(fourthTabTitle, fourthPanel);

		return tabbedPane;
	}

//----------------------------------------------------------------------------------
//	decoding of the scrambled string constants
//----------------------------------------------------------------------------------

	private static char[] toScrambledChars(String text)

	{
		// Only a one-character input is changed, by an XOR with a fixed constant; other inputs
		// come back unchanged.
		char[] chars = text.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x5c;
		}
		return chars;
	}

//----------------------------------------------------------------------------------

	private static String unscramble(char[] chars)

	{
		// Same position-modulo-5 XOR scheme as in ActionEditorDialog, with its own five key
		// values; the array is changed in place and the result interned.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 68;
					break;
				case 1:
					key = 25;
					break;
				case 2:
					key = 51;
					break;
				case 3:
					key = 83;
					break;
				default:
					key = 92;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
