/*
 * Details panel that places a read-only path row, with two buttons beside it, below the info
 * section built by DateInfoPanel. Button labels and the section title come from the resource
 * manager at class load. showDetails fills the inherited fields and then puts the viewlet URL from
 * the metadata's details into the path field. buildLayout creates pathField, so it must run before
 * showDetails. Both button listeners receive this panel, and getPathField is the static route to
 * the field from elsewhere in the package.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.widgets.TitledPanel;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.ViewletInfo;
import com.lorrodor.shasta.view.ViewletMetadata;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

class PathPanel extends DateInfoPanel {

  /**
   * Logger whose name is produced at class load by the same two helpers used for the resource
   * keys.
   */
  private static Logger logger = LoggerFactory.getLogger(xorToString(toXorChars("")));
  private static String browseButtonText;
  private static String clearButtonText;
  private static String panelTitle2;
  private JTextField pathField;

  static {
    QResourceManager manager = QResourceManager.getInstance();
    String str = "";
    int step = -1;
    while (true) {
      String token = xorToString(toXorChars(str));
      switch (step) {
        case 0:
          clearButtonText = manager.getString(token);
          manager = QResourceManager.getInstance();
          str = "";
          step = 1;
          continue;
        case 1:
          panelTitle2 = manager.getString(token);
          break;
        default:
          browseButtonText = manager.getString(token);
          manager = QResourceManager.getInstance();
          str = "";
          step = 0;
          continue;
      }
      break;
    }
  }

  private PathPanel() {
    super();
  }

  @Override
  protected void buildLayout() {
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    add(createInfoPanel(), gbc);
    gbc.gridy++;
    // Spaces the path row from the info panel by the theme's section gap; the inset carries over
    // to the glue row.
    gbc.insets.top = TypeDialog.getButtonStyle().getSectionGap().height;
    add(createPathRow(), gbc);
    gbc.gridy++;
    gbc.weightx = 1.0;
    // The trailing glue takes all leftover height, so both sections stay packed at the top.
    gbc.weighty = 1.0;
    gbc.fill = GridBagConstraints.BOTH;
    add(Box.createGlue(), gbc);
  }

  private Component createPathRow() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    pathField = new JTextField(50);
    pathField.setEditable(false);
    panel.add(pathField);
    gbc.gridx++;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    // A ten-pixel left inset separates each button from the component before it.
    gbc.insets.left = 10;
    JButton btn = new JButton(browseButtonText);
    btn.addActionListener(new TextCopyListener(this));
    panel.add(btn, gbc);
    gbc.gridx++;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets.left = 10;
    JButton clearBtn = new JButton(clearButtonText);
    clearBtn.addActionListener(new OpenFolderAction(this));
    panel.add(clearBtn, gbc);
    // buildLayout places the returned titled wrapper, not the inner row panel.
    return new TitledPanel(panelTitle2, panel, true);
  }

  @Override
  public void showDetails(ViewletMetadata meta) {
    // Base details come first, so the inherited info fields are filled before the URL.
    super.showDetails(meta);
    ViewletInfo descriptor = meta.getDetails();
    // Throws NullPointerException if buildLayout has not yet created pathField.
    pathField.setText(descriptor.getViewletUrl());
  }

  /**
   * Package-level constructor; the marker argument is ignored.
   */
  PathPanel(PathPanelMarker marker) {
    this();
  }

  /**
   * Static accessor that lets listeners in this package reach this panel's path field.
   */
  static JTextField getPathField(PathPanel panel) {
    return panel.pathField;
  }

  static Logger getLogger() {
    return logger;
  }

  /**
   * XORs the character of a one-character string with a fixed value; strings of any other length
   * pass through unchanged.
   */
  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length == 1) {
      chars[(int)0] ^= 31;
    }
    return chars;
  }

  /**
   * XORs each character in place with a key chosen by its position modulo five, so the key pattern
   * repeats every five characters, and returns the interned result. XOR is its own inverse, so
   * applying the same key twice restores the input.
   */
  private static String xorToString(char[] chars) {
    int length = chars.length;
    for (int index = 0; index < length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 51;
          break;
        case 1:
          key = 47;
          break;
        case 2:
          key = 54;
          break;
        case 3:
          key = 10;
          break;
        default:
          key = 31;
          break;
      }
      chars[index] ^= key;
    }
    return new String(chars).intern();
  }
}
