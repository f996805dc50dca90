/*
 * A text field whose document is an IntegerDocument built on this field, with int accessors
 * layered over the text.
 */
package com.lorrodor.shasta.ui2;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class IntegerField extends JTextField {
  public IntegerField(int digits) {
    super(digits);
  }

  public int getIntValue() {
    int value = 0;
    try {
      value = Integer.parseInt(this.getText());
    } catch (java.lang.NumberFormatException nfe) {
      // Do nothing
    }
    return value;
  }

  public void setIntValue(int value) {
    this.setText(Integer.toString(value));
  }

  protected Document createDefaultModel() {
    return new IntegerDocument(this);
  }
}
