package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.ui2.TitledComponentPanel;
import com.lorrodor.shasta.export.BaseNode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.ViewletSetting;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel displays information about the attached file.
 */
class FileInfoPanel extends JPanel {
	// -----------------------------------------------
	// Static data.
	// -----------------------------------------------

	private static final String		dateLabelText;
	private static final String		timeLabelText;
	private static final String		nameLabelText;
	private static final String		panelTitle;
	private static final SimpleDateFormat	dateFormat;
	private static final SimpleDateFormat	timeFormat;
	private static final String[]	formatPatterns	= { decode(prepare("")), decode(prepare("")) };
	static {
		final QResourceManager manager = QResourceManager.getInstance();
		dateLabelText = manager.getString(decode(prepare("")) /* encrypted string #0 */); //$NON-NLS-1$
		timeLabelText = manager.getString(decode(prepare("")) /* encrypted string #1 */); //$NON-NLS-1$
		nameLabelText = manager.getString(decode(prepare("")) /* encrypted string #2 */); //$NON-NLS-1$
		panelTitle = manager.getString(decode(prepare("")) /* encrypted string #3 */); //$NON-NLS-1$
		dateFormat = new SimpleDateFormat(formatPatterns[0]);
		timeFormat = new SimpleDateFormat(formatPatterns[1]);
	}

	// -----------------------------------------------
	// Member data.
	// -----------------------------------------------

	/** The value of the date entry. */
	private JLabel			dateValue;

	/** The value of the time entry. */
	private JLabel			timeValue;

	/** The value of the name entry. */
	private JLabel			nameValue;


	// -----------------------------------------------
	// Constructors and initializers.
	// -----------------------------------------------

	/**
	 * Constructor.
	 */
	public FileInfoPanel() {
		buildLayout();
	}

	protected void buildLayout() {
		this.setLayout(new GridBagLayout());
		final GridBagConstraints gridBag = new GridBagConstraints();

		// row of labels
		gridBag.gridx = 0;
		gridBag.gridy = 0;
		gridBag.weightx = 1.0;
		gridBag.fill = GridBagConstraints.HORIZONTAL;
		this.add(createLabelRow(), gridBag);

		// glue - fill the area to make layout nicer
		gridBag.gridy++;
		gridBag.weightx = 1.0;
		gridBag.weighty = 1.0;
		gridBag.fill = GridBagConstraints.BOTH;
		this.add(Box.createGlue(), gridBag);
	}

	/**
	 * Creates the model label row.
	 * 
	 * @return Single row of label/value pairs packed inside a group.
	 */
	protected Component createLabelRow() {
		final JPanel row = new JPanel(new GridBagLayout());
		final GridBagConstraints gridBag = new GridBagConstraints();

		// Date label and value
		gridBag.gridx = 0;
		gridBag.gridy = 0;
		gridBag.weightx = 0.0;
		gridBag.weighty = 0.0;
		gridBag.anchor = GridBagConstraints.WEST;
		row.add(new JLabel(FileInfoPanel.dateLabelText), gridBag);
		//
		gridBag.gridx++;
		gridBag.weightx = 0.25;
		gridBag.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
		this.dateValue = new JLabel();
		row.add(this.dateValue, gridBag);

		// Time label and value
		gridBag.gridx = 0;
		gridBag.gridy = 1;
		gridBag.weightx = 0.0;
		gridBag.insets.left = 0;
		gridBag.insets.top = ThemeMetrics.getInstance().getRowGap();
		row.add(new JLabel(FileInfoPanel.timeLabelText), gridBag);
		//
		gridBag.gridx++;
		gridBag.weightx = 0.25;
		gridBag.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
		this.timeValue = new JLabel();
		row.add(this.timeValue, gridBag);

		// Name label and value
		gridBag.gridx = 3;
		gridBag.gridy = 0;
		gridBag.weightx = 0.0;
		gridBag.insets.left = 0;
		gridBag.insets.top = 0;
		row.add(new JLabel(FileInfoPanel.nameLabelText), gridBag);
		//
		gridBag.gridx++;
		gridBag.weightx = 0.85;
		gridBag.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
		this.nameValue = new JLabel();
		row.add(this.nameValue, gridBag);

		return new TitledComponentPanel(FileInfoPanel.panelTitle, row, false, true);
	}


	/**
	 * Displays the date, time and name of the attached file. The date and time are only
	 * updated when the setting has a date.
	 * 
	 * @param v  The setting of the attached file.
	 */
	public void showFileInfo(ViewletSetting v) {
		final BaseNode f = v.getResource();
		final Date date = v.getDate();
		if (date != null) {
			// display the date
			this.dateValue.setText(FileInfoPanel.dateFormat.format(date));
			this.timeValue.setText(FileInfoPanel.timeFormat.format(date));
		}
		// update the name of attachment
		this.nameValue.setText(f.getDescription());
	}


	// -----------------------------------------------
	// String decoding.
	// -----------------------------------------------

	private static char[] prepare(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 0x16;
		}
		return cs;
	}

	/**
	 * Decodes a string stored XOR-obfuscated with a five character key.
	 */
	private static String decode(char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 71;
					break;
				case 1:
					key = 50;
					break;
				case 2:
					key = 50;
					break;
				case 3:
					key = 77;
					break;
				default:
					key = 22;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
