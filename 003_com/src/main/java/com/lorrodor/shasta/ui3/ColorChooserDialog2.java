/*
 * Color chooser that keeps one active color in sync across a preview panel, red/green/blue
 * ByteSpinners, a hex ColorField, a swatch panel and two color lists (custom and recent). The
 * editors report changes as property-change events to propertyChange, which sends them through
 * setColor. setColor pushes the new value to every editor under the updating guard, so their echo
 * events are dropped, adds it to the recent list and fires its own event. Both lists are loaded
 * from XmlPreferences in layoutComponents and written back when a type 0 preference event reaches
 * onChange.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.ButtonDialog;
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
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * ColorChooserDialog2 is a color selection dialog.
 */

public class ColorChooserDialog2 extends ButtonDialog implements PropertyChangeListener, PreferenceListener {

	/**
	 * Label texts looked up through QResourceManager in the static block near the end of the
	 * class.
	 */
	private static final String redLabelText;
	private static final String greenLabelText;
	private static final String blueLabelText;
	private static final String customColorsLabelText;
	private static final String recentColorsLabelText;

	private ColorPreviewPanel preview;
	private ByteSpinner redSpinner;
	private ByteSpinner greenSpinner;
	private ByteSpinner blueSpinner;
	private ColorField colorField;
	private ColorSwatchPanel swatchPanel;
	private ColorListPanel customColorList;
	private ColorListPanel recentColorList;
	/**
	 * Reentrancy guard for setColor: while it is true, nested setColor calls triggered by editors
	 * echoing an update are ignored.
	 */
	private boolean updating;
	/**
	 * Read by createMainComponent to decide whether a separator row is added under the content.
	 */
	private boolean showSeparator;

	/**
	 * Creates a new ColorChooserDialog2 with the given <code>owner</code>
	 * and <code>title</code> and the specified <code>showSeparator</code>
	 * option.
	 *
	 * @param owner Dialog's parent <code>Frame</code>
	 * @param title Dialog's title
	 * @param showSeparator Determines if the <code>JSeparator</code> should
	 *  be shown between the button area and the main panel
	 */
	public ColorChooserDialog2(Frame owner, String title, boolean showSeparator) {
		super(owner, title, true, false);
		// Assigned before layoutComponents so the flag is already set if the content is built
		// during that call.
		this.showSeparator = showSeparator;
		layoutComponents();
	}

	/**
	 * Creates a new ColorChooserDialog2 with the given <code>owner</code>
	 * and <code>title</code> and the specified <code>showSeparator</code>
	 * option.
	 *
	 * @param owner Dialog's parent <code>Dialog</code>
	 * @param title Dialog's title
	 * @param showSeparator Determines if the <code>JSeparator</code> should
	 *  be shown between the button area and the main panel
	 */
	public ColorChooserDialog2(Dialog owner, String title, boolean showSeparator) {
		super(owner, title, true, false);
		this.showSeparator = showSeparator;
		layoutComponents();
	}

	/**
	 * Initialization.
	 */
	@Override
	public void layoutComponents() {
		// Must run first: setColor and the list calls below dereference swatchPanel, the spinners
		// and the list panels, which createMainComponent creates.
		super.initialize();
		updating = false;
		setColor(Color.white);
		// Custom colors are stored under the id prefix in strings[5] and recent colors under
		// strings[4], with white as the default colour passed to the parser.
		final Vector u = readColors(strings[5], Color.white);
		customColorList.setColors(u);
		final Vector l = readColors(strings[4], Color.white);
		recentColorList.setColors(l);
		final XmlPreferences xp = XmlPreferences.getInstance();
		// Registers for preference events so onChange can save both lists.
		xp.addListener(this);
	}

