/*
 * Modal, resizable dialog around a RecordListPanel whose filter flag comes from a stored boolean
 * preference. createMainComponent reads the current document from DocumentManager, and if no
 * preference is stored the filter defaults to whether that document is locked. getItems hands back
 * the panel's items.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.view.Document2;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JComponent;

public class ListDialog extends TwoButtonDialog2 {
   private static final String title = QResourceManager.getInstance().getString(
      fromXorChars(toXorChars(""))); //$NON-NLS-1$
   private static final String prefKey = 
      fromXorChars(toXorChars("")); //$NON-NLS-1$

   /**
    * Null until createMainComponent has run; getItems depends on it.
    */
   private RecordListPanel list;
   
   public ListDialog(Frame parent) {
      super(parent, title, true);
      setSize(new Dimension(500, 325));
      centerDialog();
      setResizable(true);
   }
   
   public Vector getItems() {
      return this.list.getItems();
   }

   @Override
   protected JComponent createMainComponent() {
      DocumentManager session = DocumentManager.getInstance();
      // The cast throws ClassCastException if the current document isn't a Document2.
      Document2 page = (Document2)session.getDocument();
      
      boolean defaultFilter = page.isLocked();
      // A stored value under prefKey wins over the locked-state default.
      boolean filter = XmlPreferences.getInstance().getBooleanOrDefault(
         prefKey, defaultFilter);
      
      this.list = new RecordListPanel(this, filter);
      return this.list;
   }

   private static char[] toXorChars(String string) {
      char[] chars = string.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 125;
      }
      return chars;
   }
   
   /**
    * XORs the array in place with a key chosen by index mod 5, then interns it.
    */
   private static String fromXorChars(char[] chars) {
      for (int index = 0; index < chars.length; index++) {
         chars[index] ^= (index % 5 == 0) ? 94 : 
            (index % 5 == 1) ? 58 : (index % 5 == 2) ? 54 : 
               (index % 5 == 3) ? 12 : 125;
      }
      return new String(chars).intern();
   }
}
