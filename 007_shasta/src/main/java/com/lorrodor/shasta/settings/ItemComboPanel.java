/*
 * Lets the user pick one text, shape or image node from a drop-down. bindItem fills the combo with
 * those nodes under the Page that contains the bound item's model parent, then selects the node
 * whose id equals the entry's stored index. unbindItem writes the selected node's id back into
 * that index. The layout stacks a label, the combo and a stretching glue row.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.ui.NamedEntry;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.ShapeNode;
import com.lorrodor.shasta.view.Node;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

final class ItemComboPanel extends AbstractPagePanel
{
	private static final long serialVersionUID = -7220433240874322032L;

	private TwoButtonDialog2 owner;

	private static final String labelText = QResourceManager.getInstance()
			.getString(
					decodeString("".toCharArray()));

	private JComboBox combo;

	public ItemComboPanel(TwoButtonDialog2 owner)
	{
		super(new GridBagLayout());

		this.owner = owner;

		combo = new JComboBox();
		combo.setRenderer(new SelectionRadioListener(null));

		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;

		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;

		add(new JLabel(labelText), c);

		c.gridy++;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		// The theme's vertical gap separates the combo from the label; because c is reused, the
		// glue row below keeps this inset too.
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();

		add(combo, c);

		c.gridy++;
		c.weightx = 1;
		// The glue absorbs all extra height, so the label and combo stay pinned at the top.
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;

		add(Box.createGlue(), c);

		addComponentListener(new ShowEnablerTwo(this));
	}

	@Override
	public void bindItem(ElementType item)
	{
		boolean stop = com.lorrodor.shasta.ui.ElementType.flag != 0;
		// Clearing first means an item whose model has no parent ends up with an empty combo and
		// no selection.
		combo.removeAllItems();

		Node root = item.getModel().getParent();
		if (root != null)
		{
			Page page = (Page) root
					.findAncestor(com.lorrodor.shasta.view.Page.class);
			LinkedList<Node> itemList = new LinkedList<Node>();
			collectItems(page, itemList);

			Object[] items = itemList.toArray();
			// Each bind installs a new model; DefaultComboBoxModel built from a non-empty array
			// selects its first entry.
			DefaultComboBoxModel model = new DefaultComboBoxModel(items);
			combo.setModel(model);
		}

		NamedEntry element = (NamedEntry) item;
		// The stored index is a node id, not a combo position, so the loop maps it. For example,
		// with ids 4, 9 and 12 and an index of 9, position 1 is selected; with no match, the
		// model's default selection stays.
		int pageIndex = element.getIndex();

		for (int i = 0; i < combo.getItemCount(); ++i)
		{
			Node node = (Node) combo.getItemAt(i);
			if (node.getNodeId() == pageIndex)
			{
				combo.setSelectedIndex(i);
				if(!stop)
				{
					return;
				}
			}
			
			
			if(stop)
			{
				break;
			}
		}
	}

	@Override
	public void unbindItem(ElementType item)
	{
		NamedEntry element = (NamedEntry) item;
		// A selected node is required here; with an empty combo, getSelectedItem returns null and
		// the getNodeId call would fail.
		Node node = (Node) combo.getSelectedItem();
		int pageIndex = node.getNodeId();
		element.setIndex(pageIndex);
	}

	/**
	 * Walks the tree depth-first in pre-order, adding each matching child before its descendants,
	 * so the combo follows tree order. Children of nodes that don't match are searched as well.
	 */
	private void collectItems(Node parent, LinkedList<Node> itemList)
	{
		boolean stop = com.lorrodor.shasta.ui.ElementType.flag != 0;
		for (Node child : parent.getChildren())
		{
			if ((child instanceof TextViewlet)
					|| (child instanceof ShapeNode)
					|| (child instanceof ImageViewlet))
			{
				itemList.add(child);
			}

			if (child.getChildCount() > 0)
			{
				collectItems(child, itemList);
			}

			
			if(stop)
			{
				break;
			}
		}
	}

	// Decodes an XOR-obfuscated string in place.
	private static String decodeString(char[] arg0)
	{
		// Each char is XORed with a key chosen by its position mod 5 (107, 79, 75, 72, 109), and
		// the result is interned.
		for (int i = 0, l = arg0.length; i < l; i++)
		{
			int code = arg0[i];
			switch (i % 5)
			{
			case 0:
				code ^= 107;
				break;
			case 1:
				code ^= 79;
				break;
			case 2:
				code ^= 75;
				break;
			case 3:
				code ^= 72;
				break;
			default:
				code ^= 109;
				break;
			}
			arg0[i] = (char) code;
		}

		return new String(arg0).intern();
	}
}
