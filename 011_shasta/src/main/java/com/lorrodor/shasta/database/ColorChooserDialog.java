/*
 * Lets the user choose a color through a picker, red, green and blue spinners, a hex field, a
 * large swatch, and rows of preset and recent colors, and keeps all of them in step. Edits from
 * the picker, the spinners and the swatch arrive in propertyChange, which passes them to setColor.
 * setColor rewrites every widget, pushes the color onto the recent row and fires a change to the
 * dialog's own listeners, while the updating flag stops echoed events from starting a second pass.
 * The preset and recent rows are read from Settings under numbered keys in initialize, and are
 * written back when Settings reports a change of kind 0.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.laf.ThemeMetrics;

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
import javax.swing.SwingConstants;

import com.lorrodor.shasta.dialog2.ThreeButtonDialog;
import com.lorrodor.shasta.markup.GeometryAttributes;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.settings.Settings;
import com.lorrodor.shasta.settings.SettingsEvent;
import com.lorrodor.shasta.settings.SettingsListener;

public class ColorChooserDialog extends ThreeButtonDialog

  implements PropertyChangeListener, SettingsListener
{

  /**
   * These label texts are looked up once from ResourceManager in the static block, using keys
   * built by xorDecode, and every dialog instance shares them.
   */
  private static final String redLabelKey;
  private static final String greenLabelKey;
  private static final String blueLabelKey;
  private static final String hexLabelKey;
  private static final String hintLabelKey;

  private ColorPicker picker;
  private DragSpinner redField;
  private DragSpinner greenField;
  private DragSpinner blueField;
  private ColorField hexField;
  /**
   * getColor reads this sample, so it holds the color the dialog reports as chosen.
   */
  private com.lorrodor.shasta.ui3.ColorSwatchPanel swatch;
  private ColorSwatchPanel presetColors;
  private ColorSwatchPanel recentColors;
  /**
   * True only between the two assignments in setColor; initialize resets it before the first
   * setColor call.
   */
  private boolean updating;
  /**
   * Set by the constructor; createContent adds the bottom separator row only when it is true.
   */
  private boolean showSeparator;

  /**
   * Used by index: 0 is the color property name, 1 the recent-colors settings prefix, 2 the preset
   * prefix, 3, 5 and 4 the red, green and blue spinner property names, and 6 the event fired after
   * a swatch change.
   */
  private static String[] strings = { xorDecode (toXorChars ("")), xorDecode (toXorChars ("")),
    xorDecode (toXorChars ("")), xorDecode (toXorChars ("")), xorDecode (toXorChars ("")), xorDecode (toXorChars ("")),
    xorDecode (toXorChars ("")) };

  static
  {
    redLabelKey =  ResourceManager.getInstance( ).getString( xorDecode (toXorChars ("")) );
    greenLabelKey =  ResourceManager.getInstance( ).getString( xorDecode (toXorChars ("")) );
    blueLabelKey =  ResourceManager.getInstance( ).getString( xorDecode (toXorChars ("")) );
    hexLabelKey =  ResourceManager.getInstance( ).getString( xorDecode (toXorChars ("")) );
    hintLabelKey =  ResourceManager.getInstance( ).getString( xorDecode (toXorChars ("")) );
  }

  public ColorChooserDialog (Frame parent, String title, boolean separator)

  {

    super (parent, title, true, false);

    showSeparator = separator;

    initialize ();

  }

  public ColorChooserDialog (Dialog parent, String title, boolean separator)

  {

    super (parent, title, true, false);

    showSeparator = separator;

    initialize ();

  }

  @Override public void initialize ()

  {

    super.initLayout();

    updating = false;

    // setColor writes into the swatch and spinner fields and also calls recentColors.pushColor, so
    // those widgets must already exist here; the stored recent list is applied only after this
    // white entry.
    setColor (Color.WHITE);

    // White is passed as the fallback for each stored entry.
    Vector presets = loadColors (strings[ 2 ], Color.WHITE);

    presetColors.setColors (presets);

    Vector recents = loadColors (strings[ 1 ], Color.WHITE);

    recentColors.setColors (recents);

    // Registering here lets onChange save both rows when Settings reports a change of kind 0.
    Settings.getInstance ().addListener (this);

  }

  @Override protected  JComponent createContent ()

  {

    JPanel panel = new JPanel (new GridBagLayout());

    GridBagConstraints gc = new GridBagConstraints ();

    // The same gc is reused for every cell, so each later cell has to reset any inset, span or
    // fill it does not want carried over.
    gc.gridx = 0;
    gc.gridy = 0;
    gc.weightx = 0.0;
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.gridwidth = 1;

    // The picker is created before the preset panel because createPresetPanel sizes its swatch
    // rows from the picker's preferred width.
    picker = new ColorPicker ();

    // Picker changes reach propertyChange, which applies them through setColor.
    picker.addPropertyChangeListener (this);

    panel.add (picker, gc);

    gc.gridx++;
    panel.add (Box.createHorizontalGlue ());

    gc.gridy++;
    gc.gridx = 0;
    gc.insets.top = 4;
    gc.gridwidth = 1;
    gc.gridheight = 1;

    panel.add (createPresetPanel (), gc);

    gc.gridx++;
    panel.add (Box.createHorizontalGlue ());

    // Column 2 spans both rows, so the input panel sits beside the picker and the preset rows and
    // takes all extra width and height.
    gc.gridx = 2;
    gc.gridy = 0;
    gc.gridwidth = 1;
    gc.gridheight = 2;
    gc.insets.top = 0;
    gc.insets.left = 7;
    gc.weightx = 1.0;
    gc.weighty = 1.0;
    gc.fill = GridBagConstraints.BOTH;
    gc.anchor = GridBagConstraints.EAST;

    panel.add (createInputPanel (), gc);

    gc.anchor = GridBagConstraints.WEST;

    // The separator row runs across all three columns, and insets.left is cleared because the
    // input panel's 7 is still set in gc.
    if (showSeparator)
    {

      gc.gridx = 0;
      gc.gridy = 2;
      gc.gridwidth = 3;
      gc.gridheight = 1;
      gc.insets.top = 7;
      gc.insets.left = 0;
      gc.weightx = 1.0;
      gc.weighty = 0.0;
      gc.fill = GridBagConstraints.HORIZONTAL;

      panel.add (createSeparatorPanel (), gc);

    }

    return panel;

  }

  public Color getColor ()

  {

    return swatch.getColor ();

  }

  public void setColor (Color color)

  {
    // A null color is ignored, so an event that carries no new value leaves the dialog unchanged.
    if (color == null) return;

    // Guards against re-entry from the property change events fired below.
    if (!updating)
    {

      updating = true;

      // The old color is read before the swatch changes, so the fired event carries the previous
      // color as its old value.
      Color saved = getColor ();

      swatch.setColor (color);

      // If a spinner fires its own change event here, propertyChange calls setColor again, and
      // that call does nothing while updating is true.
      redField.setValue (new Integer (color.getRed ()));
      greenField.setValue (new Integer (color.getGreen ()));
      blueField.setValue (new Integer (color.getBlue ()));

      hexField.setColor (color);

      // Every accepted color is pushed onto the recent row, including the white set in initialize.
      recentColors.pushColor (color);

      // This notifies the dialog's own listeners; firePropertyChange skips the event when the old
      // and new colors are equal.
      firePropertyChange (strings[ 0 ], saved, color);

      updating = false;

    }

  }

  private JPanel createPresetPanel ()

  {

    JPanel panel = new JPanel (new GridBagLayout());

    GridBagConstraints gc = new GridBagConstraints ();

    gc.gridx = 0;
    gc.gridy = 0;
    gc.anchor = GridBagConstraints.WEST;
    gc.fill = GridBagConstraints.NONE;

    JLabel hexLabel = new JLabel (hexLabelKey);
    panel.add (hexLabel, gc);

    gc.gridx = 0;
    gc.gridy = 1;
    gc.insets.top = 2;

    JLabel hintLabel = new JLabel (hintLabelKey);
    panel.add (hintLabel, gc);

    // Each swatch row gets the picker's width minus the wider of the two labels, so a label plus
    // its row spans about the picker's width. For example, a 200-pixel picker with 60- and
    // 45-pixel labels gives 140.
    int padding = Math.max (hexLabel.getPreferredSize().width, hintLabel.getPreferredSize().width);

    int left = picker.getPreferredSize().width - padding;

    presetColors = new ColorSwatchPanel (left, this, true, true);

    recentColors = new ColorSwatchPanel (left, this, true, false);

    gc.gridx = 1;
    gc.gridy = 0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.anchor = GridBagConstraints.WEST;
    panel.add (presetColors, gc);

    gc.gridx = 1;
    gc.gridy = 1;
    gc.insets.top = 2;

    panel.add (recentColors, gc);

    return panel;

  }

  private JPanel createInputPanel ()

  {

    JPanel panel = new JPanel (new GridBagLayout());

    GridBagConstraints gc = new GridBagConstraints ();

    gc.gridx = 0;
    gc.gridy = 0;
    // The row gap under each cell spaces the channel rows and the hex field; it is cleared only
    // for the swatch row at the bottom.
    gc.insets.bottom = ThemeMetrics.getInstance().getRowGap();
    gc.anchor = GridBagConstraints.WEST;

    panel.add (new JLabel (redLabelKey), gc);

    gc.gridy = 1;
    panel.add (new JLabel (greenLabelKey), gc);

    gc.gridy = 2;
    panel.add (new JLabel (blueLabelKey), gc);

    gc.gridx = 1;
    gc.gridy = 0;
    gc.anchor = GridBagConstraints.EAST;
    gc.weightx = 1.0;
    gc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
    gc.fill = GridBagConstraints.HORIZONTAL;

    // Each spinner is given the property name that propertyChange tests for its channel: index 3
    // for red, 5 for green and 4 for blue.
    redField = new DragSpinner (strings[ 3 ]);

    redField.addPropertyChangeListener (this);

    panel.add (redField, gc);

    gc.gridy = 1;

    greenField = new DragSpinner (strings[ 5 ]);

    greenField.addPropertyChangeListener (this);

    panel.add (greenField, gc);

    gc.gridy = 2;

    blueField = new DragSpinner (strings[ 4 ]);

    blueField.addPropertyChangeListener (this);

    panel.add (blueField, gc);

    gc.gridx = 0;
    gc.gridy = 3;
    gc.gridwidth = 2;
    // insets.left is cleared so the hex field, which spans both columns, starts at the left edge
    // instead of keeping the spinners' gap.
    gc.insets.left = 0;

    hexField = new ColorField ();
    hexField.setHorizontalAlignment (SwingConstants.RIGHT);
    // The hex field gets only a focus listener, so its edits do not pass through propertyChange.
    hexField.addFocusListener (new ValueFocusListener (this));

    panel.add (hexField, gc);

    gc.gridx = 0;
    gc.gridy = 4;
    gc.weightx = 1.0;
    gc.weighty = 1.0;
    gc.insets.bottom = 0;
    gc.fill = GridBagConstraints.BOTH;

    swatch = new com.lorrodor.shasta.ui3.ColorSwatchPanel (Color.WHITE, true, false);
    // Swatch color events go through propertyChange, which for them also fires the event named by
    // strings[6].
    swatch.addPropertyChangeListener (this);

    panel.add (swatch, gc);

    return panel;

  }

  private JPanel createSeparatorPanel ()

  {

    JPanel panel = new JPanel (new GridBagLayout());

    GridBagConstraints gc = new GridBagConstraints ();

    gc.gridx = 0;
    gc.gridy = 0;
    gc.weightx = 1.0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets.bottom = ThemeMetrics.getInstance().getSectionSpacing().height;

    panel.add (new JSeparator(), gc);

    return panel;

  }

  public void propertyChange (PropertyChangeEvent e)

  {

    // Color events from the picker or the swatch are applied whole. Only events from the swatch
    // then send a second notification that carries the color as applied.
    if (e.getPropertyName ().equals (strings[ 0 ]))
    {
      setColor ((Color)e.getNewValue ());
      if (e.getSource () != swatch) return;
      firePropertyChange (strings[ 6 ], null, getColor ());
      return;
    }

    // Each channel event replaces one component and keeps the other two from the current color.
    // For example, a current color of (10, 20, 30) and a red value of 200 give (200, 20, 30). new
    // Color throws IllegalArgumentException for values outside 0 to 255.
    if (e.getPropertyName ().equals (strings[ 3 ]))
    {
      Color color = getColor ();
      setColor (new Color (((Integer)e.getNewValue()).intValue (),
        color.getGreen(), color.getBlue ()));
      return;
    }

    if (e.getPropertyName ().equals (strings[ 5 ]))
    {
      Color color = getColor ();
      setColor (new Color (color.getRed(),
        ((Integer)e.getNewValue()).intValue (), color.getBlue ()));
      return;
    }

    if (e.getPropertyName ().equals (strings[ 4 ]))
    {
      Color color = getColor ();
      setColor (new Color (color.getRed(),
        color.getGreen(), ((Integer)e.getNewValue()).intValue ()));
      return;
    }

  }

  public void onChange (SettingsEvent e)

  {

    // Only kind 0 saves; other kinds are ignored. The rows are saved under the same prefixes that
    // initialize loads them from.
    if (e.getKind () == 0)
    {
      saveColors (presetColors.getColors (), strings[ 2 ]);
      saveColors (recentColors.getColors (), strings[ 1 ]);
    }

  }

  private Vector loadColors (String prefix, Color def)

  {

    Vector vector = new Vector ();

    // Keys run prefix + 0, prefix + 1 and so on, and reading stops at the first missing key, so a
    // gap hides every entry after it.
    for (int i = 0; ; i++)
    {

      String hex = Settings.getInstance().getString (prefix + i);

      if (hex == null) break;

      vector.add (GeometryAttributes.parseColorOr (hex, def));

    }

    return vector;

  }

  private void saveColors (Vector colors, String prefix)

  {

    // Index i is written under prefix + i, the same scheme loadColors reads back.
    for (int i = 0; i < colors.size(); i++)
    {

      String hex = GeometryAttributes.formatColor (
        (Color)colors.elementAt (i));

      Settings.getInstance().setString (prefix + i, hex);

    }

  }

  /**
   * This package-level accessor gives other classes the hex field of a given dialog.
   */
  static ColorField getHexField (ColorChooserDialog instance)
  {
    return instance.hexField;
  }

  static private char[] toXorChars (String stringValue)

  {

    // Only a one-character input is changed, by XORing its char with 17; any longer or empty input
    // comes back as an unchanged copy.
    char[] chars = stringValue.toCharArray ();
    if (chars.length == 1) chars[0] ^= 17;
    return chars;

  }

  // XOR-decodes an obfuscated string literal.
  static private String xorDecode (char[] chars)

  {

    // Each char is XORed with the key entry at its index mod 5, and the result is interned, so
    // equal results share one String instance.
    final char[] key = {37,84,81,32,17};

    for (int i = 0; i < chars.length; i++)
    {
      chars[i] ^= key[i % 5];
    }

    return new String (chars).intern ();

  }

}
