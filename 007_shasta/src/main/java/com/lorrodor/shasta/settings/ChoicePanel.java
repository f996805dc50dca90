/*
 * Builds a settings panel where the user picks one text, shape or image node from the page that
 * holds the edited item, and sees a detail card for that node. bindItem fills the combo box from a
 * recursive walk of that page and adds one DelayActionPanel card per node, named by its node id.
 * It then selects the item's stored id and passes the item to the matching card. unbindItem writes
 * the selected node's id back into the item and lets that card store its own part. The static
 * accessors expose the private fields to other classes in the package, such as the listeners
 * created in the constructor.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.ui.NamedValueEntry;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.ShapeNode;
import com.lorrodor.shasta.view.Node;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class ChoicePanel extends AbstractPagePanel {
	
	/**
	 * The label text is looked up once, at class load, under a key that decodeString produces.
	 */
	private static final String title = QResourceManager.getInstance().getString(
			decodeString("".toCharArray()));
	
	// Decodes the encoded resource key of the title.
	private static String decodeString(final char[] cipherText) {
		// Each character is XORed in place with a key that repeats every five positions, so the
		// caller's array is changed; the result is interned.
		char[] plainText = cipherText;
		char key;
		int i = 0;
		while (i<plainText.length) {
			switch (i%5) {
				case 0:
					key = 3;
					break;
				case 1:
					key = 61;
					break;
				case 2:
					key = 7;
					break;
				case 3:
					key = 56;
					break;
				default:
					key = 112;
			}
			plainText[i] ^= key;
			++i;
		}
		return new String(plainText).intern();
	}
	
	public ChoicePanel(TwoButtonDialog2 setting) {
		// Lays out one column of four rows: title label, combo box, card panel, and finally glue
		// with weighty 1 that takes the spare height so the other rows stay at the top.
		super(new GridBagLayout());
		this.setting = setting;
		choice = new JComboBox();
		choice.setRenderer(new SourceCellRenderer(null));
		choice.addActionListener(new ValueCardListener(this));
		cards = new QCardLayout();
		cardPanel = new JPanel(cards);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		add(new JLabel(title), gbc);
		++gbc.gridy;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		add(choice, gbc);
		++gbc.gridy;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		add(cardPanel, gbc);
		++gbc.gridy;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), gbc);
		addComponentListener(new ShowEnablerOne(this));
	}
	
	/**
	 * Depth-first and pre-order: a node is added before its descendants, so the combo order
	 * follows document order, and matching nodes are searched for children too.
	 */
	private void collectChoices(Node rootNode, LinkedList<Node> viewletNodes) {
		for (Node child : rootNode.getChildren()) {
			if ((child instanceof TextViewlet) || (child instanceof ShapeNode) ||
					(child instanceof ImageViewlet)) {
				viewletNodes.add(child);
			}
			if (child.getChildCount() > 0) {
				collectChoices(child, viewletNodes);
			}
			if (ElementType.flag != 0) {
				break;
			}
		}
	}
	
	@Override
	public void bindItem(final ElementType setting) {
		NamedValueEntry item = (NamedValueEntry)setting;
		// A tag of -1 makes the method rebuild the list and cards; any other value is treated as a
		// node id to select among the existing items.
		int tag = item.getIndex();
		Node owner = setting.getModel().getParent();
		if (tag == -1) {
			choice.removeAllItems();
			cardPanel.removeAll();
			if (owner != null) {
				LinkedList<Node> choices = new LinkedList<Node>();
				collectChoices(owner.findAncestor(Page.class), choices);
				// The model and the cards are built from the same list, so item order and card
				// names stay in step.
				choice.setModel(new DefaultComboBoxModel<>(choices.toArray()));
				Iterator<Node> choiceIter = choices.iterator();
				while (choiceIter.hasNext()) {
					Node choice = choiceIter.next();
					DelayActionPanel card =
							new DelayActionPanel(choice);
					// The card name is the node id as text, which is how bindItem and unbindItem
					// later find the card through getComponentByName.
					cardPanel.add(card, String.valueOf(choice.getNodeId()));
					if (ElementType.flag != 0) {
						return;
					}
				}
			}
			if (choice.getItemCount() <= 0) {
				return;
			}
			// Selecting an index fires the combo box's action event, so ValueCardListener reacts
			// to the first item.
			choice.setSelectedIndex(0);
			if (ElementType.flag == 0) {
				return;
			}
		}
		// Linear scan for the item whose node id equals the tag. For example, tag 42 matching the
		// third item binds card "42" and selects index 2. If no id matches, nothing changes.
		for (int c = 0; c<choice.getItemCount(); ++c) {
			if (((Node)choice.getItemAt(c)).getNodeId() == tag) {
				((DelayActionPanel)cards.getComponentByName(String.valueOf(tag))).bindItem(item);
				choice.setSelectedIndex(c);
				if (ElementType.flag != 0) {}
				else {
					break;
				}
			}
			if (ElementType.flag != 0) {
				break;
			}
		}
	}
	
	@Override
	public void unbindItem(final ElementType setting) {
		NamedValueEntry target = (NamedValueEntry)setting;
		// Assumes an item is selected; with an empty combo box the selection is null and the next
		// line fails.
		Node selection = (Node)choice.getSelectedItem();
		// The id is stored before the card is called, so the card sees the item already pointing
		// at its node.
		target.setIndex(selection.getNodeId());
		DelayActionPanel card = (DelayActionPanel)cards.getComponentByName(String.valueOf(selection.getNodeId()));
		card.unbindItem(target);
	}
	
	static JComboBox getChoice(ChoicePanel panel) {
		return panel.choice;
	}
	
	static JPanel getCardPanel(ChoicePanel panel) {
		return panel.cardPanel;
	}
	
	static QCardLayout getCards(ChoicePanel panel) {
		return panel.cards;
	}
	
	static TwoButtonDialog2 getSetting(ChoicePanel panel) {
		return panel.setting;
	}
	
	private static final long serialVersionUID = 6203323153654437804L;
	
	/**
	 * Holds the visible node choices; its items are the page's Node objects, not strings.
	 */
	private JComboBox choice;
	private JPanel cardPanel;
	private QCardLayout cards;
	/**
	 * Kept only so getSetting can return it.
	 */
	private TwoButtonDialog2 setting;

}