	@Override
	protected JComponent createMainComponent() {
		// Three-column grid: preview at (0,0), the color lists at (0,1), and the channel panel in
		// column 2 spanning both rows, taking all spare width and height.
		final JPanel content = new JPanel(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridwidth = 1;
		preview = new ColorPreviewPanel();
		// Color picks in the preview reach this dialog through propertyChange.
		preview.addPropertyChangeListener(this);
		content.add(preview, c);
		c.gridx++;
		content.add(Box.createHorizontalGlue());
		c.gridy++;
		c.gridx = 0;
		c.insets.top = 4;
		c.gridwidth = 1;
		c.gridheight = 1;
		// createColorListsPanel reads the preview's preferred width, so the preview must already
		// exist at this point.
		content.add(createColorListsPanel(), c);
		c.gridx++;
		content.add(Box.createHorizontalGlue());
		c.gridx = 2;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 2;
		c.insets.top = 0;
		c.insets.left = 7;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.EAST;
		content.add(createChannelPanel(), c);
		c.anchor = GridBagConstraints.WEST;
		// Optional separator row under everything, spanning all three columns and stretching
		// horizontally only.
		if (showSeparator) {
			c.gridx = 0;
			c.gridy = 2; // should be last row
			c.gridwidth = 3;
			c.gridheight = 1;
			c.insets.top = 7;
			c.insets.left = 0;
			c.weightx = 1;
			c.weighty = 0;
			c.fill = GridBagConstraints.HORIZONTAL;
			content.add(createSeparatorPanel(), c);
		}
		return content;
	}

	/**
	 * Returns current color.
	 *
	 * @return current color
	 */
	public Color getColor() {
		// The swatch panel holds the current color; the spinners and hex field are views that
		// setColor keeps in step.
		return swatchPanel.getColor();
	}

	/**
	 * Sets active color.
	 *
	 * @param color a new active color
	 */
	public void setColor(Color color) {
		// A null color is ignored, and while updating is set the call does nothing, so editors
		// echoing the update below cannot recurse.
		if (color == null) return;
		if (!updating) {
			updating = true;
			// Captured before the swatch changes so the event carries the previous value; e.g.
			// going from white to (255,0,0) fires old=white, new=red.
			final Color oldColor = getColor();
			swatchPanel.setColor(color);
			redSpinner.setValue(new Integer(color.getRed()));
			greenSpinner.setValue(new Integer(color.getGreen()));
			blueSpinner.setValue(new Integer(color.getBlue()));
			colorField.setColor(color);
			// Every accepted color, including the white set in layoutComponents, is added to the
			// recent list.
			recentColorList.addColor(color);
			// Fired after all editors are updated; by the Component rules no event goes out when
			// old and new are equal and non-null.
			firePropertyChange(strings[3], oldColor, color);
			updating = false;
		}
	}

	// lists:
	private JPanel createColorListsPanel() {
		final JPanel panel = new JPanel(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		final JLabel label1 = new JLabel(customColorsLabelText);
		panel.add(label1, c);
		c.gridx = 0;
		c.gridy = 1;
		c.insets.top = 2;
		final JLabel label2 = new JLabel(recentColorsLabelText);
		panel.add(label2, c);
		final int w1 = label1.getPreferredSize().width;
		final int w2 = label2.getPreferredSize().width;
		// The lists get the preview's width minus the wider label, so each label-plus-list row
		// roughly matches the preview; e.g. a 200 px preview and labels of 60 and 80 px give 120
		// px.
		final int width = preview.getPreferredSize().width - Math.max(w1, w2);
		// Both lists report to this dialog; they differ only in the last constructor flag.
		customColorList = new ColorListPanel(width, this, true, true);
		recentColorList = new ColorListPanel(width, this, true, false);
		c.gridx = 1;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		panel.add(customColorList, c);
		c.gridx = 1;
		c.gridy = 1;
		c.insets.top = 2;
		panel.add(recentColorList, c);
		return panel;
	}

	// channel:
	private JPanel createChannelPanel() {
		// labels:
		final JPanel panel = new JPanel(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		// Each row's bottom gap comes from ThemeMetrics.
		c.insets.bottom = ThemeMetrics.getInstance().getRowGap();
		c.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(redLabelText), c);
		c.gridy = 1;
		panel.add(new JLabel(greenLabelText), c);
		c.gridy = 2;
		panel.add(new JLabel(blueLabelText), c);
		// channel editors:
		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 1;
		c.insets.left = ThemeMetrics.getInstance().getTitleGap();
		c.fill = GridBagConstraints.HORIZONTAL;
		// Each spinner is named with a property id that propertyChange matches: strings[0] is red,
		// strings[2] green and strings[1] blue.
		redSpinner = new ByteSpinner(strings[0]);
		redSpinner.addPropertyChangeListener(this);
		panel.add(redSpinner, c);
		c.gridy = 1;
		greenSpinner = new ByteSpinner(strings[2]);
		greenSpinner.addPropertyChangeListener(this);
		panel.add(greenSpinner, c);
		c.gridy = 2;
		blueSpinner = new ByteSpinner(strings[1]);
		blueSpinner.addPropertyChangeListener(this);
		panel.add(blueSpinner, c);
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 2;
		c.insets.left = 0;
		colorField = new ColorField();
		colorField.setHorizontalAlignment(JTextField.RIGHT);
		// The focus handler receives the dialog and can reach the field through getColorField.
		colorField.addFocusListener(new FocusLostHandler(this));
		panel.add(colorField, c);
		c.gridx = 0;
		c.gridy = 4;
		c.weightx = 1;
		c.weighty = 1;
		c.insets.bottom = 0;   
		c.fill = GridBagConstraints.BOTH;
		// The swatch starts white; its color events are the only ones that also produce the
		// strings[6] event in propertyChange.
		swatchPanel = new ColorSwatchPanel(Color.white, true, false);
		swatchPanel.addPropertyChangeListener(this);
		panel.add(swatchPanel, c);
		return panel;
	}

	// spacer
	private JPanel createSeparatorPanel() {
		final JPanel panel = new JPanel(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		// Bottom inset is the theme's section spacing height.
		c.insets.bottom = ThemeMetrics.getInstance().getSectionSpacing().height;
		panel.add(new JSeparator(), c);
		return panel;
	}

	// property change handler implementation:
	@Override
	public void propertyChange(PropertyChangeEvent e) {
		// When LoggerFactory.stopFlag is zero, each matching branch returns after handling its
		// event; when it is nonzero, the later name checks run as well.
		final boolean fallThrough = (LoggerFactory.stopFlag != 0);
		// Whole-color events are applied directly; only those whose source is the swatch panel
		// also fire strings[6] with the resulting color.
		if (e.getPropertyName().equals(strings[3])) {
			setColor((Color)e.getNewValue());
			if (e.getSource() != swatchPanel) return;
			firePropertyChange(strings[6], null, getColor());
			if (!fallThrough) return;
		}
		// Channel events replace one component and keep the other two; e.g. red 128 with current
		// (10,20,30) gives (128,20,30). The Color constructor throws IllegalArgumentException for
		// values outside 0 to 255.
		if (e.getPropertyName().equals(strings[0])) {
			final Color c = getColor();
			setColor(new Color(((Integer)e.getNewValue()).intValue(), c.getGreen(), c.getBlue()));
			if (!fallThrough) return;
		}
		if (e.getPropertyName().equals(strings[2])) {
			final Color c = getColor();
			setColor(new Color(c.getRed(), ((Integer)e.getNewValue()).intValue(), c.getBlue()));
			if (!fallThrough) return;
		}
		if (e.getPropertyName().equals(strings[1])) {
			final Color c = getColor();
			setColor(new Color(c.getRed(), c.getGreen(), ((Integer)e.getNewValue()).intValue()));
		}
	}

	// PreferenceListener interface implementation:
	@Override
	public void onChange(PreferenceEvent e) {
		// Only type 0 events save the lists; other types are ignored.
		if (e.getType() == 0) {
			saveColors(customColorList.getColors(), strings[5]);
			saveColors(recentColorList.getColors(), strings[4]);
		}
	}

	// utils:
	private Vector readColors(String id, Color defaultColor) {
		// Reads keys id+"0", id+"1" and so on until the first missing one, so a gap ends the list;
		// e.g. id0 and id1 present with id2 absent gives two colors. When stopFlag is nonzero, the
		// loop stops after one entry.
		final boolean fallThrough = (LoggerFactory.stopFlag != 0);
		final Vector v = new Vector();
		for (int i = 0; ; i++) {
			final String sColor = XmlPreferences.getInstance().getString(id + i);
			if (sColor == null && !fallThrough) break;
			v.add(XmlUtils.parseColorOrDefault(sColor, defaultColor));
			if (fallThrough) break;
		}
		return v;
	}

	/**
	 * Writes each color as hex under id+index, starting at 0; keys at or above v.size() are left
	 * as they are. A nonzero stopFlag stops the loop after the first entry.
	 */
	private void saveColors(Vector v, String id) {
		final boolean fallThrough = (LoggerFactory.stopFlag != 0);
		for (int i = 0; i < v.size(); i++) {
			final Color color = (Color)v.elementAt(i);
			final String s = XmlUtils.colorToHex(color);
			XmlPreferences.getInstance().setAttribute(id + i, s);
			if (fallThrough) break;
		}
	}

	/**
	 * Returns the hex color field of the given dialog.
	 */
	static ColorField getColorField(ColorChooserDialog2 dialog) {
		// Package-level accessor for the private hex field.
		return dialog.colorField;
	}

	/**
	 * Property names and preference id prefixes shared by the spinners, the event handlers and the
	 * preference code; the meaning of each index follows from where it is used above.
	 */
	private static final String[] strings;
	static {
		String[] _strings = new String[7];
		_strings[0] = decode(toChars(""));
		_strings[1] = decode(toChars(""));
		_strings[2] = decode(toChars(""));
		_strings[3] = decode(toChars(""));
		_strings[4] = decode(toChars(""));
		_strings[5] = decode(toChars(""));
		_strings[6] = decode(toChars(""));
		strings = _strings;
		// Each label text is a resource lookup whose key is decoded the same way as the entries
		// above, resolved once per class load.
		redLabelText = QResourceManager.getInstance().getString(decode(toChars("")));
		greenLabelText = QResourceManager.getInstance().getString(decode(toChars("")));
		blueLabelText = QResourceManager.getInstance().getString(decode(toChars("")));
		customColorsLabelText = QResourceManager.getInstance().getString(decode(toChars("")));
		recentColorsLabelText = QResourceManager.getInstance().getString(decode(toChars("")));
	}

	/**
	 * A one-character input is first XORed with 0x4b; longer inputs pass through unchanged.
	 */
	private static char[] toChars(String s) {
		final char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x4b;
		}
		return chars;
	}

	/**
	 * XORs each character in place with a key that cycles by index modulo 5 (indexes 0 and 5 use
	 * 97, index 3 uses 21) and returns the interned string, so the array passed in is changed.
	 */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
				case 0:
					key = 97;
					break;
				case 1:
					key = 33;
					break;
				case 2:
					key = 105;
					break;
				case 3:
					key = 21;
					break;
				default:
					key = 75;
					break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}

}
