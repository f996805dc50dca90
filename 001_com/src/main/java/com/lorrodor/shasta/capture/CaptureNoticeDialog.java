/*
 * Shows a notice dialog with wrapped text, an image and a checkbox whose selection is stored as a
 * boolean preference. Once that preference is true, showNotice returns at once and never builds
 * the dialog again.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.util.WindowUtils;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class CaptureNoticeDialog extends TwoButtonDialog2
{
  private static final String dialogTitle;
  private static final String checkBoxLabel;
  private static final String preferenceKey;

  /**
   * Wrap width passed to DialogFactory for the notice text.
   */
  private static final int wrapWidth = 250;

  private JCheckBox dontShowAgainCheckBox;

  private static final String[] resourceKeys;

  /**
   * The checkbox is read after setVisible returns. The preference is only ever set to true here
   * and never cleared, so once the user ticks the box the notice stays suppressed.
   */
  public static void showNotice(Frame owner)
  {
    if (PreferenceStore.getInstance().getBooleanOrDefault(preferenceKey, false))
      return;

    CaptureNoticeDialog dialog = new CaptureNoticeDialog(owner);

    dialog.setAlwaysOnTop(true);
    WindowUtils.centerOnScreen(dialog);
    dialog.setVisible(true);

    if (dialog.dontShowAgainCheckBox.isSelected())
      PreferenceStore.getInstance().setBoolean(preferenceKey, true);

    dialog.dispose();
    dialog = null;
  }

  private CaptureNoticeDialog(Frame owner)
  {
    super(owner, dialogTitle, true);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected JComponent createMainComponent()
  {
    QResourceManager resMan = QResourceManager.getInstance();

    JPanel result = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;

    constraints.weightx = 1.0D;
    result.add(DialogFactory.createLinkTextWidth(resMan.getString(resourceKeys[0]), wrapWidth), constraints);

    constraints.gridy += 1;
    constraints.fill = GridBagConstraints.NONE;
    constraints.weightx = 0.0D;
    // insets.top is not reset, so the section spacing applies above both the image and the
    // checkbox.
    constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
    constraints.anchor = GridBagConstraints.CENTER;

    ImageIcon noticeImage = resMan.getImage(resourceKeys[1]);
    result.add(new JLabel(noticeImage), constraints);

    constraints.gridy += 1;
    constraints.anchor = GridBagConstraints.WEST;
    dontShowAgainCheckBox = new JCheckBox(checkBoxLabel);
    result.add(dontShowAgainCheckBox, constraints);

    return result;
  }

  /**
   * The preference key and two resource keys are stored decoded; the title and checkbox label are
   * looked up once.
   */
  static
  {
    preferenceKey = decryptString(toCharBuffer(""));

    resourceKeys = new String[]{
        decryptString(toCharBuffer("")), decryptString(toCharBuffer("")),};

    dialogTitle = QResourceManager.getInstance().getString(decryptString(toCharBuffer("")));
    checkBoxLabel = QResourceManager.getInstance().getString(decryptString(toCharBuffer("")));
  }

  /**
   * Same scheme as decryptString's partner in CaptureControlDialog, with its own values: only a
   * one-character string is XORed with 0x6b here.
   */
  private static char[] toCharBuffer(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1)
      chars[0] ^= 0x6b;
    return chars;
  }

  /**
   * XORs each character in place with one of five values chosen by index mod 5, then interns the
   * string.
   */
  private static String decryptString(char[] chars)
  {
    for (int i = 0, j = chars.length; i < j; i++)
    {
      chars[i] ^= switch (i % 5) {
        case 0 -> 0x2b;
        case 1 -> 0x13;
        case 2 -> 0x40;
        case 3 -> 0x3c;
        default -> 0x6b;
      };
    }
    return new String(chars).intern();
  }
}
