/*
 * Builds a dialog whose body is one text panel at the top of a grid bag, with glue below it that
 * takes up spare space. Both constructors pass the shared resource title to the base dialog and
 * attach a focus-on-show listener. The entry methods are thin wrappers that hand a node group, and
 * optionally a caption node, to inherited text-item helpers.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.CaptionNode;
import com.lorrodor.shasta.view.NodeGroup;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

public final class FormDialog extends BaseDialog {
    /**
     * Read once when the class loads and shared by every instance.
     */
    private static final String title = QResourceManager.getInstance()
        .getString("");

    public FormDialog(Dialog parent) {
        super(parent, title);
        this.addComponentListener(new FocusOnShowListener(this));
    }

    public FormDialog(Frame parent) {
        super(parent, title);
        this.addComponentListener(new FocusOnShowListener(this));
    }

	@Override
	protected JComponent createContent() {
        // Create content panel object
        final JPanel result = new JPanel(new GridBagLayout());
        final GridBagConstraints gridCon = new GridBagConstraints();
        gridCon.gridx = 0;
        gridCon.gridy = 0;
        gridCon.anchor = GridBagConstraints.WEST;
        gridCon.fill = GridBagConstraints.HORIZONTAL;

        // Add the nodes
        result.add(createTextPanel(), gridCon);

        // Add glue at the bottom
        gridCon.gridy++;
        // Only the glue row carries weight, so extra height goes below the text panel. The
        // weighted column also lets the panel, filled horizontally, stretch to the full width.
        gridCon.weightx = 1;
        gridCon.weighty = 1;
        gridCon.fill = GridBagConstraints.BOTH;
        result.add(Box.createGlue(), gridCon);

        // Return the result
        return result;
	}
	
	public void addEntry(NodeGroup target) {
		initTextItem(target);
	}

	/**
	 * The At variants also pass the caption node that marks the position in the group.
	 */
	public void addEntryAt(NodeGroup target, CaptionNode after) {
		loadTextItem(target, after);
	}

	public void removeEntry(NodeGroup target) {
		saveTextItem(target);
	}

	public void removeEntryAt(NodeGroup target, CaptionNode after) {
		saveTextItemTo(target, after);
	}	
}
