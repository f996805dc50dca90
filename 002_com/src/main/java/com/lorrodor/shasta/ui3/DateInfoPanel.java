/*
 * Shows a date, a time and a description taken from ViewletMetadata inside a titled frame. The
 * static block rebuilds the format patterns and resource keys through toXorChars and then
 * xorToString, resolves the label texts through the resource manager, and creates two
 * SimpleDateFormat objects shared by all panels. The constructor builds the layout, which creates
 * the three value labels. showDetails then fills those labels and may be called again for other
 * metadata.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.export.Setting;
import com.lorrodor.shasta.ui2.TitledPanel;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.ViewletMetadata;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

class DateInfoPanel
  extends JPanel
{
  private static final String firstLabelText;

  private static final String secondLabelText;

  private static final String thirdLabelText;

  /**
           * The panel title.
           */
          private static final String panelTitle;

  private static final SimpleDateFormat dateFormat;

  private static final SimpleDateFormat timeFormat;

  /**
   * The format patterns.
   */
  private static final String[] stringTable;

  static
  {
    // Order matters: entry 1 becomes the date pattern and entry 0 the time pattern.
    stringTable = new String[]
      {
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))};
    firstLabelText = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
    secondLabelText = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
    thirdLabelText = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
    panelTitle = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
    dateFormat = new SimpleDateFormat(stringTable[1]);
    timeFormat = new SimpleDateFormat(stringTable[0]);
  }

  /**
   * These three labels are created in createInfoPanel and written only by showDetails.
   */
  private JLabel dateValueLabel;

  private JLabel timeValueLabel;

  private JLabel nameValueLabel;

  public DateInfoPanel()
  {
    // The value labels exist only after this call, so showDetails depends on it.
    buildLayout();
  }

  protected void buildLayout()
  {
    setLayout(new GridBagLayout());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;

    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    add(createInfoPanel(), gridBagConstraints);

    gridBagConstraints.gridy++;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    // The glue takes all the extra vertical space (weighty 1), which keeps the info panel pinned
    // at the top.
    add(Box.createGlue(), gridBagConstraints);
  }

  protected Component createInfoPanel()
  {
    JPanel mainPanel = new JPanel(new GridBagLayout());

    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 0.0;
    gridBagConstraints.weighty = 0.0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;

    // Grid: row 0 holds the date pair in columns 0 and 1, row 1 holds the time pair in the same
    // columns, and the name pair sits on row 0 in columns 3 and 4.
    mainPanel.add(new JLabel(firstLabelText), gridBagConstraints);

    gridBagConstraints.gridx++;
    // The same constraints object is reused for every add, so each inset set here carries over
    // until it is reset, as at the next row.
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets.left = TypeDialog.
      getTitleStyle().getCheckBoxSpacing().width;

    dateValueLabel = new JLabel();
    mainPanel.add(dateValueLabel, gridBagConstraints);

    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.weightx = 0.0;
    gridBagConstraints.insets.left = 0;
    // This top inset separates the time row from the date row; the third pair resets it to 0
    // because it is back on row 0.
    gridBagConstraints.insets.top = TypeDialog.getSectionStyle().getTitleSpacing().height;

    mainPanel.add(new JLabel(secondLabelText), gridBagConstraints);

    gridBagConstraints.gridx++;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets.left = TypeDialog.getLabelStyle().getCheckBoxSpacing().width;

    timeValueLabel = new JLabel();
    mainPanel.add(timeValueLabel, gridBagConstraints);

    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 0.0;
    gridBagConstraints.insets.left = 0;
    gridBagConstraints.insets.top = 0;

    mainPanel.add(new JLabel(thirdLabelText), gridBagConstraints);

    gridBagConstraints.gridx++;
    // The column weights of 0.25 and 0.85 share extra width, so the name column grows most when
    // the panel widens.
    gridBagConstraints.weightx = 0.85;
    gridBagConstraints.insets.left = TypeDialog.getInputStyle().getCheckBoxSpacing().width;

    nameValueLabel = new JLabel();
    mainPanel.add(nameValueLabel, gridBagConstraints);

    return new TitledPanel(panelTitle, mainPanel, false, true);
  }

  public void showDetails(ViewletMetadata metadata)
  {
    Setting info;

    // getDescription is called on the binding without a check, so metadata with no binding throws
    // a NullPointerException.
    info = metadata.getBinding();
    Date metadataTime = metadata.getTimestamp();

    // With a null timestamp, the date and time labels keep whatever text they showed before.
    if (metadataTime != null)
    {
      dateValueLabel.setText(dateFormat.format(metadataTime));
      timeValueLabel.setText(timeFormat.format(metadataTime));
    }
    nameValueLabel.setText(info.getDescription());
  }

  private static char[] toXorChars(String s)
  {
    char[] chars = s.toCharArray();
    // Only a one-character input is changed, by XOR with 0x18 (24); input of any other length is
    // returned unchanged.
    if (chars.length == 1)
    {
      chars[0] ^= 0x18;
    }
    return chars;
  }

  private static String xorToString(char[] chars)
  {
    for (int count = chars.length, i = 0; i < count; i++)
    {
      char xorChar;
      int xorKey;
      // Because i % 5 never exceeds 4, it fits in the low bits of 0x30, giving 48 to 52; for
      // example, i = 6 gives 49 and a key of 26, while i = 4 gives 52, which falls to the default
      // key of 24.
      xorKey = 0x30 | i % 5;
      switch (xorKey)
      {
        case 49:
          xorChar = 26;
          break;

        case 50:
          xorChar = 86;
          break;

        case 48:
          xorChar = 51;
          break;

        case 51:
          xorChar = 59;
          break;

        default:
          xorChar = 24;
      }
      chars[i] ^= xorChar;
    }
    // Interning makes equal results share one String instance.
    return new String(chars).intern();
  }

}
