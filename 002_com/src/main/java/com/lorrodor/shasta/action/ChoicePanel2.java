package com.lorrodor.shasta.action;

import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;

class ChoicePanel2 extends BasePanel {
	private static final String labelText;

	protected static ThemeMetrics defaultStyle;

	private JComboBox choiceCombo = new JComboBox();

	// Resource key is stored obfuscated and resolved when the class is loaded.
	static {
		QResourceManager r = QResourceManager.getInstance();

		char[] a = "".toCharArray();
		// XORs each character with a mask that cycles every five positions to form the resource
		// key.
		for (int i0 = 0, a3 = a.length; i0 < a3; ++i0) {
			a[i0] ^= (i0 % 5 == 0 ? 0x2a : (i0 % 5 == 1 ? 0x1f : (i0 % 5 == 2
					? 0x53
					: (i0 % 5 == 3 ? 0x4c : 0x64))));
		}

		String h = new String(a).intern();

		labelText = r.getString(h);

		defaultStyle = ThemeMetrics.getInstance();
	}

	public ChoicePanel2() {
		super(new GridBagLayout());
		choiceCombo.setRenderer(new FolderCellRenderer());

		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;

		constraints.gridx = 0;
		constraints.gridy = 0;

		constraints.anchor = GridBagConstraints.WEST;
		add(new JLabel(labelText + ""), constraints);
		constraints.gridy++;

		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// The combo sits below the label by the theme's check-box spacing height.
		constraints.insets.top = defaultStyle.getCheckBoxSpacing().height;
		add(choiceCombo, constraints);
		constraints.gridy++;

		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		// Glue in the last row takes up all the remaining space, which keeps the label and combo
		// at the top.
		add(Box.createGlue(), constraints);
	}

	@Override
	public void onEnter(Attribute2 attribute) {
		int k = Attribute2.flag;
		SubItemAction item = (SubItemAction) attribute;

		// The combo is cleared first so that no entries are left from an attribute edited earlier.
		choiceCombo.removeAllItems();
		Node node = attribute.getTarget().getOwner();
		// With no owner node, or no enclosing ItemGroup, the combo stays empty and nothing is
		// selected.
		if (node != null) {
			ItemGroup container = (ItemGroup) node
					.findAncestor(ItemGroup.class);
			if (container != null) {
				for (int i = 0; i < container.getChildCount(); i++) {
					Page page = (Page) container.getChildAt(i);
					choiceCombo.addItem(page);
					if (k != 0) {
						break;
					}
				}
			}
		}
		// Picks the page whose node id equals the stored position; for example, a position of 7
		// selects the entry whose getNodeId() returns 7. If no page matches, the selection stays
		// at whatever the combo chose when the items were added.
		for (int i = 0; i < choiceCombo.getItemCount(); i++) {
			if (((Page) choiceCombo.getItemAt(i)).getNodeId() == item
					.getPosition()) {
				choiceCombo.setSelectedIndex(i);
				if (k == 0) {
					return;
				}
			}
			if (k != 0) {
				break;
			}
		}
	}

	@Override
	public void onExit(Attribute2 attribute) {
		SubItemAction item = (SubItemAction) attribute;
		Page page = (Page) choiceCombo.getSelectedItem();
		// An empty combo returns null, and then the stored position is left as it was.
		if (page != null) {
			item.setPosition(page.getNodeId());
		}
	}
}
