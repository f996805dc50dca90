/*
 * Edits one KeyStrokeItem in a dialog: a shortcut capture field on top and an entry list of child
 * properties below. select loads an item, or blanks everything for null, into both editors. It
 * also builds a fresh ElementNode as the list's document, parented to the broadcaster's current
 * value when that value is a Node. copySelected writes the editors back into the item and returns
 * a clone. select and copySelected use the editors built in createMainComponent, so that method
 * must run first; the OK button tracks whether a usable shortcut exists.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.diagram.ElementNode;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.SelectionEvent;
import com.lorrodor.shasta.ui2.ShortcutListener;
import com.lorrodor.shasta.ui2.ShortcutField;
import com.lorrodor.shasta.ui3.EntryListPanel;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class QueryDialog extends ToolboxDialog implements ShortcutListener {
	
	/**
	 * All three labels are resolved once, at class load, from the shared resource manager.
	 */
	private static final String titleText;
	private static final String emptyText;
	private static final String labelText3;
	
	static {
		QResourceManager manager = QResourceManager.getInstance();
		String key;

		key = "";
		titleText = manager.getString(key);
		
		manager = QResourceManager.getInstance();
		key = "";
		emptyText = manager.getString(key);
		
		manager = QResourceManager.getInstance();
		key = "";
		labelText3 = manager.getString(key);
	}

	/**
	 * The item being edited; null until one is selected or until copySelected creates one.
	 */
	private KeyStrokeItem criteria;
	private ElementNode filterModel;
	private ShortcutField listEditor;
	private EntryListPanel valueEditor;
	
	public QueryDialog(Dialog owner) {
		super(owner);
		setTitle(titleText);
	}
	
	public QueryDialog(Frame owner) {
		super(owner);
		setTitle(titleText);
	}
	
	@Override
	protected JComponent createMainComponent() {
		listEditor = new ShortcutField();
		// The dialog hears its own field's shortcut changes so it can enable the OK button.
		listEditor.addShortcutListener(this);

		valueEditor = new EntryListPanel(emptyText);

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;

		panel.add(new JLabel(labelText3), constraints);
		
		// Second row: the shortcut field stretches horizontally, separated from the label by the
		// theme's vertical gap.
		constraints.gridy++;		
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();

		panel.add(listEditor, constraints);
		
		// Third row takes the spare space both ways, so the entry list grows with the dialog.
		constraints.gridy++;		

		constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		
		panel.add(valueEditor, constraints);
		
		return panel;
	}

	@Override
	public void accept() {
		// Capture is stopped on both the OK and cancel paths before the base class closes the
		// dialog.
		listEditor.stopCapture();
		super.accept();
	}
	
	@Override
	public void cancel() {
		listEditor.stopCapture();
		super.cancel();
	}
	
	@Override
	public void select(Property property) {
		
		// A non-null property of another type makes this cast throw ClassCastException.
		criteria = (KeyStrokeItem) property;
		
		// A new node on every select keeps children from an earlier selection out of this one.
		filterModel = new ElementNode();
		
        Object value = StateBroadcaster.getInstance().getValue();
        if (value instanceof Node) {
            Node host = (Node) value;
            filterModel.setParent(host);
        }
		
		if (criteria != null) {
			listEditor.setKeyCodes(criteria.getKeyCodes());
			listEditor.setShortcut(criteria.getKeyText());
			filterModel.setChildren(criteria.getChildren());
			valueEditor.setDocument(filterModel);

			List<Integer> list = criteria.getKeyCodes();
			// OK starts enabled only when the item already has key codes; an empty or null list
			// leaves it disabled.
			getOkButton().setEnabled(list != null && list.size() > 0);
			
		} else {
			listEditor.setKeyCodes(new LinkedList<Integer>());
			listEditor.setShortcut((String) null);
			filterModel.setChildren(new LinkedList<Property>());
			valueEditor.setDocument(filterModel);
	
			getOkButton().setEnabled(false);
		}

	}
	
	@Override
	public Property copySelected() {
		
		// The item is created only on first need and then reused, so later calls update the same
		// instance.
		if (criteria == null) {
			criteria = new KeyStrokeItem();
		}
		criteria.setKeyCodes(listEditor.getKeyCodes());
		
		// Rows are copied into the node first, so getChildren below sees the edited list.
		valueEditor.copyRowsTo(filterModel);

		criteria.setChildren(filterModel.getChildren());
		
		// The caller gets a clone, while the dialog keeps the edited instance in criteria.
		return (Property) criteria.clone();
	}
	
	@Override
	public void onShortcutChanged(SelectionEvent event) {
		
		// An unchanged shortcut leaves the button as it is; any change, or any change with no item
		// loaded, enables OK.
		if (criteria != null && criteria.getKeyCodes().equals(listEditor.getKeyCodes())) {
			return;
		}
		
		getOkButton().setEnabled(true);
	}
	
}
