/*
 * Settings item whose content is a titled TablePanel built in single-select mode. A static
 * initializer builds the title and six resource keys. The constructor hands Settings the title, an
 * icon and three looked-up strings, and createContent builds the table from two more keys.
 * activate and getItems use the model that createContent creates, so createContent must run first.
 */
package com.lorrodor.shasta.picker;

import com.lorrodor.shasta.ui2.IconTitledPanel;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import com.lorrodor.shasta.resource.ResourceManager;

public class SingleSelectPanel extends Settings {

   /**
    * Set only in the static initializer and passed as the first argument to the Settings
    * constructor.
    */
   public static final String title;
   private TablePanel model;
   /**
    * Resource keys: slots 1, 2, 0 and 3 feed the constructor, and slots 4 and 5 feed
    * createContent.
    */
   private static String[] strings = new String[6];

   /**
    * Seven blocks each XOR every character of an array with one of five key characters chosen by
    * position modulo 5, then intern the string. The results go to title and then to strings[0]
    * through strings[5].
    */
   static
   {
       char ac[] = "".toCharArray();
       int i = ac.length;
       for(int j = 0; i > j; j++)
       {
           char c = ac[j];
           char c2;
           // Position 6 gives 6 % 5 = 1 and so takes the second key; positions 4, 9 and so on take
           // the default.
           switch(j % 5)
           {
           case 0:
               c2 = 'a';
               break;
           case 1:
               c2 = 'E';
               break;
           case 2:
               c2 = 'y';
               break;
           case 3:
               c2 = 'E';
               break;
           default:
               c2 = 'k';
               break;
           }
           // Char XOR char yields an int, hence the cast back to char.
           ac[j] = (char)(c ^ c2);
       }
       title = new String(ac).intern();
       ac = "".toCharArray();
       i = ac.length;
       for(int k = 0; i > k; k++)
       {
           char c = ac[k];
           char c2;
           switch(k % 5)
           {
           case 0:
               c2 = 'a';
               break;
           case 1:
               c2 = 'E';
               break;
           case 2:
               c2 = 'y';
               break;
           case 3:
               c2 = 'E';
               break;
           default:
               c2 = 'k';
               break;
           }
           ac[k] = (char)(c ^ c2);
       }
       String s = new String(ac).intern();
       SingleSelectPanel.strings[0] = s;
       ac = "".toCharArray();
       i = ac.length;
       for(int l = 0; i > l; l++)
       {
           char c = ac[l];
           char c2;
           switch(l % 5)
           {
           case 0:
               c2 = 'a';
               break;
           case 1:
               c2 = 'E';
               break;
           case 2:
               c2 = 'y';
               break;
           case 3:
               c2 = 'E';
               break;
           default:
               c2 = 'k';
               break;
           }
           ac[l] = (char)(c ^ c2);
       }
       s = new String(ac).intern();
       SingleSelectPanel.strings[1] = s;
       ac = "".toCharArray();
       i = ac.length;
       for(int i1 = 0; i > i1; i1++)
       {
           char c = ac[i1];
           char c2;
           switch(i1 % 5)
           {
           case 0:
               c2 = 'a';
               break;
           case 1:
               c2 = 'E';
               break;
           case 2:
               c2 = 'y';
               break;
           case 3:
               c2 = 'E';
               break;
           default:
               c2 = 'k';
               break;
           }
           ac[i1] = (char)(c ^ c2);
       }
       s = new String(ac).intern();
       SingleSelectPanel.strings[2] = s;
       ac = "".toCharArray();
       i = ac.length;
       for(int j1 = 0; i > j1; j1++)
       {
           char c = ac[j1];
           char c2;
           switch(j1 % 5)
           {
           case 0:
               c2 = 'a';
               break;
           case 1:
               c2 = 'E';
               break;
           case 2:
               c2 = 'y';
               break;
           case 3:
               c2 = 'E';
               break;
           default:
               c2 = 'k';
               break;
           }
           ac[j1] = (char)(c ^ c2);
       }
       s = new String(ac).intern();
       SingleSelectPanel.strings[3] = s;
       ac = "".toCharArray();
       i = ac.length;
       for(int k1 = 0; i > k1; k1++)
       {
           char c = ac[k1];
           char c2;
           switch(k1 % 5)
           {
           case 0:
               c2 = 'a';
               break;
           case 1:
               c2 = 'E';
               break;
           case 2:
               c2 = 'y';
               break;
           case 3:
               c2 = 'E';
               break;
           default:
               c2 = 'k';
               break;
           }
           ac[k1] = (char)(c ^ c2);
       }
       s = new String(ac).intern();
       SingleSelectPanel.strings[4] = s;
       ac = "".toCharArray();
       i = ac.length;
       for(int l1 = 0; i > l1; l1++)
       {
           char c = ac[l1];
           char c2;
           switch(l1 % 5)
           {
           case 0:
               c2 = 'a';
               break;
           case 1:
               c2 = 'E';
               break;
           case 2:
               c2 = 'y';
               break;
           case 3:
               c2 = 'E';
               break;
           default:
               c2 = 'k';
               break;
           }
           ac[l1] = (char)(c ^ c2);
       }
       s = new String(ac).intern();
       SingleSelectPanel.strings[5] = s;
   }

    /**
     * The argument order differs from the key order: the icon comes from strings[1], then the
     * strings for keys 2, 0 and 3, then the flags false and true.
     */
    public SingleSelectPanel() {
      super(title,
            ResourceManager.getInstance().loadIcon(strings[1]),
            ResourceManager.getInstance().getString(strings[2]),
            ResourceManager.getInstance().getString(strings[0]),
            ResourceManager.getInstance().getString(strings[3]),
            false, true);
   }

   /**
    * Each call builds a new single-select TablePanel (false) and replaces model with it. It wraps
    * the panel with the icon from strings[4] and the title from strings[5].
    */
   @Override
   protected JPanel createContent(PanelItemDialog master, int index) {
      ImageIcon icon = ResourceManager.getInstance().loadIcon(strings[4]);
      String title = ResourceManager.getInstance().getString(strings[5]);
      model = new TablePanel(master,false);
      JPanel panel = new IconTitledPanel(title, icon, model, true);
      return panel;
   }

   /**
    * The superclass activation runs before the button refresh, and model must already exist.
    */
   @Override
   public void activate(PanelItemDialog master) {
      super.activate(master);
      model.updateButtons();
   }

   /**
    * Returns the Vector given by the current table panel's getRows.
    */
   public Vector getItems() {
      return model.getRows();
   }
}
