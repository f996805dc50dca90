/*
 * A settings panel for picking a target item on the owner's page and editing the link to it, laid
 * out as a label, a combo box of candidate nodes, a card panel with one LinkEditorPanel per
 * candidate, and glue. applyItem rebuilds the combo box and cards from the page when the
 * ScriptLink index is -1, then selects the linked node and loads its editor. clearItem writes the
 * selected node's id and its editor's values back into the link. The static accessors give other
 * classes in the package access to the private fields.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ConnectorViewlet;
import com.lorrodor.shasta.diagram.ElementNode;
import com.lorrodor.shasta.diagram.GroupViewlet;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class ItemSelectorPanel extends ConfigPanel {

	/**
	 * Resolved once at class load through the resource manager, using the key returned by
	 * xorToString.
	 */
	private static final String label = QResourceManager.getInstance()
			.getString(
					xorToString("".toCharArray()));

	private JComboBox selector;
	private JPanel valuePanel;
	private QCardLayout layout;
	private ItemDialog presenter;

	public ItemSelectorPanel(ItemDialog presenter) {
		super(new GridBagLayout());
		this.presenter = presenter;
		selector = new JComboBox();
		selector.setRenderer(new CellRenderer());
		selector.addActionListener(new NodeCardListener(this));
		layout = new QCardLayout();
		valuePanel = new JPanel(layout);

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		add(new JLabel(label), constraints);

		// Each row moves one grid cell down; the glue row gets weighty 1 and takes all extra
		// height, so the label, combo box and card panel stay packed at the top.
		constraints.gridy++;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = ThemeMetrics.getInstance().getRowGap();
		add(selector, constraints);

		constraints.gridy++;
		constraints.weightx = 1.0d;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// The card panel gets the larger section spacing above it, while the combo box uses the
		// row gap.
		constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		add(valuePanel, constraints);

		constraints.gridy++;
		constraints.weightx = 1.0d;
		constraints.weighty = 1.0d;
		constraints.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), constraints);

		addComponentListener(new ContainerResizeListener(presenter, selector));
	}

	/**
	 * Pre-order search, so a node is listed before its descendants and the combo box follows tree
	 * order. Only rich text, connector and group viewlets are listed, but the children of every
	 * node are searched. A set Property.abort stops the current level, and each caller level stops
	 * too after its recursive call returns.
	 */
	private void collectItems(Node settings, LinkedList<Node> list) {
		for (Node item : settings.getChildren()) {
			if (item instanceof RichTextViewlet
					|| item instanceof ConnectorViewlet
					|| item instanceof GroupViewlet) {
				list.add(item);
			}
			if (item.getChildCount() > 0) {
				collectItems(item, list);
			}
			if (Property.abort) {
				break;
			} else {
				continue;
			}
		}
	}

	@Override
	public void applyItem(Property property) {
		ScriptLink link = (ScriptLink) property;
		int itemIndex = link.getIndex();
		ElementNode property2 = property.getOwner();
		Node settings = property2.getParent();
		// -1 means no target is stored yet: both widgets are emptied and refilled from the whole
		// page that contains the owner's parent.
		if (itemIndex == -1) {
			selector.removeAllItems();
			valuePanel.removeAll();

			if (settings != null) {
				Page page = (Page) settings.findAncestor(Page.class);
				LinkedList<Node> items = new LinkedList<Node>();
				collectItems(page, items);

				selector.setModel(new DefaultComboBoxModel(items.toArray()));

				for (Node item : items) {
					// The card name is the node id as a string; applyItem and clearItem later find
					// the editor by that same string, e.g. node id 42 gives card "42".
					valuePanel.add(new LinkEditorPanel(item), String.valueOf(item.getId()));
					if (Property.abort) {
						return;
					} else {
						continue;
					}
				}
			}

			// With at least one item, the first is selected and the method returns; it only falls
			// through to the search below when abort is set. With no items it returns, leaving
			// nothing selected.
			if (selector.getItemCount() > 0) {
				selector.setSelectedIndex(0);
				if (!Property.abort) {
					return;
				}
			} else {
				return;
			}
		}

		// Finds the combo entry whose node id equals the stored index, loads the link into that
		// node's editor and selects it; if no id matches, the selection and editors stay
		// unchanged.
		for (int c = 0; c < selector.getItemCount(); ++c) {
			Node item = (Node) selector.getItemAt(c);
			if (item.getId() == itemIndex) {
				LinkEditorPanel editor = (LinkEditorPanel) layout
						.getComponentByName(String.valueOf(itemIndex));
				editor.loadFrom(link);
				selector.setSelectedIndex(c);
				break;
			} else {
				if (Property.abort) {
					break;
				} else {
					continue;
				}
			}
		}
	}

	@Override
	public void clearItem(Property property) {
		ScriptLink link = (ScriptLink) property;
		// Requires a selected node: with an empty combo box getSelectedItem returns null and getId
		// throws.
		Node node = (Node) selector.getSelectedItem();
		link.setIndex(node.getId());
		LinkEditorPanel editor = (LinkEditorPanel) layout
				.getComponentByName(String.valueOf(node.getId()));
		editor.saveTo(link);
	}

	static JComboBox getSelector(ItemSelectorPanel panel) {
		return panel.selector;
	}

	static JPanel getValuePanel(ItemSelectorPanel panel) {
		return panel.valuePanel;
	}

	static QCardLayout getCardSwitcher(ItemSelectorPanel panel) {
		return panel.layout;
	}

	static ItemDialog getPresenter(ItemSelectorPanel panel) {
		return panel.presenter;
	}

	/*
	 * Decode the XOR-encoded string constant
	 */
	private static String xorToString(char[] chars) {
		for (int c = 0, len = chars.length; c < len; ++c) {
			char k;
			switch (c % 5) {
			case 0:
				k = 122;
				break;
			case 1:
				k = 17;
				break;
			case 2:
				k = 62;
				break;
			case 3:
				k = 48;
				break;
			default:
				k = 99;
				break;
			}
			chars[c] = (char) (chars[c] ^ k);
		}
		// simple interning
		return new String(chars).intern();
	}

}
