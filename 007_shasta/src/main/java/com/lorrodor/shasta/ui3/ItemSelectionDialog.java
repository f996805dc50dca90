package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.widgets.TitledPanel;
import com.lorrodor.shasta.filechooser.SingleButtonDialog;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.EntryList;
import com.lorrodor.shasta.view.PreviewBox;
import com.lorrodor.shasta.dialog2.BaseEntry;
import com.lorrodor.shasta.dialog2.BaseItem;
import com.lorrodor.shasta.dialog2.FileEntry;
import com.lorrodor.shasta.dialog2.WorkspaceManager;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Dialog that lets the user select a linked item and shows its details.
 * 
 */
public class ItemSelectionDialog extends SingleButtonDialog
{
	//--Constants-------------------------------------------------------------------------------------------
	
	/** Card keys. */
	private static final String defaultCardKey = decodeString(xorChars(""));
	private static final String bookCardKey = decodeString(xorChars(""));
	private static final String dbCardKey = decodeString(xorChars(""));
	
	/** The dialog's title. */
	private static final String title = QResourceManager.getInstance().getString(decodeString(xorChars("")));
	
	/** The combo title. */
	private static final String comboTitle = QResourceManager.getInstance().getString(decodeString(xorChars("")));

	//--Members---------------------------------------------------------------------------------------------

	/** The entry list used to look up the record of the selected entry. */
	private EntryList context;
	
	/** The combo used to select items. */
	private JComboBox itemCombo;
	
	/** The card layout that shows the entry details. */
	private QCardLayout cardLayout;

	/** The panel keeping the cards. */
	private JPanel cardPanel;
	
	//--Constructors----------------------------------------------------------------------------------------
	
	/**
	 * Creates an item selection dialog.
	 * 
	 * @param dialog The owner dialog.
	 * @param modal Whether the dialog should show modal.
	 */
	public ItemSelectionDialog(Dialog dialog, String category, boolean modal) {
		super(dialog, title, modal);
	}

	/**
	 * Creates an item selection dialog.
	 * 
	 * @param frame The owner frame.
	 * @param modal Whether the dialog should be shown modal.
	 */
	public ItemSelectionDialog(Frame frame, boolean modal) {
		super(frame, title, modal);
	}

	//--BaseDialog methods----------------------------------------------------------------------------------
	
	/*
	 * @see com.lorrodor.shasta.ui2.filechooser.BaseDialog#createMainComponent()
	 */
	@Override
	protected JComponent createMainComponent() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(buildComboPanel(), constraints);
		constraints.gridy++;
		constraints.insets.top = style.getArrowSize().height;
		panel.add(buildCardPanel(), constraints);
		constraints.gridy++;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		panel.add(Box.createGlue(), constraints);
		
