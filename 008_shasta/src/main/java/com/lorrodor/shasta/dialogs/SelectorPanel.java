/*
 * Panel that lets the user pick one text, shape or image node from the page holding the bound
 * entry's model, and edit the entry through a LinkEditorPanel card for that node. bind either
 * rebuilds the combo and cards (index -1) or selects and loads the card whose node id equals the
 * stored index; unbind writes the selected id back and saves that card into the entry. Cards are
 * named by String.valueOf of the node id, the key shared by bind, unbind and the combo listener.
 * When shown, the panel enables the dialog's first button only if a node is selected.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.NamedValueEntry;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.PortedShape;
import com.lorrodor.shasta.view.Node;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

class SelectorPanel extends BasePanel
{
	private static final String title;

	static
	{
		// The title is looked up in the resource manager under a key made by XORing each character
		// of the literal with a key chosen by position modulo 5 (49, 65, 79, 87, 28), so index 6
		// uses 65.
		QResourceManager localQResourceManager = QResourceManager.getInstance();
		char[] arrayOfChar1 = "".toCharArray();
		int i = arrayOfChar1.length;
		char[] arrayOfChar2 = arrayOfChar1;
		for (int j = 0; j < i; ++j)
		{
			char[] arrayOfChar3 = arrayOfChar2;
			int k = j;
			char c = arrayOfChar3[k];
			int m;
			switch (j % 5)
			{
			case 0:
				m = 49;
				break;
			case 1:
				m = 65;
				break;
			case 2:
				m = 79;
				break;
			case 3:
				m = 87;
				break;
			default:
				m = 28;
			}
			arrayOfChar3[k] = (char) (c ^ m);
		}
		String str = new String(arrayOfChar2).intern();
		title = localQResourceManager.getString(str);
	}

	private QCardLayout	panels;
	private JComboBox			combo;
	private JPanel				panel;
	private TwoButtonDialog		provider;

	public SelectorPanel(TwoButtonDialog paramTwoButtonDialog)
	{
		super(new GridBagLayout());
		this.provider = paramTwoButtonDialog;
		this.combo = new JComboBox();
		this.combo.setRenderer(new ItemListRenderer());
		this.combo.addActionListener(new ComboSelectionListener());
		this.panels = new QCardLayout();
		this.panel = new JPanel(this.panels);
		GridBagConstraints localGridBagConstraints = new GridBagConstraints();
		localGridBagConstraints.gridx = 0;
		localGridBagConstraints.gridy = 0;
		localGridBagConstraints.gridx = 0;
		localGridBagConstraints.gridy = 0;
		// 17 is GridBagConstraints.WEST, so the label sits at the left of row 0; the one
		// constraints object is reused, so each later row inherits any setting not reset.
		localGridBagConstraints.anchor = 17;
		add(new JLabel(title), localGridBagConstraints);
		++localGridBagConstraints.gridy;
		// 2 is HORIZONTAL: the combo in row 1 stretches to the column width, with the theme's
		// vertical gap above it.
		localGridBagConstraints.fill = 2;
		localGridBagConstraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		add(this.combo, localGridBagConstraints);
		++localGridBagConstraints.gridy;
		// Row 2 holds the card panel; weightx 1 gives this column any spare width.
		localGridBagConstraints.weightx = 1.0D;
		localGridBagConstraints.fill = 2;
		localGridBagConstraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		add(this.panel, localGridBagConstraints);
		++localGridBagConstraints.gridy;
		localGridBagConstraints.weightx = 1.0D;
		// The glue in row 3 has weighty 1 and fill 1 (BOTH), so it takes all extra height and
		// keeps the rows above at the top; it also inherits the section-spacing top inset.
		localGridBagConstraints.weighty = 1.0D;
		localGridBagConstraints.fill = 1;
		add(Box.createGlue(), localGridBagConstraints);
		addComponentListener(new SelectorVisibilityAdapter());
	}

	/**
	 * Depth-first, pre-order walk that appends each TextViewlet, PortedShape or ImageViewlet below
	 * paramWidget, not paramWidget itself, before descending into that node's children, so a
	 * matching parent precedes its matching descendants. The do-while repeats only while
	 * ElementType.flag was zero at entry; otherwise just the first child is visited.
	 */
	private void collectNodes(Node paramWidget, LinkedList<Node> paramList)
	{
		int i = ElementType.flag;
		Iterator localIterator = paramWidget.getChildren().iterator();
		do
		{
			if (!localIterator.hasNext())
				break;
			Node localWidget = (Node) localIterator.next();
			if (((localWidget instanceof TextViewlet)) || ((localWidget instanceof PortedShape)) || ((localWidget instanceof ImageViewlet)))
				paramList.add(localWidget);
			if (localWidget.getChildCount() > 0)
				collectNodes(localWidget, paramList);
		} while (i == 0);
	}

	@Override
	public void bind(ElementType paramItem)
	{
		int i = ElementType.flag;
		NamedValueEntry localTitledItem = (NamedValueEntry) paramItem;
		int j = localTitledItem.getIndex();
		Node localWidget1 = paramItem.getModel().getParent();
		// Index -1 means no node has been chosen, so the candidate list and cards are rebuilt from
		// scratch; a null parent leaves both empty.
		if (j == -1)
		{
			this.combo.removeAllItems();
			this.panel.removeAll();
			if (localWidget1 != null)
			{
				// The search covers the whole Page containing the model's parent, not just the
				// parent's own subtree.
				Page localPage = (Page) localWidget1.findAncestor(Page.class);
				LinkedList localLinkedList = new LinkedList();
				collectNodes(localPage, localLinkedList);
				this.combo.setModel(new DefaultComboBoxModel(localLinkedList.toArray()));
				Iterator localIterator = localLinkedList.iterator();
				do
				{
					if (!localIterator.hasNext())
						break;
					Node localWidget2 = (Node) localIterator.next();
					// One editor card per candidate, named by its node id; for example id 42 gives
					// card "42".
					this.panel.add(new LinkEditorPanel(localWidget2), String.valueOf(localWidget2.getNodeId()));
					if (i != 0)
						return;
				} while (i == 0);
			}
			// With no candidates nothing is selected, which makes the visibility adapter disable
			// the first button.
			if (this.combo.getItemCount() <= 0)
				return;
			// Selecting index 0 makes the combo fire its action event, so the first node's card is
			// shown.
			this.combo.setSelectedIndex(0);
			if (i == 0)
				return;
		}
		// Reached for an existing index; it relies on the combo and cards left by an earlier bind,
		// and if no item's node id equals the index, nothing is loaded or selected.
		for (int k = 0; k < this.combo.getItemCount(); ++k)
		{
			// On the matching node the entry's values are loaded into that node's card before the
			// combo switches to it.
			if (((Node) this.combo.getItemAt(k)).getNodeId() == j)
			{
				((LinkEditorPanel) this.panels.getComponentByName(String.valueOf(j))).loadFrom(localTitledItem);
				this.combo.setSelectedIndex(k);
				if (i == 0)
					break;
			}
			if (i != 0)
				break;
		}
	}

	@Override
	public void unbind(ElementType paramItem)
	{
		// Needs a selected node. The stored index is that node's id, which a later bind matches
		// against the combo items, and the same id names the card whose state is saved.
		NamedValueEntry localTitledItem = (NamedValueEntry) paramItem;
		Node localWidget = (Node) this.combo.getSelectedItem();
		localTitledItem.setIndex(localWidget.getNodeId());
		((LinkEditorPanel) this.panels.getComponentByName(String.valueOf(localWidget.getNodeId()))).saveTo(localTitledItem);
	}

	private class SelectorVisibilityAdapter extends ComponentAdapter
	{
		private SelectorVisibilityAdapter()
		{
		}

		public void componentShown(ComponentEvent paramComponentEvent)
		{
			int i = ElementType.flag;
			Node localWidget = (Node) SelectorPanel.this.combo.getSelectedItem();
			// An empty combo or a missing selection disables the first button; otherwise, or when
			// ElementType.flag is -1, the button is enabled.
			if ((SelectorPanel.this.combo.getItemCount() == 0) || (localWidget == null))
			{
				SelectorPanel.this.provider.getFirstButton().setEnabled(false);
				if (i != -1)
					return;
			}
			SelectorPanel.this.provider.getFirstButton().setEnabled(true);
		}
	}

	private static class ItemListRenderer extends DefaultListCellRenderer
	{
		private ItemListRenderer()
		{
		}

		public Component getListCellRendererComponent(JList paramJList, Object paramObject, int paramInt, boolean paramBoolean1, boolean paramBoolean2)
		{
			Component localComponent = super.getListCellRendererComponent(paramJList, paramObject, paramInt, paramBoolean1, paramBoolean2);
			// Shows the node's display name instead of its toString; every combo item must be a
			// Node, or the cast fails.
			setText(((Node) paramObject).getDisplayName());
			return localComponent;
		}
	}

	private class ComboSelectionListener implements ActionListener
	{
		private ComboSelectionListener()
		{
		}

		public void actionPerformed(ActionEvent paramActionEvent)
		{
			// Shows the card named by the selected node's id, keeping the visible editor in step
			// with the combo.
			SelectorPanel.this.panels.show(SelectorPanel.this.panel, String.valueOf(((Node) SelectorPanel.this.combo.getSelectedItem()).getNodeId()));
		}
	}
}
