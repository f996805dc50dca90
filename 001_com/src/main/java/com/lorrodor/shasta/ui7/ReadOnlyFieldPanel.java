/*
 * Builds a section page with a caption text area above a non-editable text field, and fills that
 * field from a WebPageEntry's title. The constructor passes resource-loaded title and message
 * strings to SectionPanel and builds the content at once, so valueField exists before showInfo can
 * be called.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.dialog3.SectionPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A page that shows a value in a read-only field.
 */
public final class ReadOnlyFieldPanel extends SectionPanel
{
  private int level;
  private JTextField valueField;
  private static final String title;
  private static final String message;

  /** The label text above the field. */
  private static final String fieldLabel;

  // CONSTRUCTION
  public ReadOnlyFieldPanel(int alevel)
  {
    super(title, message, true);
    // Must be set before createContent runs, because that method reads level when it builds the
    // caption.
    level = alevel;
    getBody().add(createContent());
  }

  // OPERATIONS
  protected JComponent createContent()
  {
    JPanel content = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();

    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;

    content.add(DialogFactory.createTextArea(fieldLabel, level), c);

    c.gridy++;
    // The gap above the field comes from the inherited metrics' section spacing.
    c.insets.top = metrics.getSectionSpacing().height;

    valueField = new JTextField();
    valueField.setEditable(false);
    content.add(valueField, c);

    return content;
  }

  public void showInfo(WebPageEntry info)
  {
    // Replaces the field's whole text; info must not be null.
    valueField.setText(info.getTitle());
  }

  private static final String layoutKey = xorDecode(toXorChars(""));

  static
  {
    title = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    message = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    fieldLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
  }

  /**
   * A one-character input is XORed with '[' first, and longer inputs pass through unchanged before
   * xorDecode applies its position-based key.
   */
  private static char[] toXorChars(String input)
  {
    char[] chars = input.toCharArray();

    if (chars.length == 1)
      chars[0] ^= '[';

    return chars;
  }

  /**
   * XORs each character with a key character chosen by its index modulo 5, then interns the
   * string.
   */
  private static String xorDecode(char[] chars)
  {
    for (int i = 0, len2 = chars.length; i < len2; i++)
    {
      char c = chars[i];

      switch (i % 5) {
      case 0:
        c ^= 'u';
        break;

      case 1:
        c ^= 'h';
        break;

      case 2:
        c ^= '+';
        break;

      case 3:
        c ^= 'a';
        break;

      default:
        c ^= '[';
      }

      chars[i] = c;
    }
    return (new String(chars)).intern();
  }
}