		return panel;
	}

	/*
	 * Creates the combo panel which contains a title label and a combo box.
	 */
	private Component buildComboPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		itemCombo = new JComboBox();
		itemCombo.setRenderer(new EntryCellRenderer(null));
		itemCombo.addItemListener(new SelectionListener2(this));
		panel.add(itemCombo, constraints);
		
		return new TitledPanel(comboTitle, panel, false, true);
	}
	
	/*
	 * Builds up the card panel containing several panels that are exchanged depending on the selected item type.
	 */
	private Component buildCardPanel() {
		cardLayout = new QCardLayout();
		cardPanel = new JPanel(cardLayout);
		cardPanel.add(new DateInfoPanel(), defaultCardKey);
		cardPanel.add(new TextEditorPanel(null), bookCardKey);
		cardPanel.add(new PathSettingsPanel(null), dbCardKey);
		
		return cardPanel;
	}
	
	//--Properties------------------------------------------------------------------------------------------

	/**
	 * Sets the context for the selection. The context is an entry list which this dialog
	 * uses to look up the records of the selected entries.
	 * 
	 * @param list The used list.
	 */
	public void setContext(EntryList list) {
		context = list;
		reloadItems();
		itemCombo.setSelectedIndex(0);
	}
	
	//--Internal operations---------------------------------------------------------------------------------
	
	/*
	 * Reloads all items.
	 */
	private void reloadItems() {
		boolean debug = (LoggerFactory.stopFlag != 0);
	
		itemCombo.removeAllItems();
		Document2 curDoc = ((Document2) AppController.getInstance().getDocument());
		if (curDoc != null) {
			EntryList list = curDoc.getHistory();
			if (list != null) {
				DateComparator comparator = new DateComparator();
				List items = WorkspaceManager.getInstance().getItems();
				List linked = new ArrayList();
				for (Iterator i = items.iterator(); i.hasNext(); ) {
					BaseEntry entry = (BaseEntry) i.next();
					PreviewBox record = list.findEntry(entry);
					if (debug) {
						itemCombo.addItem((BaseEntry) (Object) record);
						return;
					}
					if (record != null && record.getViewletInfo() != null && 
						!StringUtils2.isEmpty(record.getViewletInfo().getFileName())) 
					{
						linked.add(entry);
					}
				}
				Collections.sort(linked, comparator);
				Collections.reverse(linked);		// Add items in reverse sorted order
				for (Iterator i = linked.iterator(); i.hasNext(); ) {
					BaseEntry entry = (BaseEntry) i.next();
					itemCombo.addItem(entry);
					if (debug) {
						break;
					}
				}
			}
		}
	}
	
	/*
	 * Shows the details for the selected item, supplied by a list entry.
	 */
	private void showItem(BaseEntry entry) {
		boolean debug = (LoggerFactory.stopFlag != 0);
	
		if (cardLayout != null) {
			if (entry instanceof FileEntry) {
				cardLayout.show(cardPanel, bookCardKey);
				if (!debug) {
					((DateInfoPanel) cardLayout.getComponentByName(cardLayout.getNameAt(cardLayout.getCurrentIndex()))).showDetails(context.findEntry(entry));
					return;
				}
			}
			if (entry instanceof BaseItem) {
				cardLayout.show(cardPanel, dbCardKey);
				if (debug) {
					cardLayout.show(cardPanel, defaultCardKey);
				}
			}
			else {
				cardLayout.show(cardPanel, defaultCardKey);
			}
		}
		((DateInfoPanel) cardLayout.getComponentByName(cardLayout.getNameAt(cardLayout.getCurrentIndex()))).showDetails(context.findEntry(entry));
	}
	
	//--Property access-------------------------------------------------------------------------------------
	
	/**
	 * Shows the details for the given entry in the given dialog.
	 * 
	 * @param dialog The dialog that shows the entry.
	 * @param entry The entry selected.
	 */
	static void forwardShow(ItemSelectionDialog dialog, BaseEntry entry) {
		dialog.showItem(entry);
	}
	
	/**
	 * Returns the dialog's layout metrics.
	 * 
	 * @return The layout metrics.
	 */
	static UiMetrics getPanelStyle() {
		return style;
	}
	
	/**
	 * Returns the dialog's layout metrics.
	 * 
	 * @return The layout metrics.
	 */
	static UiMetrics getLabelStyle() {
		return style;
	}
	
	/**
	 * Returns the dialog's layout metrics.
	 * 
	 * @return The layout metrics.
	 */
	static UiMetrics getBorderStyle() {
		return style;
	}
	
	/**
	 * Returns the dialog's layout metrics.
	 * 
	 * @return The layout metrics.
	 */
	static UiMetrics getFieldStyle() {
		return style;
	}
	
	/**
	 * Returns the dialog's layout metrics.
	 * 
	 * @return The layout metrics.
	 */
	static UiMetrics getSpacingStyle() {
		return style;
	}
	
	/**
	 * Returns the dialog's layout metrics.
	 * 
	 * @return The layout metrics.
	 */
	static UiMetrics getGlueStyle() {
		return style;
	}
	
	/**
	 * Returns the dialog's layout metrics.
	 * 
	 * @return The layout metrics.
	 */
	static UiMetrics getHeaderStyle() {
		return style;
	}

	//--Resource management---------------------------------------------------------------------------------
	
	/*
	 * Converts an encoded string to characters; a string shorter than two characters has its first
	 * character XOR-ed with a fixed key.
	 */
	private static char[] xorChars(String value) {
		char[] characters = value.toCharArray();
		if (characters.length == 1) {
			characters[0] ^= ((int) 'N');
		}
		return characters;
	}
	
	/*
	 * Decodes a character array by XOR-ing it with a repeating five-character key.
	 */
	private static String decodeString(char[] characters) {
		for (int i = 0, length = characters.length; i < length; ++i) {
			characters[i] ^= (i % 5== 0 ? '\016' : i % 5 == 1 ? '^' : i % 5 == 2 ? 'a' : i % 5 == 3 ? 'N' : 'N');
		}
		return new String(characters).intern();
	}
}
