/*
 * A settings panel for an IconNode that picks a target node and edits that node's timing details.
 * applyItem fills a combo with the text, base and image nodes found under the item's enclosing
 * Page, with one TimingPanel card per node, named by node id. If the item already names a node,
 * applyItem instead loads that node's card and selects it. clearItem goes the other way, copying
 * the selected node id and its card's values into the item. Package-level static getters expose
 * the private widgets and the dialog.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.BaseNode;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class ElementSelectionPanel extends ConfigPanel {
	/**
	 * Dialog handed in by the caller; here it is read only by getModel.
	 */
	private TwoButtonDialog model;
	private JComboBox combo;
	private JPanel detailPanel;
	/**
	 * Card layout of detailPanel. Cards are named by the string form of a node id, which is how
	 * applyItem and clearItem find a TimingPanel.
	 */
	private QCardLayout cards;
	private final static String title = QResourceManager.getInstance().getString(
			decode("".toCharArray()));
	
	public ElementSelectionPanel(TwoButtonDialog model) {
		super(new GridBagLayout());
		this.model = model;
		this.combo = new JComboBox();
		this.combo.setRenderer(new SourceCellRenderer(null));
		this.combo.addActionListener(new ElementCardListener(this));
		this.cards = new QCardLayout();
		this.detailPanel = new JPanel(this.cards);
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		// Rows stack top to bottom as gridy grows: label, combo, detail cards, then glue with
		// weighty 1 that takes the spare height and keeps the rows at the top.
		add(new JLabel(title), constraints);
		constraints.gridy++;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// The gap between label and combo comes from the shared label spacing; the larger section
		// spacing is used before the detail cards.
		constraints.insets.top = shared.getLabelSpacing().height;
		add(this.combo, constraints);
		constraints.gridy++;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = shared.getSectionSpacing().height;
		add(this.detailPanel, constraints);
		constraints.gridy++;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), constraints);
		
		addComponentListener(new ComboVisibilityListener(this));
	}

	/**
	 * Depth-first, with each parent before its descendants, so the combo lists nodes in tree
	 * order. It descends into every child that has children, including children that are not
	 * themselves collected.
	 */
	private void collectElements(Node node, LinkedList elements) {
		for (Node child : node.getChildren()) {
			if (child instanceof TextViewlet || child instanceof BaseNode || child instanceof ImageViewlet) {
				elements.add(child);
			}
			if (child.getChildCount() > 0) {
				collectElements(child, elements);
			}
		}
	}
	
	@Override
	public void applyItem(Property item) {
		// Throws ClassCastException for anything but an IconNode. The item's parent sequence must
		// be set, because getParent() is dereferenced.
		IconNode iconNode = (IconNode) item;
		int elementId = iconNode.getIndex();
		Node sourceHost = iconNode.getParent().getParent();
		// An index of -1 means no node has been chosen yet: the list and cards are rebuilt from
		// scratch and the first node is preselected.
		if (elementId == -1) {
			this.combo.removeAllItems();
			this.detailPanel.removeAll();
			// With no host node, the combo stays empty and nothing is selected.
			if (null != sourceHost) {
				Page flags = (Page) sourceHost
						.findAncestor(Page.class);
				LinkedList elements = new LinkedList();
				collectElements(flags, elements);
				this.combo.setModel(new DefaultComboBoxModel(elements.toArray()));
				// Cards are added after the model is set but before setSelectedIndex, so every
				// listed node has its card by the time the selection changes.
				for (Iterator i = elements.iterator(); i.hasNext();) {
					Node node = (Node) i.next();
					TimingPanel panel = new TimingPanel(node);
					this.detailPanel.add(panel, String.valueOf(node.getNodeId()));
				}
			}
			if (this.combo.getItemCount() > 0) {
				this.combo.setSelectedIndex(0);
			}
			return;
		}
		// For a stored id the combo is not rebuilt; the current entries are searched instead. For
		// example, id 7 at position 2 loads card "7" from the item and selects index 2. If no
		// entry has the id, nothing changes.
		for (int i = 0; i < this.combo.getItemCount(); i++) {
			Node node = (Node) this.combo.getItemAt(i);
			if (node.getNodeId() == elementId) {
				TimingPanel panel = (TimingPanel) this.cards.getComponentByName(String
						.valueOf(elementId));
				panel.loadFrom(iconNode);
				this.combo.setSelectedIndex(i);
				break;
			}
		}
	}
	
	@Override
	public void clearItem(Property item) {
		IconNode iconNode = (IconNode) item;
		// Expects a selected node. Its id becomes the item's index and its card writes its values
		// into the item, so a later applyItem finds the same card.
		Node node = (Node) this.combo.getSelectedItem();
		iconNode.setIndex(node.getNodeId());
		TimingPanel panel = (TimingPanel) this.cards.getComponentByName(String
				.valueOf(node.getNodeId()));
		panel.saveTo(iconNode);
	}

	/**
	 * These static accessors hand other classes in the package the panel's private state while the
	 * fields stay private.
	 */
	static JComboBox getCombo(ElementSelectionPanel panel) {
		return panel.combo;
	}

	static JPanel getDetailPanel(ElementSelectionPanel panel) {
		return panel.detailPanel;
	}

	static QCardLayout getCards(ElementSelectionPanel panel) {
		return panel.cards;
	}

	static TwoButtonDialog getModel(ElementSelectionPanel panel) {
		return panel.model;
	}
	
	// Restores an obfuscated string constant.
	private static String decode(char[] carr) {
		// The keys 8, 61, 50, 122, 60 cycle by index modulo 5, and the array is changed in place.
		for (int i = 0; i < carr.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 8;
					break;
				case 1:
					key = 61;
					break;
				case 2:
					key = 50;
					break;
				case 3:
					key = 122;
					break;
				default:
					key = 60;
					break;
			}
			carr[i] = (char) (carr[i] ^ key);
		}
		return new String(carr).intern();
	}
}
