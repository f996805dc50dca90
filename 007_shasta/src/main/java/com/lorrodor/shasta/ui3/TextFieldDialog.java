/*
 * Property dialog for IconTextItem nodes that adds an editable text field below the title field.
 * setValues and applyValues first let PropertyDialog handle its part, then copy the node's text to
 * or from textField. Both cast the node, so it must be an IconTextItem.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.view.IconTextItem;
import com.lorrodor.shasta.view.ViewNode;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TextFieldDialog extends PropertyDialog {
  private static final String title=QResourceManager.getInstance().getString(unscrambleString(""));
  protected static final String firstLabel=QResourceManager.getInstance().getString(unscrambleString(""));
  protected static final String secondLabel=QResourceManager.getInstance().getString(unscrambleString(""));
  private static final UiMetrics metrics=UiMetrics.getInstance();
  protected JTextField textField;
  
  public TextFieldDialog(Frame frame, boolean modal) {
    super(frame, title, modal);
  }

  @Override
  public void setValues(final ViewNode node) {
    super.setValues(node);
    IconTextItem it=(IconTextItem) node;
    textField.setText(it.getText());
  }

  @Override
  public void applyValues(final ViewNode node) {
    super.applyValues(node);
    ((IconTextItem) node).setText(textField.getText());
  }

  @Override
  protected JPanel createNamePanel() {
    // Builds a two-by-two grid: labels go in column 0 with anchor 21 (LINE_START) and no fill, and
    // fields go in column 1 with fill 2 (HORIZONTAL), taking all extra width.
    final JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(ComponentFactory.createTitledBorder(nameBorderTitle));
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 0.0;
    c.fill = 0;
    c.anchor = 21;
    c.insets = new Insets(0, 0, 0, 0);
    panel.add(new JLabel(firstLabel), c);
    c.gridx = 1;
    c.gridy = 0;
    c.weightx = 1.0;
    c.fill = 2;
    c.anchor = 21;
    c.insets =
        new Insets(0,
                   metrics.getSmallGap().width,
                   0, 0);
    // titleField is not declared in this class; assigning it here gives the dialog its 30-column
    // title field.
    titleField =
        new JTextField(30);
    panel.add(titleField, c);
    c.gridx = 0;
    c.gridy = 1;
    c.weightx = 0.0;
    c.fill = 0;
    c.anchor = 21;
    // Row 1 gets a top inset of the section spacing height to set it apart from the title row.
    // Column 1 also keeps the small-gap left inset.
    c.insets =
        new Insets(metrics.getSectionSpacing().height,
                   0, 0, 0);
    panel.add(new JLabel(secondLabel),
              c);
    c.gridx = 1;
    c.gridy =
        1;
    c.weightx = 1.0;
    c.fill = 2;
    c.anchor = 21;
    c.insets =
        new Insets(metrics.getSectionSpacing().height,
                   metrics.getSmallGap().width,
                   0, 0);
    // textField exists only after this method has run, so setValues and applyValues depend on the
    // name panel having been built.
    textField = new JTextField(30);
    panel.add(textField, c);
    return panel;
  }

  // XOR with a repeating five-value key
  private static String unscrambleString(String str) {
    // The key for each position, by j % 5, is 74, 80, 91, 109, 76 for remainders 0 to 4. Because
    // XOR undoes itself, applying this twice restores the input.
    char[] chars = str.toCharArray();
    for (int j = 0; j < chars.length; j++) {
      int value = chars[j];
      value ^= (j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? 76
                                                                : 109
                                        : 91 : 80 : 74);
      chars[j] = (char) value;
    }
    return new String(chars).intern();
  }
}
