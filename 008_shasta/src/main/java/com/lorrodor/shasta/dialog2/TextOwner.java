/*
 * Builds a panel of two titled rows, each a read-only text field beside a button, with a note
 * label below them; refresh copies the current document's viewlet and stats locations into the two
 * fields. The constructor builds every component, so refresh and the static field accessors rely
 * on construction having finished. Display strings are fetched from the resource manager when the
 * class is initialised, using keys decoded by the two helpers at the end of the file.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.BaseDocument;
import com.lorrodor.shasta.view.ViewletData;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.panel.BasePanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Panel showing two read-only locations taken from the document's export
 * settings, each with its own button, and a note below them.
 */
public class TextOwner extends BasePanel
{
  private static final String layoutConstraint = xorDecode(toXorChars(""));

  /**
   * Each text is fetched from the resource manager by a decoded key, once, during class
   * initialisation and before any instance exists.
   */
  private static final String title = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
  private static final String caption = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

  private static final String sourceLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
  private static final String destLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
  private static final String noteText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
  private static final String browseText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

  private JTextField sourceField;
  private JTextField destField;
  private JButton sourceButton;
  private JButton destButton;

  public TextOwner(ItemManagerDialog dialog, int type)
  {
    super(title, caption, true);

    getContentPanel().add(buildContent(), layoutConstraint);
  }

  /**
   * Builds the main content panel.
   *
   * @return The content panel.
   */
  protected JComponent buildContent()
  {
    // Both fields are read-only, so the user cannot type into them; their text is set by refresh
    // or through the static accessors.
    sourceField = new JTextField();
    
    sourceField.setEditable(false);
    
    sourceButton = new JButton(browseText);
    sourceButton.addActionListener(new CopyTextListener(this));

    destField = new JTextField();
    destField.setEditable(false);
    
    destButton = new JButton(browseText);
    destButton.addActionListener(new PasteTextListener(this));

    JPanel containerPanel = new JPanel(new GridBagLayout());

    // One constraints object is reused for all three rows: GridBagLayout clones the constraints,
    // including the insets, on each add, so later changes to gridy and insets.top leave rows
    // already added untouched.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    
    containerPanel.add(createRow(sourceLabel, sourceField, sourceButton), gridBagConstraints);

    gridBagConstraints.gridy++;
    // Every row after the first gets a top gap equal to the theme's section spacing height.
    gridBagConstraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;

    containerPanel.add(createRow(destLabel, destField, destButton), gridBagConstraints);

    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy++;
    gridBagConstraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
    // The note spans two columns with fill NONE and weightx 0, so it keeps its natural width,
    // anchored west, instead of stretching like the rows above it.
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.weightx = 0;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    
    containerPanel.add(new JLabel(noteText), gridBagConstraints);

    return containerPanel;
  }

  /**
   * Builds a titled row holding a text field and a button.
   */
  protected JPanel createRow(String borderTitle, JTextField field, JButton button)
  {
    JPanel answer = new JPanel(new GridBagLayout());

    // The field takes all extra width (weightx 1, horizontal fill) and has 10-pixel left, right
    // and bottom insets.
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets.left = 10;
    constraints.insets.right = 10;
    constraints.insets.bottom = 10;
    answer.add(field, constraints);

    constraints.gridx = 1;
    constraints.weightx = 0;
    constraints.fill = GridBagConstraints.NONE;
    // Only the left inset is cleared for the button, so the 10-pixel gap beside the field comes
    // from the field's right inset, and the button keeps right and bottom insets of 10.
    constraints.insets.left = 0;
    answer.add(button, constraints);

    answer.setBorder(new TitledBorder(borderTitle));

    return answer;
  }

  /**
   * Fills the fields from the export settings of the current document.
   */
  public void refresh()
  {
    // The cast requires the current document to be a BaseDocument; any other type throws
    // ClassCastException.
    BaseDocument document = (BaseDocument) DocumentManager.getInstance().getDocument();

    ViewletData exportSettings = document.getExportSettings();

    sourceField.setText(exportSettings.getViewletUrl());
    destField.setText(exportSettings.getStatsUrl());
  }

  /**
   * @return the sourceField
   */
  static JTextField getSourceField(TextOwner owner)
  {
    // Static and package-private, so other classes in this package can read a given panel's field
    // without an instance getter.
    return owner.sourceField;
  }

  /**
   * @return the destField
   */
  static JTextField getDestField(TextOwner owner)
  {
    return owner.destField;
  }

  private static char[] toXorChars(String key)
  {
    char[] answer = key.toCharArray();
    // Only a one-character key is changed here: it is XORed with 65, and xorDecode then XORs
    // position 0 with 2, so a lone character c ends up as c ^ 67; longer or empty keys pass
    // through unchanged.
    if(answer.length == 1)
    {
      answer[0] = (char) (answer[0] ^ 65);
    }
    return answer;
  }

  /**
   * Decodes a string stored XOR-scrambled in the class file.
   */
  private static String xorDecode(char[] chars)
  {
    // Works in place: each character is XORed with one of five fixed keys chosen by its position
    // mod 5, so positions 0 and 5 share a key, and the array passed in is overwritten before being
    // turned into an interned string.
    for(int a = 0, b = chars.length; b > a; ++a)
    {
      int key = 0;
      switch(a % 5)
      {
        case 0:
          key = 2;
          break;
        case 1:
          key = 57;
          break;
        case 2:
          key = 44;
          break;
        case 3:
          key = 36;
          break;
        case 4:
          key = 65;
          break;
      }
      chars[a] = (char) (chars[a] ^ key);
    }
    String answer = new String(chars).intern();
    return answer;
  }

}
