/*
 * A composite shape that holds one multi-line text block as its input child and tracks it in the
 * input field. initialize creates that block and installs it through setInput. clone re-links the
 * field to the copy's own child. XML writing nests the block under a child element, which reading
 * turns back into a new block. Removing the input child clears the field and takes this node out
 * of its parent.
 */
package com.lorrodor.shasta.model;



import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.HighlightMode;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.resource.QResourceManager;

import com.lorrodor.shasta.toolbar.EditorContext;
import com.lorrodor.shasta.toolbar.BaseToolBar;
import com.lorrodor.shasta.category.InputCategory;

import java.awt.Rectangle;

import javax.swing.Icon;

import org.jdom.Element;

public class InputNode extends CompositeShape
{
    public static final String title = decode(toChars(""));
    public static final String description = QResourceManager.getInstance().getString(decode(toChars("")));

    private static final String inputElementName = decode(toChars(""));

    private MultiLineTextBlock input;

    @Override
    public void initialize(Page listener)
    {
        super.initialize(listener);

        listener.setSelected(true);

        // The new block is initialized from the page's host panel and given a fixed 150 by 19 box
        // at the shape's origin with the ENTER highlight kind.
        MultiLineTextBlock inputBlock = new MultiLineTextBlock();
        inputBlock.initFromContext(listener.getHostPanel());
        inputBlock.setBounds(new Rectangle(0, 0, 150, 19));
        inputBlock.setKind(HighlightMode.ENTER);

        setInput(inputBlock);

        buildLayout(listener, 0, 40);
    }

    @Override
    public Object clone()
    {
        InputNode clone = (InputNode) super.clone();

        if (input != null)
        {
            // Points the clone's field at the node with the same id that findNodeById finds inside
            // the clone, instead of keeping the reference copied from this shape.
            clone.input = (MultiLineTextBlock) clone.findNodeById(input.getNodeId());
        }
        return clone;
    }

    private static final Icon icon = QResourceManager.getInstance().getImage(decode(toChars("")));

    @Override
    public String getClassName()
    {
        return title;
    }

    @Override
    public String getDefaultName()
    {
        return description;
    }

    @Override
    public Icon getIcon()
    {
        return icon;
    }

    public MultiLineTextBlock getInput()
    {
        return input;
    }

    public void setInput(
        MultiLineTextBlock input)
    {
        // The old input is removed before the field is assigned, because removeChild sets the
        // field to null when it removes the current input.
        if (this.input != null)
        {
            removeChild(this.input);
        }
        this.input = input;
        addChild(this.input);
    }

    @Override
    public void removeChild(Node detachedChild)
    {

        // Removing the input clears the field and removes this node from its parent, returning
        // right away when there is no parent; any other child goes to the base class removal.
        if (detachedChild == input)
        {
            input = null;

            if (getParent() == null)
            {
                return;
            }

            getParent().removeChild(this);

            if (LoggerFactory.stopFlag == 0)
            {
                return;
            }
        }

        super.removeChild(detachedChild);
    }

    @Override
    public void writeItem(
        DocumentItem parent, 
        Element xmlElement)
    {
        super.writeItem(parent, xmlElement);

        // Without an input no nested element is written, and readItem then leaves the field null.
        if (input != null)
        {
            Element inputElement = new Element(inputElementName);
            input.writeItem(parent, inputElement);
            xmlElement.addContent(inputElement);

        }
    }

    @Override
    public void readItem(
        DocumentItem parent, 
        Element xmlElement) throws Exception
    {
        super.readItem(parent, xmlElement);

        // The field is reset first so that a read without the nested element leaves no stale
        // input; the new block is attached with addChild rather than setInput.
        input = null;
        Element inputElement = xmlElement.getChild(inputElementName);
        if (inputElement != null)
        {
            input = new MultiLineTextBlock();
            input.readItem(parent, inputElement);
            addChild(input);
        }

    }

    /**
     * @see Node#getStyleSet()
     */
    @Override
    public BaseToolBar getInspector()
    {
        return EditorContext.getInstance().getInputStyles();
    }

    @Override
    public ContextPopupMenu getSelectionModel()
    {
        return InputCategory.getInstance();
    }

    private static char[] toChars(String s)
    {
        // Only a one-character string is changed here, by an XOR with 0x71, before decode applies
        // its own key.
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x71;
        }
        return chars;
    }

    // Decodes the encoded string constants of this class.
    private static String decode(char[] chars)
    {
        // Each character is XORed with one of five fixed keys picked by its index modulo 5;
        // interning lets equal constants share one instance.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
