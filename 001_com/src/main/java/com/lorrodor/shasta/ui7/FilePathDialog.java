package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.dialog2.Messages;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.fileinfo.DirectoryFileChooser;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.HeaderPanel;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.dialog.PersistentFileChooser;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public final class FilePathDialog extends DoubleButtonDialog
{
  private static final String dialogTitle =
      QResourceManager.getInstance().getString(decodeString(toCharArray("")));
  private static final String helpText =
      QResourceManager.getInstance().getString(decodeString(toCharArray("")));
  private static final String pathLabel =
      QResourceManager.getInstance().getString(decodeString(toCharArray("")));
  private static final String directoryLabel =
      QResourceManager.getInstance().getString(decodeString(toCharArray("")));
  private static final String chooserTitle =
      QResourceManager.getInstance().getString(decodeString(toCharArray("")));
  private static final String checkBoxLabel =
      QResourceManager.getInstance().getString(decodeString(toCharArray("")));

  private JTextField nameField;
  private JTextField pathField;
  private JButton browseButton;
  private JCheckBox checkBox;
  private FileItem item;

  private static final LookAndFeelMetrics layoutMetrics = LookAndFeelMetrics.getInstance();

  /**
   * Create Uninitialized dialog.
   *
   * @param parent The Component from the parent window that the dialog may be positioned next to.
   * @param modal  Specify whether the dialog should be modal or non-modal
   */
  public FilePathDialog(final Frame parent, final boolean modal)
  {
    super(parent, dialogTitle, modal);
  }

  /**
   * Create Uninitialized dialog.
   *
   * @param parent The Component from the parent window that the dialog may be positioned next to.
   * @param modal  Specify whether the dialog should be modal or non-modal
   */
  public FilePathDialog(final Dialog parent, final boolean modal)
  {
    super(parent, dialogTitle, modal);
  }

  /**
   * Init fields from the Item to be managed.
   *
   * @param anItem The item to be initialized.
   */
  public void loadItem(final AbstractItem anItem)
  {
    item = (FileItem) anItem;

    // initialize fields
    nameField.setText(item.getName());
    pathField.setText(item.getPath());
    checkBox.setSelected(item.isEnabled());
  }

  /**
   * Store the fields in the Item that is being managed.
   *
   * @param anItem The item to be rewritten.
   */
  public void saveItem(final AbstractItem anItem)
  {
    final FileItem fItem = (FileItem) anItem;

    fItem.setName(nameField.getText());
    fItem.setPath(pathField.getText().trim());
    fItem.setEnabled(checkBox.isSelected());
  }

  // Descendent method creating a UI
  @Override
  protected JComponent createContent()
  {
    final JPanel panel = new JPanel(new GridBagLayout());
    final GridBagConstraints constraints = new GridBagConstraints();
    final int rowIndent = layoutMetrics.getIconTextGapSize().height;
    final int blockIndent = layoutMetrics.getIconSize().height;

    // Create and add the desired UI elements.
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 0.0f;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.WEST;
    panel.add(new JLabel(pathLabel), constraints);

    constraints.gridy++;
    constraints.weightx = 1.0f;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets.top = rowIndent;
    nameField = new JTextField();
    nameField.setColumns(50);
    panel.add(nameField, constraints);

    constraints.gridy++;
    constraints.weightx = 0.0f;
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets.top = blockIndent;
    panel.add(new JLabel(directoryLabel), constraints);

    constraints.gridy++;
    constraints.weightx = 1.0f;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets.top = rowIndent;
    pathField = new JTextField();
    panel.add(pathField, constraints);

    constraints.gridx = 1;
    constraints.weightx = 0.0f;
    constraints.weightx = 0.0f;
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets.left = 5;
    browseButton = new JButton(strings[1]);
    browseButton.addActionListener(this);
    browseButton.setMargin(new Insets(0, 4, 0, 3));
    panel.add(browseButton, constraints);

    checkBox = new JCheckBox(checkBoxLabel);

    constraints.gridx = 0;
    constraints.gridy++;
    constraints.insets.left = 0;
    constraints.insets.top = layoutMetrics.getIconSize().height;
    panel.add(checkBox, constraints);

    return panel;
  }

  // Descendent method adding a Header
  @Override
  protected JComponent createHeader()
  {
    return new HeaderPanel(dialogTitle, helpText, FileItem.fileIconSmall);
  }

  // Descendent method adding a separator
  @Override
  protected JComponent createFooter()
  {
    return new JSeparator();
  }

  // Methods to react to button pressing.
  @Override
  public void approve()
  {
    if (validateInputs() && verifyRegistration())
    {
      super.approve();
    }
  }

  /**
   * Verify that all required field have valid values entered.
   *
   * @return true is all fields are OK; false - otherwise.
   */
  protected boolean validateInputs()
  {
    if (StringUtils2.isEmpty(nameField.getText().trim()))
    {
      // Provide visual feedback and request the correct information.
      Messages.showError(getParent());
      return false;
    }

    // Validate the path
    final String path = pathField.getText().trim();
    if (StringUtils2.isEmpty(path))
    {
      // Provide visual feedback and request the correct information.
      Messages.showError(getParent());
      return false;
    }

    final File directory = new File(path);
    if (!directory.exists())
    {
      Dialogs.showError(QResourceManager.getInstance()
          .getString(strings[0]), this);
      return false;
    }

    // valid inputs
    return true;
  }

  /**
   * Check if this item can be registered with the entered path.
   * It is assumed that the inputs have been verified prior to this method being called
   *
   * @return false if the item could not be registered; true - ok to proceed.
   */
  protected boolean verifyRegistration()
  {
    final String path = pathField.getText().trim();
    if (!ProjectList.getInstance().isNameAvailableExcept(item, path))
    {
      // Provide visual feedback and request the correct information.
      Messages.showInfo(getParent());
      return false;
    }

    // valid inputs
    return true;
  }

  /**
   * Respond to user actions.
   */
  @Override
  public void actionPerformed(final ActionEvent e)
  {
    if (e.getSource() == browseButton)
    {
      chooseDirectory();
      if (AbstractItem.flags == 0)
      {
        return;
      }
    }

    super.actionPerformed(e);
  }

  private void chooseDirectory()
  {
    final PersistentFileChooser chooser = DirectoryFileChooser.create(chooserTitle);

    chooser.setCurrentDirectory(DocumentManager.getInstance().getTempDir());

    if (chooser.showDialog(this, chooserTitle) == JFileChooser.APPROVE_OPTION)
    {
      final File selectedDirectory = chooser.getSelectedFile();

      if (!selectedDirectory.exists())
      {
        selectedDirectory.mkdirs();
      }

      pathField.setText(selectedDirectory.getAbsolutePath());
      nameField.setText(selectedDirectory.getName());
    }
  }

    private static final String[] strings = new String[] { decodeString(toCharArray("")), decodeString(toCharArray("")) };

    private static char[] toCharArray(final String str) {
        final char[] charArray = str.toCharArray();
        if (charArray.length == 1) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= '-';
        }
        return charArray;
    }

    private static String decodeString(final char[] array) {
        for (int i = 0; i < array.length; ++i) {
            switch (i % 5) {
                case 0:
                    array[i] ^= 'H';
                    break;
                case 1:
                    array[i] ^= 'd';
                    break;
                case 2:
                    array[i] ^= '~';
                    break;
                case 3:
                    array[i] ^= ')';
                    break;
                default:
                    array[i] ^= '-';
                    break;
            }
        }
        return new String(array).intern();
    }
}
