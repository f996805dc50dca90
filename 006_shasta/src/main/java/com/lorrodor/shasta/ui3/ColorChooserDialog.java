/*
 * Modal three-button dialog for picking one color, with a preset picker, red, green and blue
 * spinners, a hex field, a large swatch and two strips of stored colors all kept in step. Widgets
 * report edits through propertyChange, which funnels them into setSelectedColor. That method
 * rewrites every widget and fires the selection event, and the updating flag makes it drop the
 * echo events the widgets send back. Both strips are read from PreferenceStore under numbered keys
 * in initialize and written back when a preference event of type 0 arrives.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.preferences.PreferenceChangeListener;
import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlHelper;
import com.lorrodor.shasta.dialog2.ThreeButtonDialog;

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
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class ColorChooserDialog
	extends ThreeButtonDialog
	implements PropertyChangeListener, PreferenceChangeListener
{
	private PresetSelector presetPicker;
	private DragValueSpinner redField;
	private DragValueSpinner greenField;
	private DragValueSpinner blueField;
	private ColorField hexField;
	private ColorSwatchPanel colorPanel;
	
	private ColorStripPanel primaryColorList;
	private ColorStripPanel secondaryColorList;
	
	/**
	 * True while setSelectedColor is rewriting the widgets; a nested call during that time returns
	 * at once, which stops the loop from widget to propertyChange to setSelectedColor and back to
	 * the widget.
	 */
	private boolean updating;
	private boolean showFooter;
	
	/** Property names and preference key prefixes */
	private static final String[] propertyKeys;
	static
	{
		// The code uses these by index: 0 is the selection property, both received and fired. 1 to
		// 3 name the green, blue and red spinners. 4 and 5 are the key prefixes of the stored
		// secondary and primary lists. 6 is fired only for changes that began on the swatch.
		propertyKeys = new String[] { unmask(maskedChars("")), unmask(maskedChars("")), unmask(maskedChars("")), unmask(maskedChars("")), unmask(maskedChars("")), unmask(maskedChars("")), unmask(maskedChars("")) };
	}
	private static final String redLabelText = QResourceManager.getInstance().getString(unmask(maskedChars("")));
	private static final String greenLabelText = QResourceManager.getInstance().getString(unmask(maskedChars("")));
	private static final String blueLabelText = QResourceManager.getInstance().getString(unmask(maskedChars("")));
	private static final String topLabelText = QResourceManager.getInstance().getString(unmask(maskedChars("")));
	private static final String bottomLabelText = QResourceManager.getInstance().getString(unmask(maskedChars("")));

	public ColorChooserDialog( Frame parentFrame, String dialogTitle, boolean showFooter)
	{
		super(parentFrame, dialogTitle, true, false);
		// Assigned before initialize() so the value is set by the time createContentPanel reads
		// it.
		this.showFooter = showFooter;
		initialize();
	}

	public ColorChooserDialog( Dialog parentDialog, String dialogTitle, boolean showFooter)
	{
		super(parentDialog, dialogTitle, true, false);
		this.showFooter = showFooter;
		initialize();
	}

	@Override
	public void initialize()
	{
		// The calls below dereference the swatch, the spinners and both strips that
		// createContentPanel creates, so they rely on the superclass having built the content
		// first.
		super.initialize();
		
		updating = false;
		// Because updating was just cleared, this call runs in full and also pushes white onto the
		// secondary strip before that strip's colors are set from storage below.
		setSelectedColor(Color.WHITE);
		
		// Get the set of primary colors from persistent storage
		Vector<Color> initColors = loadColors(propertyKeys[5] , Color.WHITE);
		primaryColorList.setColors(initColors);
		
		// Get the set of secondary colors from persistent storage
		initColors = loadColors(propertyKeys[4], Color.WHITE);
		secondaryColorList.setColors(initColors);

		// Register this class to receive notice of preference changes
		PreferenceStore.getInstance().addPreferenceChangeListener(this);
	}
	
	@Override
	protected JComponent createContentPanel()
	{
		JPanel contentPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gridConstraint = new GridBagConstraints();
		
		// Row 0:  Preset Selector (left)
		gridConstraint.gridx = 0;
		gridConstraint.gridy = 0;
		gridConstraint.weightx = 0.0;
		gridConstraint.fill = GridBagConstraints.NONE;
		gridConstraint.anchor = GridBagConstraints.NORTHWEST;
		gridConstraint.gridwidth = 1;
		// Created first because createRecentColorsPanel reads its preferred width to size the
		// strips.
		presetPicker = new PresetSelector();
		presetPicker.addPropertyChangeListener(this);
		contentPanel.add(presetPicker, gridConstraint);
		gridConstraint.gridx++;
		contentPanel.add(Box.createHorizontalGlue());
		
		// Row 1:  Recent colors panel (left)
		gridConstraint.gridy++;
		gridConstraint.gridx = 0;
		gridConstraint.insets.top = 4;
		gridConstraint.gridwidth = 1;
		gridConstraint.gridheight = 1;
		contentPanel.add(createRecentColorsPanel(), gridConstraint);
		gridConstraint.gridx++;
		contentPanel.add(Box.createHorizontalGlue());
		
		// Row 0-1: Color info panel (right)
		gridConstraint.gridx = 2;
		gridConstraint.gridy = 0;
		gridConstraint.gridwidth = 1;
		// Spans rows 0 and 1 and takes all extra width and height, so resizing the dialog grows
		// the RGB panel and swatch rather than the left column.
		gridConstraint.gridheight = 2;
		gridConstraint.insets.top = 0;
		gridConstraint.insets.left = 7;
		gridConstraint.weightx = 1.0;
		gridConstraint.weighty = 1.0;
		gridConstraint.fill = GridBagConstraints.BOTH;
		gridConstraint.anchor = GridBagConstraints.EAST;
		contentPanel.add(createRgbPanel(), gridConstraint);
		gridConstraint.anchor = GridBagConstraints.WEST;
		
		// Row 2: optional separator footer
		if (showFooter)
		{
			gridConstraint.gridx = 0;
			gridConstraint.gridy = 2;
			gridConstraint.gridwidth = 3;
			gridConstraint.gridheight = 1;
			gridConstraint.insets.top = 7;
			gridConstraint.insets.left = 0;
			gridConstraint.weightx = 1.0;
			gridConstraint.weighty = 0.0;
			gridConstraint.fill = GridBagConstraints.HORIZONTAL;
			contentPanel.add(createSeparatorPanel(), gridConstraint);
		}		
		return contentPanel;
	}
	
	public Color getSelectedColor()
	{
		// The swatch holds the current color; the spinners and hex field only mirror it.
		return colorPanel.getColor();
	}
	
	public void setSelectedColor( Color newColor)
	{
		if (newColor == null)
			return;
		
		// Example: the color is (10,20,30) and the red spinner sends 200. propertyChange calls
		// this method with (200,20,30), the flag is set and every widget is rewritten. Any events
		// those setters fire come back through propertyChange to this method, where the flag makes
		// them return without effect.
		if (!updating)
		{	
			updating = true;
			Color oldColor = getSelectedColor();
			colorPanel.setColor(newColor);
			redField.setValue(new Integer(newColor.getRed()));
			greenField.setValue(new Integer(newColor.getGreen()));
			blueField.setValue(new Integer(newColor.getBlue()));
			hexField.setColor(newColor);
			secondaryColorList.pushColor(newColor);
			
			// Notify any observers of our selected color change
			firePropertyChange(propertyKeys[0], oldColor, newColor);
			updating = false;
		}
	}
	
	private JPanel createRecentColorsPanel()
	{
		int left1Width = 0;
		int left2Width = 0;
		int rightWidth = 0;
		
		JPanel leftPanel = new JPanel(new GridBagLayout());
		GridBagConstraints leftConstraint = new GridBagConstraints();
		
		leftConstraint.gridx = 0;
		leftConstraint.gridy = 0;
		leftConstraint.anchor = GridBagConstraints.WEST;
		leftConstraint.fill = GridBagConstraints.NONE;

		JLabel left1 = new JLabel(topLabelText);
		leftPanel.add(left1, leftConstraint);
		leftConstraint.gridx = 0;
		leftConstraint.gridy = 1;
		leftConstraint.insets.top = 2;
		JLabel left2 = new JLabel(bottomLabelText);
		leftPanel.add(left2, leftConstraint);
		
		left1Width = left1.getPreferredSize().width;
		left2Width = left2.getPreferredSize().width;
		// Each strip gets the picker's width minus the wider caption, so caption plus strip lines
		// up with the picker above. For example, a 200-pixel picker with captions of 50 and 70
		// pixels leaves 130. presetPicker must already exist at this point.
		rightWidth = presetPicker.getPreferredSize().width - Math.max(left1Width, left2Width);
		
		// The two strips differ only in the last flag; the primary one is saved under
		// propertyKeys[5] and the secondary one under propertyKeys[4].
		primaryColorList = new ColorStripPanel(rightWidth, this, true, true);
		secondaryColorList = new ColorStripPanel(rightWidth, this, true, false);
		
		leftConstraint.gridx = 1;
		leftConstraint.gridy = 0;
		leftConstraint.fill = GridBagConstraints.HORIZONTAL;
		leftConstraint.anchor = GridBagConstraints.WEST;
		leftPanel.add(primaryColorList, leftConstraint);
		leftConstraint.gridx = 1;
		leftConstraint.gridy = 1;
		leftConstraint.insets.top = 2;
		
		leftPanel.add(secondaryColorList, leftConstraint);
		
		return leftPanel;
	}
	
	private JPanel createRgbPanel()
	{
		JPanel rightPanel = new JPanel(new GridBagLayout());
		GridBagConstraints rightConstraint = new GridBagConstraints();
		
		rightConstraint.gridx = 0;
		rightConstraint.gridy = 0;
		rightConstraint.insets.bottom = LayoutSpacing.verticalGap().height;
		rightConstraint.anchor = GridBagConstraints.WEST;
		rightPanel.add(new JLabel(redLabelText), rightConstraint);
		rightConstraint.gridy++;
		rightPanel.add(new JLabel(greenLabelText), rightConstraint);
		rightConstraint.gridy++;
		rightPanel.add(new JLabel(blueLabelText), rightConstraint);

		rightConstraint.gridx = 1;
		rightConstraint.gridy = 0;
		rightConstraint.anchor = GridBagConstraints.EAST;
		rightConstraint.weightx = 1.0;
		rightConstraint.insets.left = LayoutSpacing.horizontalGap().width;
		rightConstraint.fill = GridBagConstraints.HORIZONTAL;
		// Each spinner is built with the key that propertyChange matches to tell which channel
		// changed: [3] for red, [1] for green and [2] for blue.
		redField = new DragValueSpinner(propertyKeys[3]);
		redField.addPropertyChangeListener(this);
		rightPanel.add(redField, rightConstraint);
		rightConstraint.gridy++;
		greenField = new DragValueSpinner(propertyKeys[1]);
		greenField.addPropertyChangeListener(this);
		rightPanel.add(greenField, rightConstraint);
		rightConstraint.gridy++;
		blueField = new DragValueSpinner(propertyKeys[2]);
		blueField.addPropertyChangeListener(this);
		rightPanel.add(blueField, rightConstraint);
		
		rightConstraint.gridx = 0;
		rightConstraint.gridy = 3;
		rightConstraint.gridwidth = 2;
		rightConstraint.insets.left = 0;
		hexField = new ColorField();
		hexField.setHorizontalAlignment(JFormattedTextField.RIGHT);
		// The hex field is wired only to a FocusCommitListener that holds this dialog, not to
		// propertyChange.
		hexField.addFocusListener(new FocusCommitListener(this));
		rightPanel.add(hexField, rightConstraint);
		
		rightConstraint.gridx = 0;
		rightConstraint.gridy = 4;
		rightConstraint.weightx = 1.0;
		rightConstraint.weighty = 1.0;
		rightConstraint.insets.bottom = 0;
		rightConstraint.fill = GridBagConstraints.BOTH;
		// Added last with both weights at 1.0, so the swatch takes the rest of the panel. Changes
		// that start on the swatch are the only ones re-fired under propertyKeys[6].
		colorPanel = new ColorSwatchPanel(Color.WHITE, true, false);
		colorPanel.addPropertyChangeListener(this);
		rightPanel.add(colorPanel, rightConstraint);
		
		return rightPanel;
	}
	
	private JPanel createSeparatorPanel()
	{
		JPanel separatorPanel = new JPanel(new GridBagLayout());
		GridBagConstraints separatorConstraints = new GridBagConstraints();
		
		separatorConstraints.gridx = 0;
		separatorConstraints.gridy = 0;
		separatorConstraints.weightx = 1.0;
		separatorConstraints.fill = GridBagConstraints.HORIZONTAL;
		separatorConstraints.anchor = GridBagConstraints.WEST;
		separatorConstraints.insets.bottom = LayoutSpacing.separatorGap().height;
		separatorPanel.add(new JSeparator(), separatorConstraints);
		
		return separatorPanel;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent propertyEvent)
	{
		// A selection event from any source, the preset picker included, is applied first. An echo
		// that arrives during an update does nothing because setSelectedColor ignores nested
		// calls.
		if (propertyEvent.getPropertyName().equals(propertyKeys[0]))
		{
			// The color selection may have changed
			setSelectedColor((Color)propertyEvent.getNewValue());
			
			// Did this event come from the ColorSwatchPanel
			if (propertyEvent.getSource()!=colorPanel)
				return;

			// Notify any other listeners about this color selection
			firePropertyChange(propertyKeys[6], null, getSelectedColor());
			return;
		}
	
		if (propertyEvent.getPropertyName().equals(propertyKeys[3]))
		{
			// The Red field value has changed so get the current color and replace only the red value
			Color newColor = getSelectedColor();
			// Combines the spinner's Integer with the other two current channels; java.awt.Color
			// throws IllegalArgumentException for a channel outside 0 to 255. Example: (10,20,30)
			// with red 200 gives (200,20,30).
			newColor = new Color(((Integer)propertyEvent.getNewValue()).intValue(), newColor.getGreen(), newColor.getBlue());
			setSelectedColor(newColor);
			return;
		}
		
		if (propertyEvent.getPropertyName().equals(propertyKeys[1]))
		{
			// The Green field value has changed so get the current color and replace only the green value
			Color newColor = getSelectedColor();
			newColor = new Color(newColor.getRed(), ((Integer)propertyEvent.getNewValue()).intValue(), newColor.getBlue());
			setSelectedColor(newColor);
			return;
		}
	
		if (propertyEvent.getPropertyName().equals(propertyKeys[2]))
		{
			// The Blue field value has changed so get the current color and replace only the blue value
			Color newColor = getSelectedColor();
			newColor = new Color(newColor.getRed(), newColor.getGreen(), ((Integer)propertyEvent.getNewValue()).intValue());
			setSelectedColor(newColor);
		}	
	}
	
	/**
	 * Stores both color lists when a preference event of type 0 arrives.
	 * @param preferenceEvent is the event that triggered an update
	 */
	@Override
	public void onPreferencesChanged( PreferenceEvent preferenceEvent)
	{
		// All other event types are ignored.
		if (preferenceEvent.getEventType() == 0)
		{
			saveColors(primaryColorList.getColors(), propertyKeys[5]);
			saveColors(secondaryColorList.getColors(), propertyKeys[4]);
		}
	}

	/**
	 * Reads prefix+0, prefix+1 and so on, and stops at the first key with no stored value, so a
	 * missing number ends the list even if higher numbers exist. Each stored text goes to
	 * XmlHelper.parseColorOr with defaultColor as its fallback argument.
	 */
	private Vector<Color> loadColors( String resourceKey, Color defaultColor)
	{
		// Read the colors stored under numbered keys until one is missing
		Vector<Color> setOfColors = new Vector<Color>();
		int idCount = 0;
		while (true)
		{
			// Get these values from persistent storage
			String idString = new String(resourceKey+idCount++);
			String entryString = PreferenceStore.getInstance().getValue(idString);
			if (entryString == null)
				break;
			Color colorEntry = XmlHelper.parseColorOr(entryString, defaultColor);
			setOfColors.add(colorEntry);
		}
		return setOfColors;
	}
	
	/**
	 * Writes element i as hex under prefix+i, the numbering that loadColors reads back. Keys
	 * numbered at or beyond the list size are left as they are.
	 */
	private void saveColors( Vector<Color> setOfColors, String resourceKey)
	{
		// For each of the newly ordered colors, set the proper persistent storage value
		for (int itc=0; itc<setOfColors.size(); itc++)
		{
			String idString = new String(resourceKey+itc);
			String entryString = XmlHelper.colorToHex((Color)setOfColors.elementAt(itc));
			PreferenceStore.getInstance().setValue(idString, entryString);
		}
	}
	
	/**
	 * Static accessor that lets other classes in this package reach the hex field of a given
	 * dialog.
	 */
	static ColorField getHexField( ColorChooserDialog eyesBone)
	{
		return eyesBone.hexField;
	}

	/** First step of unmasking an encoded key: single characters get an extra flip */
	private static char[] maskedChars( String text)
	{
		// Only a one-element array is changed; an empty or longer input comes back as a fresh
		// array that unmask then changes in place.
		char[] chars = text.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x71;
		return chars;
	}

	/** Unmasks an encoded key with a repeating five-value XOR pattern */
	private static String unmask( char[] chars)
	{
		// Each character is XORed with one of five keys, chosen by its index modulo 5, so
		// positions 0, 5 and 10 share a key. A one-character input is flipped by both 0x71 and the
		// position-0 key. The result is interned, so equal names share one String.
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 13;
					break;
				case 1:
					key = 106;
					break;
				case 2:
					key = 117;
					break;
				case 3:
					key = 38;
					break;
				default:
					key = 113;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
