/*
 * A modal settings dialog built as a card list of eleven panels, each of which must implement
 * SettingsSection because every card is cast to it. loadItems duplicates the caller's Document2
 * into a working copy, and each section shows and reads from that copy, so edits stay off the
 * original until accepted. On accept, the selected section writes its fields, every section is
 * validated, onHide runs on each, and the working copy is copied back into the target. loadItems
 * relies on itemList, which createMainComponent builds, so that must run first. The static
 * accessors let other code in the package read and set the current item, selected section and
 * working copy.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.filechooser.StandardDialog;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ProjectIntegrityChecker;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SettingsDialog extends StandardDialog implements ActionListener
{

	/**
	 * Cleared by loadItems and otherwise changed only through the static setters.
	 */
	private SettingsSection currentItem;
	/**
	 * The caller's document; it changes only through copyFrom when accept passes validation.
	 */
	private Document2 targetSettings;
	/**
	 * The duplicate that every section reads from and writes to while the dialog is open.
	 */
	private Document2 workingSettings;
	private CardListPanel itemList;
	private JButton cancelButton, acceptButton, applyButton, spareButton;
	/**
	 * Width passed to every section panel's constructor; paneWidth fixes the width of the card
	 * list's scroll pane.
	 */
	private static final int listWidth = 400;
	private static final int paneWidth = 145;

	private static final String dialogTitle = QResourceManager.getInstance()
			.getString(decodeString(encodeChars("")));
	private static final String itemName1 = QResourceManager.getInstance()
			.getString(decodeString(encodeChars("")));
	private static final String itemName2 = QResourceManager.getInstance()
			.getString(decodeString(encodeChars("")));
	private static final String itemName3 = QResourceManager.getInstance()
			.getString(decodeString(encodeChars("")));
	private static final String itemName4 = QResourceManager.getInstance()
			.getString(decodeString(encodeChars("")));
	private static final String itemName5 = QResourceManager.getInstance()
			.getString(decodeString(encodeChars("")));
	private static final String itemName6 = QResourceManager.getInstance()
			.getString(decodeString(encodeChars("")));
	private static final String itemName7 = QResourceManager.getInstance()
			.getString(decodeString(encodeChars("")));
	private static final String itemName8 = QResourceManager.getInstance()
			.getString(decodeString(encodeChars("")));
	private static final String itemName9 = QResourceManager.getInstance()
			.getString(decodeString(encodeChars("")));
	private static final String itemName10 = QResourceManager.getInstance()
			.getString(decodeString(encodeChars("")));
	private static final String itemName11 = QResourceManager.getInstance()
			.getString(decodeString(encodeChars("")));

	private static final Icon itemIcon1 = QResourceManager.getInstance()
			.getImage(decodeString(encodeChars("")));
	private static final Icon itemIcon2 = QResourceManager.getInstance()
			.getImage(decodeString(encodeChars("")));
	private static final Icon itemIcon3 = QResourceManager.getInstance()
			.getImage(decodeString(encodeChars("")));
	private static final Icon itemIcon4 = QResourceManager.getInstance()
			.getImage(decodeString(encodeChars("")));
	private static final Icon itemIcon5 = QResourceManager.getInstance()
			.getImage(decodeString(encodeChars("")));
	private static final Icon itemIcon6 = QResourceManager.getInstance()
			.getImage(decodeString(encodeChars("")));
	private static final Icon itemIcon7 = QResourceManager.getInstance()
			.getImage(decodeString(encodeChars("")));
	private static final Icon itemIcon8 = QResourceManager.getInstance()
			.getImage(decodeString(encodeChars("")));
	private static final Icon itemIcon9 = QResourceManager.getInstance()
			.getImage(decodeString(encodeChars("")));
	private static final Icon itemIcon10 = QResourceManager.getInstance()
			.getImage(decodeString(encodeChars("")));
	private static final Icon itemIcon11 = QResourceManager.getInstance()
			.getImage(decodeString(encodeChars("")));

	private static final String warningMessage = QResourceManager.getInstance()
			.getString(decodeString(encodeChars("")));

	/**
	 * Unlike the titles and item names, these three button labels are used as decoded and are not
	 * looked up through QResourceManager.
	 */
	private static final String[] buttonLabels =
	{
			decodeString(encodeChars((""))),
			decodeString(encodeChars((""))),
			decodeString(encodeChars((""))) };

	public SettingsDialog(Frame frame, boolean flag)
	{
		super(frame, dialogTitle, flag);
	}

	public void loadItems(Document2 obj)
	{
		targetSettings = obj;
		workingSettings = obj.duplicate();
		currentItem = null;
		for (int i = 0; i < itemList.size(); ++i)
		{
			SettingsSection setsec = (SettingsSection) itemList
					.componentAt(i);
			setsec.onShow(workingSettings);
			setsec.readFrom(workingSettings);
			if (LoggerFactory.stopFlag != 0)
			{
				return;
			}
		}

		itemList.selectName(itemName1);
	}

	@Override
	protected JComponent createFooterComponent()
	{
		// createButtonRow fills this array in label order, so labels 1, 0 and 2 become the accept,
		// apply and cancel buttons respectively.
		AbstractButton abstractbutton[] = new AbstractButton[3];
		JPanel jpanel = ComponentFactory.createButtonRow(new String[]
		{ buttonLabels[1], buttonLabels[0], buttonLabels[2] }, this, abstractbutton);
		acceptButton = (JButton) abstractbutton[0];
		applyButton = (JButton) abstractbutton[1];
		cancelButton = (JButton) abstractbutton[2];
		// Enter triggers applyButton, which actionPerformed routes to accept().
		getRootPane().setDefaultButton(applyButton);
		return jpanel;
	}

	@Override
	protected JComponent createMainComponent()
	{
		// Card order matters: getSelectedItem, validateItems and the selectIndex calls refer to
		// sections by their position in this list.
		itemList = new SelectableCardListPanel(this);
		itemList.addCard(itemIcon1, itemName1, new DetailsPanel(listWidth));
		itemList.addCard(itemIcon2, itemName2, new GeneralPanel(listWidth));
		itemList.addCard(itemIcon3, itemName3, new DisplayPanel(listWidth));
		itemList.addCard(itemIcon4, itemName4, new ListHost(listWidth));
		itemList.addCard(itemIcon5, itemName5, new OptionalFieldPanel(
				listWidth));
		itemList
				.addCard(itemIcon6, itemName6, new DurationPanel(listWidth));
		itemList.addCard(itemIcon7, itemName7, new OptionsPanel(listWidth));
		itemList.addCard(itemIcon8, itemName8, new LocalizedFormPanel(
				listWidth));
		itemList.addCard(itemIcon9, itemName9, new ImageResizePanel(
				listWidth));
		itemList.addCard(itemIcon10, itemName10, new ThemeSelectionPanel(
				listWidth));
		itemList.addCard(itemIcon11, itemName11, new AppFlags(listWidth));

		JScrollPane jscrollpane = itemList.getListScroll();
		jscrollpane.setMinimumSize(new Dimension(paneWidth, 100));
		jscrollpane.setPreferredSize(new Dimension(paneWidth, 100));
		return itemList;
	}

	private SettingsSection getSelectedItem()
	{
		// A missing selection (-1) or a card that is not a SettingsSection both give null.
		int i = itemList.getSelectedIndex();
		if (i != -1)
		{
			Component component = itemList.componentAt(i);
			if (component != null && (component instanceof SettingsSection))
			{
				return (SettingsSection) component;
			}
		}
		return null;
	}

	static SettingsSection currentItemOf(SettingsDialog dialog)
	{
		return dialog.currentItem;
	}

	static void setCurrentItem(SettingsDialog dialog, SettingsSection item)
	{
		dialog.currentItem = item;
	}

	static SettingsSection selectedItemOf(SettingsDialog dialog)
	{
		return dialog.getSelectedItem();
	}

	/** The settings the sections edit until the dialog is accepted. */
	static Document2 targetSettingsOf(SettingsDialog dialog)
	{
		return dialog.workingSettings;
	}

	private void showWarning()
	{
		Dialogs.showWarning(warningMessage, this);
	}

	@Override
	public void accept()
	{
		// Nothing is copied into the target unless every section validates, so a failed check
		// leaves the caller's document untouched.
		if (validateItems())
		{
			applyItems();
			targetSettings.copyFrom(workingSettings);
			super.accept();
		}
	}

	private boolean validateItems()
	{
		// The visible section writes its edits into the working copy first, so that they are
		// included in the checks below.
		SettingsSection currentItem = getSelectedItem();
		if (currentItem != null)
		{
			currentItem.writeTo(workingSettings);
			if (!currentItem.isValid(workingSettings))
			{
				showWarning();
				return false;
			}
		}
		// On the first section that fails, its card is selected before the warning appears, so the
		// user is shown the faulty panel.
		for (int i = 0; i < itemList.size(); ++i)
		{
			boolean flag = false;
			flag = ((SettingsSection) itemList.componentAt(i))
					.isValid(workingSettings);
			if (LoggerFactory.stopFlag != 0)
			{
				return flag;
			}
			if (!flag)
			{
				itemList.selectIndex(i);
				showWarning();
				return false;
			}
			if (LoggerFactory.stopFlag != 0)
			{
				break;
			}
		}

		return true;
	}

	private void applyItems()
	{
		// The selected section is written and checked again here, then every section is checked;
		// any failure shows the warning and returns before onHide runs.
		SettingsSection currentItem = getSelectedItem();
		if (currentItem != null)
		{
			currentItem.writeTo(workingSettings);
			if (!currentItem.isValid(workingSettings))
			{
				showWarning();
				return;
			}
		}
		int i = 0;
		int start = 0;
		while (i < itemList.size())
		{
			boolean flag = ((SettingsSection) itemList.componentAt(i))
					.isValid(workingSettings);
			if (LoggerFactory.stopFlag != 0)
			{
				start = flag ? 1 : 0;
				break;
			}
			if (!flag)
			{
				itemList.selectIndex(i);
				showWarning();
				return;
			}
			if (LoggerFactory.stopFlag != 0)
			{
				break;
			}
			++i;
		}
		// start is 0 unless the stop flag ended the scan above, in which case it becomes 1 for a
		// valid section and 0 otherwise.
		i = start;
		while (i < itemList.size())
		{
			((SettingsSection) itemList.componentAt(i))
					.onHide(workingSettings);
			if (LoggerFactory.stopFlag != 0)
			{
				break;
			}
			++i;
		}
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		Object obj = actionevent.getSource();
		// acceptButton runs acceptAndPublish and applyButton runs accept(); when
		// LoggerFactory.stopFlag is 0, each branch returns after its own action.
		if (obj == acceptButton)
		{
			acceptAndPublish();
			if (LoggerFactory.stopFlag == 0)
			{
				return;
			}
		}
		if (obj != spareButton)
		{
			if (obj == cancelButton)
			{
				cancel();
				if (LoggerFactory.stopFlag == 0)
				{
					return;
				}
			}
			if (obj == applyButton)
			{
				accept();
			}
		}
	}

	private void acceptAndPublish()
	{
		// Validates and applies like accept, but copies the working copy into the project document
		// from ProjectIntegrityChecker and marks it loaded, instead of into targetSettings; with
		// no project document nothing is copied.
		if (validateItems())
		{
			applyItems();
			Document2 obj = ProjectIntegrityChecker.getInstance()
					.getProjectDocument();
			if (obj != null)
			{
				obj.copyFrom(workingSettings);
				obj.setLoaded(true);
			}
		}
	}

	static SettingsSection getCurrentItem(SettingsDialog dialog)
	{
		return dialog.currentItem;
	}

	static Document2 getWorkingSettings(SettingsDialog dialog)
	{
		return dialog.workingSettings;
	}

	static SettingsSection selectedItemOf(SettingsDialog dialog)
	{
		return dialog.getSelectedItem();
	}

	static SettingsSection setCurrentItem(SettingsDialog dialog, SettingsSection item)
	{
		dialog.currentItem = item;
		return item;
	}

	// String constants are stored XOR-encoded and decoded on class load.
	private static char[] encodeChars(String s)
	{
		// A one-char input gets an extra XOR with 92 before decoding, so its char ends up XORed
		// with both 92 and the index-0 key 68.
		char ac[] = s.toCharArray();
		if (ac.length == 1)
		{
			ac[0] = (char) (ac[0] ^ 92);
		}
		return ac;
	}

	private static String decodeString(char ac[])
	{
		int i = ac.length;
		// Keys cycle by index modulo 5; for example, index 9 gives 9 % 5 = 4 and the default key
		// 92.
		for (int j = 0; j < i; ++j)
		{
			int key;
			switch (j % 5)
			{
			case 0:
				key = 68;
				break;
			case 1:
				key = 2;
				break;
			case 2:
				key = 115;
				break;
			case 3:
				key = 36;
				break;
			default:
				key = 92;
				break;
			}
			ac[j] = (char) (ac[j] ^ key);
		}

		return (new String(ac)).intern();
	}
}
