/*
 * Lets the user pick one movie item from the page under the owning node for an ActionLoadMovie
 * property. Each movie item gets its own LinkEditorPanel card in a card layout, with the card
 * named after the item's id. applyItem rebuilds the combo box and the cards when the property has
 * no index yet (-1), then selects the matching entry and loads the property into its card.
 * clearItem writes the chosen id and that card's fields back to the property. The add button runs
 * the import action, re-applies the property and selects the last entry; static accessors expose
 * the card layout and card container to code that is handed the panel.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.action3.ImportAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.MovieItem;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *  Configuration panel for choosing a movie item
 *
 */
class ItemSelectorPanel2 extends ConfigPanel implements ActionListener {
	/**
	 * Hosting dialog; addItem enables its OK button and passes it back to SelectionManager.select.
	 */
	private ItemDialog model;	
	/**
	 * Property last bound by applyItem; addItem re-applies it after an import.
	 */
	private ActionLoadMovie selectedItem;
	private JComboBox combo;
	private JButton addButton;	
	private JPanel itemPanel;
	/**
	 * Cards in itemPanel are named String.valueOf(id), so every lookup by id must use the same
	 * string form.
	 */
	private QCardLayout layout;

	static QCardLayout getCardSwitcher(ItemSelectorPanel2 panel) {
		return panel.layout;
	}

	static JPanel getItemPanel(ItemSelectorPanel2 panel) {
		return panel.itemPanel;
	}

	private static final String emptyListLabel;
	private static final String addTooltip;
	private static final Icon addIcon;

	static {
		// Each resource key passes through the same XOR loop with encKey before lookup; the label,
		// tooltip and icon load once per class.
		QResourceManager res = QResourceManager.getInstance();
		char[] chars = "".toCharArray();
		int count = chars.length;
		char[] encKey = { 0x5b, 0x4e, 0x20, 0x2b, 0x46 };
		for (int i=0; i<count; i++)
			chars[i] = (char)(chars[i]^encKey[i%encKey.length]);
		emptyListLabel = res.getString(new String(chars).intern());
		chars = "".toCharArray();
		count = chars.length;
		for (int i=0; i<count; i++)
			chars[i] = (char)(chars[i]^encKey[i%encKey.length]);
		addTooltip = res.getString(new String(chars).intern());
		chars = "".toCharArray();
		count = chars.length;
		for (int i=0; i<count; i++)
			chars[i] = (char)(chars[i]^encKey[i%encKey.length]);
		addIcon = res.getImage(new String(chars).intern());
	}

