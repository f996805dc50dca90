/*
 * Edits the three ports of a ShapeNode in a tabbed dialog, one EditableTablePanel per port.
 * createMainComponent makes the panels and tabs. addSettings loads the input, output and anchor
 * ports into the general, display and advanced panels. removeSettings saves the same panels back
 * into the same ports. Tab captions, panel keys and the dialog title are resolved at class load
 * from strings produced by decode.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.ButtonDialog;
import com.lorrodor.shasta.view.ShapeNode;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public class SettingsDialog extends ButtonDialog
{
  /**
   * Each of these strings is resolved once, when the class is initialized, so both constructors
   * share the same title.
   */
  private final static String title = QResourceManager.getInstance().getString(decode(""));
  private final static String generalTitle = QResourceManager.getInstance().getString(decode(""));
  private final static String generalKey = QResourceManager.getInstance().getString(decode(""));
  private final static String displayTitle = QResourceManager.getInstance().getString(decode(""));
  private final static String displayKey = QResourceManager.getInstance().getString(decode(""));
  private final static String advancedTitle = QResourceManager.getInstance().getString(decode(""));
  private final static String advancedKey = QResourceManager.getInstance().getString(decode(""));

  /**
   * The tabs and panels stay null until createMainComponent runs; addSettings and removeSettings
   * need it to have run first.
   */
  private JTabbedPane tabs;

  private EditableTablePanel generalPanel;
  private EditableTablePanel displayPanel;
  private EditableTablePanel advancedPanel;

  public SettingsDialog(Dialog owner)
  {
    super(owner, title);
  }

  public SettingsDialog(Frame owner)
  {
    super(owner, title);
  }

  /**
   * Each panel is always paired with the same port here and in removeSettings, so saved data goes
   * back to the port it came from.
   */
  public void addSettings(ShapeNode node)
  {
    generalPanel.load(node.getInputPort());
    displayPanel.load(node.getOutputPort());
    advancedPanel.load(node.getAnchorPort());
  }

  public void removeSettings(ShapeNode node)
  {
    generalPanel.save(node.getInputPort());
    displayPanel.save(node.getOutputPort());
    advancedPanel.save(node.getAnchorPort());
  }

  @Override
  protected Insets getCenterInsets()
  {
    return LayoutMetrics.getDialogInsets();
  }

  protected int getMinimumHeight()
  {
    return LayoutMetrics.getDialogHeight();
  }

  @Override
  protected JComponent createMainComponent()
  {
    generalPanel = new EditableTablePanel(generalKey);
    displayPanel = new EditableTablePanel(displayKey);
    advancedPanel = new EditableTablePanel(advancedKey);

    // The three panels share one border made from the layout panel insets.
    EmptyBorder emptyBorder = new EmptyBorder(LayoutMetrics.getPanelInsets());
    generalPanel.setBorder(emptyBorder);
    displayPanel.setBorder(emptyBorder);
    advancedPanel.setBorder(emptyBorder);

    tabs = new JTabbedPane();
    // The tab order follows the order the panels are loaded in addSettings.
    tabs.add(generalTitle, generalPanel);
    tabs.add(displayTitle, displayPanel);
    tabs.add(advancedTitle, advancedPanel);
    return tabs;
  }

  // Decodes an obfuscated string constant.
  private static String decode(String encoded)
  {
    // Each character is XORed with a key chosen by its position modulo 5, so the keys repeat every
    // five characters. A new array is built from the input and the result is interned.
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 104;
          break;
        case 1:
          key = 69;
          break;
        case 2:
          key = 28;
          break;
        case 3:
          key = 59;
          break;
        default:
          key = 21;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
