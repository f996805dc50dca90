/*
 * Settings item whose content is a titled TablePanel built in multi-select mode. A static
 * initializer builds the title and six resource keys once per class load. The constructor passes
 * Settings the title, an icon and three strings looked up through ResourceManager, and
 * createContent builds the table panel from two further keys. createContent must run before
 * activate or getItems, since both use the model it creates.
 */
package com.lorrodor.shasta.picker;

import com.lorrodor.shasta.ui2.IconTitledPanel;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import com.lorrodor.shasta.resource.ResourceManager;

public class MultiSelectPanel extends Settings {

   /**
    * Set once by the static initializer and passed as the first argument to the Settings
    * constructor.
    */
   public static final String title;
   /**
    * Created by createContent and null until then.
    */
   private TablePanel model;
   /**
    * Resource keys filled by the static initializer: slots 2 to 5 feed the constructor, and slots
    * 0 and 1 feed createContent.
    */
   private static String[] strings = new String[6];

   /**
    * Each of the seven blocks turns a character array into a string by XORing every character with
    * one of five key characters, chosen by position modulo 5, and then interns the result. The
    * first result becomes the title, and the rest fill strings[0] to strings[5] in order.
    */
   static
   {
       char ac[] = "".toCharArray();
       int i = ac.length;
       for(int j = 0; i > j; j++)
       {
           char c = ac[j];
           char c2;
           // For position 7, 7 % 5 = 2 selects the third key, and positions 4, 9, 14 and so on
           // fall to the default.
           switch(j % 5)
           {
           case 0:
               c2 = '\032';
               break;

           case 1:
               c2 = 'G';
               break;

           case 2:
               c2 = '(';
               break;

           case 3:
               c2 = '=';
               break;

           default:
               c2 = '\006';
               break;
           }
           // Char XOR char yields an int, so the cast back to char is needed.
           ac[j] = (char)(c ^ c2);
       }

        // Interning returns the canonical instance, so the result is the same object as any equal
        // interned string.
        title = new String(ac).intern();
        ac = "".toCharArray();
        i = ac.length;
        for(int k = 0; i > k; k++)
        {
            char c1 = ac[k];
            char c3;
            switch(k % 5)
            {
            case 0:
                c3 = '\032';
                break;

            case 1:
                c3 = 'G';
                break;

            case 2:
                c3 = '(';
                break;

            case 3:
                c3 = '=';
                break;

            default:
                c3 = '\006';
                break;
            }
            ac[k] = (char)(c1 ^ c3);
        }

        String s = new String(ac).intern();
        // The later blocks repeat the same transform with the same five keys and store each result
        // in the next slot.
        MultiSelectPanel.strings[0] = s;
        ac = "".toCharArray();
        i = ac.length;
        for(int l = 0; i > l; l++)
        {
            char c2 = ac[l];
            char c4;
            switch(l % 5)
            {
            case 0:
                c4 = '\032';
                break;

            case 1:
                c4 = 'G';
                break;

            case 2:
                c4 = '(';
                break;

            case 3:
                c4 = '=';
                break;

            default:
                c4 = '\006';
                break;
            }
            ac[l] = (char)(c2 ^ c4);
        }

        s = new String(ac).intern();
        MultiSelectPanel.strings[1] = s;
        ac = "".toCharArray();
        i = ac.length;
        for(int i1 = 0; i > i1; i1++)
        {
            char c3 = ac[i1];
            char c5;
            switch(i1 % 5)
            {
            case 0:
                c5 = '\032';
                break;

            case 1:
                c5 = 'G';
                break;

            case 2:
                c5 = '(';
                break;

            case 3:
                c5 = '=';
                break;

            default:
                c5 = '\006';
                break;
            }
            ac[i1] = (char)(c3 ^ c5);
        }

        s = new String(ac).intern();
        MultiSelectPanel.strings[2] = s;
        ac = "".toCharArray();
        i = ac.length;
        for(int j1 = 0; i > j1; j1++)
        {
            char c4 = ac[j1];
            char c6;
            switch(j1 % 5)
            {
            case 0:
                c6 = '\032';
                break;

            case 1:
                c6 = 'G';
                break;

            case 2:
                c6 = '(';
                break;

            case 3:
                c6 = '=';
                break;

            default:
                c6 = '\006';
                break;
            }
            ac[j1] = (char)(c4 ^ c6);
        }

        s = new String(ac).intern();
        MultiSelectPanel.strings[3] = s;
        ac = "".toCharArray();
        i = ac.length;
        for(int k1 = 0; i > k1; k1++)
        {
            char c5 = ac[k1];
            char c7;
            switch(k1 % 5)
            {
            case 0:
                c7 = '\032';
                break;

            case 1:
                c7 = 'G';
                break;

            case 2:
                c7 = '(';
                break;

            case 3:
                c7 = '=';
                break;

            default:
                c7 = '\006';
                break;
            }
            ac[k1] = (char)(c5 ^ c7);
        }

        s = new String(ac).intern();
        MultiSelectPanel.strings[4] = s;
        ac = "".toCharArray();
        i = ac.length;
        for(int l1 = 0; i > l1; l1++)
        {
            char c6 = ac[l1];
            char c8;
            switch(l1 % 5)
            {
            case 0:
                c8 = '\032';
                break;

            case 1:
                c8 = 'G';
                break;

            case 2:
                c8 = '(';
                break;

            case 3:
                c8 = '=';
                break;

            default:
                c8 = '\006';
                break;
            }
            ac[l1] = (char)(c6 ^ c8);
        }

        s = new String(ac).intern();
        MultiSelectPanel.strings[5] = s;
    }

    /**
     * Settings receives the title, the icon named by strings[5], then the strings for keys 4, 3
     * and 2 in that order, and the flags false and true.
     */
    public MultiSelectPanel() {
      super(title,
            ResourceManager.getInstance().loadIcon(strings[5]),
            ResourceManager.getInstance().getString(strings[4]),
            ResourceManager.getInstance().getString(strings[3]),
            ResourceManager.getInstance().getString(strings[2]),
            false, true);
   }


   /**
    * Creates a new TablePanel in multi-select mode (true) on each call and keeps it in model,
    * replacing any earlier one. It then wraps the panel in an IconTitledPanel with the icon from
    * strings[0] and the title from strings[1].
    */
   @Override
   protected JPanel createContent(PanelItemDialog master,int index) {
      ImageIcon icon = ResourceManager.getInstance().loadIcon(strings[0]);
      String title = ResourceManager.getInstance().getString(strings[1]);
      model = new TablePanel(master,true);
      JPanel panel = new IconTitledPanel(title, icon, model, true);
      return panel;
   }

   /**
    * Runs the superclass activation first, then refreshes the table's buttons. model must already
    * exist, or the call throws NullPointerException.
    */
   @Override
   public void activate(PanelItemDialog master) {
      super.activate(master);
      model.updateButtons();
   }

        /**
         * Adds nothing to the superclass deactivation.
         */
        @Override
        public void deactivate(PanelItemDialog panel) {
            super.deactivate(panel);
        }

        /**
         * Returns the Vector given by the current table panel's getRows.
         */
        public Vector getItems() {
      return model.getRows();
   }


}
