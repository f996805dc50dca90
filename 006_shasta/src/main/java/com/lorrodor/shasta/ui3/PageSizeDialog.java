package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.LineBorder;

import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

/**
 * A dialog for selecting a page sizing policy.
 */
public class PageSizeDialog extends TwoButtonDialog {
	private static final String dialogTitle;
	private static final String sourceSizeTitle;
	private static final String targetSizeTitle;
	private static final String widthLabel;
	private static final String heightLabel;
	private static final String listTitle;
	static {
		QResourceManager resources = QResourceManager.getInstance();
		dialogTitle = resources.getString(decodeString(decodeChars("")));
		resources = QResourceManager.getInstance();
		sourceSizeTitle = resources.getString(decodeString(decodeChars("")));
		resources = QResourceManager.getInstance();
		targetSizeTitle = resources.getString(decodeString(decodeChars("")));
		resources = QResourceManager.getInstance();
		widthLabel = resources.getString(decodeString(decodeChars("")));
		resources = QResourceManager.getInstance();
		heightLabel = resources.getString(decodeString(decodeChars("")));
		resources = QResourceManager.getInstance();
		listTitle = resources.getString(decodeString(decodeChars("")));
	}

	private JLabel widthValueLabel;
	private JLabel heightValueLabel;
	private JSpinner widthSpinner;
	private JSpinner heightSpinner;
	private JList choiceList;
	private static final String editorPattern = decodeString(decodeChars(""));

	/**
	 * Construct a new object.
	 * 
	 * @param owner
	 *            the owner of the dialog
	 */
	public PageSizeDialog(final Dialog owner) {
		super(owner, dialogTitle);
	}

	/**
	 * Construct a new object.
	 * 
	 * @param owner
	 *            the owner of the dialog
	 */
	public PageSizeDialog(final Frame owner) {
		super(owner, dialogTitle);
	}

	/**
	 * Set the source model size to be displayed.
	 * 
	 * @param size
	 *            the size to be displayed
	 */
	public void showSize(final Dimension size) {
		widthValueLabel.setText(Integer.toString(size.width));
		heightValueLabel.setText(Integer.toString(size.height));
	}

	/**
	 * Set a source and current size to which the spinners will adhere.
	 * 
	 * @param source
	 *            a source size to which the spinners will adhere
	 * @param current
	 *            the initial size of the spinners
	 */
	public void setSizeModels(final Dimension source, final Dimension current) {
		final int widthMinimum = source.width;
		final int widthInitial = current.width;
		final int widthMaximum = 2000;
		widthSpinner.setModel(new SpinnerNumberModel(widthInitial,
				widthMinimum, widthMaximum, 1));
		final int heightMinimum = source.height;
		final int heightInitial = current.height;
		final int heightMaximum = 2000;
		heightSpinner.setModel(new SpinnerNumberModel(heightInitial,
				heightMinimum, heightMaximum, 1));

		widthSpinner.setEditor(new JSpinner.NumberEditor(widthSpinner));
		heightSpinner.setEditor(new JSpinner.NumberEditor(heightSpinner));

		widthSpinner.setValue(current.getWidth());
		heightSpinner.setValue(current.getHeight());
	}

	/**
	 * Return the target size as selected in the dialog.
	 * 
	 * @return the currently selected target size
	 */
	public Dimension getSpinnerSize() {
		final Number width = (Number) widthSpinner.getValue();
		final Number height = (Number) heightSpinner.getValue();
		return new Dimension(width.intValue(), height.intValue());
	}

	/**
	 * Select the indicated choice.
	 * 
	 * @param choice
	 *            the choice to be selected
	 */
	public void setSelectedChoice(final DisplayMode choice) {
		choiceList.setSelectedValue(choice, true);
	}

	/**
	 * Return the currently selected choice.
	 * 
	 * @return the currently selected choice
	 */
	public DisplayMode getSelectedChoice() {
		return (DisplayMode) choiceList.getSelectedValue();
	}

