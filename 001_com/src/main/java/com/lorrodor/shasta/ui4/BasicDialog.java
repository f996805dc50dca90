/*
 * A dialog built on BaseDialog, with a title read once from the resource manager. Its content is a
 * grid-bag panel with the type panel in the top row and glue below it, so the type panel stays at
 * the top. The public edit and create methods only forward a NodeGroup, or a NodeGroup with a
 * ContentPane, to inherited methods.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.ContentPane;
import com.lorrodor.shasta.view.NodeGroup;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

public final class BasicDialog extends BaseDialog {
	
	/**
	 * Resolved once when the class loads and shared by both constructors, so each dialog instance
	 * gets the same title string.
	 */
	private static final String title = QResourceManager.getInstance().getString(
			decode(""));

	public BasicDialog(Dialog parent) {
		super(parent, title);
	}

	public BasicDialog(Frame parent) {
		super(parent, title);
	}

	// resource keys are stored XOR-encoded
	private static String decode(String encoded) {
		// Each character is XORed with one of five keys chosen by its position modulo 5, so the
		// key sequence repeats every five characters. Because XOR undoes itself, the same routine
		// turns an encoded key back into plain text.
		char[] chars = encoded.toCharArray();

		for (int index = 0; index < chars.length; index++) {
			int key;
			// For example, index 7 gives 7 % 5 = 2 and uses key 85, and index 10 wraps back to key
			// 122.
			switch (index % 5) {
			case 0:
				key = 122;
				break;
			case 1:
				key = 64;
				break;
			case 2:
				key = 85;
				break;
			case 3:
				key = 71;
				break;
			default:
				key = 20;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning makes equal decoded keys share one String instance.
		return new String(chars).intern();
	}

	@Override
	protected JComponent createContent() {
		// Row 0 holds the type panel with weight 0, so it keeps its natural height. Row 1 holds
		// glue that takes all the extra space.
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(createTypePanel(), constraints);

		constraints.gridy++;

		// Only the glue row gets weights, so when the dialog grows, the type panel stays anchored
		// at the top-left.
		constraints.weightx = 1;
		constraints.weighty = 1;
		
		constraints.fill = GridBagConstraints.BOTH;

		panel.add(Box.createGlue(), constraints);

		return panel;
	}

	public void edit(NodeGroup nodeGroup) {
		initContent(nodeGroup);
	}

	/**
	 * The one-argument edit calls initContent, and this overload calls loadMessageItem. Likewise,
	 * the two create overloads call detachMessage and saveMessageItem.
	 */
	public void edit(NodeGroup nodeGroup, ContentPane contentPane) {
		loadMessageItem(nodeGroup, contentPane);
	}

	public void create(NodeGroup nodeGroup) {
		detachMessage(nodeGroup);
	}
	
	public void create(NodeGroup nodeGroup, ContentPane contentPane) {
		saveMessageItem(nodeGroup, contentPane);
	}
}
