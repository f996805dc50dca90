/*
 * A modal two-button dialog that asks for a path, with a label above a text field. Its title and
 * label text are fetched in the static block. accept checks the path in two steps: it first
 * rejects a path equal to any string in the optional collection given to setItems. It then closes
 * only if AppController.findHandle returns a handle for that file.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PathInputDialog extends TwoButtonDialog2
{
  private static final String[] resourceKeys = 
  {
    decodeString(xorChars("")),
    decodeString(xorChars(""))
  };

  private static final String dialogTitle;
  private static final String labelText;
  private JTextField pathField;
  private Collection items;
  
  public PathInputDialog(Dialog dialog)
  {
    // The dialog title comes from the static field, which the static block has filled before any
    // constructor runs.
    super(dialog, dialogTitle, true);
  }

  public PathInputDialog(Frame frame)
  {
    super(frame, dialogTitle, true);
  }

  @Override
  protected JComponent createMainComponent()
  {
    JPanel panel = new JPanel(new GridBagLayout());

    GridBagConstraints constraints = new GridBagConstraints();

    constraints.gridx = 0;
    constraints.gridy = 0;
    // NORTHWEST anchor and HORIZONTAL fill make the label and the field stretch across the panel
    // width.
    constraints.anchor = 18;
    constraints.weightx = 1.0D;
    constraints.fill = 2;

    JLabel label = new JLabel(labelText);

    panel.add(label, constraints);

    constraints.gridy += 1;
    constraints.insets.top = DialogLayout.getRowGap().height;
    constraints.fill = 2;

    // The 30 columns set only the preferred width; the horizontal fill still widens the field.
    this.pathField = new JTextField(30);

    panel.add(this.pathField, constraints);

    return panel;
  }
  
  /**
   * The collection is kept by reference, so the caller's later changes affect the next accept.
   * Null turns the duplicate check off.
   */
  public void setItems(Collection items)
  {
    this.items = items;
  }

  public void setPath(String path)
  {
    this.pathField.setText(path);
  }

  public String getPath()
  {
    return this.pathField.getText();
  }

  @Override
  public void accept()
  {
    int i = LoggerFactory.stopFlag;

    String path = getPath();

    File file = new File(getPath());
    // Elements are cast to String and compared exactly. For example, with items {"a","b"} and path
    // "b", the message for key 1 is shown and the dialog stays open.
    if (this.items != null)
    {
      Iterator iterator = this.items.iterator();
      do
      {
        if (!iterator.hasNext())
          break;
        String item = (String)iterator.next();
        if (i != 0)
        {
          String message = item;

          Dialogs.showInfo(message, this);

          return;
        }
        if (((String)item).equals(path))
        {
          Dialogs.showInfo(QResourceManager.getInstance().getString(resourceKeys[1]), this);

          return;
        }
      }
      while (i == 0);
    }
    // Only a non-null handle lets super.accept close the dialog. Otherwise the key 0 message
    // appears and the user can edit the path.
    Object handle = AppController.getInstance().findHandle(file);
    if (handle != null)
    {
      super.accept();
    }
    else
    {
      path = QResourceManager.getInstance().getString(resourceKeys[0]);

      Dialogs.showInfo(path, this);
    }
  }

  private static char[] xorChars(String text)
  {
    // A one-character input is XORed here and again at index 0 in decodeString. Longer inputs pass
    // through unchanged.
    char[] chars = text.toCharArray();
    if (chars.length == 1)
    {
      chars[0] = ((char)(chars[0] ^ 'a'));
    }
    return chars;
  }

  private static String decodeString(char[] chars)
  {
    int j = 0; int k = chars.length; for (char[] buffer = chars; k > j; j++) {
      buffer[j] = ((char)(buffer[j] ^ (j % 5 == 0 ? '3' : j % 5 == 1 ? '\023' : j % 5 == 2 ? '3' : j % 5 == 3 ? 'E' : 'a')));
    }
    return new String(chars).intern();
  }

  /**
   * Static initialisers run in source order, so this block runs after resourceKeys has been built.
   */
  static
  {
    dialogTitle = QResourceManager.getInstance().getString(decodeString(xorChars("")));

    labelText = QResourceManager.getInstance().getString(decodeString(xorChars("")));
  }
}
