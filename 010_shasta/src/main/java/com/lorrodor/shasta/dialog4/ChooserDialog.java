/*
 * Shows a modal, resizable dialog with a label above a scrolling list of the given items, and
 * formats both the title and the label text from the item name. Each list entry wraps one item as
 * a PresetItem. The first entry is passed to the cell renderer and starts out selected, and the
 * mouse listener on the list gets a reference to the dialog. Callers can preselect an entry by
 * name with selectItem and read the chosen document item back with getSelectedItem.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog3.ThreeButtonDialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

public class ChooserDialog extends ThreeButtonDialog {

	private static final String titleFormat = "".intern();
	private static final String labelFormat = "".intern();

	private JList list;
	private String itemName;
	private List items;

	public ChooserDialog(Dialog dialog, String itemName, List items) {
		super(dialog, "", true, false);

		// Both fields must be set before layoutComponents runs, because it formats the title from
		// itemName.
		this.itemName = itemName;
		this.items = items;
		layoutComponents();
		setResizable(true);
	}

	public ChooserDialog(Frame frame, String itemName, List items) {
		super(frame, "", true, false);

		this.itemName = itemName;
		this.items = items;
		layoutComponents();
		setResizable(true);
	}

	public com.lorrodor.shasta.document.DocumentItem getSelectedItem() {
		PresetItem pui = (PresetItem)list.getSelectedValue();
		return pui.getItem();
	}

	/**
	 * Entries are matched by item name, not by identity, and the first match is selected; if
	 * nothing matches, the current selection stays unchanged.
	 */
	public void selectItem(com.lorrodor.shasta.document.DocumentItem item) {
		ListModel listModel = list.getModel();
		for (int i = 0; i < listModel.getSize(); i++) {
			PresetItem pui = (PresetItem)listModel.getElementAt(i);
			if (pui.getItem().getName().equals(item.getName())) {
				list.setSelectedIndex(i);
				break;
			}
		}
	}

	@Override
	protected void layoutComponents() {
		// The title is set before the superclass builds the layout.
		setTitle(QResourceManager.getInstance().getFormattedString(titleFormat, itemName));
		super.layoutComponents();
	}

	@Override
	protected JComponent createMainComponent() {
		// Every element of items must be a BaseSkin, because each one is cast while it is wrapped,
		// and the list needs at least one element, because presets[0] is read.
		PresetItem presets[] = new PresetItem[items.size()];
		int i = 0;
		for (Iterator it = items.iterator(); it.hasNext(); )
			presets[i++] = new PresetItem((com.lorrodor.shasta.cache.BaseSkin)it.next());
		PresetItem firstItem = presets[0];

		list = new JList(presets);
		list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		list.setCellRenderer(new PresetCellRenderer(firstItem));
		list.addMouseListener(new ChooserDialogMouseListener(this));
		JScrollPane listScroller = new JScrollPane(list);
		listScroller.getViewport().setPreferredSize(new Dimension(360, 200));

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		String labelText = QResourceManager.getInstance().getFormattedString(labelFormat, itemName);
		JLabel label = new JLabel(labelText);
		panel.add(label, gbc);

		gbc.gridy++;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		// Only the list row gets the vertical gap above it, and it takes all extra width and
		// height; the label row sits at its preferred size in the top-left corner.
		gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		panel.add(listScroller, gbc);

		list.setSelectedIndex(0);
		return panel;
	}
}