	/**
	 *  Constructor
	 **/
	public ItemSelectorPanel2(ItemDialog model) {
		// Rows from top to bottom: label, combo with add button, card panel, then glue that takes
		// the spare height so the rows stay at the top.
		super(new GridBagLayout());

		this.model = model;

		combo = new JComboBox();
		combo.setRenderer(new CellRenderer());
		combo.addActionListener(new NodeCardListener(this));

		layout = new QCardLayout();
		itemPanel = new JPanel(layout);

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		// The label spans both columns, above the combo and the button.
		c.gridwidth = c.REMAINDER;
		c.anchor = c.WEST;
		add(new JLabel(emptyListLabel), c);

		++c.gridy;
		c.gridwidth = 1;
		c.weightx = 1.0;
		c.fill = c.HORIZONTAL;
		c.insets.top = ThemeMetrics.getInstance().getRowGap();
		add(combo, c);
		++c.gridx;

		// The button keeps its preferred size and sits 3 pixels right of the combo, which takes
		// all the extra width.
		c.weightx = 0.0;
		c.fill = c.NONE;
		c.insets.left = 3;
		addButton = new ToolbarButton(addIcon);
		addButton.addActionListener(this);
		addButton.setToolTipText(addTooltip);
		add(addButton, c);

		c.gridx = 0;
		++c.gridy;
		c.gridwidth = c.REMAINDER;
		c.weightx = 1.0;
		c.fill = c.HORIZONTAL;
		c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		add(itemPanel, c);

		c.gridx = 0;
		++c.gridy;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = c.BOTH;
		add(Box.createGlue(), c);

		addComponentListener(new ContainerResizeListener(model, combo));

		// Flip the shared abort flag when the state flag is set.
		if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0)
			com.lorrodor.shasta.util.LoggerFactory.stopFlag = (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) ? 0 : 1;
	}

	/**
	 *  Bind the item to the panel.
	 *
	 *@param  item  Item to display in the panel.
	 **/
	@Override
	public void applyItem(Property item) {
		// Binding any other property type throws ClassCastException here.
		selectedItem = (ActionLoadMovie) item;
		int selectedIndex = selectedItem.getIndex2();

		// doc is the parent of the property's owner; when it is null, nothing is repopulated and
		// the combo stays empty.
		Node doc = item.getOwner().getParent();

		// -1 means no movie item has been chosen yet; only in that case are the combo and cards
		// rebuilt.
		if (selectedIndex == -1) {
			// Clear the combo box and item panel
			combo.removeAllItems();
			itemPanel.removeAll();
			int count = 0;

			// Repopulate the combo and item panel with MovieItems
			populate: {
				if (doc != null) {
					Page copy = (Page) doc.findChild(Page.class);
					// Collect the movie items of the page.
					LinkedList items = new LinkedList();
					Iterator iter = copy.getChildren().iterator();
					while (iter.hasNext()) {
						Node item2 = (Node) iter.next();
						// count serves as a 0/1 flag for the current child here, then holds the
						// combo size after the block.
						count = item2 instanceof MovieItem ? 1 : 0;
						if ((com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0))
							break populate;
						if (count != 0) {
							items.add((MovieItem) item2);
							// Cards are added in the same order as the combo entries.
							itemPanel.add(new LinkEditorPanel(item2), String
									.valueOf(item2.getId()));
						}
						if ((com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0))
							break;
					}
					// Replacing the model sets all entries in one step.
					combo.setModel(new DefaultComboBoxModel(items.toArray()));
				}

				count = combo.getItemCount();
			}
			// With no entries, nothing is selected and the method returns.
			if (count <= 0)
				return;
			combo.setSelectedIndex(0);
			if (!(com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0))
				return;
		}

		// Retrieve the selected item based on the unique identifier.
		for (int i = 0; i < combo.getItemCount(); i++) {
			// Matches by id: an index2 of 7 selects the entry whose getId() is 7 and loads the
			// property into card "7".
			if (((MovieItem) combo.getItemAt(i)).getId() == selectedIndex) {
				((LinkEditorPanel) layout.getComponentByName(String
						.valueOf(selectedIndex))).loadFrom(selectedItem);
				combo.setSelectedIndex(i);
				if (!(com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0))
					break;
			}
			if ((com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0))
				break;
		}
	}

	/**
	 *  Read changes to the item from this panel.
	 *
	 *@param  item  Item to display in the panel.
	 **/
	@Override
	public void clearItem(Property item) {
		ActionLoadMovie linkItem = (ActionLoadMovie) item;
		MovieItem movieItem = (MovieItem) combo.getSelectedItem();
		// With an empty combo nothing is written, so the property keeps its earlier index.
		if (movieItem != null) {
			// The id is stored first, then the matching card saves its fields into the same
			// property.
			linkItem.setIndex2(movieItem.getId());
			((LinkEditorPanel) layout.getComponentByName(String.valueOf(movieItem.getId())))
					.saveTo(linkItem);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the add button reports here; combo events go to NodeCardListener.
		if (e.getSource() == addButton) {
			addItem();
		}
	}

	private void addItem() {
		// The current selection is saved because the import may change it; it is restored at the
		// end, paired with the dialog.
		Object oldSelection = SelectionManager.getInstance().getSelection();
		ImportAction.instance.actionPerformed(null);
		// When the property's index is still -1, this rebuilds the combo and cards, so the
		// imported item can appear.
		applyItem(selectedItem);
		// Selects the last entry; on an empty combo the index is -1, which clears the selection.
		combo.setSelectedIndex(combo.getItemCount() - 1);
		model.getOkButton().setEnabled(true);
		SelectionManager.getInstance().select(model, oldSelection);
	}
	
	
}
