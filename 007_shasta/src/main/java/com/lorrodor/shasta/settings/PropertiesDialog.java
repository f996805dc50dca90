/*
 * Options dialog for editing a KeySequence. A KeyStrokeField captures the key codes, and an
 * EditableTablePanel edits the sequence's children through a scratch ContainerNode. selectItem
 * loads an item into both controls, onEvent enables OK once the captured keys change, and
 * getSelectedCopy writes the controls back into the item and returns a clone. accept and cancel
 * both stop key capture before handing over to OptionsDialog.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.ui.KeySequence;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.KeyStrokeField;
import com.lorrodor.shasta.ui2.PanelListener;
import com.lorrodor.shasta.ui2.StringEvent;
import com.lorrodor.shasta.ui3.EditableTablePanel;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.Node;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class PropertiesDialog extends OptionsDialog implements PanelListener
{
	private static final long serialVersionUID = 4195636363306240527L;
	private static final String dialogTitle;
	private static final String panelHint;
	private static final String labelText3;
	/**
	 * The item being edited; null when selectItem was given null, until getSelectedCopy creates
	 * one.
	 */
	private KeySequence currentItem;
	/**
	 * Scratch container, rebuilt by every selectItem call; reportView loads from it and saves back
	 * into it.
	 */
	private ContainerNode queryContext;
	private KeyStrokeField tagListField;
	private EditableTablePanel reportView;

	static
	{
		String value = QResourceManager.getInstance().getString(charsToString(stringToChars(
			"")));
		dialogTitle = value;
		String localString = QResourceManager.getInstance().getString(charsToString(
			stringToChars("")));
		panelHint = localString;
		String text = QResourceManager.getInstance().getString(charsToString(stringToChars(
			"")));
		labelText3 = text;
	}


	public PropertiesDialog(Dialog dialog)
	{
		super(dialog);
		setTitle(dialogTitle);
	}


	public PropertiesDialog(Frame frame)
	{
		super(frame);
		setTitle(dialogTitle);
	}


	@Override
	protected JComponent createMainComponent()
	{
		this.tagListField = new KeyStrokeField();
		this.tagListField.addListener(this);
		this.reportView = new EditableTablePanel(panelHint);

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		// Anchor 17 is WEST. The same constraints object is reused for every row, so anchor,
		// weightx and insets carry into later rows unless reassigned.
		constraints.anchor = 17;
		panel.add(new JLabel(labelText3), constraints);

		constraints.gridy++;
		constraints.weightx = 1.0D;
		constraints.fill = 2;
		// The gap between the label and the capture field comes from ThemeMetrics.
		constraints.insets.top = ThemeMetrics.getInstance().getLineGap();
		panel.add(this.tagListField, constraints);

		constraints.gridy++;
		// The table row gets a top inset equal to the icon height. Fill 1 (BOTH) with weighty 1.0
		// makes the table absorb any extra height.
		constraints.insets.top = this.layoutMetrics.getIconSize().height;
		constraints.weightx = 1.0D;
		constraints.weighty = 1.0D;
		constraints.fill = 1;
		panel.add(this.reportView, constraints);

		return panel;
	}


	@Override
	public void cancel()
	{
		// Key capture is stopped before the superclass closes the dialog; accept below does the
		// same.
		this.tagListField.stopCapture();
		super.cancel();
	}


	@Override
	public void accept()
	{
		this.tagListField.stopCapture();
		super.accept();
	}


	@Override
	public void selectItem(ElementType item)
	{
		// An item that is not a KeySequence throws ClassCastException here; null passes through to
		// the reset path below.
		this.currentItem = ((KeySequence)item);
		this.queryContext = new ContainerNode();
		// The current global selection becomes the scratch container's parent, but only when it is
		// a Node.
		Object local = SelectionManager.getInstance().getSelection();
		if ((local instanceof Node)) {
			this.queryContext.setParent((Node)local);
		}
		if (this.currentItem != null)
		{
			this.tagListField.setKeyCodes(this.currentItem.getKeyCodes());
			this.tagListField.setKeyText(this.currentItem.getKeyText());
			this.queryContext.setChildren(this.currentItem.getChildren());
			this.reportView.load(this.queryContext);
			List list = this.currentItem.getKeyCodes();
			// OK is enabled only when the item has at least one key code; a null or empty list
			// leaves it disabled.
			getOkButton().setEnabled((list != null) && (list.size() > 0));
			if (ElementType.flag == 0) {
				return;
			}
		}
		// The reset path, taken for a null item: empty key codes, no key text, no children, and OK
		// disabled.
		this.tagListField.setKeyCodes(new LinkedList());
		this.tagListField.setKeyText(null);
		this.queryContext.setChildren(new LinkedList());
		this.reportView.load(this.queryContext);
		getOkButton().setEnabled(false);
	}


	@Override
	public ElementType getSelectedCopy()
	{
		if (this.currentItem == null) {
			// With no item loaded, a new KeySequence is created, so this method always returns an
			// item.
			this.currentItem = new KeySequence();
		}
		this.currentItem.setKeyCodes(this.tagListField.getKeyCodes());
		// Saving the table first makes its edits part of the children copied onto the item on the
		// next line.
		this.reportView.save(this.queryContext);
		this.currentItem.setChildren(this.queryContext.getChildren());
		// Returns a clone, and the dialog keeps its own instance for further edits.
		return (ElementType)this.currentItem.clone();
	}


	public void onEvent(StringEvent event)
	{
		// Enables OK when no item is loaded or the captured codes differ from the item's codes.
		// This handler never disables OK.
		if ((this.currentItem == null) ||
			(!this.currentItem.getKeyCodes().equals(this.tagListField.getKeyCodes()))) {
			getOkButton().setEnabled(true);
		}
	}


	private static char[] stringToChars(String text)
	{
		return text.toCharArray();
	}


	// Decodes an XOR-obfuscated resource key.
	private static String charsToString(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 99;
					break;
				case 1:
					key = 51;
					break;
				case 2:
					key = 33;
					break;
				case 3:
					key = 121;
					break;
				default:
					key = 64;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
