/*
 * A dialog for viewing and editing a Page: its name, its span (shown in seconds) and its selected
 * flag. createContent stacks titled sections, and the source section with the node id and host
 * panel name appears only in development mode. populate copies the page's values into the
 * controls, and applyTo writes the edited name, span and flag back. Both methods use nameField,
 * delaySpinner and enabledBox without null checks, so the content must be built before either is
 * called. All label and border texts are looked up once, in the static block, through
 * QResourceManager.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.dialogs2.ThreeButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.view.Page;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class EventPropertiesDialog extends ThreeButtonDialog
{
	// resources
	private static final String dialogTitel;

	private static final String fileBorderTitle;
	private static final String delayBorderTitle;
	private static final String delayLabel;
	private static final String delayUnitLabel;
	private static final String enabledBorderTitle;
	private static final String enabledLabel;

	// controls

	private JTextField sourceField;
	/**
	 * idField and sourceField are created only by createSourceSection, so outside development mode
	 * both stay null and populate skips them.
	 */
	private JTextField idField;
	private JTextField nameField;
	/**
	 * Holds the page span in seconds as a Double, because createDelaySection gives it a
	 * Double-based SpinnerNumberModel.
	 */
	private JSpinner delaySpinner;
	private JCheckBox enabledBox;

	/**
	 * Each text is resolved once, when the class loads, so the dialogs share the same strings.
	 */
	static
	{
		dialogTitel = QResourceManager.getInstance().getString(decode(""));

		fileBorderTitle = QResourceManager.getInstance().getString(decode(""));
		delayBorderTitle = QResourceManager.getInstance().getString(decode(""));
		delayLabel = QResourceManager.getInstance().getString(decode(""));
		delayUnitLabel = QResourceManager.getInstance().getString(decode(""));
		enabledBorderTitle = QResourceManager.getInstance().getString(decode(""));
		enabledLabel = QResourceManager.getInstance().getString(decode(""));
	}


	public EventPropertiesDialog(Frame owner, boolean modal)
	{
		super(owner, dialogTitel, modal);
	}

	public void populate(Page page)
	{
		if (sourceField != null)
		{
			// When the page has no host panel, a fixed decoded text is shown in place of a panel
			// name.
			if (page.getHostPanel() == null)
			{
				sourceField.setText(decode(""));
				if (LoggerFactory.stopFlag != 0)
					sourceField.setText(page.getHostPanel().getName());
			}
			else sourceField.setText(page.getHostPanel().getName());
		}

		if (idField != null)
			idField.setText(Integer.toString(page.getNodeId()));
		nameField.setText(page.getDisplayName());

		// Page values are in milliseconds and the spinner works in seconds; for example an offset
		// of 1500 becomes a minimum of 1.5 and a span of 2500 shows as 2.5.
		double leadingPad = page.getBehaviorOffsetStart() / 1000.0;
		double trailingSpace = page.getSpan() / 1000.0;

		SpinnerNumberModel model = (SpinnerNumberModel) delaySpinner.getModel();
		// Replaces the minimum of 0.0 set in createDelaySection, so the lower bound follows each
		// page's offset.
		model.setMinimum(new Double(leadingPad));
		delaySpinner.setValue(new Double(trailingSpace));

		enabledBox.setSelected(page.getSelected());
	}

	/**
	 * Writes back only the name, the span and the selected flag; the node id and host panel are
	 * shown read-only. Seconds are scaled back to milliseconds and truncated, so 2.5005 s gives
	 * 2500.
	 */
	public void applyTo(Page page)
	{
		page.setName(nameField.getText());
		page.setSpan((int) (((Double) delaySpinner.getValue()).
			doubleValue() * 1000.0));
		page.setSelected(enabledBox.isSelected());
	}

	/**
	 * Sections go in one column, one per grid row. The constraints object is reused because
	 * GridBagLayout copies it on each add.
	 */
	@Override
	protected JComponent createContent()
	{
		JPanel content = new JPanel();
		content.setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.LINE_START;

		// No top inset is set before the first section, so whichever section comes first sits
		// flush at the top.
		if (AppConfig.getInstance().isDevelopmentMode())
		{
			content.add(createSourceSection(), constraints);
			constraints.gridy++;
			constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		}

		content.add(createNameSection(), constraints);
		constraints.gridy++;
		// Set again here so the spacing also applies when the development-mode block did not run;
		// the delay and enabled sections inherit it.
		constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;

		content.add(createDelaySection(), constraints);
		constraints.gridy++;

		content.add(createEnabledSection(), constraints);

		return content;
	}

	/**
	 * Builds two read-only label and field rows: the node id, then the host panel name.
	 */
	private JPanel createSourceSection()
	{
		JPanel section = new JPanel(new GridBagLayout());
		section.setBorder(ComponentFactory.
			createTitledBorder(decode("")));

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.LINE_START;

		section.add(new JLabel(decode("")), constraints);
		constraints.gridx++;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// The left inset separates the field from its label and is reset to 0 before the next
		// label.
		constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();

		idField = new JTextField();
		idField.setEditable(false);
		section.add(idField, constraints);

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = 0;
		constraints.insets.top = ThemeMetrics.getInstance().getRowGap();

		section.add(new JLabel(decode("")), constraints);
		constraints.gridx++;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();

		sourceField = new JTextField();
		sourceField.setEditable(false);
		section.add(sourceField, constraints);

		return section;
	}

	/**
	 * The 30-column field sets the preferred width of the section, and the fill lets it grow with
	 * the dialog.
	 */
	private JPanel createNameSection()
	{
		JPanel section = new JPanel(new GridBagLayout());
		section.setBorder(ComponentFactory.createTitledBorder(fileBorderTitle));

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.LINE_START;

		nameField = new JTextField(30);
		section.add(nameField, constraints);

		return section;
	}

	private JPanel createDelaySection()
	{
		JPanel section = new JPanel(new GridBagLayout());
		section.setBorder(ComponentFactory.createTitledBorder(delayBorderTitle));

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;

		section.add(new JLabel(delayLabel), constraints);

		delaySpinner = ComponentFactory.createSpinner();
		// Starts with a range of 0 to 9999 and a step of 1; populate later raises the minimum to
		// the page's offset.
		SpinnerNumberModel model = new SpinnerNumberModel(new
			Double(0.0D), new Double(0.0D), new Double(9999.0D),
			new Double(1.0));
		delaySpinner.setModel(model);
		// The number editor formats the value with a decoded pattern, and 5 columns keep the
		// spinner narrow.
		JSpinner.NumberEditor editor = new JSpinner.NumberEditor(delaySpinner,
			decode(""));
		((JSpinner.DefaultEditor) editor).getTextField().setColumns(5);
		delaySpinner.setEditor(editor);

		constraints.gridx++;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		section.add(delaySpinner, constraints);

		constraints.gridx++;
		// The unit label takes all extra width, which keeps the label and spinner packed at the
		// left.
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		section.add(new JLabel(delayUnitLabel), constraints);

		return section;
	}

	private JPanel createEnabledSection()
	{
		JPanel section = new JPanel(new GridBagLayout());
		section.setBorder(ComponentFactory.
			createTitledBorder(enabledBorderTitle));

		enabledBox = new JCheckBox(enabledLabel);

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.LINE_START;

		section.add(enabledBox, constraints);

		return section;
	}

	// Decodes a string literal of this class.
	private static String decode(String encoded)
	{
		// The literal goes through toXorChars and then xorDecode, so a one-character literal is
		// XORed twice.
		return xorDecode(toXorChars(encoded));
	}

	// Produces the strings in this class.
	private static char[] toXorChars(String encoded)
	{
		char[] xored = encoded.toCharArray();
		// Only one-character input gets this extra XOR; longer input passes through unchanged.
		if (xored.length == 1)
			xored[0] ^= 'w';

		return xored;
	}

	// Produces the strings in this class.
	private static String xorDecode(char[] encoded)
	{
		char[] chars = encoded;
		for (int i = 0, ilen = chars.length; i < ilen; i++)
		{
			// The key cycles through five values by position, so characters 0, 5, 10 and so on
			// share one key.
			switch (i % 5)
			{
				case 0:
					{
						chars[i] ^= 24;
						break;
					}
				case 1:
					{
						chars[i] ^= ':';
						break;
					}
				case 2:
					{
						chars[i] ^= 'K';
						break;
					}
				case 3:
					{
						chars[i] ^= 'g';
						break;
					}
				default:
					{
						chars[i] ^= 'w';
					}
			}
		}

		// Interning gives equal results one shared String instance.
		return new String(chars).intern();
	}
}
