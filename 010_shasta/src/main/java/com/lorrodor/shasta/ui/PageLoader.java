/*
 * Loads a URL into the owner's HtmlPane on a background thread, then queues a card switch on the
 * Swing event thread: ShowCardTask after setPage returns, or ShowAltCardTask after logging a fixed
 * message when it throws. The loader passes itself to whichever task it queues.
 */
package com.lorrodor.shasta.ui;

import java.net.URL;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class PageLoader extends Thread
{
   URL url;
   JPanel panel;
   final BrowserPanel owner;
   
   private static final String ERROR_MESSAGE;
   
   static
   {
      ERROR_MESSAGE = decode("");
   }

   // XOR-decodes an obfuscated string literal
   private static String decode(String s)
   {
      char[] cb = s.toCharArray();
      for (int i = 0; i < cb.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 92;
            break;
         case 1:
            key = 42;
            break;
         case 2:
            key = 49;
            break;
         case 3:
            key = 63;
            break;
         default:
            key = 28;
            break;
         }
         cb[i] = (char) (cb[i] ^ key);
      }
      return new String(cb).intern();
   }

   public PageLoader(BrowserPanel owner, URL url, JPanel panel)
   {
      super();
      this.owner = owner;
      this.url = url;
      this.panel = panel;
   }

   @Override
   public void run()
   {
      try {
         BrowserPanel.getHtmlPane(owner).setPage(url);
         SwingUtilities.invokeLater(new ShowCardTask(this));
      }
      catch (Exception e) {
         BrowserPanel.getLogger().info(ERROR_MESSAGE);
         // Any exception lands here; only the fixed message is logged, not the exception itself.
         SwingUtilities.invokeLater(new ShowAltCardTask(this));
      }
   }
}
