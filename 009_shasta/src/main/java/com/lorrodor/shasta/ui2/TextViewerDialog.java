/*
 * Resizable dialog that shows read-only text in an HtmlTextPane inside a scroll pane of preferred
 * size 300 by 200. The text is stored before buildLayout, and a ScrollOnShowListener built with
 * this dialog is attached as a component listener. The static getTextArea gives other code in the
 * package access to the pane.
 */
package com.lorrodor.shasta.ui2;

/**
 * TextViewerDialog
 */
public class TextViewerDialog extends com.lorrodor.shasta.bb.dialog.ButtonDialog
{
    protected static final int PREFERRED_HEIGHT = 200;

    private static final int PREFERRED_WIDTH = 300;

    private static String contentConstraint = decodeString("".toCharArray());

    private java.lang.String text;
    private com.lorrodor.shasta.widgets.HtmlTextPane textArea;

   /**
    * Constructor
    */
   public TextViewerDialog(java.awt.Frame contextFrame, java.lang.String aTitle, java.lang.String aText, boolean isModal)
   {
      super( contextFrame, aTitle, isModal, false );
      text = aText;
      buildLayout();
      setResizable(true);
      addComponentListener( new com.lorrodor.shasta.ui2.ScrollOnShowListener(this) );
   }

   /*
    * @see com.lorrodor.shasta.bb.dialog.ButtonDialog#createContentComponent()
    */
   protected javax.swing.JComponent createContentComponent()
   {
      javax.swing.JPanel panel = new javax.swing.JPanel( new java.awt.BorderLayout() );
      // Kept in a field so getTextArea can return it; the field is null until this method has run.
      textArea = new com.lorrodor.shasta.widgets.HtmlTextPane();
      textArea.setEditable(false);
      textArea.setText(text);
      javax.swing.JScrollPane scrollPane = new javax.swing.JScrollPane( textArea );
      // This sets only the initial preferred size; the dialog itself stays resizable.
      scrollPane.setPreferredSize( new java.awt.Dimension( PREFERRED_WIDTH, PREFERRED_HEIGHT) );
      panel.add( scrollPane, contentConstraint );
      return panel;
   }

   static com.lorrodor.shasta.widgets.HtmlTextPane getTextArea(com.lorrodor.shasta.ui2.TextViewerDialog dialog)
   {
      return dialog.textArea;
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
                     ((i % 5) != 3) ? 51 : 112
                   : 31
                : 112
             : 17
         );
      }
      return new java.lang.String(chs).intern();
   }

}
