package com.lorrodor.shasta.info;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * Text input dialog using a JTextArea.
 */
public class TextAreaDialog extends TwoButtonDialog2 {

	/** Dialog title. */
	final private static String title;

	/** Description text shown above the text panel. */
	final private static String labelText;

	/** Caption for the text panel. */
	final private static String caption;

	/** Preferred width of the description text. */
	final private static int preferredWidth = 400;

	/** Text area. */
	private JTextArea textArea;

	static {

		// Access resource manager instance.
		QResourceManager resources = QResourceManager.getInstance();

		// Retrieve resources.
		title = resources.getString("");
		labelText = resources.getString("");
		caption = resources.getString("");
	}

	/**
	 * Construct a new instance.
	 * @param frame Owner frame.
	 * @param modal Whether the dialog is modal.
	 */
	public TextAreaDialog(Frame frame, boolean modal) {
		super(frame, title, modal);
	}

	/**
	 * Return the text value.
	 * @return Text value.
	 */
	public String getText() {
		return textArea.getText();
	}

	/**
	 * Store the given `text' value.
	 * @param text Text value.
	 */
	public void setText(String text) {
		textArea.setText(text);
	}

	/**
	 * Create content panel.
	 */
	@Override
	protected JComponent createMainComponent() {

		// Create a panel to hold the content.
		JPanel panel = new JPanel(new GridBagLayout());

		// Create constraints for the grid bag layout.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;

		// Add label panel.
		panel.add(ComponentFactory.createTextArea(labelText, preferredWidth),
				constraints);

		// Add text panel.
		++constraints.gridy;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		panel.add(createTextPanel(), constraints);

		return panel;
	}

	/**
	 * Create text panel.
	 * @return Text panel.
	 */
	protected JPanel createTextPanel() {

		// Create a panel to hold the text area.
		JPanel panel = new JPanel(new GridBagLayout());

		// Create constraints for the grid bag layout.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.NORTHWEST;

		// Add label.
		panel.add(new JLabel(caption), constraints);

		// Create constraints for the updatable fields.
		++constraints.gridy;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets.top = ThemeMetrics.getInstance().getLineGap();

		// Add the text area.
		textArea = new JTextArea(5, 40);
		textArea.setBorder(new EmptyBorder(1, 1, 1, 1));
		textArea.setLineWrap(true);
		panel.add(new JScrollPane(textArea), constraints);

		return panel;
	}
}
