/*
 * Lets the user pick one SwfItem from the page that holds the edited setting's model. Each item
 * gets a DelayActionPanel card named by its node id. bindItem fills the combo and cards when the
 * AccountItem's index is -1, then selects the entry whose node id equals that index and binds its
 * card. unbindItem writes the selected node id back and unbinds the matching card. The add button
 * runs the shared insert action, binds again, selects the last entry and enables the owning
 * dialog's OK button. Static accessors expose the combo, cards, layout and owner to other classes
 * in the package.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.AccountItem;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.action.insert.ValueSetK;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.SwfItem;
import com.lorrodor.shasta.view.Node;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

///////////////////////////////////////////////////////////////////////
//                   CLASS: ItemListPanel
///////////////////////////////////////////////////////////////////////
final class ItemListPanel extends AbstractPagePanel implements ActionListener {
	private static final long serialVersionUID = -601806612413537693L;
	
	/**
	 * Resource keys are decoded with decode() while the class loads.
	 */
	private static final String labelText=
		QResourceManager.getInstance().getString(decode(""));
	private static final String addTooltip=
		QResourceManager.getInstance().getString(decode(""));
	private static final Icon addIcon=
		QResourceManager.getInstance().getImage(decode(""));
	
	/**
	 * Dialog whose OK button addNewItem enables after an insert.
	 */
	private TwoButtonDialog2 owner;
	/**
	 * Last AccountItem passed to bindItem; addNewItem binds it again after inserting.
	 */
	private AccountItem state;
	private JComboBox combo;
	private JButton addButton;
	private JPanel cardPanel;
	/**
	 * Cards are named String.valueOf(nodeId), and bindItem and unbindItem look them up by that
	 * name.
	 */
	private QCardLayout cardLayout;
	
	/////////////////////////////////////////////////////////
	//                   Constructor
	/////////////////////////////////////////////////////////
	public ItemListPanel(TwoButtonDialog2 owner) {
		// Rows from top to bottom: label, combo with add button, card panel, then glue.
		super(new GridBagLayout());
		this.owner=owner;
		combo=new JComboBox();
		combo.setRenderer(new IconTextCellRenderer(null));
		combo.addActionListener(new CardSwitchListener2(this));
		cardLayout=new QCardLayout();
		cardPanel=new JPanel(cardLayout);
		
		GridBagConstraints constraints=new GridBagConstraints();
		constraints.gridx=0;
		constraints.gridy=0;
		constraints.gridwidth=GridBagConstraints.REMAINDER;
		constraints.anchor=GridBagConstraints.WEST;
		add(new JLabel(labelText), constraints);
		
		constraints.gridx=0;
		constraints.gridy++;
		constraints.gridwidth=1;
		constraints.weightx=1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top=layoutMetrics.getRowGap();
		add(combo, constraints);
		
		constraints.gridx++;
		constraints.weightx=0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left=3;
		addButton=new ToolbarButton(addIcon);
		addButton.addActionListener(this);
		addButton.setToolTipText(addTooltip);
		add(addButton, constraints);
		
		// insets.left is still 3 from the button row, so the card panel and the glue are also
		// inset by 3 pixels.
		constraints.gridx=0;
		constraints.gridy++;
		constraints.gridwidth=GridBagConstraints.REMAINDER;
		constraints.weightx=1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top=ThemeMetrics.getInstance().getSectionSpacing().height;
		add(cardPanel, constraints);
		
		constraints.gridx=0;
		constraints.gridy++;
		constraints.weightx=1.0;
		constraints.weighty=1.0;
		constraints.fill = GridBagConstraints.BOTH;
		// The glue takes all extra height, so the rows above stay at the top.
		add(Box.createGlue(), constraints);
		
		addComponentListener(new ResizeListener(this));
	}

	public void bindItem(ElementType setting) {
		boolean stopFlag=(ElementType.flag != 0);
		state=(AccountItem)setting;
		int selectedTag=state.getIndex();
		Node root=setting.getModel().getParent();
		// An index of -1 triggers a full rebuild of the combo model and the cards.
		if(selectedTag==-1) {
			combo.removeAllItems();
			cardPanel.removeAll();
			int count;
			search:{
				if(root!=null) {
					Page root2=(Page)root.findAncestor(Page.class);
					LinkedList list=new LinkedList();
					for(Node node: root2.getChildren()) {
						count=node instanceof SwfItem ? 1 : 0;
						if(stopFlag)
							break search;
						if(count!=0) {
							list.add((SwfItem) node);
							// For example, node id 42 gets a card named "42", the same key used
							// later in bind and unbind.
							cardPanel.add(new DelayActionPanel(node), String.valueOf(node.getNodeId()));
						}
						if(stopFlag)
							break;
					}
					// The combo model is replaced with the collected items, in the page's child
					// order.
					combo.setModel(new DefaultComboBoxModel(list.toArray()));
				}
				// When root is null, the combo was emptied above, so this count is 0.
				count=combo.getItemCount();
			}
			// With no items, nothing is selected and no card is bound.
			if(count<=0)
				return;
			combo.setSelectedIndex(0);
			if(!stopFlag)
				return;
		}
		// Linear search for the entry whose node id equals the stored index. The card is bound
		// before its entry is selected.
		for(int i=0;i<combo.getItemCount();i++) {
			if( ((SwfItem)combo.getItemAt(i)).getNodeId()==selectedTag) {
				((DelayActionPanel)cardLayout.getComponentByName(String.valueOf(selectedTag))).bindItem(state);
				combo.setSelectedIndex(i);
				if(!stopFlag)
					break;
			}

			if(stopFlag)
				return;

		}

	}

	public void unbindItem(ElementType setting) {
		AccountItem state=(AccountItem)setting;
		// With no selection, the state is left untouched.
		SwfItem selectedItem=(SwfItem)combo.getSelectedItem();
		if(selectedItem!=null) {
			// The chosen node id is stored through setCount before the card writes its own values.
			state.setCount(selectedItem.getNodeId());
			((DelayActionPanel)cardLayout.getComponentByName(String.valueOf(selectedItem.getNodeId()))).unbindItem(state);
		}
	}

	public void actionPerformed(ActionEvent e) {
		if(e.getSource()==addButton) {
			addNewItem();
		}
	}
	
	private void addNewItem() {
		// The insert action changes the global selection; it is saved here and restored at the end
		// with this dialog as owner.
		Object oldSelection=SelectionManager.getInstance().getSelection();
		ValueSetK.insertAction.actionPerformed(null);
		bindItem(state);
		// The new item is taken to be the last entry. With an empty combo this passes -1, which
		// clears the selection.
		combo.setSelectedIndex(combo.getItemCount()-1);
		owner.getOkButton().setEnabled(true);
		SelectionManager.getInstance().select(owner, oldSelection);
	}

	static JComboBox getCombo(ItemListPanel panel) {
		return panel.combo;
	}

	static JPanel getCardPanel(ItemListPanel panel) {
		return panel.cardPanel;
	}

	static QCardLayout getCardLayout(ItemListPanel panel) {
		return panel.cardLayout;
	}

	static TwoButtonDialog2 getOwner(ItemListPanel panel) {
		return panel.owner;
	}

	/**
	 * XORs each character with the key character at the same position modulo the key length, then
	 * interns the result.
	 */
	private static String decode(String s) {
		char[] chars=s.toCharArray();
		for(int i=0;i<chars.length;i++)
			chars[i]^=(char)("\u0010]\u0016\bP".charAt((i%"\u0010]\u0016\bP".length())));
		return new String(chars).intern();
	}

}
