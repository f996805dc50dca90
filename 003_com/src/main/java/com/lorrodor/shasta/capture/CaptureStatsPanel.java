/*
 * A Swing settings panel that shows statistics for a capture and the position and size of the
 * captured region. The static block loads captions, icons and placeholder texts once per class,
 * through the resource manager singleton and the local decode helpers. The constructor places a
 * preview icon beside a top panel that holds the screen count and file size. Unless compact is
 * set, it also adds position, timing and mode sections and fills their value labels with
 * placeholders. applySettings copies bounds and mode from the settings into those controls,
 * updateStats refreshes the figures from a capture event, and storeSettings writes nothing back.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.style.LayoutMetrics;
import com.lorrodor.shasta.util.TimeFormatter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.io.File;
import java.text.NumberFormat;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CaptureStatsPanel extends CaptureSettingsPanel {
	public final static String pageTitle;
	
	final private static ImageIcon previewIcon;
	
	final private static String screenCountCaption;
	final private static String fileSizeCaption;
	final private static String sizeUnit;
	
	final private static String positionSizeTitle;
	final private static String xCaption;
	final private static String yCaption;
	final private static String widthCaption;
	final private static String heightCaption;
	
	final private static String timingTitle;
	final private static String captureTimeCaption;
	final private static String elapsedTimeCaption;
	
	final private static String modeTitle;
	
	final private static Icon captureIcon;
	final private static String summaryText;
	
	final private static Icon settingsIcon;
	final private static String hintText;
	
	static {
		// Placeholder texts are looked up by index: 0 when the capture file is missing, 1 to 6 for
		// the position and timing labels, 7 for the first file size and 8 for the first screen
		// count. Reordering the entries changes which label shows which text.
		labelTexts = new String[] {
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars(""))
		};
		
		pageTitle = QResourceManager.getInstance().getString(decodeString(prepareChars("")));
		previewIcon = QResourceManager.getInstance().getImage(decodeString(prepareChars("")));
		screenCountCaption = QResourceManager.getInstance().getString(decodeString(prepareChars("")));
		fileSizeCaption = QResourceManager.getInstance().getString(decodeString(prepareChars("")));
		sizeUnit = QResourceManager.getInstance().getString(decodeString(prepareChars("")));
		positionSizeTitle = QResourceManager.getInstance().getString(decodeString(prepareChars("")));
		xCaption = QResourceManager.getInstance().getString(decodeString(prepareChars("")));
		yCaption = QResourceManager.getInstance().getString(decodeString(prepareChars("")));
		widthCaption = QResourceManager.getInstance().getString(decodeString(prepareChars("")));
		heightCaption = QResourceManager.getInstance().getString(decodeString(prepareChars("")));
		timingTitle = QResourceManager.getInstance().getString(decodeString(prepareChars("")));
		captureTimeCaption = QResourceManager.getInstance().getString(decodeString(prepareChars("")));
		elapsedTimeCaption = QResourceManager.getInstance().getString(decodeString(prepareChars("")));
		modeTitle = QResourceManager.getInstance().getString(decodeString(prepareChars("")));
		captureIcon = QResourceManager.getInstance().getImage(decodeString(prepareChars("")));
		settingsIcon = QResourceManager.getInstance().getImage(decodeString(prepareChars("")));
		summaryText = QResourceManager.getInstance().getString(decodeString(prepareChars("")));
		hintText = QResourceManager.getInstance().getString(decodeString(prepareChars("")));
		
		// Every create method reads gap and icon sizes from metrics, so it must be set here,
		// before any constructor can run.
		metrics = LayoutMetrics.getInstance();
	}
	
	final private static String[] labelTexts;
	
	private JLabel screenCountLabel;
	private JLabel fileSizeLabel;
	private JLabel xLabel;
	private JLabel yLabel;
	private JLabel widthLabel;
	private JLabel heightLabel;
	private JLabel captureTimeLabel;
	private JLabel elapsedTimeLabel;
	
	private JComboBox modeCombo;
	
	/**
	 * This number format uses the default locale with grouping, and it is used for every numeric
	 * label, so 1234567 shows as 1,234,567 in an English locale.
	 */
	private NumberFormat numberFormat;
	
	/**
	 * Look and feel metrics
	 */
	private static LayoutMetrics metrics;
	
	/**
	 * When compact is true, the position, timing and mode controls are never created, so their
	 * fields stay null; only the preview icon, screen count and file size are built.
	 */
	public CaptureStatsPanel(boolean compact) {
		super(new GridBagLayout());
		
		GridBagConstraints gc = new GridBagConstraints();
		
		numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setGroupingUsed(true);
		numberFormat.setMinimumFractionDigits(0);
		
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 0.0;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.NONE;
		
		this.add(new JLabel(previewIcon), gc);
		
		gc.gridx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1.0;
		// A 10-pixel left inset separates the top panel from the preview icon in column 0.
		gc.insets.left = 10;
		this.add(createTopPanel(), gc);
		
		gc.weighty = 0.0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		
		// The full layout starts at row 2 and spans both columns with gridwidth 2. The top inset
		// is carried over to each later row, so every section gets the same arrow-button-height
		// gap above it.
		if (!compact) {
			gc.gridx = 0;
			gc.gridy = 2;
			gc.gridwidth = 2;
			gc.insets.left = 0;
			gc.insets.top = metrics.getArrowButtonSize().height;
			this.add(createPositionPanel(), gc);
			
			gc.gridy += 1;
			this.add(createTimingPanel(), gc);
			
			gc.gridy += 1;
			this.add(createModePanel(), gc);
			
			gc.gridy += 1;
			// The glue row takes all extra vertical space, which keeps the sections packed at the
			// top.
			gc.weighty = 1.0;
			gc.fill = GridBagConstraints.BOTH;
			this.add(Box.createGlue(), gc);
			
			// These placeholders show until applySettings and updateStats write real values.
			xLabel.setText(labelTexts[3]);
			yLabel.setText(labelTexts[1]);
			widthLabel.setText(labelTexts[6]);
			heightLabel.setText(labelTexts[2]);
			captureTimeLabel.setText(labelTexts[5]);
			elapsedTimeLabel.setText(labelTexts[4]);
		}
	}
	
	@Override
	public void applySettings(QCaptureSettings settings) {
		// Each bound is formatted with grouping. setSelectedItem on a non-editable combo leaves
		// the selection unchanged if the mode is not one of its two items.
		Rectangle r = settings.getBounds();
		xLabel.setText(numberFormat.format(r.x));
		yLabel.setText(numberFormat.format(r.y));
		widthLabel.setText(numberFormat.format(r.width));
		heightLabel.setText(numberFormat.format(r.height));
		
		modeCombo.setSelectedItem(settings.getMode());
	}
	
	@Override
	public void storeSettings(QCaptureSettings settings) {
		// do nothing.
	}
	
	public void updateStats(QCaptureEvent event) {
		// The file size is the capture file's length formatted with a space before the unit. A
		// missing file shows labelTexts[0] joined directly to the unit, with no space added.
		File captureFile = QCaptureManager.getInstance().getCaptureFile();
		
		if (captureFile.exists())
			
			fileSizeLabel.setText(numberFormat.format(captureFile.length()) + " " + sizeUnit);
		
		else
			fileSizeLabel.setText(labelTexts[0] + sizeUnit);
		
		screenCountLabel.setText(numberFormat.format(event.getScreenCount()));
		
		// captureTimeLabel is null in compact mode, so both timing labels are skipped there.
		if (captureTimeLabel != null) {
			captureTimeLabel.setText(TimeFormatter.formatDuration(event.getCaptureTime()));
			elapsedTimeLabel.setText(TimeFormatter.formatDuration(event.getElapsedTime()));
		}
	}
	
	/**
	 * Lays out two rows of caption and value. The value column has weight 1 and takes the spare
	 * width, and an icon-width left inset separates it from the caption. This method assigns
	 * screenCountLabel and fileSizeLabel, which updateStats relies on.
	 */
	protected JComponent createTopPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 0.0;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.NONE;
		
		panel.add(new JLabel(screenCountCaption), gc);
		
		gc.gridx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1.0;
		gc.insets.left = metrics.getIconSize().width;
		screenCountLabel = new JLabel(labelTexts[8]);
		panel.add(screenCountLabel, gc);
		
		gc.gridx = 0;
		gc.gridy += 1;
		gc.weightx = 0.0;
		gc.fill = GridBagConstraints.NONE;
		gc.insets.left = 0;
		// The top inset stays set for the later cells, so both cells of row 1 sit one popup-gap
		// height below row 0.
		gc.insets.top = metrics.getPopupGapSize().height;
		gc.fill = GridBagConstraints.NONE;
		panel.add(new JLabel(fileSizeCaption), gc);
		
		gc.gridx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1.0;
		gc.insets.left = metrics.getIconSize().width;
		fileSizeLabel = new JLabel(labelTexts[7] + sizeUnit);
		
		panel.add(fileSizeLabel, gc);
		
		return panel;
	}
	
	/**
	 * Columns run x/y captions, their values, width/height captions, their values, then glue. The
	 * shared constraints are mutated in this order, so the caption column 2 gets a double
	 * icon-width inset before the value columns switch to the icon-text gap and east anchor.
	 */
	private JPanel createPositionPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		
		panel.setBorder(ComponentFactory.createTitledBorder(positionSizeTitle));
		
		GridBagConstraints gc = new GridBagConstraints();
		
		gc.gridx = 0;
		gc.gridy = 0;
		panel.add(new JLabel(xCaption), gc);
		gc.gridy = 1;
		panel.add(new JLabel(yCaption), gc);
		
		gc.gridx = 2;
		gc.gridy = 0;
		gc.insets.left = metrics.getIconSize().width * 2;
		panel.add(new JLabel(widthCaption), gc);
		gc.gridy = 1;
		panel.add(new JLabel(heightCaption), gc);
		
		gc.gridx = 1;
		gc.gridy = 0;
		gc.insets.left = metrics.getIconTextGapSize().width;
		gc.anchor = GridBagConstraints.EAST;
		xLabel = new JLabel();
		panel.add(xLabel, gc);
		gc.gridy = 1;
		yLabel = new JLabel();
		panel.add(yLabel, gc);
		
		gc.gridx = 3;
		gc.gridy = 0;
		widthLabel = new JLabel();
		panel.add(widthLabel, gc);
		gc.gridy = 1;
		heightLabel = new JLabel();
		panel.add(heightLabel, gc);
		
		gc.gridx = 4;
		// The weighted glue in column 4 absorbs spare width, keeping the four columns at the left.
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1.0;
		panel.add(Box.createGlue(), gc);
		
		return panel;
	}
	
	/**
	 * Follows the same pattern as the position section: captions in column 0, right-aligned values
	 * in column 1, and weighted glue in column 2.
	 */
	private JPanel createTimingPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		
		panel.setBorder(ComponentFactory.createTitledBorder(timingTitle));
		
		GridBagConstraints gc = new GridBagConstraints();
		
		gc.gridx = 0;
		gc.gridy = 0;
		panel.add(new JLabel(captureTimeCaption), gc);
		gc.gridy = 1;
		panel.add(new JLabel(elapsedTimeCaption), gc);
		
		gc.gridx = 1;
		gc.gridy = 0;
		gc.insets.left = metrics.getIconTextGapSize().width;
		gc.anchor = GridBagConstraints.EAST;
		captureTimeLabel = new JLabel();
		panel.add(captureTimeLabel, gc);
		gc.gridy = 1;
		elapsedTimeLabel = new JLabel();
		panel.add(elapsedTimeLabel, gc);
		
		gc.gridx = 2;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1.0;
		panel.add(Box.createGlue(), gc);
		
		return panel;
	}
	
	private JPanel createModePanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		
		panel.setBorder(ComponentFactory.createTitledBorder(modeTitle));
		
		// Holds the two modes, with SMART selected at index 0. The minimum size is pinned to the
		// preferred size so the layout cannot shrink it below what fits its items.
		modeCombo = new JComboBox<QCaptureSettings.Mode>();
		modeCombo.setRenderer(new ModeRenderer(null));
		
		modeCombo.addItem(QCaptureSettings.Mode.SMART);
		modeCombo.addItem(QCaptureSettings.Mode.MANUAL);
		modeCombo.setMinimumSize(modeCombo.getPreferredSize());
		modeCombo.setSelectedIndex(0);
		
		GridBagConstraints gc = new GridBagConstraints();
		
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1.0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(modeCombo, gc);
		
		return panel;
	}
	
	/**
	 * The static getters below hand out resources loaded in the static block to other classes in
	 * this package.
	 */
	static Icon getCaptureIcon() {
		return captureIcon;
	}
	
	static String getSummaryText() {
		return summaryText;
	}
	
	static Icon getSettingsIcon() {
		return settingsIcon;
	}
	
	static String getHintText() {
		return hintText;
	}
	
	
	// Single-character strings get an extra XOR before decoding.
	private static char[] prepareChars(String str) {
		// Only a length-1 input is changed. Its character is XORed here and again by decodeString
		// with the index-0 key, so it gets both masks.
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x62;
		}
		return chars;
	}
	
	// Decodes an encoded string constant with a repeating five-value XOR key.
	private static String decodeString(char[] chars) {
		int len = chars.length;
		
		// The key index cycles with i % 5, so the character at index 7 takes the case 2 value. The
		// array is changed in place before it is copied into the String.
		for (int i = 0; len > i; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 115;
					break;
				case 1:
					mask = 9;
					break;
				case 2:
					mask = 4;
					break;
				case 3:
					mask = 108;
					break;
				default:
					mask = 98;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		
		// intern returns the pooled instance, so equal results share one object.
		return new String(chars).intern();
	}
}
