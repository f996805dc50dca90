package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.menu2.ModelMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Rectangle;

import javax.swing.Icon;

import org.jdom.Element;

public final class InputFieldItem extends PageLayout
{
    public static final String typeName;
    public static final String displayName;
    private ListNode child;
    private static final Icon icon;
    private static final Icon disabledIcon;
    private static final Icon selectedIcon;
    private static final String childAttributeName = decode(toChars(""));
    
    static {
        typeName = decode(toChars(""));
        displayName = QResourceManager.getInstance().getString(decode(toChars("")));
        icon = QResourceManager.getInstance().getImage(decode(toChars("")));
        disabledIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
        selectedIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
    }
    
    @Override
    public final void attachTo(final Page page) {
        super.attachTo(page);
        page.setSelected(true);
        final ListNode child = new ListNode();
        child.initFromContext((DocumentItem)page.getHostPanel());
        child.setBounds(new Rectangle(0, 0, 150, 19));
        child.setState(HighlightMode.ENTER);
        this.setChild(child);
        this.layoutPages(page, 0, 40);
    }
    
    @Override
    public Object clone() {
        final InputFieldItem inputFieldItem = (InputFieldItem)super.clone();
        if (this.child != null) {
            inputFieldItem.child = (ListNode)inputFieldItem.findNodeById(this.child.getNodeId());
        }
        return inputFieldItem;
    }
    
    @Override
    public final String getClassName() {
        return InputFieldItem.typeName;
    }
    
    @Override
    public final String getDefaultName() {
        return InputFieldItem.displayName;
    }
    
    @Override
    public final Icon getIcon() {
        return InputFieldItem.icon;
    }
    
    @Override
    public final Icon getDisabledIcon() {
        return InputFieldItem.disabledIcon;
    }
    
    @Override
    public final Icon getSelectedIcon() {
        return InputFieldItem.selectedIcon;
    }
    
    public final ListNode getChild() {
        return this.child;
    }
    
    public final void setChild(final ListNode child) {
        if (this.child != null) {
            this.removeChild(this.child);
        }
        this.child = child;
        this.addChild(this.child);
    }
    
    @Override
    public final void removeChild(final Node node) {
        if (node == this.child) {
            this.child = null;
            if (this.getParent() == null) {
                return;
            }
            this.getParent().removeChild(this);
            if (!Node.stopFlag) {
                return;
            }
        }
        super.removeChild(node);
    }
    
    @Override
    public final void writeItem(final DocumentItem xmlContext, final Element element) {
        super.writeItem(xmlContext, element);
        if (this.child != null) {
            final Element element2 = new Element(InputFieldItem.childAttributeName);
            this.child.writeItem(xmlContext, element2);
            element.addContent(element2);
        }
    }
    
    @Override
    public final void readItem(final DocumentItem xmlContext, final Element element) throws Exception {
        super.readItem(xmlContext, element);
        this.child = null;
        final Element child = element.getChild(InputFieldItem.childAttributeName);
        if (child != null) {
            this.child = new ListNode();
            this.child.readItem(xmlContext, child);
            this.addChild(this.child);
        }
    }
    
    @Override
    public final ToolBarPanel getEditor() {
        return MainCardPanel.getInstance().getSearchPanel();
    }
    
    @Override
    public final ContextPopupMenu getSelectionModel() {
        return ModelMenu.getInstance();
    }
    
    private static char[] toChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= 0xC;
        }
        return charArray;
    }
    
    // Reverses the XOR masking applied to the string constants.
    private static String decode(final char[] array) {
        final int length = array.length;
        final char[] array2 = array;
        for (int i = 0; length > i; ++i) {
            char c = '\0';
            switch (i % 5) {
                case 0: {
                    c = '\u0005';
                    break;
                }
                case 1: {
                    c = '\\';
                    break;
                }
                case 2: {
                    c = '\u0004';
                    break;
                }
                case 3: {
                    c = 'i';
                    break;
                }
                default: {
                    c = '\f';
                    break;
                }
            }
            array2[i] ^= c;
        }
        return new String(array2).intern();
    }
}
