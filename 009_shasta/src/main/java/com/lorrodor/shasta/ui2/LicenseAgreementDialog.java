/*
 * Resizable modal dialog that shows a text file from the application data directory, with confirm
 * and cancel buttons. shouldShow is the entry point. Outside macOS it returns true at once. On a
 * Mac it returns true if an acceptance is already stored; otherwise it shows the dialog and stores
 * the answer. A refusal is stored as false, so the dialog appears again on the next call until it
 * is accepted.
 */
package com.lorrodor.shasta.ui2;

public class LicenseAgreementDialog extends com.lorrodor.shasta.bb.dialog.TwoButtonDialog
{
    private static final java.lang.String preferenceKey = decodeString(decodeChars(""));
    private static final java.lang.String confirmLabel = decodeString(decodeChars(""));
    private static final java.lang.String cancelLabel = decodeString(decodeChars(""));
    /**
     * Only the title is looked up through the ResourceManager; the button labels are used as
     * built.
     */
    private static final java.lang.String title = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static java.lang.String fileName = decodeString(decodeChars(""));

   /**
    * Shows the agreement if it has not been accepted yet and returns whether it is accepted
    */
   public static boolean shouldShow()
   {
      if (!com.lorrodor.shasta.util.PlatformUtils.isMac())  // not required for other than Macs
         return true;

      // A missing setting counts as not yet accepted.
      boolean show = com.lorrodor.shasta.settings.Settings.getInstance().getBooleanOr( preferenceKey, false );
      if (show)
         return true;

      LicenseAgreementDialog licenseDialog =
         new LicenseAgreementDialog( com.lorrodor.shasta.app.Application.getInstance().getFrame() );
      boolean accepted = licenseDialog.showModal();
      // The result is stored either way; false means the next call shows the dialog again.
      com.lorrodor.shasta.settings.Settings.getInstance().setBoolean( preferenceKey, accepted );
      return accepted;
   }

   /**
    * Constructor
    * @param ownerFrame
    */
   public LicenseAgreementDialog(java.awt.Frame ownerFrame)
   {
      super( ownerFrame, title, true );
      setResizable( true );
      // The size is set before positionDialog, so positioning uses the final 500 by 400 size.
      setSize(500, 400);
      positionDialog();
   }

   /*
    * @see com.lorrodor.shasta.bb.dialog.TwoButtonDialog#createContentComponent()
    */
   protected javax.swing.JComponent createContentComponent()
   {

      java.lang.String licenseText = "";
      try
      {
         java.io.BufferedReader br = new java.io.BufferedReader(
            new java.io.FileReader( com.lorrodor.shasta.util.PlatformUtils.getAppDataDir() + java.io.File.separator + fileName ) );
         java.lang.StringBuffer sb = new java.lang.StringBuffer();
         java.lang.String line;
         // Lines are rejoined with a newline, so the file's own line endings are replaced.
         while((line = br.readLine()) != null)
         {
            sb.append(line);
            sb.append("\n");
            // A nonzero ItemEditorDialog.flag ends reading after the first line.
            if (com.lorrodor.shasta.ui2.ItemEditorDialog.flag != 0)
               break;
         }
         // the text is only taken when the whole file was read
         if (line == null)
         {
            // The reader is closed and the text used only when readLine reached the end of the
            // file; otherwise the text area is left blank.
            br.close();
            licenseText = sb.toString();
         }
      }
      catch (java.io.IOException e)
      {
         // A missing or unreadable file is reported, and the dialog still opens with no text.
         com.lorrodor.shasta.exception.ExceptionHandler.getInstance().reportException( e );
      }

      javax.swing.JTextArea textArea = com.lorrodor.shasta.widgets.ComponentFactory.createTextArea(licenseText);
      textArea.setOpaque(true);
      textArea.setBackground( java.awt.Color.WHITE );
      textArea.setMargin( new java.awt.Insets( 10, 10, 10, 10 ) );
      return new javax.swing.JScrollPane( textArea );
   }

   /**
    * Returns the component which is placed at the bottom of the content area
    * @return the content component
    */
   protected javax.swing.JComponent createBottomComponent()
   {
      javax.swing.AbstractButton[] buttons = new javax.swing.AbstractButton[2];
      javax.swing.JPanel bottomPanel =
         com.lorrodor.shasta.widgets.ComponentFactory.createButtonRow(
            new java.lang.String[]{confirmLabel, cancelLabel}, this, buttons);
      // createButtonRow fills the array in label order, which supplies the inherited okButton and
      // cancelButton.
      okButton = (javax.swing.JButton)buttons[0];
      cancelButton = (javax.swing.JButton)buttons[1];
      // Pressing Enter triggers the confirm button.
      getRootPane().setDefaultButton( okButton );

      return bottomPanel;
   }

   private static char[] decodeChars(java.lang.String str) {
      char[] chs = str.toCharArray();
      if (chs.length == 1)
         chs[0] ^= 7;
      return chs;
   }

   /**
    * XORs each char in place with a key chosen by its index modulo 5 and returns the interned
    * string.
    */
   private static java.lang.String decodeString(char[] chs) {
      for (int i = 0, l;
         i < (l = chs.length);
         i++) {
         chs[i] ^= (char) (
            ((i % 5) != 1) ?
               ((i % 5) != 0) ?
                  ((i % 5) != 2) ?
                     ((i % 5) != 3) ? 7 : 4
                   : 97
                : 30
             : 41
         );
      }
      return new java.lang.String(chs).intern();
   }
}
