/*
 * Color-picker dialog made of a color wheel, two rows of swatch panels, red, green and blue
 * spinners, a hex field and a large swatch that holds the current color. Edits from the wheel,
 * swatch and spinners arrive in propertyChange, which builds a new color and passes it to
 * setColor; setColor copies it into the large swatch, spinners, hex field and lower swatch row
 * under an adjusting guard and fires a change event. getColor reads back from the large swatch.
 * The swatch rows are loaded from XmlPreferences in layoutComponents and written back in accept
 * before the dialog closes.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.filechooser.ButtonDialog;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public final class PagePreview
    extends ButtonDialog
    implements PropertyChangeListener {

	/**
	 * The serial version UID.
	 */
	private static final long serialVersionUID = -8764147578539693984L;

	/**
	 * Labels, tooltips and icons are looked up once, when the class loads, using keys built by
	 * decodeString.
	 */
	private static final String redLabelText = QResourceManager.getInstance().
	    getString(decodeString(toXorChars("")));
	private static final String greenLabelText = QResourceManager.getInstance().
	    getString(decodeString(toXorChars("")));
	private static final String blueLabelText = QResourceManager.getInstance().
	    getString(decodeString(toXorChars("")));

	private static final String topLabelText = QResourceManager.getInstance().
	    getString(decodeString(toXorChars("")));
	private static final String bottomLabelText = QResourceManager.getInstance().
	    getString(decodeString(toXorChars("")));

	private static final String firstButtonTip = QResourceManager.getInstance().
	    getString(decodeString(toXorChars("")));
	private static final String secondButtonTip = QResourceManager.getInstance().
	    getString(decodeString(toXorChars("")));

	private static final Icon firstButtonIcon = QResourceManager.getInstance().
	    getImage(decodeString(toXorChars("")));
	private static final Icon secondButtonIcon = QResourceManager.getInstance().
	    getImage(decodeString(toXorChars("")));

	public PagePreview(
	    Frame owner,
	    String title,
	    boolean showSeparator) {

		super(
		    owner,
		    title,
		    true,
		    false);

		// showSeparator must be set before layoutComponents runs, because createMainComponent
		// reads it to decide whether to add the separator row.
		this.showSeparator = showSeparator;
		layoutComponents();
	}

	public PagePreview(
	    Dialog owner,
	    String title,
	    boolean showSeparator) {

		super(
		    owner,
		    title,
		    true,
		    false);

		this.showSeparator = showSeparator;
		layoutComponents();
	}

	@Override
	public void layoutComponents() {
		super.layoutComponents();

		// setColor does nothing while adjusting is true, so the flag is cleared before the first
		// color is pushed in.
		adjusting = false;
		// setColor touches the swatch, spinners, hex field and lower swatch row, so
		// createMainComponent must already have built them when this runs.
		setColor(Color.WHITE);

		// The top row is read from keys[4] and the bottom row from keys[3], the same keys accept
		// saves to, so the saved rows come back the next time the dialog is laid out.
		Vector<Color> colors = loadColors(keys[4], Color.WHITE);
		topSwatchPanel.setColors(colors);
		colors = loadColors(keys[3], Color.WHITE);
		bottomSwatchPanel.setColors(colors);
	}

	@Override
	protected JComponent createMainComponent() {
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridwidth = 1;
		colorWheel = new ColorWheel();
		// The dialog listens to the wheel so a color picked there reaches propertyChange and then
		// setColor.
		colorWheel.addPropertyChangeListener(this);
		panel.add(colorWheel, constraints);
		constraints.gridx++;
		panel.add(Box.createHorizontalGlue());
		constraints.gridy++;

		// Add swatches
		constraints.gridx = 0;
		constraints.insets.top = 4;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		panel.add(createSwatchPanel(), constraints);
		constraints.gridx++;
		panel.add(Box.createHorizontalGlue());

		// Add RGB and hex controls
		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		// The controls column spans both grid rows, standing beside the wheel and the swatch
		// panel, and takes all spare width and height.
		constraints.gridheight = 2;
		constraints.insets.top = 0;
		constraints.insets.left = 7;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.EAST;
		panel.add(createControlsPanel(), constraints);
		constraints.anchor = GridBagConstraints.WEST;

		// Add separator depending on display option
		if (showSeparator) {
			constraints.gridx = 0;
			constraints.gridy = 2;
			// The separator runs across all three columns, under the wheel, swatches and controls.
			constraints.gridwidth = 3;
			constraints.gridheight = 1;
			constraints.insets.top = 7;
			constraints.insets.left = 0;
			constraints.weightx = 1.0;
			constraints.weighty = 0.0;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			panel.add(createSeparatorPanel(), constraints);
		}

		return panel;
	}

	public Color getColor() {
		return swatch.getColor();
	}

	public void setColor(Color color) {
		if (color == null) {
			return;
		}

		// Guards against re-entry: if a control reports the pushed value back through
		// propertyChange, the nested setColor call finds adjusting set and returns.
		if (adjusting == false) {
			adjusting = true;

			// The old value is read before the swatch is updated, because getColor reads from the
			// swatch.
			Color oldValue = getColor();
			swatch.setColor(color);
			redSpinner.setValue(new Integer(color.getRed()));
			greenSpinner.setValue(new Integer(color.getGreen()));
			blueSpinner.setValue(new Integer(color.getBlue()));

			hexField.setColor(color);
			bottomSwatchPanel.setColor(color);
			// The change event is fired while adjusting is still true, so a listener that calls
			// setColor during it is ignored.
			firePropertyChange(keys[6], oldValue, color);

			adjusting = false;
		}
	}

	private JPanel createSwatchPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		JLabel topLabel = new JLabel(topLabelText);
		panel.add(topLabel, constraints);
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.insets.top = 2;
		JLabel bottomLabel = new JLabel(bottomLabelText);
		panel.add(bottomLabel, constraints);

		// Set up buttons early because we need the preferred size to adjust
		// the size of the color swatch panels
		JButton firstButton = new ToolbarButton(firstButtonIcon);
		firstButton.setToolTipText(firstButtonTip);
		firstButton.addActionListener(new ModeActionListener(this));
		JButton secondButton = new ToolbarButton(secondButtonIcon);
		secondButton.setToolTipText(secondButtonTip);
		secondButton.addActionListener(new ActionForwardListener(this));

		// Set up swatches

		int topLabelWidth = topLabel.getPreferredSize().width;
		int bottomLabelWidth = bottomLabel.getPreferredSize().width;
		int firstButtonWidth = firstButton.getPreferredSize().width;
		int secondButtonWidth = secondButton.getPreferredSize().width;

		// The swatch rows fill the wheel's width minus the wider label; with a 200-pixel wheel and
		// labels of 40 and 55, targetWidth is 145.
		int targetWidth = colorWheel.getPreferredSize().width
		    - Math.max(topLabelWidth, bottomLabelWidth);

		// The top row is narrowed by both button widths so that it and the buttons together match
		// the bottom row; with 24-pixel buttons it gets 145 - 48 = 97.
		topSwatchPanel = new ColorSwatchPanel(
		    targetWidth - (firstButtonWidth + secondButtonWidth),
		    this,
		    true,
		    true);

		bottomSwatchPanel = new ColorSwatchPanel(
		    targetWidth,
		    this,
		    true,
		    false);

		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		panel.add(topSwatchPanel, constraints);

		// Add buttons
		constraints.gridx = 2;
		constraints.gridy = 0;
		panel.add(firstButton, constraints);
		constraints.gridx = 3;
		constraints.gridy = 0;
		panel.add(secondButton, constraints);

		constraints.gridx = 1;
		constraints.gridy = 1;
		// The bottom row spans columns 1 to 3, under both the top row and the two buttons.
		constraints.gridwidth = 3;
		constraints.insets.top = 2;
		panel.add(bottomSwatchPanel, constraints);

		return panel;
	}

	private JPanel createControlsPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.insets.bottom = ThemeMetrics.getInstance().getVerticalGap().height;
		constraints.anchor = GridBagConstraints.WEST;

		panel.add(new JLabel(redLabelText), constraints);
		constraints.gridy = 1;
		panel.add(new JLabel(greenLabelText), constraints);
		constraints.gridy = 2;
		panel.add(new JLabel(blueLabelText), constraints);

		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.weightx = 1.0;
		constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
		constraints.fill = GridBagConstraints.HORIZONTAL;

		// Each spinner is built with a key and listened to; propertyChange tells them apart by
		// that key, with keys[1] for red, keys[0] for green and keys[2] for blue.
		redSpinner = new ValueSpinner(keys[1]);
		redSpinner.addPropertyChangeListener(this);
		panel.add(redSpinner, constraints);
		constraints.gridy = 1;
		greenSpinner = new ValueSpinner(keys[0]);
		greenSpinner.addPropertyChangeListener(this);
		panel.add(greenSpinner, constraints);
		constraints.gridy = 2;
		blueSpinner = new ValueSpinner(keys[2]);
		blueSpinner.addPropertyChangeListener(this);
		panel.add(blueSpinner, constraints);

		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.gridwidth = 2;
		constraints.insets.left = 0;
		hexField = new ColorTextField();
		hexField.setHorizontalAlignment(JTextField.RIGHT);
		hexField.addFocusListener(new RangeFocusListener(this));
		panel.add(hexField, constraints);

		constraints.gridx = 0;
		constraints.gridy = 4;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.insets.bottom = 0;
		constraints.fill = GridBagConstraints.BOTH;
		// This swatch stores the current color; getColor and the old value in setColor both come
		// from it.
		swatch = new ColorSwatch(
		    Color.WHITE,
		    true,
		    false);
		swatch.addPropertyChangeListener(this);
		panel.add(swatch, constraints);

		return panel;
	}

	private JPanel createSeparatorPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets.bottom = ThemeMetrics.getInstance().getVerticalGap();
		panel.add(new JSeparator(), constraints);

		return panel;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// While stopFlag is nonzero, a handled event falls through to the later key checks instead
		// of returning after its first match.
		boolean showAll = (LoggerFactory.stopFlag != 0);

		// keys[6] is the property setColor fires; the new value is applied first, and only a
		// change coming from the large swatch also raises keys[5].
		if (evt.getPropertyName().equals(keys[6])) {
			setColor((Color)evt.getNewValue());
			if (evt.getSource() != swatch) {
				return;
			}
			// keys[5] is fired with a null old value and the color that setColor has just stored.
			firePropertyChange(keys[5], null, getColor());
			if (showAll == false) {
				return;
			}
		}

		// A spinner change replaces one channel and keeps the other two from the current color;
		// with (10, 20, 30) and red set to 200, the new color is (200, 20, 30).
		if (evt.getPropertyName().equals(keys[1])) {
			Color oldColor = getColor();
			setColor(
			    new Color(((Integer)evt.getNewValue()).intValue(),
			        oldColor.getGreen(),
			        oldColor.getBlue()));
			if (showAll == false) {
				return;
			}
		}

		if (evt.getPropertyName().equals(keys[0])) {
			Color oldColor = getColor();
			setColor(
			    new Color(oldColor.getRed(),
			        ((Integer)evt.getNewValue()).intValue(),
			        oldColor.getBlue()));
			if (showAll == false) {
				return;
			}
		}

		if (evt.getPropertyName().equals(keys[2])) {
			Color oldColor = getColor();
			setColor(
			    new Color(
			        oldColor.getRed(),
			        oldColor.getGreen(),
			        ((Integer)evt.getNewValue()).intValue()));
		}
	}

	/**
	 * With stopFlag zero, reads prefKey + "0", prefKey + "1" and so on until a key has no value;
	 * with stopFlag nonzero, reads only index 0 and adds it even when missing.
	 */
	private Vector<Color> loadColors(String prefKey, Color defaultColor) {
		boolean showAll = (LoggerFactory.stopFlag != 0);
		Vector<Color> colors = new Vector<Color>();

		for (int i = 0;; ++i) {
			String colorXml = XmlPreferences.getInstance().getString(
			    prefKey + i);
			if ((colorXml == null) && (showAll == false)) {
				break;
			}
			// Each stored value is parsed as a color, and defaultColor is used in its place when
			// parsing fails or the value is null.
			colors.add(XmlUtils.parseColorOrDefault(colorXml, defaultColor));

			if (showAll) {
				break;
			}
		}

		return colors;
	}

	/**
	 * Writes each color as hex under baseKey followed by its index, for example keys[4] + "0" for
	 * the first color in the top row; with stopFlag nonzero only index 0 is written.
	 */
	private void saveColors(Vector<Color> colors, String baseKey) {
		boolean showAll = (LoggerFactory.stopFlag != 0);

		for (int i = 0; i < colors.size(); ++i) {
			String colorKey = baseKey + i;
			String colorXml = XmlUtils.colorToHex(colors.elementAt(i));
			XmlPreferences.getInstance().setAttribute(colorKey, colorXml);

			if (showAll) {
				break;
			}
		}
	}

	@Override
	public void accept() {
		// Both swatch rows are saved before super.accept() runs, under the same keys
		// layoutComponents reads them from.
		saveColors(topSwatchPanel.getColors(), keys[4]);
		saveColors(bottomSwatchPanel.getColors(), keys[3]);

		super.accept();
	}

	/**
	 * Static accessors let classes in the same package reach these private fields.
	 */
	static ColorSwatchPanel getTopSwatchPanel(PagePreview preview) {
		return preview.topSwatchPanel;
	}

	static ColorTextField getHexField(PagePreview preview) {
		return preview.hexField;
	}

	/**
	 * Only a one-character string is changed here, XORed with 63; longer and empty strings pass
	 * through as they are.
	 */
	private static char[] toXorChars(String val) {
		char[] chars = val.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 63;
		}
		return chars;
	}

	/**
	 * XORs each character in place with a value picked by its index modulo 5, from the cycle 94,
	 * 15, 92, 46, 63, so index 7 uses 92. The argument array is changed, and the result is
	 * interned.
	 */
	private static String decodeString(char[] val) {
		int length = val.length;

		for (int i = 0; i < length; ++i) {
			int k = 0;

			switch (i % 5) {
			case 0:
				k = 94;
				break;
			case 1:
				k = 15;
				break;
			case 2:
				k = 92;
				break;
			case 3:
				k = 46;
				break;
			default:
				k = 63;
				break;
			}

			val[i] ^= k;
		}

		return new String(val).intern();
	}

	/**
	 * Property names used for preferences, spinners and change events; they are built once at
	 * class load.
	 */
	private static final String[] keys = new String[] {
	    decodeString(toXorChars("")),
	    decodeString(toXorChars("")),
	    decodeString(toXorChars("")),
	    decodeString(toXorChars("")),
	    decodeString(toXorChars("")),
	    decodeString(toXorChars("")),
	    decodeString(toXorChars("")), };

	private ColorWheel colorWheel;
	private ValueSpinner redSpinner;
	private ValueSpinner greenSpinner;
	private ValueSpinner blueSpinner;
	private ColorTextField hexField;
	private ColorSwatch swatch;
	private ColorSwatchPanel topSwatchPanel;
	private ColorSwatchPanel bottomSwatchPanel;
	/**
	 * True while setColor is pushing a color into the controls.
	 */
	private boolean adjusting;
	private boolean showSeparator;
}
