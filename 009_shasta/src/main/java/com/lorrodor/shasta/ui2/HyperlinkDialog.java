/*
 * Dialog that shows HTML content in an HtmlTextPane laid out for a preferred width of 300,
 * forwarding link events to an optional HyperlinkListener. Both constructors store the content and
 * the listener first and call buildLayout last. That way both fields are set before any layout
 * code reads them.
 */
package com.lorrodor.shasta.ui2;

/**
 * HyperlinkDialog
 */
public class HyperlinkDialog extends com.lorrodor.shasta.bb.dialog.ButtonDialog
{
    private static final int PREFERRED_WIDTH = 300;

    private static String contentConstraint = decodeString("".toCharArray());

    private java.lang.String content;
    private javax.swing.event.HyperlinkListener hyperlinkListener;

   /**
    * Constructor
    */
   public HyperlinkDialog(java.awt.Frame contextFrame, java.lang.String aTitle,
                          java.lang.String aContent, boolean isModal)
   {
      // Variant with no hyperlink listener; a null listener is passed on.
      this( contextFrame, aTitle, aContent, isModal, null );
   }

   /**
    * Constructor
    */
   public HyperlinkDialog(java.awt.Frame contextFrame, java.lang.String aTitle, java.lang.String aContent,
                          boolean isModal, javax.swing.event.HyperlinkListener aListener)
   {
      super( contextFrame, aTitle, isModal, false );
      content = aContent;
      hyperlinkListener = aListener;
      buildLayout();
   }

   /*
    * @see com.lorrodor.shasta.bb.dialog.ButtonDialog#createContentComponent()
    */
   protected javax.swing.JComponent createContentComponent()
   {
      javax.swing.JPanel panel = new javax.swing.JPanel( new java.awt.BorderLayout() );
      com.lorrodor.shasta.widgets.HtmlTextPane textPane = com.lorrodor.shasta.widgets.ComponentFactory.createHtmlPane(content, PREFERRED_WIDTH);
      textPane.addHyperlinkListener( hyperlinkListener );
      // The pane is placed with a BorderLayout constraint string computed once, when the class
      // loads.
      panel.add( textPane, contentConstraint );
      return panel;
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
                     ((i % 5) != 3) ? 54 : 20
                   : 48
                : 41
             : 100
         );
      }
      return new java.lang.String(chs).intern();
   }
}
