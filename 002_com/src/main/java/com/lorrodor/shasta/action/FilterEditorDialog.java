/*
 * Edits an ActionGroup using a combo of Described kinds and an ItemListPanel that shows the
 * group's children through a CommandList, in place of the inherited type picker. selectItem loads
 * a group, or defaults for null, into these widgets. getItem writes the widgets back into the
 * group and returns a clone. The CommandList is created only in selectItem, so getItem depends on
 * selectItem having run first.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.ui.Described;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui3.ItemListPanel;
import com.lorrodor.shasta.view.CommandList;
import com.lorrodor.shasta.view.Node;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.LinkedList;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FilterEditorDialog extends ItemEditorDialog {
	private static final String title;
	private static final String comboLabel;
	private static final String panelTitle;
	
	private ActionGroup item;
	private CommandList commandList;
	private JComboBox kindCombo;
	private ItemListPanel listPanel;
	
    static 
    {
		QResourceManager resourceManager = QResourceManager.getInstance();
		title = resourceManager.getString(decode(""));
		resourceManager = QResourceManager.getInstance();
		comboLabel = resourceManager.getString(decode(""));
		resourceManager = QResourceManager.getInstance();
		panelTitle = resourceManager.getString(decode(""));
    }

	/**
	 * The inherited constructor sets the parent's title, and setTitle then replaces it with this
	 * dialog's own title.
	 */
	public FilterEditorDialog(Dialog parent) {
		super(parent);
		setTitle(title);
	}

	public FilterEditorDialog(Frame parent) {
		super(parent);
		setTitle(title);
	}

	/**
	 * Lays out three rows: the label, the kind combo and the list panel. Only the list row gets
	 * weighty 1, so it absorbs any extra height.
	 */
	@Override
	protected JComponent createContent() {
		kindCombo = new JComboBox<Described>();
		kindCombo.setRenderer(new DescriptionCellRenderer());
		fillKinds();
		
		listPanel = new ItemListPanel(panelTitle);

		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		
		result.add(new JLabel(comboLabel), constraints);
		
		constraints.gridy++;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		result.add(kindCombo, constraints);

		constraints.gridy++;
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		result.add(listPanel, constraints);
		
		return result;
	}

	private void fillKinds() {
		// Adds every Described constant in declaration order, so index 0 is the first constant,
		// which selectItem picks for a null group.
		for (Described one : Described.values()) {
			kindCombo.addItem(one);
		}
	}

	@Override
	public void selectItem(Attribute2 node) {
		item = (ActionGroup) node;
		// A fresh CommandList is built on each call, and its owner is set only when the
		// dispatcher's current value is a Node.
		commandList = new CommandList();
		Object contextValue = EventDispatcher.getInstance().getValue();
		if (contextValue instanceof Node) {
			commandList.setOwner(((Node) contextValue));
		}
		if (item != null) {
			kindCombo.setSelectedItem(item.getType());
			commandList.setCommands(item.getChildren());
			listPanel.setItem(commandList);
		} else {
			kindCombo.setSelectedIndex(0);
			commandList.setCommands(new LinkedList());
			listPanel.setItem(commandList);
		}
	}

	@Override
	public Attribute2 getItem() {
		if (item == null) {
			item = new ActionGroup();
		}
		// The held group is updated in place before cloning, so the group passed to selectItem
		// also carries the edits. copyRowsTo must run before getCommands so that the panel's rows
		// reach the list.
		item.setType((Described) kindCombo.getSelectedItem());
		listPanel.copyRowsTo(commandList);
		item.setChildren(commandList.getCommands());
		return (Attribute2) item.clone();
	}

	// Desxifra una cadena amb una clau XOR cíclica
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 120;
					break;
				case 1:
					key = 10;
					break;
				case 2:
					key = 124;
					break;
				case 3:
					key = 10;
					break;
				default:
					key = 125;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
