package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.session.BrowserLauncher;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;

/**
 * A listener for a Open Parent button.
 */
class OpenParentListener implements ActionListener
{
  // DATA
  /** An error message in case folder can't be opened. */
  private static final String errorPrefix;

  final ReferenceCodeDialog panel;

  // CONSTRUCTION
  OpenParentListener(ReferenceCodeDialog panel)
  {
    this.panel = panel;
  }

  // EVENT HANDLING
  public void actionPerformed(ActionEvent e)
  {
    String urlString = ReferenceCodeDialog.getPathField(panel).getText();

    try
    {
      urlString = StringUtils2.encodeSpaces(urlString);

      URI uri = new URI(urlString);
      File file = new File(uri);
      file = file.getParentFile();
      BrowserLauncher.getInstance().openUrl(file.toURL());
    }
    catch (Exception ex)
    {
      ReferenceCodeDialog.getLogger().error(errorPrefix + urlString, ex);
    }
  }

  static
  {
    errorPrefix = xorDecode("".toCharArray());
  }

  private static String xorDecode(char[] chars)
  {
    for (int i = 0, len2 = chars.length; i < len2; i++)
    {
      char c = chars[i];

      switch (i % 5) {
      case 0:
        c ^= '6';
        break;

      case 1:
        c ^= '\u000b';
        break;

      case 2:
        c ^= '_';
        break;

      case 3:
        c ^= 'k';
        break;

      default:
        c ^= '&';
      }

      chars[i] = c;
    }
    return (new String(chars)).intern();
  }
}
