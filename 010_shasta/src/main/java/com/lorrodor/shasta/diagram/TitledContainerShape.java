package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.DocumentMenu;
import com.lorrodor.shasta.toolbar.ViewSwitcher;

import java.awt.Rectangle;

import javax.swing.Icon;

import org.jdom.Element;
import com.lorrodor.shasta.document.DocumentType;

/**
 * In addition to acting as a container, this viewlet also contains a template
 * acting as its title.
 */
public class TitledContainerShape extends ContainerShape {
    public static final String TYPE_NAME, DISPLAY_NAME;

    /**
     * Icon of this viewlet
     */
    private static final Icon ICON;

    /**
     * Template that holds the title of this container
     */
    private Template titleNode;

    /**
     * Element and template names used for the title.
     */
    private static final String[] TITLE_NAMES;

    static {
        TYPE_NAME = decode(unpack(""));

        String[] names = new String[2];
        names[0] = decode(unpack(""));
        names[1] = decode(unpack(""));
        TITLE_NAMES = names;

        QResourceManager manager = QResourceManager.getInstance();
        DISPLAY_NAME = manager.getString(decode(unpack("")));

        manager = QResourceManager.getInstance();
        ICON = manager.getImage(decode(unpack("")));
    }

    /**
     * Creates a new Template and makes it the title of this container, then
     * adds the default children below it.
     */
    @Override
    public void initialize(Page page) {
        super.initialize(page);

        // force page to be a fixed-size document:
        page.setHighlighted(true);

        // create the title template
        Template titleTemplate = new Template();
        titleTemplate.attachTo(page.getDocument());
        titleTemplate.setName(TITLE_NAMES[1]);
        titleTemplate.setBounds(new Rectangle(95, 0, 150, 75));

        setTitle(titleTemplate);

        // add the default children below the title using the parent's method:
        layoutHandles(page, 0, 95);
    }

    /**
     * In addition to this object, clones all of its children, including its
     * title node. Returns the newly created clone.
     */
    @Override
    public Object clone() {
        TitledContainerShape copy = (TitledContainerShape) super.clone();

        // associate the new title node with the new copy
        if (titleNode != null) {
            copy.titleNode = (Template) copy.findById(titleNode.getId());
        }

        return copy;
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    @Override
    public String getDisplayName() {
        return DISPLAY_NAME;
    }

    /**
     * Returns the Titled Container image
     */
    @Override
    public Icon getIcon() {
        return ICON;
    }

    /**
     * Returns the Template that is this Container's title child.
     */
    public Template getTitleNode() {
        return titleNode;
    }

    /**
     * Sets the Template that contains the title displayed by this viewlet.
     */
    public void setTitle(Template title) {
        // remove current title node
        if (titleNode != null) {
            deleteChild(titleNode);
        }

        // now save new title node:
        titleNode = title;
        addChild(titleNode);
    }

    /**
     * Removes the given Node as a child of this object. Removing the
     * title node also removes this container from its parent.
     */
    @Override
    public void deleteChild(Node childNode) {
        if (childNode == titleNode) {
            titleNode = null;
            super.deleteChild(childNode);

            if (getParent() == null) {
                return;
            }

            getParent().removeChild(this);

            if (!Page.quickMode) {
                return;
            }
        }

        super.deleteChild(childNode);
    }

    /*
     * ****************** private/protected methods ***************
     */

    /**
     * Saves the state of this viewlet by storing it in the given rootElement,
     * which is the root element stored for this document.
     */
    @Override
    public void writeItem(DocumentItem dc, Element rootElement) {
        super.writeItem(dc, rootElement);

        writeChildNode(dc, rootElement, titleNode);
    }

    /**
     * Constructs this viewlet from the given rootElement, which is the root
     * element stored for this document.
     */
    @Override
    public void readItem(DocumentItem dc, Element rootElement) throws Exception {
        super.readItem(dc, rootElement);

        Element child = rootElement.getChild(TITLE_NAMES[0]);
        if (child != null) {
            titleNode = (Template) readChildNode(dc, this, child);
        }
    }

    /**
     * Returns the tool panel of this viewlet.
     */
    @Override
    public ToolBarPanel getToolPanel() {
        return ViewSwitcher.getInstance().getQView();
    }

    @Override
    public ContextPopupMenu getPopupMenu() {
        return DocumentMenu.getInstance4();
    }

    // first step of decoding the obfuscated string constants
    private static char[] unpack(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0xa;
        }
        return chars;
    }

    // XORs the characters with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
