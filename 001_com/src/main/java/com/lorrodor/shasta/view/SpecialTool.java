/*
 * Defines a page-layout tool with no footer. When attached to a page, it selects the page, gives
 * it a KeyComboViewlet child as its settings and lays out the pages. The settings child is also
 * held in its own field, and cloning, removal and XML reading and writing each update that field
 * along with the child list. The static block builds the name, the settings tag and the icon keys
 * through toKeyChars and decodeString, and looks up the title and icons in QResourceManager.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu2.ReportMenu;

public final class SpecialTool extends PageLayout {

    public static final String NAME;
    public static final String TITLE;

    private static final String SETTINGS_TAG;

    private static final Icon ICON_LARGE;
    private static final Icon ICON_SMALL;
    private static final Icon ICON_DISABLED2;

    static {
        NAME = decodeString(toKeyChars(""));
        TITLE = QResourceManager.getInstance().getString(
                decodeString(toKeyChars("")));
        SETTINGS_TAG = decodeString(toKeyChars(""));
        // CHECKSTYLE:OFF
        ICON_LARGE = QResourceManager.getInstance().getImage(
                decodeString(toKeyChars("")));
        ICON_SMALL = QResourceManager.getInstance().getImage(
                decodeString(toKeyChars("")));
        ICON_DISABLED2 = QResourceManager.getInstance().getImage(
                decodeString(toKeyChars("")));
        // CHECKSTYLE:ON
    }

    private KeyComboViewlet settings;

    public SpecialTool() {
        super();
        setFooter(null);
    }

    @Override
    public void attachTo(Page page) {
        super.attachTo(page);
        page.setSelected(true);
        KeyComboViewlet keyCombo = new KeyComboViewlet();
        keyCombo.setHostPanel(page.getHostPanel());
        keyCombo.addKeyCode(19);
        keyCombo.setPosX(90);
        keyCombo.setPosY(0);
        setSettings(keyCombo);
        layoutPages(page, 0, 60);
    }

    @Override
    public String getClassName() {
        return NAME;
    }

    @Override
    public String getDefaultName() {
        return TITLE;
    }

    /**
     * The copy's settings field is pointed at the node in the copy that has the same node id,
     * rather than at this instance's child.
     */
    @Override
    public Object clone() {
        SpecialTool copy = (SpecialTool) super.clone();
        if (settings != null) {
            copy.settings = (KeyComboViewlet) copy.findNodeById(settings.getNodeId());
        }
        return copy;
    }

    @Override
    public Icon getIcon() {
        return ICON_LARGE;
    }

    @Override
    public Icon getDisabledIcon() {
        return ICON_SMALL;
    }

    @Override
    public Icon getSelectedIcon() {
        return ICON_DISABLED2;
    }

    public KeyComboViewlet getSettings() {
        return settings;
    }

    /**
     * Any previous settings child is removed first, which goes through the overridden removeChild
     * below; the new one is then stored and added as a child.
     */
    public void setSettings(KeyComboViewlet settings) {
        if (this.settings != null) {
            removeChild(this.settings);
        }
        this.settings = settings;
        addChild(this.settings);
    }

    /**
     * Removing the current settings node clears the field, and if this tool has a parent, also
     * removes this tool from that parent.
     */
    @Override
    public void removeChild(Node child) {
        if (child == settings) {
            settings = null;
            if (getParent() == null) {
                return;
            }
            getParent().removeChild(this);
            if (!Node.stopFlag) {
                return;
            }
        }
        super.removeChild(child);
    }

    @Override
    public void writeItem(DocumentItem context, Element theElement) {
        // The settings go into their own element after the base content; with no settings, nothing
        // extra is written.
        super.writeItem(context, theElement);
        if (settings != null) {
            Element currentElement = new Element(SETTINGS_TAG);
            settings.writeItem(context, currentElement);
            theElement.addContent(currentElement);
        }
    }

    @Override
    public void readItem(DocumentItem context, Element theElement)
            throws Exception {
        super.readItem(context, theElement);
        // The field is cleared first, so a missing settings element leaves it null; when the
        // element is present, a new combo is read from it and added as a child.
        settings = null;
        Element currentElement = theElement.getChild(SETTINGS_TAG);
        if (currentElement != null) {
            settings = new KeyComboViewlet();
            settings.readItem(context, currentElement);
            addChild(settings);
        }
    }

    @Override
    public ToolBarPanel getEditor() {
        return MainCardPanel.getInstance().getNavigationPanel();
    }

    @Override
    public ContextPopupMenu getSelectionModel() {
        return ReportMenu.getInstance();
    }

    /**
     * Changes only a one-character string, XORing it with '0'; other lengths come back unchanged.
     */
    private static char[] toKeyChars(String s) {
        char[] array = s.toCharArray();
        if (array.length == 1) {
            array[0] ^= '0';
        }
        return array;
    }

    /**
     * XORs each character in place with one of five keys chosen by its index modulo 5, and returns
     * the interned string.
     */
    private static String decodeString(char[] array) {
        for (int i = 0, n = array.length; i < n; i++) {
            switch (i % 5) {
            case 0:
                array[i] ^= '[';
                break;
            case 1:
                array[i] ^= ')';
                break;
            case 2:
                array[i] ^= 'k';
                break;
            case 3:
                array[i] ^= 'N';
                break;
            default:
                array[i] ^= '0';
                break;
            }
        }
        return new String(array).intern();
    }

}
