/*
 * Modal license agreement that gates start-up on Linux. confirmLicense skips it once an acceptance
 * is stored in preferences; otherwise it shows the dialog and saves the answer. The content is the
 * license text file in the application root, read whole into a white, padded text area inside a
 * scroll pane. The two buttons become the inherited confirm and cancel buttons, with accept set as
 * the default.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Insets;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class LicenseDialog extends TwoButtonDialog
{
  // private member data
  private static final String title = QResourceManager.getInstance().getString( decode("") );
  private static final String acceptLabel = decode("");
  private static final String declineLabel = decode("");
  /**
   * Preference key for the stored answer; only a stored true skips the dialog.
   */
  private static final String acceptedPrefKey = decode("");
  private static final String licenseFileName = decode("");


  // public methods
  public static boolean confirmLicense()
  {
    // On any other system the dialog is never shown, and the license counts as accepted.
    if ( QSystemUtilities.isLinux() )
    {
      PreferenceStore prefs = PreferenceStore.getInstance();

      if ( prefs.getBooleanOrDefault( acceptedPrefKey, false ) )
        return true;

      LicenseDialog dialog = new LicenseDialog( Application.getInstance().getFrame() );
      boolean answer = dialog.showModal();

      // A decline is stored as false, so the dialog appears again on the next call.
      prefs.setBoolean( acceptedPrefKey, answer );

      return answer;
    }

    return true;
  }

  public LicenseDialog( Frame owner )
  {
    super( owner, title, true );

    setResizable( true );
    // Starts at 500 by 400, centred; the user may resize it.
    setSize( 500, 400 );
    centerOnScreen();
  }

  // protected methods
  @Override
  protected JComponent createContent()
  {
    // Assigned only after the whole file has been read, so any read error leaves the text area
    // blank while the dialog still opens.
    String content = "";

    try
    {
      BufferedReader reader = new BufferedReader( new FileReader( QSystemUtilities.getRootDir() + File.separator + licenseFileName ) );
      StringBuffer buffer = new StringBuffer();
      String line;

      while ( ( line = reader.readLine() ) != null )
      {
        // Lines are rejoined with \n, whatever line endings the file used.
        buffer.append( line );
        buffer.append( "\n" );
      }

      reader.close();

      content = buffer.toString();
    }
    catch ( IOException x )
    {
      // The error is reported, and the dialog goes on with empty text.
      ExceptionReporter.getInstance().report( x );
    }

    JTextArea textArea = ComponentFactory.createTextArea( content );

    textArea.setOpaque( true );
    textArea.setBackground( Color.WHITE );
    textArea.setMargin( new Insets( 10, 10, 10, 10 ) );

    return new JScrollPane( textArea );
  }

  @Override
  protected JComponent createButtonPanel()
  {
    AbstractButton [] buttons = new AbstractButton[ 2 ];
    JPanel buttonPanel = ComponentFactory.createButtonRow( new String [] { acceptLabel, declineLabel }, this, buttons );

    // Button order follows the label array: index 0 is accept and index 1 is decline.
    this.confirmButton = (JButton) buttons[ 0 ];
    this.cancelButton = (JButton) buttons[ 1 ];

    // Accept becomes the root pane's default button.
    getRootPane().setDefaultButton( this.confirmButton );

    return buttonPanel;
  }

  // string decoding helpers

  private final static char[] xorChars(final String s)
  {
    final char[] chars = s.toCharArray();
    if (chars.length == 1)
    {
        // A one-character string gets an extra XOR before the positional pass.
        chars[0] = (char) (chars[0] ^ 50);
    }
    return chars;
  }

  private final static String xorString(final char[] chars)
  {
    // Each char is XORed in place with one of five keys, chosen by its index mod 5, and the result
    // is interned.
    final int len = chars.length;
    char[] c = chars;
    for (int i = 0; i < len; i++)
    {
        char k;
        switch (i % 5)
        {
            case 0:  { k = (char) 19; break; }
            case 1:  { k = (char) 106; break; }
            case 2:  { k = (char) 49; break; }
            case 3:  { k = (char) 6; break; }
            default: { k = (char) 50; break; }
        }
        c[i] = (char) (c[i] ^ k);
    }
    return new String(c).intern();
  }

  // decodes an obfuscated string constant
  private static final String decode(final String s)
  {
    return xorString(xorChars(s));
  }
}
