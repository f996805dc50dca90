/*
 * Modal dialog for editing a named screen resolution, with a name field and width and height
 * spinners laid out in a grid. Callers load a QResolution with fillFields and copy edits back with
 * updateResolution. approve keeps the dialog open while the name is blank or either size is zero.
 * The title, labels and warning are resolved once at class load from masked keys. The fields are
 * created in createContent, so fillFields and updateResolution need it to have run.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.util.QResolution;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Node;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class ResolutionDialog2 extends TwoButtonDialog {
  private static final String title;
  private static final String nameLabel;
  private static final String widthLabel;
  private static final String separatorLabel;
  private static final String errorMessage;
  private JTextField nameField;
  private JSpinner widthSpinner;
  private JSpinner heightSpinner;
  static {
    QResourceManager resMgr = QResourceManager.getInstance();
    title = resMgr.getString(decode(""));
    resMgr = QResourceManager.getInstance();
    nameLabel = resMgr.getString(decode(""));
    resMgr = QResourceManager.getInstance();
    widthLabel = resMgr.getString(decode(""));
    resMgr = QResourceManager.getInstance();
    separatorLabel = resMgr.getString(decode(""));
    resMgr = QResourceManager.getInstance();
    errorMessage = resMgr.getString(decode(""));
  }

  public ResolutionDialog2(Frame frame) {
    super(frame, title, true);
  }

  public ResolutionDialog2(Dialog dialog) {
    super(dialog, title, true);
  }

  public void fillFields(QResolution resolution) {
    nameField.setText(resolution.getName());
    widthSpinner.setValue(resolution.getSize().width);
    heightSpinner.setValue(resolution.getSize().height);
  }

  public void updateResolution(QResolution resolution) {
    resolution.setName(nameField.getText());
    // The spinner models hold Integer values, so these casts succeed.
    int w = (Integer) widthSpinner.getValue();
    int h = (Integer) heightSpinner.getValue();
    resolution.setSize(new Dimension(w, h));
  }

  @Override
  public void approve() {
    // The name is trimmed only for this check; updateResolution stores the untrimmed text.
    String name = nameField.getText().trim();
    int w = (Integer) widthSpinner.getValue();
    int h = (Integer) heightSpinner.getValue();
    // The spinners allow 0 to 2000, so only zero can fail the size check; for example, 1024 x 0
    // shows the warning and the dialog stays open.
    if (StringUtils2.isEmpty(name) || w <= 0 || h <= 0) {
      MessageDialogs.showWarning(errorMessage, this);
      return;
    }
    super.approve();
  }

  @Override
  protected JComponent createContent() {
    boolean zD = (LoggerFactory.stopFlag != 0);
    JPanel result = new JPanel(new GridBagLayout());
    GridBagConstraints lc = new GridBagConstraints();
    lc.gridx = 0;
    lc.gridy = 0;
    lc.anchor = GridBagConstraints.WEST;
    result.add(new JLabel(nameLabel), lc);

    lc.gridx = 1;
    lc.insets.left = styles.getCheckBoxSpacing().width;
    // The name field spans all four columns after its label: width spinner, separator, height
    // spinner and glue.
    lc.gridwidth = 4;

    lc.fill = GridBagConstraints.HORIZONTAL;
    lc.weightx = 1;
    nameField = new JTextField(30);
    result.add(nameField, lc);

    lc.gridx = 0;
    lc.gridy = 1;
    lc.insets.left = 0;
    lc.insets.top = styles.getTitleSpacing().height;
    lc.gridwidth = 1;
    lc.weightx = 0;
    lc.fill = GridBagConstraints.NONE;
    result.add(new JLabel(widthLabel), lc);

    lc.gridx = 1;
    // ipady adds 2 pixels of height to the spinners; it is reset to 0 for the separator label and
    // set again for the height spinner.
    lc.ipady = 2;
    lc.insets.left = styles.getCheckBoxSpacing().width;
    widthSpinner = ComponentFactory.createSpinner();
    // Starts at 0 within 0 to 2000 in steps of 1, so a fresh dialog fails approve until both sizes
    // are set.
    widthSpinner.setModel(new SpinnerNumberModel(0, 0, 2000, 1));
    result.add(widthSpinner, lc);

    lc.gridx = 2;
    lc.ipady = 0;
    lc.insets.left = styles.getIconSize().width;
    result.add(new JLabel(separatorLabel), lc);

    lc.gridx = 3;
    lc.ipady = 2;
    lc.insets.left = styles.getCheckBoxSpacing().width;
    heightSpinner = ComponentFactory.createSpinner();
    heightSpinner.setModel(new SpinnerNumberModel(0, 0, 2000, 1));
    result.add(heightSpinner, lc);
    lc.gridx = 4;
    lc.insets.left = 0;
    lc.weightx = 1;
    lc.fill = GridBagConstraints.HORIZONTAL;
    // Trailing glue takes the spare width so the spinners keep their preferred size on the left.
    result.add(Box.createGlue(), lc);
    if (Node.globalCounter != 0) {
      LoggerFactory.stopFlag = zD ? 0 : 1;
    }
    return result;
  }

  /** Unmasks an XOR-encoded resource key. */
  private static String decode(String s) {
    // Each char is XORed with a key picked by its index modulo 5, and the result is interned.
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 50;
        break;
      case 1:
        key = 71;
        break;
      case 2:
        key = 25;
        break;
      case 3:
        key = 40;
        break;
      default:
        key = 29;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
