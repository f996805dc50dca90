package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;

/**
 * Page that lets the user pick a target item. The selection list itself is
 * handled by a {@link LibraryPanel}.
 */
public class SelectionPanel extends com.lorrodor.shasta.dialog3.SectionPanel {
    /**
     * User interface title.
     */
    private static final String title;
    /** User interface subtitle. */
    private static final String subtitle;
    /** Target project selection model. */
    private LibraryPanel model = new LibraryPanel(true);
    /** Layout constraint of the selection list. */
    private static final String layoutKey = xorToString(toXorChars(""));

    static {
        QResourceManager rm = QResourceManager.getInstance();
        title = rm.getString(xorToString(toXorChars("")));
        rm = QResourceManager.getInstance(); 
        subtitle = rm.getString(xorToString(toXorChars("")));
    }

    /**
     * Creates dialog.
     */
    public SelectionPanel() {
        super(title, subtitle, false);
        getBody().add(model, layoutKey);
    }

    /**
     * Returns target project selection.
     */
    public ProfileItem getSelected() {
        return model.getSelectedItem();
    }

    /**
     * Sets target project selection.
     */
    public void setSelected(ProfileItem selection) {
        model.setSelectedItem(selection);
    }

    private static char[] toXorChars(String str) {
             char [] chars = str.toCharArray();
             if (chars.length == 1)
             {
                chars[0] ^= 24;
             }

             return chars;
            }

    private static String xorToString(char[] ptr) {
             int   i = 0;
             int   len = ptr.length;

             for (;i < len;) 
              {
                char c = ptr[i];
                switch(i % 5)
                  {
                  
                  case 0:
                      c ^= 119;
                    break;

                  case 1:
                      c ^= 50;
                    break;

                  case 2:
                      c ^= 82;
                    break;

                  case 3:
                      c ^= 48;
                    break;

                  case 4:
                  default:
                      c ^= 24;
                    break;
                  }
                ptr[i++] = c;
              }

            return (new String(ptr)).intern();
        }
}
