/*
 * Responds to an action by launching an external command found under the system root directory,
 * passing the application name, the properties file path and the resolved locale joined into one
 * argument string. If the platform check fails or the command file is missing, it opens a modal
 * LocaleDialog owned by the panel's window instead. A failed launch is logged and reaches the
 * dialog only when PreferenceStore.guard is true. The three strings it uses are built once by the
 * static initializer through decode.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Runs the external launcher when it is available; otherwise opens the
 * locale dialog.
 */
class LaunchActionListener implements ActionListener {
  final GeneralPreferencesPanel panel;
  /**
   * Index 2 names the command file under the root directory, index 1 separates the launch
   * arguments, and index 0 prefixes the error log message.
   */
  private static final String strings[];

  static {
    String[] decoded = new String[3];
    decoded[0] = decode("");
    decoded[1] = decode("");
    decoded[2] = decode("");
    strings = decoded;
  }

  LaunchActionListener(GeneralPreferencesPanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    File cmd = new File(QSystemUtilities.getRootDir(), strings[2]);
    String appName = Application.getInstance().getAppName();
    String requestLocale = LocaleManager.getInstance()
        .getResolvedLocale().toString();

    if (QSystemUtilities.isIrix() && cmd.exists()) {
      try {
        PropertiesFile propertiesFile = new PropertiesFile();
        QSystemUtilities.launchApplication(cmd.getAbsolutePath(), "" + appName
            + strings[1]
            + "" + propertiesFile.getFile().getAbsolutePath()
            + strings[1] + requestLocale);
        return;
      } catch (Exception e) {
        GeneralPreferencesPanel.getLogger().error(
            strings[0]
                + cmd.getAbsolutePath(), e);

        // After a failed launch this returns with only the log entry unless PreferenceStore.guard
        // is true, in which case control falls through to the dialog.
        if (!PreferenceStore.guard) {
          return;
        }
      }
    }

    // The cast requires the panel's nearest window ancestor to be a Dialog, otherwise it throws
    // ClassCastException.
    Dialog owner = (Dialog) SwingUtilities.getWindowAncestor(panel);
    new LocaleDialog(owner, appName, null, requestLocale)
        .showModal();
  }

  /**
   * XORs each character with a key picked by index modulo 5 (11, 14, 59, 66, and 17 for remainder
   * 4) and interns the result; index 7 has remainder 2, so it is XORed with 59.
   */
  private static String decode(String txt) {
    char[] la = txt.toCharArray();
    for (int i = 0; i < la.length; i++) {
      int k = 17;
      switch (i % 5) {
      case 0:
        k = 11;
        break;
      case 1:
        k = 14;
        break;
      case 2:
        k = 59;
        break;
      case 3:
        k = 66;
      }
      la[i] = (char) (la[i] ^ k);
    }
    return (new String(la)).intern();
  }
}
