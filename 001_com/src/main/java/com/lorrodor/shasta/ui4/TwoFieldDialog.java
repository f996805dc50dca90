/*
 * Property dialog for a button node, with two labelled text fields in its name panel: the
 * inherited titleField and secondField, which holds the node's text. setValues and applyValues
 * each run the superclass step first and then copy the text between secondField and the node,
 * which they cast to ButtonViewlet. The title and both labels come from resource lookups whose
 * keys are built when the class loads. The spacing between fields comes from a shared
 * look-and-feel metrics singleton.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.ui3.PropertyDialog;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ButtonViewlet;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class TwoFieldDialog extends PropertyDialog {

	private static final String title;
	static {
		// Each key character is XORed with a value that cycles through five constants by position.
		// The interned key is then looked up in the resource manager to give the dialog title.
		QResourceManager resourceManager = QResourceManager.getInstance();
		String key = "";
		char k = 0;
		char[] chars = key.toCharArray();
		for ( int i=0; i<chars.length; i++ ) {
			switch (i%5) {
				case 0: k = 29; break;
				case 1: k = 35; break;
				case 2: k = 104; break;
				case 3: k = 7; break;
				default: k = 103; break;
			}
			chars[i] ^= k;
		}
		key = new String( chars ).intern();
		title = resourceManager.getString(key);
	}
	protected static final String firstLabel;
	static {
		// Built with the same five-value cycle as the title key, then resolved to the label of the
		// first field.
		QResourceManager resourceManager = QResourceManager.getInstance();
		String key = "";
		char k = 0;
		char[] chars = key.toCharArray();
		for ( int i=0; i<chars.length; i++ ) {
			switch (i%5) {
				case 0: k = 29; break;
				case 1: k = 35; break;
				case 2: k = 104; break;
				case 3: k = 7; break;
				default: k = 103; break;
			}
			chars[i] ^= k;
		}
		key = new String( chars ).intern();
		firstLabel = resourceManager.getString(key);
	}
	protected static final String secondLabel;
	static {
		// Built with the same five-value cycle, then resolved to the label of the second field.
		QResourceManager resourceManager = QResourceManager.getInstance();
		String key = "";
		char k = 0;
		char[] chars = key.toCharArray();
		for ( int i=0; i<chars.length; i++ ) {
			switch (i%5) {
				case 0: k = 29; break;
				case 1: k = 35; break;
				case 2: k = 104; break;
				case 3: k = 7; break;
				default: k = 103; break;
			}
			chars[i] ^= k;
		}
		key = new String( chars ).intern();
		secondLabel = resourceManager.getString(key);
	}

	private static final LookAndFeelMetrics layoutMetrics;
	static {
		// Shared by all instances; its icon-text gap and menu item height set the insets in
		// createNamePanel.
		layoutMetrics = LookAndFeelMetrics.getInstance();
	}

	/**
	 * Created in createNamePanel, so it stays null until the name panel is built. setValues and
	 * applyValues both depend on it.
	 */
	protected JTextField secondField;

	public TwoFieldDialog(Frame frame, boolean modal) {
		super(frame, title, modal);
	}

	@Override
	public void setValues(Node node) {
		super.setValues(node);

		// A node that is not a ButtonViewlet throws ClassCastException here, after super.setValues
		// has already run.
		ButtonViewlet viewlet = (ButtonViewlet) node;

		secondField.setText(viewlet.getText());
	}

	@Override
	public void applyValues(Node node) {
		super.applyValues(node);

		// As in setValues, the superclass has already applied its values before the cast can fail.
		ButtonViewlet viewlet = (ButtonViewlet) node;

		viewlet.setText(secondField.getText());
	}

	@Override
	protected JPanel createNamePanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(com.lorrodor.shasta.ui2.DialogFactory.createTitledBorder(nameBorderTitle));

		GridBagConstraints gbc = new GridBagConstraints();

		// Row 0 puts the label at its natural width in column 0 and lets the field stretch in
		// column 1.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.LINE_START;
		gbc.insets = new Insets(0, 0, 0, 0);

		JLabel descriptionLabel = new JLabel(firstLabel);
		panel.add(descriptionLabel, gbc);

		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.LINE_START;
		// A left inset equal to the icon-text gap separates the field from its label.
		gbc.insets = new Insets(0, layoutMetrics.getIconTextGapSize().width, 0, 0);

		// Both fields are 30 columns wide; titleField is the inherited field and is assigned here.
		titleField = new JTextField(30);
		panel.add(titleField, gbc);

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.LINE_START;
		// Row 1 gets a top inset of one menu item height to space it from row 0.
		gbc.insets = new Insets(layoutMetrics.getMenuItemSize().height, 0, 0, 0);

		JLabel scriptPathLabel = new JLabel(secondLabel);
		panel.add(scriptPathLabel, gbc);

		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.LINE_START;
		gbc.insets = new Insets(layoutMetrics.getMenuItemSize().height, layoutMetrics.getIconTextGapSize().width, 0, 0);

		secondField = new JTextField(30);
		panel.add(secondField, gbc);

		return panel;
	}
}
