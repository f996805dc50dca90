/*
 * Panel node that owns one ListBlock child, the record, and keeps the record field and the child
 * list in step. setup gives a new panel a fresh 150 by 19 record and a default layout. setRecord
 * and detachChild cooperate so that replacing or detaching the record clears the field before
 * another is added. The record is saved as a single named child element and is recreated on load
 * only when that element exists.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.menu.CompactMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;

import java.awt.Rectangle;

import org.jdom.Element;

public class LabelViewlet extends Panel
{
    public final static String TYPE_NAME = unscrambleString(scrambleChars(""));

    public final static String DISPLAY_NAME =
        ResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));

    /**
     * Replaced in setup through setRecord by a record attached to the page's document, so this
     * initial instance is not what a set-up panel shows.
     */
    private ListBlock record = new ListBlock();

    private static String RECORD_TAG = unscrambleString(scrambleChars(""));

    @Override
    public void setup(Page pg)
    {
        super.setup(pg);

        // create a record
        ListBlock value = new ListBlock();
        value.attachTo(pg.getDocument());
        // The new record sits at the panel's origin, 150 wide and 19 high.
        value.setBounds(new Rectangle(0, 0, 150, 19));
        setRecord(value);

        // default layout
        buildLayout(pg, 0, 40);
    }

    @Override
    public String getTypeName()
    {
        return TYPE_NAME;
    }

    @Override
    public String getDisplayName()
    {
        return DISPLAY_NAME;
    }

    public ListBlock getRecord()
    {
        return record;
    }

    public void setRecord(ListBlock value)
    {
        // detachChild nulls the field before the assignment below stores the new record and adds
        // it as a child.
        if (record != null)
        {
            detachChild(record);
        }
        addChild(record = value);
    }

    @Override
    public void detachChild(Node node)
    {
        // Clearing the field whenever the record itself is detached keeps writeItem from saving a
        // record that is no longer a child.
        if (node == record)
        {
            record = null;
        }
        super.detachChild(node);
    }

    @Override
    public void writeItem(DocumentItem frame, Element node)
    {
        super.writeItem(frame, node);

        if (record != null)
        {
            Element ref = new Element(RECORD_TAG);
            record.writeItem(frame, ref);
            node.addContent(ref);
        }
    }

    @Override
    public void readItem(
        DocumentItem frame, Element node) throws Exception
    {
        super.readItem(frame, node);

        // empty state when data not present
        record = null;

        // With the field already reset to null, a missing record element leaves the panel without
        // a record; a present one yields a new ListBlock that is read and added as a child.
        Element ref = node.getChild(RECORD_TAG);
        if (ref != null)
        {
            record = new ListBlock();
            record.readItem(frame, ref);
            addChild(record);
        }
    }

    @Override
    public ToolBarPanel getToolPanel()
    {
        return ViewSwitcher.getInstance().getXView();
    }

    @Override
    public ContextPopupMenu getPopupMenu()
    {
        return CompactMenu.getInstance();
    }

    /**
     * A one-character key gets an extra XOR with 0xC; with mutate's 0x5C at index 0, its character
     * is XORed with 0x5C ^ 0x0C = 0x50 in total.
     */
    private static char[] scrambleChars(String key)
    {
        char[] code = key.toCharArray(); // convert to chars
        if (code.length == 1)
        {
            // single characters get an extra xor
            code[0] ^= (char)(0xC);
        }
        return code;
    }

    private static String unscrambleString(char[] code)
    {
        mutate(code);
        return new String(code).intern();
    }

    /**
     * XORs each character with one of five keys chosen by its index mod 5; index 8 gives 8 % 5 = 3
     * and uses 0x67.
     */
    private static void mutate(char[] code)
    {
        // bitwise xor for character replacement
        for (int i = 0, n = code.length; i < n; ++i)
        {
            switch (i % 5)
            {
                case 0:
                    code[i] ^= (char)(0x5C);
                    break;
                case 1:
                    code[i] ^= (char)(0x64);
                    break;
                case 2:
                    code[i] ^= (char)(0x65);
                    break;
                case 3:
                    code[i] ^= (char)(0x67);
                    break;
                default:
                    code[i] ^= (char)(0xC);
                    break;
            }
        }
    }
}
