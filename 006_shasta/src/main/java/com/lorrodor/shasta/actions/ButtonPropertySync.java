package com.lorrodor.shasta.actions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;

/**
 * This class is responsible for propagating property change events
 * from the command to the button. These events embody any
 * state changes to the command.
 */

public class ButtonPropertySync
  implements PropertyChangeListener {
  /*
   * Members
   */

  private AbstractButton button;

  /*
   * Constants
   */

  private static final String[]
    names = new String[]{
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode("")
    };

  /*
   * Constructor
   */

  public ButtonPropertySync(final AbstractButton button) {
    // Save button
    this.button = button;
  } // end constructor

  /*
   * Methods
   */

  /**
   * This method is responsible for processing events that
   * represent state changes to the command. It maintains
   * the button appearance and state accordingly.
   *
   * @param evt the event
   */

  public void propertyChange(final PropertyChangeEvent evt) {
    // Obtain property name
    final String sProperty = evt.getPropertyName();

    // If selection state...
    if (sProperty.equals(names[4])) {
      // Obtain new property value
      final boolean bNewSelected = (Boolean) evt.getNewValue();

      // If no change, ignore
      if (button.isSelected() != bNewSelected) {
        // Update the button
        button.setSelected(bNewSelected);
      } // end if
    } // end if

    // If visibility state...
    if (sProperty.equals(names[3])) {
      // Obtain new property value
      final boolean bNewVisible = (Boolean) evt.getNewValue();

      // If no change, ignore
      if (button.isVisible() != bNewVisible) {
        // Update the button
        button.setVisible(bNewVisible);
      } // end if
    } // end if

    // If disabled icon...
    if (sProperty.equals(names[0])) {
      // Obtain new property value
      final Icon icon = (Icon) evt.getNewValue();

      // Update the button
      button.setDisabledIcon(icon);
    } // end if

    // If disabled selected icon...
    if (sProperty.equals(names[2])) {
      // Obtain new property value
      final Icon icon = (Icon) evt.getNewValue();

      // Update the button
      button.setDisabledSelectedIcon(icon);
    } // end if

    // If pressed
    if (sProperty.equals(names[6])) {
      // Obtain new property value
      final Icon icon = (Icon) evt.getNewValue();

      // Update the button
      button.setPressedIcon(icon);
    } // end if

    // If rollover icon...
    if (sProperty.equals(names[7])) {
      // Obtain new property value
      final Icon icon = (Icon) evt.getNewValue();

      // Update the button
      button.setRolloverIcon(icon);
    } // end if

    // If rollover selected icon...
    if (sProperty.equals(names[5])) {
      // Obtain new property value
      final Icon icon = (Icon) evt.getNewValue();

      // Update the button
      button.setRolloverSelectedIcon(icon);
    } // end if

    // If selected...
    if (sProperty.equals(names[1])) {
      // Obtain new property value
      final Icon icon = (Icon) evt.getNewValue();

      // Update the button
      button.setSelectedIcon(icon);
    } // end if
  } // end propertyChange

  /**
   * This method decodes a scrambled string constant.
   *
   * @param scrambled the scrambled text
   *
   * @return the decoded string
   */

  private static String decode(final String scrambled) {
    // Obtain characters
    final char[] chars = scrambled.toCharArray();

    // Loop over characters
    for (int i = 0; i < chars.length; i++) {
      // Select key by position
      final int key;
      switch (i % 5) {
        case 0:
          key = 114;
          break;
        case 1:
          key = 17;
          break;
        case 2:
          key = 34;
          break;
        case 3:
          key = 38;
          break;
        default:
          key = 53;
          break;
      } // end switch

      // Apply key
      chars[i] = (char) (chars[i] ^ key);
    } // end loop over characters

    // Return string
    return new String(chars).intern();
  } // end decode
} // end class ButtonPropertySync
