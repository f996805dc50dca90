/*
 * Wizard page that wraps an item list panel and passes selection reads and writes straight through
 * to it. Title and description are resource strings loaded when the class loads, and they are
 * handed to the PagePanel constructor.
 */
package com.lorrodor.shasta.account;

import com.lorrodor.shasta.view.NamedItem;

import com.lorrodor.shasta.wizard.PagePanel;

@SuppressWarnings("unused")
public class ItemPanel
        extends PagePanel
{
    private static final String title;
    private static final String description;

    /**
     * Built by the field initializer, so it exists before the constructor adds it to the content
     * area.
     */
    private ItemListPanel listPanel = new ItemListPanel(true);

    /**
     * Constraint used when adding the list panel to the content area.
     */
    private static String strings = decodeString(toXorChars(""));

    public ItemPanel()
    {
        super(title, description, false);

        getContentArea().add(listPanel, strings);
    }


    public NamedItem getSelectedItem()
    {
        return listPanel.getSelectedItem();
    }


    public void setSelectedItem(NamedItem item)
    {
        listPanel.setSelectedItem(item);
    }


    static
    {
        title = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(
                decodeString(toXorChars("")));
        description = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(
                decodeString(toXorChars("")));
    }


    /**
     * A one-character seed is XORed with a fixed constant. Other lengths are returned unchanged.
     */
    private static char[] toXorChars(String seed)
    {
        char[] target = seed.toCharArray();
        if (target.length == 1)
            target[0] ^= 2;

        return target;
    }


    /**
     * XORs each character in place with a key cycling every five positions, then interns the
     * result.
     */
    private static String decodeString(char[] target)
    {
        int c = 0;
        for (int i = 0, n = target.length; i < n; ++i)
        {
            switch (i % 5)
            {
                case 0:
                    c = 46;
                    break;
                case 1:
                    c = 57;
                    break;
                case 2:
                    c = 89;
                    break;
                case 3:
                    c = 126;
                    break;
                default:
                    c = 2;
            }
            target[i] ^= c;
        }
        return new String(target).intern();
    }


}
