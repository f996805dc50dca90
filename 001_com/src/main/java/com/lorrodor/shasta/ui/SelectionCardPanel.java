/*
 * Lets the user pick a text, image or base node on the enclosing Page and stores its node id in a
 * NamedEntry. The panel holds two cards in a QCardLayout: a description card and a list card.
 * applyNode shows the description card when the page has no such nodes and otherwise rebuilds the
 * list and preselects the stored id. refreshNode writes the selected node's id back. A selection
 * listener and a component listener receive this panel and use the static accessors refreshState
 * and getHost to keep the host dialog's primary button in step with the selection.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.laf.ThemeMetrics;


import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.view.BaseNode;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.ImageViewlet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

final class SelectionCardPanel extends FormPanel
{
	private static final String listTitle;
	private static final String descriptionText;
	private JPanel cardPanel;
	private QCardLayout cardLayout;
	private JList optionList;
	private DoubleButtonDialog editorHost;
	/**
	 * Holds the card names; the constructor registers index 0 for the description card and index 1
	 * for the list card.
	 */
	private static final String[] cardNames;
	
	public SelectionCardPanel(final DoubleButtonDialog editorHost) {
		super(new GridBagLayout());
		this.editorHost = editorHost;
		final JPanel panel = new JPanel(new GridBagLayout());
		final GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
		// Constant 2 is GridBagConstraints.HORIZONTAL and 18 is NORTHWEST, so the description pins
		// to the top left and stretches only in width.
		gridBagConstraints.fill = 2;
		gridBagConstraints.anchor = 18;
		panel.add(DialogFactory.createLinkTextWidth(
				SelectionCardPanel.descriptionText, 350), gridBagConstraints);
		++gridBagConstraints.gridy;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.fill = 1;
		// The glue takes the remaining vertical space (fill 1 is BOTH), which keeps the
		// description text at the top.
		panel.add(Box.createGlue(), gridBagConstraints);
		final JPanel panel2 = new JPanel(new GridBagLayout());
		final GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.anchor = 18;
		panel2.add(new JLabel(SelectionCardPanel.listTitle), gridBagConstraints2);
		++gridBagConstraints2.gridy;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.weighty = 1.0;
		gridBagConstraints2.fill = 1;
		gridBagConstraints2.insets.top = ThemeMetrics.getInstance().getLabelSpacing().height;
		optionList = new JList();
		optionList.setCellRenderer(new ProfileCellRenderer(null));
		// Mode 0 is ListSelectionModel.SINGLE_SELECTION, so refreshNode always sees at most one
		// node.
		optionList.setSelectionMode(0);
		optionList.addListSelectionListener(new ListSelectionHandler(this));
		panel2.add(new JScrollPane(optionList), gridBagConstraints2);
		cardLayout = new QCardLayout();
		cardPanel = new JPanel(cardLayout);
		cardPanel.add(panel, SelectionCardPanel.cardNames[0]);
		cardPanel.add(panel2, SelectionCardPanel.cardNames[1]);
		final GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 0;
		gridBagConstraints3.weightx = 1.0;
		gridBagConstraints3.weighty = 1.0;
		gridBagConstraints3.fill = 1;
		add(cardPanel, gridBagConstraints3);
		addComponentListener(new SelectionPanelVisibilityAdapter(this));
		// The list card is shown first, and applyNode switches cards later.
		cardLayout.show(cardPanel, SelectionCardPanel.cardNames[1]);
	}
	
	// The primary button is only enabled while a list entry is selected.
	private void updatePrimaryButton() {
		boolean enabled = true;
		// If optionList is still null, the button stays enabled; otherwise an empty model or an
		// empty selection disables it.
		if (optionList != null &&
				(optionList.getModel().getSize() <= 0 || optionList.isSelectionEmpty())) {
			enabled = false;
		}
		editorHost.getPrimaryButton().setEnabled(enabled);
	}
	
	private void collectNodes(final Node node, final LinkedList<Node> list) {
		final int flag = LoggerFactory.stopFlag;
		// Walks the tree depth first in pre-order: a matching node is added before its
		// descendants, and every node with children is searched whatever its own type. For page →
		// [text A → [image B], group C], the list is A, B.
		for (final Node node2 : node.getChildren()) {
			if (node2 instanceof TextViewlet || node2 instanceof BaseNode ||
					node2 instanceof ImageViewlet) {
				list.add(node2);
			}
			if (node2.getChildCount() > 0) {
				collectNodes(node2, list);
			}
			if (flag != 0) {
				break;
			}
		}
	}
	
	@Override
	public void applyNode(final ElementType nDialog) {
		final int flag = LoggerFactory.stopFlag;
		final NamedEntry namedEntry = (NamedEntry)nDialog;
		final Node node = nDialog.getModel().getParent();
		hasNodes: {
			if (node != null) {
				final Page page = (Page)node.findAncestor(Page.class);
				if (page != null) {
					final LinkedList<Node> list = new LinkedList<Node>();
					collectNodes(page, list);
					// Only a page with at least one collectable node leaves the block early and
					// keeps the list path.
					if (list.size() > 0) {
						break hasNodes;
					}
				}
			}
			// With no parent, no enclosing Page or no collectable nodes, the description card is
			// shown and the list gets an empty model, so updatePrimaryButton would disable the
			// button.
			cardLayout.show(cardPanel, SelectionCardPanel.cardNames[0]);
			optionList.setModel(new DefaultComboBoxModel());
			if (flag == 0) {
				return;
			}
		}
		cardLayout.show(cardPanel, SelectionCardPanel.cardNames[2]);
		optionList.removeAll();
		if (node != null) {
			final Page page2 = (Page)node.findAncestor(Page.class);
			final LinkedList<Node> list2 = new LinkedList<Node>();
			// The page is walked a second time here, and the list model is rebuilt from this new
			// result.
			collectNodes(page2, list2);
			optionList.setModel(new DefaultComboBoxModel(list2.toArray()));
		}
		final int selectedId = namedEntry.getIndex();
		final ListModel listModel = optionList.getModel();
		int selectionEmpty = 0;
		boolean flagged = false;
		// Selects the entry whose node id equals the stored index; ids 3, 8 with index 8 select
		// row 1.
		for (int i = 0; i < listModel.getSize(); ++i) {
			final int nodeId = ((Node)listModel.getElementAt(i)).getNodeId();
			if (flag != 0) {
				selectionEmpty = nodeId;
				flagged = true;
				break;
			}
			if (nodeId == selectedId) {
				optionList.setSelectedIndex(i);
				break;
			}
		}
		if (!flagged) {
			// setModel clears the selection, so no match leaves it empty; index 5 against ids 3, 8
			// falls through to row 0 below.
			selectionEmpty = optionList.isSelectionEmpty() ? 1 : 0;
		}
		if (selectionEmpty != 0 && optionList.getModel().getSize() > 0) {
			optionList.setSelectedIndex(0);
		}
	}
	
	@Override
	public void refreshNode(final ElementType nDialog) {
		final NamedEntry namedEntry = (NamedEntry)nDialog;
		final Node node = (Node)optionList.getSelectedValue();
		// With nothing selected, the entry keeps its previous index.
		if (node != null) {
			namedEntry.setIndex(node.getNodeId());
		}
	}
	
	/**
	 * Static access for helper classes to the private button update.
	 */
	static void refreshState(final SelectionCardPanel obj) {
		obj.updatePrimaryButton();
	}
	
	static DoubleButtonDialog getHost(final SelectionCardPanel obj) {
		return obj.editorHost;
	}
	
	// Short keys carry an extra mask on their first character.
	private static char[] toXorChars(final String string) {
		final char[] charArray = string.toCharArray();
		if (charArray.length == 1) {
			// Only one-character inputs get this extra mask on their first character.
			charArray[0] ^= 0x28;
		}
		return charArray;
	}
	
	// Removes the repeating five-character XOR mask.
	private static String xorDecode(final char[] array) {
		// Position i uses the mask for i % 5, and the decoded key is interned.
		for (int i = 0; i < array.length; ++i) {
			final char c2;
			switch (i % 5) {
				case 0: {
					c2 = ']';
					break;
				}
				case 1: {
					c2 = '\r';
					break;
				}
				case 2: {
					c2 = '~';
					break;
				}
				case 3: {
					c2 = 'C';
					break;
				}
				default: {
					c2 = '(';
					break;
				}
			}
			array[i] = (char)(array[i] ^ c2);
		}
		return new String(array).intern();
	}
	
	static {
		listTitle = QResourceManager.getInstance().getString(
				xorDecode(toXorChars("")));
		descriptionText = QResourceManager.getInstance()
				.getString(xorDecode(toXorChars("")));
		// Three names are decoded, but the constructor registers cards only for the first two.
		cardNames = new String[] { xorDecode(toXorChars("")),
				xorDecode(toXorChars("")),
				xorDecode(toXorChars("")) };
	}
}
