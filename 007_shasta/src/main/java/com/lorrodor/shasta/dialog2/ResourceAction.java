/*
 * Builds an IconTextPanel with BaseItem's icon and a title and tooltip fetched from
 * QResourceManager. The keys for both are produced by decodeString when the class loads.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.resource.QResourceManager;

public class ResourceAction extends IconTextPanel
{
    private static final String title;
    private static final String tooltip;
    
    static {
        title = QResourceManager.getInstance().getString(decodeString(""
	));
        tooltip = QResourceManager.getInstance().getString(decodeString(""
	));
    }
    
    public ResourceAction()
    {
        super(BaseItem.icon, title, tooltip);
    }

    /**
     * Takes the String directly, with no separate preparation step. Each character is XORed with
     * 102, 82, 79, 81 or 105 by position modulo 5, and the result is interned.
     */
    private static String decodeString(String src)
    {
        char[] worker = src.toCharArray();
        for (int i = 0, max = worker.length; max > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 105;
                    break;
            }
            worker[i] = (char) (worker[i] ^ key);
        }
        return new String(worker).intern();
    }

}
