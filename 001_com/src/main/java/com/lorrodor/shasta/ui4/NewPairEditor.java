package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.view.CaptionNode;
import com.lorrodor.shasta.view.ContentPane;
import com.lorrodor.shasta.view.NodeGroup;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Edits one pair of a node group: its content item (message or image) and its caption.
 * The pair sibling of BasicDialog (content only) and FormDialog (caption only), on the
 * pair methods of BaseDialog (loadContent/saveContent with a given pair).
 */
public final class NewPairEditor extends BaseDialog {

	public NewPairEditor(Frame parent) {
		super(parent, NodeGroup.title);
	}

	@Override
	protected JComponent createContent() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(createTypePanel(), constraints);

		constraints.gridy++;
		constraints.insets.top = 8;
		panel.add(createTextPanel(), constraints);

		constraints.gridy++;
		constraints.insets.top = 0;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		panel.add(Box.createGlue(), constraints);
		return panel;
	}

	/** Loads the given pair of the group into the controls. */
	public void readFrom(NodeGroup group, ContentPane content, CaptionNode caption) {
		loadContent(group, content, caption);
	}

	/** Copies the edited content and caption into the given pair. */
	public void writeTo(NodeGroup group, ContentPane content, CaptionNode caption) {
		saveContent(group, content, caption);
	}
}
