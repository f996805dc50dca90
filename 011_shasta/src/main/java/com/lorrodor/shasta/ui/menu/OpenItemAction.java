/*
 * Menu entry built around one word. setKey stores the word and formats it into the menu text, and
 * activating the entry hands the word to SpellChecker.addWord2, then asks the selected
 * CheckableItem, if any, to recheck.
 */
package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.document2.CheckableItem;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.spellcheck.SpellChecker;

import java.awt.event.ActionEvent;

//action passing a word to the spell checker
public class OpenItemAction extends SelectionAction
{
    /**
     * Created at the end of the static block, once resourceKey is set, because the constructor
     * passes resourceKey to the superclass.
     */
    public static OpenItemAction instance;

    //resource key
    protected String key=null;
    private static String resourceKey;

    public OpenItemAction()
    {
        super(resourceKey);
    }

    /**
     * Call this before the action runs; otherwise key stays null and actionPerformed passes null
     * to the spell checker.
     */
    public void setKey(String key)
    {
        this.key=key;
        setName(ResourceManager.getInstance().formatString(resourceKey, (Object) key));
    }

    public void actionPerformed(ActionEvent ev)
    {
        //notify spell-checker
        SpellChecker.getInstance().addWord2(key);

        //get the item
        CheckableItem item=getSelected();

        //recheck the item
        if (item!=null) {item.recheck();}
    }

    //decode the obfuscated string
    static
    {
        // The resource key is built by XOR-ing each character with a five-value key that repeats
        // with the index.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int xorKey;
            switch (i % 5) {
                case 0: xorKey = 101; break;
                case 1: xorKey = 11; break;
                case 2: xorKey = 75; break;
                case 3: xorKey = 74; break;
                default: xorKey = 86; break;
            }
            chars[i] = (char) (chars[i] ^ xorKey);
        }
        resourceKey = new String(chars).intern();
        instance = new OpenItemAction();
    }
}
