/*
 * Lets the user pick one text, shape or image node from the page that holds the edited component,
 * and stores the chosen node's id in a SheetRef. load gathers the candidates by walking the page
 * tree and preselects the node whose id equals the SheetRef index. save writes the selected node's
 * id back. Both methods cast their argument to SheetRef.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.bb.theme.DialogMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.lorrodor.shasta.db.SheetRef;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.diagram.ImageViewlet;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.RichTextElement;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ShapeViewlet;

class ComboSelectPanel extends JPanel implements DataBinder {

	private static final String title = ResourceManager.getInstance().getString(decode(""));

	private JComboBox combo = new JComboBox();

	public ComboSelectPanel() {
		super(new GridBagLayout());

		combo.setRenderer(new DetailedItemRenderer());

		GridBagConstraints cc = new GridBagConstraints();
		cc.gridx = 0;
		cc.gridy = 0;

		cc.gridx = 0;
		cc.gridy = 0;
		cc.anchor = GridBagConstraints.WEST;

		add(new JLabel(title), cc);

		cc.gridy++;
		cc.weightx = 1;
		cc.fill = GridBagConstraints.HORIZONTAL;
		cc.insets.top = DialogMetrics.getInstance().getGapSize().height;

		add(combo, cc);

		cc.gridy++;
		cc.weightx = 1;
		cc.weighty = 1;
		cc.fill = GridBagConstraints.BOTH;

		// The glue in the last row takes all spare vertical space (weighty 1), which keeps the
		// label and combo at the top.
		add(Box.createGlue(), cc);
	}

	/**
	 * Walks the tree depth-first in child order and appends RichTextElement, ShapeViewlet and
	 * ImageViewlet nodes. It descends into every node that has children, matched or not, so nested
	 * selectable nodes are listed right after their parent.
	 */
	private void collectSelectable(Node target, LinkedList list) {
		for (int i = 0; i < target.getChildCount(); i++) {
			Node item = target.getChild(i);

			if (item instanceof RichTextElement || item instanceof ShapeViewlet || item instanceof ImageViewlet) {
				list.add(item);
			}

			if (item.getChildCount() > 0) {
				collectSelectable(item, list);
			}
		}

	}

	@Override
	public void load(com.lorrodor.shasta.db.Component2 dp) {
		combo.removeAllItems();

		Node root = dp.getModel().getParent();
		if (root != null) {
			Page page = (Page) root.findAncestor(Page.class);

			LinkedList items = new LinkedList();
			collectSelectable(page, items);

			// A DefaultComboBoxModel built from a non-empty array selects its first item, so that
			// item stays selected if no id matches in the scan below.
			combo.setModel(new DefaultComboBoxModel(items.toArray()));
		}

		SheetRef sr = (SheetRef) dp;

		int sref = sr.getIndex();
		// A linear scan for the node whose id equals the stored index. For example, ids 4, 9 and
		// 12 with index 9 select position 1.
		for (int i = 0; i < combo.getItemCount(); i++) {
			if (((Node) combo.getItemAt(i)).getId() == sref) {
				combo.setSelectedIndex(i);
				break;
			}
		}
	}

	public void save(com.lorrodor.shasta.db.Component2 dp) {
		SheetRef sr = (SheetRef) dp;
		sr.setIndex(((Node) combo.getSelectedItem()).getId());
	}

	/** Reverses the XOR masking of an embedded string. */
	private static String decode(String value) {
		char[] text = value.toCharArray();
		for (int i = 0; i < text.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 111;
					break;
				case 1:
					key = 41;
					break;
				case 2:
					key = 86;
					break;
				case 3:
					key = 118;
					break;
				default:
					key = 76;
					break;
			}
			text[i] = (char) (text[i] ^ key);
		}
		return new String(text).intern();
	}

}
