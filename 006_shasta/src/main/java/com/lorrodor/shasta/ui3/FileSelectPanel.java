package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.widgets.TitledPanel;
import com.lorrodor.shasta.view.ViewletSetting;
import com.lorrodor.shasta.view.ViewletInfo;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DebugLog;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * A panel that shows the source information together with a read-only
 * location field and two buttons acting on it.
 */
class FileSelectPanel extends DateInfoPanel
{
    /** The logger used to report exceptional conditions. */
    private static Logger logger = DebugLog.getLogger(decodeXor(toXorChars(
		"")));

	/** The label of the browse button. */
	private static final String browseLabel = QResourceManager.getInstance(
		).getString(decodeXor(toXorChars("")));

	/** The label of the clear button. */
	private static final String clearLabel = QResourceManager.getInstance(
		).getString(decodeXor(toXorChars("")));

	/** The title of the border around the location row. */
	private static final String fieldTitle = QResourceManager.getInstance(
		).getString(decodeXor(toXorChars(
		"")));

	/** The field that displays the location of the selected source. */
	private JTextField pathField;

	/**
	 * Construct the blank file select panel.
	 */
	private FileSelectPanel()
	{
		super();
	}

    /** {@inheritDoc} */
	@Override
	protected void buildLayout()
	{
		setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1D;
        constraints.fill = GridBagConstraints.HORIZONTAL;
		add(createInfoSection(), constraints);
	    constraints.gridy++;
	    constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		add(createFieldRow(), constraints);
	    constraints.gridy++;
        constraints.weightx = 1D;
        constraints.weighty = 1D;
        constraints.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), constraints);
	}

	/**
	 * A routine that composes a row of fields and controls to 
	 * allow the user to display and maintain source locations.
	 * @return The composed field row, wrapped in an appropriate border.
	 */
	private Component createFieldRow()
	{
		JPanel row = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1D;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        pathField = new JTextField(50);
        pathField.setEditable(false);
        row.add(pathField);

		constraints.gridx++;
        constraints.weightx = 0D;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = 10;
		JButton browseButton = new JButton(browseLabel);
		browseButton.addActionListener(new ClipboardCopyListener(this));
        row.add(browseButton, constraints);

		constraints.gridx++;
        constraints.weightx = 0D;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = 10;
		JButton clearButton = new JButton(clearLabel);
		clearButton.addActionListener(new ClearAction(this));
        row.add(clearButton, constraints);

		return new TitledPanel(fieldTitle, row, true);
	}

    /** {@inheritDoc} */
    @Override
    public void updateInfo(ViewletSetting source)
    {
        super.updateInfo(source);
        ViewletInfo viewlet = source.getViewlet();
		pathField.setText(viewlet.getViewletUrl());
	}

	
	/** The panel's logger, for its listeners. */
	static Logger getLogger()
	{
		return logger;
	}

	/** The path field, for the panel's listeners. */
	static JTextField getPathField(FileSelectPanel panel)
	{
		return panel.pathField;
	}

	/**
	 * Convert an input string to an encoded character array.
	 * @param input The input string.
	 * @return A character array encoding the string.
	 */
	private static char[] toXorChars(String input)
	{
		char[] array = input.toCharArray();
		if (array.length == 1)
		{
			array[0] ^= 0x65;
		}
		return array;
	}

	/**
	 * Apply a decoder to an encoded set of characters.
	 * @param input The encoded characters.
	 * @return The decoded string.
	 */
	private static String decodeXor(char[] input)
	{
		for (int i = 0; i < input.length; i++)
		{
			int mask = 101;
			switch (i % 5)
			{
			case 0:
				mask = 20;
				break;
			case 1:
				mask = 73;
				break;
			case 2:
				mask = 14;
				break;
			case 3:
				mask = 72;
				break;
			}
			input[i] = (char)(input[i] ^ mask);
		}
		return new String(input).intern();
	}
}
