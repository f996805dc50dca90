/*
 * Shows read-only capture information: an icon beside screen count and file size rows and, unless
 * built compact, a bounds group (X, Y, width, height) and a time group (capture and elapsed time).
 * The static block loads the title, icon and captions once from QResourceManager, using keys
 * produced by the private decode helpers. applySettings copies the capture bounds into the bounds
 * labels, updateStatus refreshes file size, screen count and times from a QCaptureEvent and the
 * capture manager's file, and storeSettings writes nothing back. Every number shown goes through
 * one grouping NumberFormat created per panel.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.capture.QCaptureSettings.Mode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.util.TimeFormatter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.io.File;
import java.text.NumberFormat;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public final class CaptureInfoPanel extends CaptureSettingsPanel {

	private static final long serialVersionUID = 5329822477867742847L;
	public static final String title;
	private static final ImageIcon icon;
	private static final String screenCountCaption;
	private static final String fileSizeCaption;
	private static final String sizeUnit;
	private static final String boundsBorderTitle;
	private static final String xCaption;
	private static final String yCaption;
	private static final String widthCaption;
	private static final String heightCaption;
	private static final String timeBorderTitle;
	private static final String captureTimeCaption;
	private static final String elapsedTimeCaption;
	/**
	 * Shared layout sizes, set once in the static block; the builders read insets from it.
	 */
	private static UiMetrics metrics;
	private JLabel screenCountLabel;
	private JLabel fileSizeLabel;
	private JLabel xLabel;
	private JLabel yLabel;
	private JLabel widthLabel;
	private JLabel heightLabel;
	private JLabel captureTimeLabel;
	private JLabel elapsedTimeLabel;
	/**
	 * Per-panel formatter used for every numeric label, set up in the constructor before any
	 * builder or update runs.
	 */
	private NumberFormat numberFormat;

	/**
	 * Initial texts picked by index: 7 and 8 seed the screen count and file size, 1 to 6 seed the
	 * bounds and time values, and 0 is shown for the size when the capture file is missing.
	 */
	private final static String[] labelTexts = {
		decode(decodeChars("")), decode(decodeChars("")), //$NON-NLS-1$ //$NON-NLS-2$
		decode(decodeChars("")), decode(decodeChars("")), //$NON-NLS-1$ //$NON-NLS-2$
		decode(decodeChars("")), decode(decodeChars("")), //$NON-NLS-1$ //$NON-NLS-2$
		decode(decodeChars("")), decode(decodeChars("")), //$NON-NLS-1$ //$NON-NLS-2$
		decode(decodeChars("")) //$NON-NLS-1$
	};

	static {
		title = QResourceManager
			.getInstance()
			.getString(decode(decodeChars(""))); //$NON-NLS-1$
		icon = QResourceManager
			.getInstance()
			.getImage(decode(decodeChars(""))); //$NON-NLS-1$
		screenCountCaption = QResourceManager
			.getInstance()
			.getString(decode(decodeChars(""))); //$NON-NLS-1$
		fileSizeCaption = QResourceManager
			.getInstance()
			.getString(decode(decodeChars(""))); //$NON-NLS-1$
		sizeUnit = QResourceManager
			.getInstance()
			.getString(decode(decodeChars(""))); //$NON-NLS-1$
		boundsBorderTitle = QResourceManager
			.getInstance()
			.getString(decode(decodeChars(""))); //$NON-NLS-1$
		xCaption = QResourceManager
			.getInstance()
			.getString(decode(decodeChars(""))); //$NON-NLS-1$
		yCaption = QResourceManager
			.getInstance()
			.getString(decode(decodeChars(""))); //$NON-NLS-1$
		widthCaption = QResourceManager
			.getInstance()
			.getString(decode(decodeChars(""))); //$NON-NLS-1$
		heightCaption = QResourceManager
			.getInstance()
			.getString(decode(decodeChars(""))); //$NON-NLS-1$
		timeBorderTitle = QResourceManager
			.getInstance()
			.getString(decode(decodeChars(""))); //$NON-NLS-1$
		captureTimeCaption = QResourceManager
			.getInstance()
			.getString(decode(decodeChars(""))); //$NON-NLS-1$
		elapsedTimeCaption = QResourceManager
			.getInstance()
			.getString(decode(decodeChars(""))); //$NON-NLS-1$
		metrics = UiMetrics.getInstance();
	}

	/**
	 * Constructor.
	 * @param compact Show only file info or not.
	 */
	public CaptureInfoPanel(boolean compact) {
		super(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setGroupingUsed(true);
		// With grouping on and no minimum fraction digits, an int such as 1234567 prints as
		// "1,234,567" in an English locale, with no decimals.
		numberFormat.setMinimumFractionDigits(0);

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;

		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		// The icon sits in column 0 at natural size, anchored top-left, while column 1 gets
		// weightx 1.0 and takes all extra width.
		add(new JLabel(icon), gbc);
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets.left = 10;
		JComponent infoPanel = buildFileInfoPanel();
		add(infoPanel, gbc);

		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		if (!compact) {
			// Add panel with X / Y / Width / Height
			gbc.gridx = 0;
			// Starts at row 2, leaving row 1 empty; an empty GridBag row takes no space.
			gbc.gridy = 2;
			gbc.gridwidth = 2;
			gbc.insets.left = 0;
			// The same constraints object is reused, so this top gap also applies to the time
			// group and the glue below it.
			gbc.insets.top = metrics.getArrowSize().height;
			add(buildBoundsPanel(), gbc);

			// Add panel with time
			gbc.gridy++;
			add(buildTimePanel(), gbc);

			// Add a vertical glue to inflate the blank area
			gbc.gridy++;
			// The glue takes all spare vertical space, which keeps the groups packed at the top.
			gbc.weighty = 1.0;
			gbc.fill = GridBagConstraints.BOTH;
			add(Box.createGlue(), gbc);

			// These labels exist only because buildBoundsPanel and buildTimePanel ran above;
			// applySettings and updateStatus later replace these placeholders.
			xLabel.setText(labelTexts[4]);
			yLabel.setText(labelTexts[6]);
			widthLabel.setText(labelTexts[3]);
			heightLabel.setText(labelTexts[2]);
			captureTimeLabel.setText(labelTexts[1]);
			elapsedTimeLabel.setText(labelTexts[5]);
		}
	}

	/*
	 * @see com.lorrodor.shasta.capture.CaptureSettingsPanel#applySettings(com.lorrodor.shasta.capture.QCaptureSettings)
	 */
	@Override
	public void applySettings(QCaptureSettings options) {
		// Needs non-null bounds and the bounds labels, which are created only in a non-compact
		// panel.
		Rectangle bounds = options.getBounds();
		xLabel.setText(numberFormat.format(bounds.x));
		yLabel.setText(numberFormat.format(bounds.y));
		widthLabel.setText(numberFormat.format(bounds.width));
		heightLabel.setText(numberFormat.format(bounds.height));
	}

	/*
	 * @see com.lorrodor.shasta.capture.CaptureSettingsPanel#storeSettings(com.lorrodor.shasta.capture.QCaptureSettings)
	 */
	@Override
	public void storeSettings(QCaptureSettings options) {
		// Nothing can be done here
	}

	/*
	 * @see com.lorrodor.shasta.capture.CaptureSettingsPanel#updateForMode(com.lorrodor.shasta.capture.QCaptureSettings.Mode)
	 */
	@Override
	public void updateForMode(Mode mode) {
		// Nothing to do for the info panel
	}

	/**
	 * Update displayed file size, screen count and times.
	 * @param evt capture event with the current values
	 */
	public void updateStatus(QCaptureEvent evt) {

		QCaptureManager app = QCaptureManager.getInstance();
		File captureFile = app.getCaptureFile();
		// For an existing file the label shows its length in bytes, e.g. 2048 becomes "2,048"
		// followed by a space and sizeUnit.
		if (captureFile.exists()) {
			fileSizeLabel.setText(
				numberFormat.format(captureFile.length()) + " " + sizeUnit); //$NON-NLS-1$
			if (interactive) fileSizeLabel.setText(labelTexts[0] + sizeUnit);
		}
		else {
			// A missing file shows placeholder 0 joined to sizeUnit with no space.
			fileSizeLabel.setText(labelTexts[0] + sizeUnit);
		}

		int screenCount   = evt.getScreenCount();
		screenCountLabel.setText(numberFormat.format(screenCount));

		// The time labels are created only by buildTimePanel, which a compact panel never calls;
		// both are created together, so checking one covers both.
		if (captureTimeLabel != null) {
			captureTimeLabel.setText(TimeFormatter.formatDuration(evt.getCaptureTime()));
			elapsedTimeLabel.setText(TimeFormatter.formatDuration(evt.getElapsedTime()));
		}
	}

	/**
	 * Builds a two-row caption/value grid and assigns screenCountLabel and fileSizeLabel, which
	 * updateStatus relies on.
	 */
	protected JComponent buildFileInfoPanel() {
		JPanel ret = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;

		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		ret.add(new JLabel(screenCountCaption), gbc);
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		// Indents the value column by one icon width from its caption.
		gbc.insets.left = metrics.getIconSize().width;
		screenCountLabel = new JLabel(labelTexts[7]);
		ret.add(screenCountLabel, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.left = 0;
		// This top gap applies only from the second row on, spacing it from the screen count row.
		gbc.insets.top = metrics.getSectionSpacing().height;

		gbc.fill = GridBagConstraints.NONE;
		ret.add(new JLabel(fileSizeCaption), gbc);
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets.left = metrics.getIconSize().width;
		fileSizeLabel = new JLabel(labelTexts[8] + sizeUnit);
		ret.add(fileSizeLabel, gbc);

		return ret;
	}

	/**
	 * Lays out X/Y captions in column 0 and their values in column 1, width/height captions in
	 * column 2 and values in column 3, with glue in column 4 absorbing extra width.
	 */
	private JPanel buildBoundsPanel() {
		JPanel ret = new JPanel(new GridBagLayout());

		Border mainBorder = ComponentFactory.createTitledBorder(boundsBorderTitle);
		ret.setBorder(mainBorder);

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		ret.add(new JLabel(xCaption), gbc);
		gbc.gridy = 1;
		ret.add(new JLabel(yCaption), gbc);

		// Captions are added before values because the left inset changes between passes: twice
		// the icon width before column 2, then a small gap before each value.
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.insets.left = metrics.getIconSize().width * 2;
		ret.add(new JLabel(widthCaption), gbc);
		gbc.gridy = 1;
		ret.add(new JLabel(heightCaption), gbc);

		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.insets.left = metrics.getSmallGap().width;
		// Values are anchored EAST so numbers of different widths line up on the right.
		gbc.anchor = GridBagConstraints.EAST;
		xLabel = new JLabel();
		ret.add(xLabel, gbc);
		gbc.gridy = 1;
		yLabel = new JLabel();
		ret.add(yLabel, gbc);

		gbc.gridx = 3;
		gbc.gridy = 0;
		widthLabel = new JLabel();
		ret.add(widthLabel, gbc);
		gbc.gridy = 1;
		heightLabel = new JLabel();
		ret.add(heightLabel, gbc);

		// Inflate empty area
		gbc.gridx = 4;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		ret.add(Box.createGlue(), gbc);

		return ret;
	}

	/**
	 * Same caption/value pattern as the bounds group, with captions in column 0, right-aligned
	 * values in column 1 and glue in column 2.
	 */
	private JPanel buildTimePanel() {
		JPanel ret = new JPanel(new GridBagLayout());

		Border mainBorder = ComponentFactory.createTitledBorder(timeBorderTitle);
		ret.setBorder(mainBorder);

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		ret.add(new JLabel(captureTimeCaption), gbc);
		gbc.gridy = 1;
		ret.add(new JLabel(elapsedTimeCaption), gbc);

		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.insets.left = metrics.getSmallGap().width;
		gbc.anchor = GridBagConstraints.EAST;
		captureTimeLabel = new JLabel();
		ret.add(captureTimeLabel, gbc);
		gbc.gridy = 1;
		elapsedTimeLabel = new JLabel();
		ret.add(elapsedTimeLabel, gbc);

		// Inflate empty area
		gbc.gridx = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		ret.add(Box.createGlue(), gbc);

		return ret;
	}

	/**
	 * Copies the characters; a one-character input also gets its first char XORed with 0x69 before
	 * decode runs.
	 */
	private static char[] decodeChars(String s) {
		char[] tmp = s.toCharArray();
		if (tmp.length == 1) { // short strings get an extra mask on the first char
			tmp[0] ^= 0x69;
		}
		return tmp;
	}

	/**
	 * XORs each char in place with a key chosen by position mod 5 (1, 'b', '{', 'B', 'i'). With
	 * decodeChars, a one-char input ends up masked by 0x69 ^ 0x01 = 0x68.
	 */
	private static String decode(char[] arr) {
		for (int i = 0; i < arr.length; i++) {
			char c = arr[i];
			switch (i % 5) {
			case 0:  c ^=  1;   break;
			case 1:  c ^= 'b';  break;
			case 2:  c ^= '{';  break;
			case 3:  c ^= 'B';  break;
			default: c ^= 'i';  break;
			}
			arr[i] = c;
		}
		// Interning makes equal results share one String instance.
		return new String(arr).intern();
	}
}