	/**
	 * Return the main panel holding the size, spinner and choice panels.
	 * 
	 * @return the main panel
	 */
	@Override
	protected JComponent createContent() {
		final JPanel panel = new JPanel(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(createSizePanel(), c);

		c.gridy++;
		c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		panel.add(createSpinnerPanel(), c);

		c.gridy++;
		panel.add(createChoicePanel(), c);

		return panel;
	}

	/**
	 * Return the panel in which to display the source page size.
	 * 
	 * @return the panel in which to display the source page size
	 */
	protected JPanel createSizePanel() {
		final JPanel panel = new JPanel(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();
		panel.setBorder(DialogFactory.createTitledBorder(sourceSizeTitle));

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		panel.add(new JLabel(widthLabel), c);

		c.gridx = 1;
		c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		widthValueLabel = new JLabel();
		panel.add(widthValueLabel, c);

		c.gridx = 2;
		c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		panel.add(new JLabel(heightLabel), c);

		c.gridx = 3;
		c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		heightValueLabel = new JLabel();
		panel.add(heightValueLabel, c);

		c.gridx = 4;
		c.insets.right = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), c);

		return panel;
	}

	/**
	 * Return the panel in which to display the target page size.
	 * 
	 * @return the panel in which to display the target page size
	 */
	protected JPanel createSpinnerPanel() {
		final JPanel panel = new JPanel(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();
		panel.setBorder(DialogFactory.createTitledBorder(targetSizeTitle));

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		panel.add(new JLabel(widthLabel), c);

		c.gridx = 1;
		c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		widthSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 2000, 1));
		widthSpinner.setEditor(new JSpinner.NumberEditor(widthSpinner,
				editorPattern));
		panel.add(widthSpinner, c);

		c.gridx = 2;
		c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		panel.add(new JLabel(heightLabel), c);

		c.gridx = 3;
		c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		heightSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 2000, 1));
		heightSpinner.setEditor(new JSpinner.NumberEditor(heightSpinner,
				editorPattern));
		panel.add(heightSpinner, c);

		c.gridx = 4;
		c.insets.right = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), c);

		return panel;
	}

	/**
	 * Return the panel holding the list of alignment choices.
	 * 
	 * @return the panel holding the list of alignment choices
	 */
	protected JPanel createChoicePanel() {
		final Vector<DisplayMode> alignments = new Vector<DisplayMode>(11);
		alignments.add(DisplayMode.TOP_LEFT);
		alignments.add(DisplayMode.TOP);
		alignments.add(DisplayMode.TOP_RIGHT);
		alignments.add(DisplayMode.LEFT);
		alignments.add(DisplayMode.CENTER);
		alignments.add(DisplayMode.RIGHT);
		alignments.add(DisplayMode.BOTTOM_LEFT);
		alignments.add(DisplayMode.BOTTOM);
		alignments.add(DisplayMode.BOTTOM_RIGHT);
		choiceList = new JList(alignments);
		choiceList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		choiceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		choiceList.setCellRenderer(new com.lorrodor.shasta.dialog4.ItemCellRenderer2());
		choiceList.setVisibleRowCount(4);
		choiceList.setBorder(new LineBorder(SystemColor.controlShadow, 1));

		final JPanel panel = new JPanel(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();
		panel.setBorder(DialogFactory.createTitledBorder(listTitle));

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		panel.add(choiceList, c);

		return panel;
	}

	/**
	 * Return the characters of the indicated string, masking the first one
	 * when the string is shorter than two characters.
	 */
	private static char[] decodeChars(String s) {
		final char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 120;
		}
		return chars;
	}

	/**
	 * Decode the characters with a repeating five-value XOR key and return
	 * the interned result.
	 */
	private static String decodeString(char[] chars) {
		for (int i = 0, n = chars.length; i < n; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 90;
				break;
			case 1:
				key = 81;
				break;
			case 2:
				key = 29;
				break;
			case 3:
				key = 61;
				break;
			default:
				key = 120;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}
}
