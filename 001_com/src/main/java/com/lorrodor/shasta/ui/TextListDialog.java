/*
 * Dialog for creating or editing a KeySequence element: a KeyShortcutPanel captures a key
 * combination, and an UpdateTarget panel edits its child elements through a working view
 * ContainerNode. selectItem loads the element, or blank defaults, and decides whether the primary
 * button starts enabled. onShortcutChanged enables that button once the captured keys differ from
 * the stored ones. getSelectedItem copies the keys and rows back and returns a clone. Both cancel
 * and approve stop key capture before the superclass handles them.
 */
package com.lorrodor.shasta.ui;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.ui2.KeyShortcutPanel;
import com.lorrodor.shasta.ui2.SelectionEvent;
import com.lorrodor.shasta.ui2.ShortcutListener;
import com.lorrodor.shasta.ui4.UpdateTarget;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ContainerNode;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class TextListDialog extends ItemSelectionDialog implements ShortcutListener {
	private static final String titleText;
	private static final String hintText;
	private static final String labelText;
	private KeySequence settings;
	private ContainerNode model;
	private KeyShortcutPanel listField;
	private UpdateTarget hintPanel;
	
	static {
		final QResourceManager rm = QResourceManager.getInstance();
		titleText = rm.getString(
				decode(""));
		hintText = rm.getString(
				decode(""));
		labelText = rm.getString(
				decode(""));
	}

	public TextListDialog(Dialog dialog) {
		super(dialog);
		
		setTitle(titleText);	
	}
	
	public TextListDialog(Frame frame) {
		super(frame);
		
		setTitle(titleText);
	}

	@Override
	protected JComponent createContent() {
		this.listField = new KeyShortcutPanel();
		// Registering this dialog makes onShortcutChanged run whenever the captured shortcut
		// changes.
		this.listField.addListener(this);
		
		this.hintPanel = new UpdateTarget(hintText);
		
		final JPanel content = new JPanel(new GridBagLayout());
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		content.add(new JLabel(labelText), gbc);
		gbc.gridy++;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.top = ThemeMetrics.getInstance().getLineGap();
		content.add(this.listField, gbc);
		gbc.gridy++;
		gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		content.add(this.hintPanel, gbc);
		
		return content;
	}

	@Override
	public void cancel() {
		// Capture is stopped before the superclass handles the cancel. approve below does the
		// same.
		this.listField.stopCapture();
		super.cancel();
	}

	@Override
	public void approve()
	{
		this.listField.stopCapture();
		super.approve();
	}


	@Override
	public void selectItem(ElementType element) {
		// The cast accepts null, but any other ElementType kind throws ClassCastException.
		this.settings = (KeySequence) element;
		
		this.model = new ContainerNode();
		// The parent comes from the global selection for both new and existing elements, and only
		// if that selection is a Node.
		final Object selectedObject = SelectionModel.getInstance().getSelection();
		if ( selectedObject instanceof Node ) {
			this.model.setParent((Node) selectedObject);
		}
		if ( this.settings != null ) {
			this.listField.setKeyCodes(this.settings.getKeyCodes());
			this.listField.setShortcut(this.settings.getKeyText());
			this.model.setChildren(this.settings.getChildren());
			this.hintPanel.setDataSet(this.model);
			final List<Integer> keyCodes = this.settings.getKeyCodes();
			// The button is enabled only when a stored key list exists and is non-empty. For
			// example, an empty list leaves it disabled.
			this.getPrimaryButton().setEnabled(keyCodes != null && keyCodes.size() > 0);
			// With flag 0, the loaded values are kept. With a non-zero flag, the blank state below
			// replaces them and disables the button.
			if ( ElementType.flag == 0 ) {
				return;
			}
		}
		// In the blank state there are no keys, no shortcut text and no children, and the button
		// stays off until a shortcut change event arrives.
		this.listField.setKeyCodes(new LinkedList<Integer>());
		this.listField.setShortcut(null);
		this.model.setChildren(new LinkedList<>());
		this.hintPanel.setDataSet(this.model);
		this.getPrimaryButton().setEnabled(false);
	}

	@Override
	public ElementType getSelectedItem() {
		// Created lazily when nothing was selected, and then kept in the field for later calls.
		if ( this.settings == null ) {
			this.settings = new KeySequence();
		}
		
		// Only key codes and children are written back. The shortcut text shown in the panel is
		// not copied.
		this.settings.setKeyCodes(this.listField.getKeyCodes());
		// Rows are exported before the children are read, so the panel's edits are included.
		this.hintPanel.exportRows(this.model);
		this.settings.setChildren(this.model.getChildren());
		
		return (ElementType) this.settings.clone();
	}

	public void onShortcutChanged(SelectionEvent se) {
		// When the captured keys equal the stored ones, the button is left as it is. With no
		// stored element, any change enables it.
		if ( this.settings != null 
				&& this.settings.getKeyCodes().equals(this.listField.getKeyCodes()) ) {
			return;
		}
		
		this.getPrimaryButton().setEnabled(true);
	}

	/* Раскодирование строковых констант по циклическому ключу */
	private static String decode(String value) {
		// Unlike the other two decoders, this one takes the String directly and has no
		// single-character step. Its keys are 66, 81, 100, 30 and 73 by position modulo 5; for
		// example, index 5 uses 66.
		final char[] values = value.toCharArray();
		for ( int ii = 0, max = values.length; ii < max; ii++ ) {
			final int code;
			switch ( ii % 5 ) {
				case 0 : code = 66; break;
				case 1 : code = 81; break;
				case 2 : code = 100; break;
				case 3 : code = 30; break;
				default : code = 73; break;
			}
			values[ii] ^= (char) code;
		}
		return new String(values).intern();
	}

}
