/*
 * Shows one shared popup holding a single image, loaded under a key built from resource-key
 * fragments around the application's label and placed under a stored layout constraint. The static
 * show method creates the popup on first use. On every call it then packs, repositions and shows
 * that popup. The constructor builds the image label only once.
 */
package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DropdownPopup;

import java.awt.Window;

import javax.swing.JLabel;

public class AboutDialog extends DropdownPopup {
    
    private static AboutDialog instance;
    
    /**
     * Filled in the static block: the constructor joins index 1, the application label and index 0
     * into the image key, and uses index 2 as the layout constraint for the label.
     */
    private final static String[] imageKeys;

    static {
        final String[] wipKeys = new String[3];
        
        wipKeys[0] = new String( attachBlob( "" ) ).intern();
        wipKeys[1] = new String( attachBlob( "" ) ).intern();
        wipKeys[2] = new String( attachBlob( "" ) ).intern();
        
        imageKeys = wipKeys;
    }

    public static void show(final Window parentWindow) {
       // The popup is created only on the first call, so later calls that pass a different parent
       // window reuse the first instance and its parent.
       if (instance == null) {
          instance = new AboutDialog(parentWindow);
          instance.addMouseListener(instance);
       }
      
       instance.pack();
       instance.updateLocation();
       instance.show();
    }

   public AboutDialog(final Window parentWindow) {
        super(parentWindow);

        final JLabel imageLabel =
            new JLabel( QResourceManager.getInstance().getImage(
                            imageKeys[1] + Application.getInstance().getLabel() + imageKeys[0] ) );
        getContentPane().add( imageLabel, imageKeys[2] );
    }

    /**
     * Decodes an encoded string literal.
     */
    private static char[] attachBlob(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return chars;
    }
}
