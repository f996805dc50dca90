/*
 * Combo box of the standard resolutions held by QCaptureManager, with add, edit and remove toolbar
 * buttons routed through actionPerformed. Add and remove change the manager's list, while edit
 * changes the selected object. After each change, reloadResolutions rebuilds the combo from the
 * manager's list and an entry is selected again, because the new model resets the selection. The
 * edit dialogs are parented to the enclosing window, which must be a Dialog for the cast to
 * succeed.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.capture.QCaptureManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.QResolution;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

final class StandardResolutionPanel extends JPanel implements ActionListener
{
	static {
		// removeDialogTitle serves both as the remove button's tooltip and as the title of the
		// confirmation dialog.
		addTooltip = QResourceManager.getInstance().getString(decodeChars(toKeyedChars("")));
		editTooltip = QResourceManager.getInstance().getString(decodeChars(toKeyedChars("")));
		removeDialogTitle = QResourceManager.getInstance().getString(decodeChars(toKeyedChars("")));
	}

	public StandardResolutionPanel(int bitDepth)
	{
		super(new GridBagLayout());
		// create model
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		// create combo box
		comboBox = new JComboBox(model);
		// create layout constraints
		GridBagConstraints gbc = new GridBagConstraints();
		// layout components
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// The combo takes the spare width; the buttons after it use fill NONE and weight 0 with a
		// 3-pixel left gap.
		gbc.weightx = 1.0;
		add(comboBox, gbc);
		// create buttons
		QResourceManager manager = QResourceManager.getInstance();
		// add
		gbc.gridx++;
		gbc.insets.left = 3;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		addButton = new com.lorrodor.shasta.ui2.ToolbarButton(manager.getImage(decodedStrings[2]), manager.getImage(decodedStrings[7]));
		addButton.addActionListener(this);
		addButton.setToolTipText(addTooltip);
		add(addButton, gbc);
		// edit
		gbc.gridx++;
		editButton = new com.lorrodor.shasta.ui2.ToolbarButton(manager.getImage(decodedStrings[5]), manager.getImage(decodedStrings[3]));
		editButton.addActionListener(this);
		editButton.setToolTipText(editTooltip);
		add(editButton, gbc);
		// delete
		gbc.gridx++;
		removeButton = new com.lorrodor.shasta.ui2.ToolbarButton(manager.getImage(decodedStrings[4]), manager.getImage(decodedStrings[6]));
		removeButton.addActionListener(this);
		removeButton.setToolTipText(removeDialogTitle);
		add(removeButton, gbc);
		// adjust
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		// Glue spanning all four columns takes the spare height so that the button row stays at
		// the top.
		gbc.gridwidth = 4;
		gbc.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), gbc);
		// populate menu
		reloadResolutions();
	}

	public void actionPerformed(ActionEvent aev)
	{
		boolean master = AbstractSettingsPanel.enabledGlobally;
		// Dispatch compares the event source with each button; with enabledGlobally off, the
		// method returns after the first matching action.
		if( aev.getSource() == addButton )
		{
			addResolution();
			if( !master )
			{
				return;
			}
		}
		if( aev.getSource() == editButton )
		{
			editResolution();
			if( !master )
			{
				return;
			}
		}
		if( aev.getSource() == removeButton )
		{
			removeResolution();
		}
	}

	public Dimension getSelectedSize()
	{
		// get current selection
		QResolution resolution = (QResolution)comboBox.getSelectedItem();
		// Needs a selection: getSelectedItem gives null on an empty combo, and getSize is then
		// called on that result.
		return resolution.getSize();
	}

	public void selectSize(Dimension size)
	{
		boolean master = AbstractSettingsPanel.enabledGlobally;
		// With enabledGlobally off, the first item whose size equals size is selected and the scan
		// stops; if none matches, the selection stays unchanged.
		for( int idx = 0; idx < comboBox.getItemCount(); idx++ )
		{
			QResolution resolution = (QResolution)comboBox.getItemAt(idx);
			if( resolution.getSize().equals(size) )
			{
				comboBox.setSelectedIndex(idx);
				if( !master )
				{
					return;
				}
			}
			if( master )
			{
				break;
			}
		}
	}

	private void addResolution()
	{
		// create dialog
		ResolutionDialog2 dialog = new ResolutionDialog2((Dialog)SwingUtilities.getWindowAncestor(this));
		// show modal
		if( dialog.showModal() )
		{
			// create new resolution
			QResolution resolution = new QResolution();
			// apply
			dialog.applyResolution(resolution);
			// add to capture manager
			QCaptureManager manager = QCaptureManager.getInstance();
			// The QResolution filled in by the dialog is added to the manager, the combo is
			// rebuilt, and the same object is selected; the dialog is disposed whether or not it
			// was confirmed.
			manager.addStandardResolution(resolution);
			// repopulate menu
			reloadResolutions();
			// select the new entry
			comboBox.setSelectedItem(resolution);
		}
		// free resources
		dialog.dispose();
	}

	/**
	 * The selected object itself is shown in the dialog and updated by it. No manager method is
	 * called here, but the combo is still rebuilt and the same object reselected; this path also
	 * needs a selection.
	 */
	private void editResolution()
	{
		// get selection
		QResolution resolution = (QResolution)comboBox.getSelectedItem();
		// create dialog
		ResolutionDialog2 dialog = new ResolutionDialog2((Dialog)SwingUtilities.getWindowAncestor(this));
		// show selected resolution
		dialog.showResolution(resolution);
		// show modal
		if( dialog.showModal() )
		{
			// apply
			dialog.applyResolution(resolution);
			// repopulate menu
			reloadResolutions();
			// select the edited entry
			comboBox.setSelectedItem(resolution);
		}
		// free resources
		dialog.dispose();
	}

	private void removeResolution()
	{
		// check model size
		if( comboBox.getModel().getSize() <= 1 )
		{
			// With one entry or none, removal is refused with an info message, so at least one
			// standard resolution always remains.
			com.lorrodor.shasta.util.Dialogs.showInfo(QResourceManager.getInstance().getString(decodedStrings[1]));
			return;
		}
		// prompt for action
		int response = JOptionPane.showConfirmDialog(
			this, QResourceManager.getInstance().getString(decodedStrings[0]), removeDialogTitle, JOptionPane.YES_NO_OPTION
		);
		// Only YES goes on; NO or closing the dialog returns a different value and leaves the list
		// alone.
		if( response == JOptionPane.YES_OPTION )
		{
			// get selection
			QResolution resolution = (QResolution)comboBox.getSelectedItem();
			if( resolution != null )
			{
				// remove resolution
				QCaptureManager manager = QCaptureManager.getInstance();
				// The size check above means at least two entries existed before removal, so index
				// 0 can be selected after the reload.
				manager.removeStandardResolution(resolution);
				// repopulate menu
				reloadResolutions();
				// select the first entry
				comboBox.setSelectedIndex(0);
			}
		}
	}

	/**
	 * A fresh model is built from the manager's list on every call; a DefaultComboBoxModel made
	 * from an array selects its first element, which is why callers reselect afterwards.
	 */
	private void reloadResolutions()
	{
		// get manager
		QCaptureManager manager = QCaptureManager.getInstance();
		// get standard resolutions
		List<QResolution> standardResolutions = manager.getStandardResolutions();
		// replace model
		comboBox.setModel(new DefaultComboBoxModel(standardResolutions.toArray()));
	}

	private JComboBox comboBox;
	private JButton addButton;
	private JButton editButton;
	private JButton removeButton;
	private static final String addTooltip;
	private static final String editTooltip;
	private static final String removeDialogTitle;
	private static final long serialVersionUID = 7349184073177177172L;

	/**
	 * Initialized after the static block above in source order. The constructor reads indexes 2 to
	 * 7 as image keys, and removeResolution reads 0 and 1 as resource-string keys.
	 */
	private static final String decodedStrings[] = {
		decodeChars(toKeyedChars("")),
		decodeChars(toKeyedChars("")),
		decodeChars(toKeyedChars("")),
		decodeChars(toKeyedChars("")),
		decodeChars(toKeyedChars("")),
		decodeChars(toKeyedChars("")),
		decodeChars(toKeyedChars("")),
		decodeChars(toKeyedChars(""))
	};

	/**
	 * A one-char string has its char XORed with 0x6f; other lengths are returned unchanged.
	 */
	private static char[] toKeyedChars(String str) {
		char[] chars = str.toCharArray();
		int idx = 0;
		if(chars.length == 1) {
			char c;
			c = chars[idx];
			c ^= 0x6f;
			chars[idx] = c;
		}
		return chars;
	}

	/**
	 * Each char is XORed in place with a key cycled by index mod 5, so indexes 0 and 5 both use 8
	 * and index 9 uses 0x6f; the resulting string is interned.
	 */
	private static String decodeChars(char[] buf) {
		char[] out = buf;
		int len = out.length;
		int i = 0;
		while(len > i) {
			int c = out[i];
			switch(i % 5) {
			case 0: /* '\0' */
				c ^= 8;
				break;
			case 1: /* '\001' */
				c ^= 0x7c;
				break;
			case 2: /* '\002' */
				c ^= 0x33;
				break;
			case 3: /* '\003' */
				c ^= 0xc;
				break;
			default:
				c ^= 0x6f;
				break;
			}
			out[i] = (char)c;
			i++;
		}
		return (new String(out)).intern();
	}
}
