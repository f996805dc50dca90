/*
 * Dialog for creating or editing an element of the ui ContainerNode kind: a combo box picks its
 * Described type and an UpdateTarget panel edits its child elements. selectItem loads an element,
 * or defaults, into a fresh working view ContainerNode. getSelectedItem writes the combo choice
 * and the panel rows back and returns a clone. Both methods use the combo and panel that
 * createContent assigns, so createContent has to run first. Title, label and hint texts are read
 * from the resource manager once, at class load.
 */
package com.lorrodor.shasta.ui;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.ui4.UpdateTarget;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ContainerNode;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.LinkedList;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public final class SelectorDialog extends ItemSelectionDialog {
	/** logger for this class */
	private static final Logger LOGGER =
			LoggerFactory.getLogger(decode(toChars("")));
	private static final String titleText;
	private static final String labelText;
	private static final String hintText;
	private com.lorrodor.shasta.ui.ContainerNode element;
	private ContainerNode model;
	private JComboBox typeCombo;
	private UpdateTarget panelList;
	
	static {
		final QResourceManager rm = QResourceManager.getInstance();
		titleText = rm.getString(
				decode(toChars("")));
		labelText = rm.getString(
				decode(toChars("")));
		hintText = rm.getString(
				decode(toChars("")));
	}

	public SelectorDialog(Dialog dialog) {
		super(dialog);
		
		setTitle(titleText);
	}
	
	public SelectorDialog(Frame frame) {
		super(frame);
		
		setTitle(titleText);
	}

	@Override
	protected JComponent createContent() {
		this.typeCombo = new JComboBox();
		this.typeCombo.setRenderer(new DescriptionCellRenderer(null));
		
		fillTypeCombo();
		
		this.panelList = new UpdateTarget(hintText);
		
		final JPanel content = new JPanel(new GridBagLayout());
		final GridBagConstraints gbc = new GridBagConstraints();
		// The layout has one column of three rows: the label, then the combo stretched
		// horizontally, then the panel taking all spare space in both directions. The top insets
		// space the rows apart.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		content.add(new JLabel(labelText), gbc);
		gbc.gridy++;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.top = ThemeMetrics.getInstance().getLineGap();
		content.add(this.typeCombo, gbc);
		gbc.gridy++;
		gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		content.add(this.panelList, gbc);
		
		return content;
	}

	private void fillTypeCombo() {
		// With flag 0, every Described value is added in declaration order. With any other value,
		// only the first is added before the loop breaks.
		final int flag = ElementType.flag;
		final Described[] vals = Described.values();
		for ( final Described ct : vals ) {
			this.typeCombo.addItem(ct);
			if ( flag != 0 ) {
				break;
			}
		}
	}

	@Override
	public void selectItem(ElementType element) {
		LOGGER.debug(text);
		// The cast accepts null, but any other ElementType kind throws ClassCastException.
		this.element = (com.lorrodor.shasta.ui.ContainerNode) element;
		
		// A new working model is created on each call, so child edits from an earlier opening do
		// not carry over.
		this.model = new ContainerNode();
		if ( this.element != null ) {
			this.element.logState();
			// The parent is copied from the element's model only when that model exists.
			if ( this.element.getModel() != null ) {
				this.model.setParent(this.element.getModel().getParent());
			}
			this.model.debugDump();
			this.typeCombo.setSelectedItem(this.element.getType());
			this.model.setChildren(this.element.getChildren());
			// With flag 0, an existing element stops here with its own type and children. With a
			// non-zero flag, execution falls through and the defaults below overwrite them.
			if ( ElementType.flag == 0 ) {
				this.panelList.setDataSet(this.model);
				return;
			}
		}
		// Also reached when no element was given. The parent comes from the global selection only
		// if that selection is a Node.
		final Object selectedObject = SelectionModel.getInstance().getSelection();
		if ( selectedObject instanceof Node ) {
			this.model.setParent((Node) selectedObject);
		}
		this.model.debugDump();
		// setSelectedIndex(0) requires the combo to hold at least one item.
		this.typeCombo.setSelectedIndex(0);
		this.model.setChildren(new LinkedList<ElementType>());
		this.panelList.setDataSet(this.model);
	}

	@Override
	public ElementType getSelectedItem() {
		// Created lazily so the dialog always returns an element. It stays in the field, so a
		// later call reuses it.
		if ( this.element == null ) {
			this.element = new com.lorrodor.shasta.ui.ContainerNode();
		}
		
		// The cast relies on fillTypeCombo having added only Described values.
		this.element.setType((Described) this.typeCombo.getSelectedItem());
		// Rows are exported into the model first, so the children copied next include the panel's
		// current edits.
		this.panelList.exportRows(this.model);
		this.element.setChildren(this.model.getChildren());
		
		// Returns a clone through ElementType.clone, so the caller gets an object separate from
		// this field.
		return (ElementType) this.element.clone();
	}

	/**
	 * Debug message logged on each selectItem call.
	 */
	private static final String text = decode(toChars(""));

	/* Подготовка закодированной строки: одиночный символ сдвигается отдельно */
	private static char[] toChars(String value) {
		// Only a one-character value gets the extra XOR with 0x30 before decode runs.
		final char[] arr = value.toCharArray();
		if ( arr.length == 1 ) {
			arr[0] ^= 0x30;
		}
		return arr;
	}
	
	/* Раскодирование строковых констант по циклическому ключу */
	private static String decode(char[] values) {
		// Same scheme as in ElementType but with keys 117, 13, 97, 102 and 48 by position modulo
		// 5. For example, index 3 uses 102.
		for ( int ii = 0, max = values.length; ii < max; ii++ ) {
			final int code;
			switch ( ii % 5 ) {
				case 0 : code = 117; break;
				case 1 : code = 13; break;
				case 2 : code = 97; break;
				case 3 : code = 102; break;
				default : code = 48; break;
			}
			values[ii] ^= (char) code;
		}
		return new String(values).intern();
	}
}
