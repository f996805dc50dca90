/*
 * Provides a dialog page that lets the user choose one text, shape or image node from the page
 * containing the edited action, then set options for that node. A combo box lists the candidate
 * nodes, and a card layout holds one DelayPanel per node, named by its node id. onEnter either
 * rebuilds both lists, when the action has no stored index, or reselects the stored node and fills
 * its card from the action. onExit writes the selected node id and that card's settings back into
 * the action, so the two must be called in that order. The static accessors give the helper
 * listeners, which are built with this panel, access to its private fields.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PortedShape;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class ChoicePanel extends BasePanel
{
	private JComboBox combo;
	private JPanel panel;
	private QCardLayout layout;
	private TwoButtonDialog context;
	/**
	 * Read once when the class loads, from the resource manager, under a key decoded in the static
	 * block below.
	 */
	private static final String labelText;

	static
	{
		QResourceManager resources = QResourceManager.getInstance();

		// Decodes the resource key of the label text
		char[] chars = "".toCharArray();
		// Uses the same five-position rotating XOR as Attribute2, but with its own keys.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 53;
					break;
				case 1:
					key = 103;
					break;
				case 2:
					key = 120;
					break;
				case 3:
					key = 83;
					break;
				default:
					key = 49;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}

		labelText = resources.getString(new String(chars).intern());
	}

	public ChoicePanel(TwoButtonDialog dialog)
	{
		super(new GridBagLayout());

		// Not used inside this class; helpers can reach it through getContext.
		this.context = dialog;
		combo = new JComboBox();
		combo.setRenderer(new ListItemRenderer());
		combo.addActionListener(new CardSwitchListener2(this));
		layout = new QCardLayout();
		panel = new JPanel(layout);

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridx = 0;
		constraints.gridy = 0;
		// 17 is GridBagConstraints.WEST, so the label sits at the left edge of its cell.
		constraints.anchor = 17;
		add(new JLabel(labelText), constraints);
		constraints.gridy++;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// The gap between the label and the combo comes from the theme, so spacing follows the
		// current look and feel.
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		add(combo, constraints);
		constraints.gridy++;
		constraints.weightx = 1.0d;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		add(panel, constraints);
		constraints.gridy++;
		constraints.weightx = 1.0d;
		constraints.weighty = 1.0d;
		constraints.fill = GridBagConstraints.BOTH;
		// This glue takes all the vertical weight, which pushes the rows above it to the top of
		// the panel.
		add(Box.createGlue(), constraints);
		addComponentListener(new ItemCountAdapter(this));
	}

	/**
	 * Walks the tree depth first in child order and adds each text, image or ported-shape node
	 * before its descendants, so the combo follows document order. Example: text child A with
	 * image child B, followed by shape C, gives A, B, C.
	 */
	private void collectItems(Node node, LinkedList collectedItems)
	{
		Iterator childIterator = node.getChildren().iterator();

		while (childIterator.hasNext())
		{
			Node child = (Node) childIterator.next();

			if (child instanceof TextViewlet || child instanceof PortedShape || child instanceof ImageViewlet)
			{
				collectedItems.add(child);
			}

			if (child.getChildCount() > 0)
			{
				collectItems(child, collectedItems);
			}

			if (Attribute2.flag != 0)
			{
				return;
			}
		}
	}

	@Override
	public void onEnter(Attribute2 attribute)
	{
		TitledItem2 titledAction = (TitledItem2) attribute;
		// A value of -1 means no node has been chosen yet, which leads to the full rebuild in the
		// else branch.
		int itemId = titledAction.getIndex();
		Node node = attribute.getTarget().getOwner();

		if (itemId != -1)
		{
			int index = 0;
			while (index < combo.getItemCount())
			{
				// Searches linearly for the stored id; on a match, the card with that id as its
				// name is filled from the action and the entry is selected.
				if (((Node) combo.getItemAt(index)).getNodeId() == itemId)
				{
					DelayPanel panel = (DelayPanel) layout.getComponentByName(String.valueOf(itemId));
					panel.populate(titledAction);
					combo.setSelectedIndex(index);
					if (Attribute2.flag == 0)
					{
						break;
					}
				}

				index++;
				if (Attribute2.flag != 0)
				{
					break;
				}
			}
		}
		else
		{
			// Both lists are cleared first so that cards from an earlier page do not remain.
			combo.removeAllItems();
			panel.removeAll();

			if (node != null)
			{
				// Candidates come from the whole enclosing Page, not only from the owner's
				// subtree.
				Page page = (Page) node.findAncestor(Page.class);
				LinkedList itemList = new LinkedList();
				collectItems(page, itemList);
				combo.setModel(new DefaultComboBoxModel(itemList.toArray()));
				Iterator iterator = itemList.iterator();

				while (iterator.hasNext())
				{
					Node child = (Node) iterator.next();
					DelayPanel delayPanel = new DelayPanel(child);
					// The card name is the node id as text, the same key that onEnter and onExit
					// use to look the card up.
					panel.add(delayPanel, String.valueOf(child.getNodeId()));

					if (Attribute2.flag != 0)
					{
						return;
					}
				}
			}

			// Selecting the first entry means onExit has a selection whenever the page had any
			// candidates.
			if (combo.getItemCount() > 0)
			{
				combo.setSelectedIndex(0);
			}
		}
	}

	@Override
	public void onExit(Attribute2 attribute)
	{
		// Requires a combo selection; the id stored here is what onEnter uses later to reselect
		// the node.
		TitledItem2 titledAction = (TitledItem2) attribute;
		Node selectedNode = (Node) combo.getSelectedItem();
		titledAction.setIndex(selectedNode.getNodeId());
		DelayPanel delayPanel = (DelayPanel) layout.getComponentByName(String.valueOf(selectedNode.getNodeId()));
		delayPanel.apply(titledAction);
	}

	static JComboBox getCombo(ChoicePanel panel)
	{
		return panel.combo;
	}

	static JPanel getPanel(ChoicePanel panel)
	{
		return panel.panel;
	}

	static QCardLayout getLayout(ChoicePanel panel)
	{
		return panel.layout;
	}

	static TwoButtonDialog getContext(ChoicePanel panel)
	{
		return panel.context;
	}
}
