/*
 * Extends the path dialog with a resizable layout that stacks the inherited path panel, a large
 * scrolling text area and a check box. setContent/getContent and setChecked/isChecked work on
 * widgets created in createMainComponent, so they need that method to have run first. accept adds
 * a file-type gate: the inherited duplicate and handle checks run only when SwfFileType accepts
 * the file at the entered path.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.archive2.SwfFileType;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class FileContentDialog extends PathInputDialog
{
  /**
   * Resolved once at class load. invalidFileMessage stays a resource key that is looked up on each
   * rejection, while checkLabel already holds the looked-up text.
   */
  private static final String invalidFileMessage = decodeString(xorChars(""));

  private static final String checkLabel = QResourceManager.getInstance().getString(decodeString(xorChars("")));
  private JTextArea textArea;
  private JCheckBox checkBox;

  public FileContentDialog(Dialog dialog)
  {
    super(dialog);
    setResizable(true);
  }

  public FileContentDialog(Frame frame)
  {
    super(frame);
    setResizable(true);
  }

  @Override
  protected JComponent createMainComponent()
  {
    JComponent component = super.createMainComponent();

    JPanel panel = new JPanel(new GridBagLayout());

    GridBagConstraints constraints = new GridBagConstraints();

    constraints.gridx = 0;
    constraints.gridy = 0;
    // Anchor 18 is NORTHWEST and fill 2 is HORIZONTAL, so the inherited panel spans the width but
    // keeps its preferred height.
    constraints.anchor = 18;
    constraints.weightx = 1.0D;
    constraints.fill = 2;
    constraints.insets.top = DialogLayout.getRowGap().height;

    panel.add(component, constraints);

    constraints.gridy += 1;
    // Fill 1 is BOTH and both weights are 1, so the scroll pane absorbs all extra space when the
    // resizable dialog is enlarged.
    constraints.fill = 1;
    constraints.weightx = 1.0D;
    constraints.weighty = 1.0D;

    this.textArea = new JTextArea(30, 60);

    JScrollPane scrollPane = new JScrollPane(this.textArea);

    panel.add(scrollPane, constraints);

    constraints.gridy += 1;
    // One constraints object is reused for every row, so each row must reset what the previous row
    // set. Here fill 0 (NONE) and zero weights keep the check box at its preferred size below a
    // larger section gap.
    constraints.insets.top = DialogLayout.getSectionGap().height;
    constraints.weightx = 0.0D;
    constraints.weighty = 0.0D;
    constraints.fill = 0;

    this.checkBox = new JCheckBox(checkLabel);

    panel.add(this.checkBox, constraints);

    return panel;
  }

  public void setChecked(boolean checked)
  {
    this.checkBox.setSelected(checked);
  }

  public boolean isChecked()
  {
    return this.checkBox.isSelected();
  }

  public void setContent(String content)
  {
    this.textArea.setText(content);

    // Resetting the caret to 0 makes the view start at the first line of the loaded text.
    this.textArea.setCaretPosition(0);
  }

  public String getContent()
  {
    return this.textArea.getText();
  }

  @Override
  public void accept()
  {
    File file = new File(getPath());
    // A rejected file leaves the dialog open with an info message. Only an accepted one reaches
    // PathInputDialog.accept.
    if (!SwfFileType.instance.acceptsFile(file))
    {
      String message = QResourceManager.getInstance().getString(invalidFileMessage);

      Dialogs.showInfo(message, this);
    }
    else
    {
      super.accept();
    }
  }

  private static char[] xorChars(String text)
  {
    char[] chars = text.toCharArray();
    // Only a one-character input is flipped here. decodeString then XORs index 0 again, so such a
    // character passes through two XORs.
    if (chars.length == 1)
    {
      chars[0] = ((char)(chars[0] ^ '3'));
    }
    return chars;
  }

  private static String decodeString(char[] chars)
  {
    int j = 0; int k = chars.length; for (char[] buffer = chars; k > j; j++) {
      buffer[j] = ((char)(buffer[j] ^ (j % 5 == 0 ? '\030' : j % 5 == 1 ? '_' : j % 5 == 2 ? 'h' : j % 5 == 3 ? 'N' : '3')));
    }
    return new String(chars).intern();
  }
}
