package com.lorrodor.shasta.db;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.diagram.Branch;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.MovieItem;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import javax.swing.Icon;

import org.jdom.Element;

public class Reference extends Component2 {
    public static final String elementName = unscramble(toScrambledChars(""));

    public static final String attributeName = unscramble(toScrambledChars(""));

    private static final String label = ResourceManager.getInstance().getString(unscramble(toScrambledChars("")));

    public static final Icon icon = ResourceManager.getInstance().loadIcon(unscramble(toScrambledChars("")));

    private int index;

    private transient MovieItem cachedTarget;

    /**
     * Constructs a cross-reference component with no target index.
     */
    public Reference() {
        this.index = -1;
    }

    /**
     * Constructs a cross-reference component to the indicated index.
     *
     * @param index the index of the target
     */
    public Reference(int index) {
        this.index = index;
    }

    /**
     * Clone this object.
     */
    @Override
    public Object clone() {
        return (Reference) super.clone();
    }

    /**
     * Gets the XML element name.
     *
     * @return element name
     */
    @Override
    public String getElementName() {
        return elementName;
    }

    /**
     * Gets a label for this component.
     *
     * @return label
     * @see Component2#getLabel()
     */
    @Override
    public String getLabel() {
        return label;
    }

    /**
     * Gets a description for this component.
     *
     * @return description
     * @see Component2#getDescription()
     */
    @Override
    public String getDescription() {
        return label;
    }

    // ---------------------------- mapping ------------------------------

    /**
     * Resolves the target if necessary, using the page node found from the
     * parent of this component's branch. The resolved target is cached in
     * this component.
     *
     * @return the resolved target
     */
    public MovieItem resolveTarget() {
        if (this.cachedTarget == null) {
            Branch branch = getModel();
            if (branch != null) {
                Node parent = branch.getParent();
                if (parent != null) {
                    Page page = (Page) parent.findAncestor(Page.class);
                    if (page != null)
                        cachedTarget = (MovieItem) page.findById(index);
                }
            }
        }
        return cachedTarget;
    }

    /**
     * Gets the index of the target.
     *
     * @return target index
     */
    public int getIndex() {
        return this.index;
    }

    /**
     * Sets the index of the target and clears the cached target.
     *
     * @param index the target index
     */
    public void setIndex(int index) {
        this.index = index;
        this.cachedTarget = null;
    }

    // ---------------------- XML metadata handling --------------------------

    /**
     * Write properties of this object to an XML element.
     *
     * @param model current model
     * @param element XML element
     */
    @Override
    public void writeItem(DocumentItem model, Element element) {
        element.setName(elementName);
        element.setAttribute(attributeName, Integer.toString(this.index));
    }

    /**
     * Read properties of this object from an XML element.
     *
     * @param model current model
     * @param element XML element
     * @throws Exception for any errors
     */
    @Override
    public void readItem(DocumentItem model, Element element) throws Exception {
        this.index = XmlUtils.getAttributeInt(element, attributeName, -1);
    }

    // ------------------------------- display ------------------------------

    /**
     * Gets the icon for this component.
     *
     * @return icon image
     */
    @Override
    public Icon getIcon() {
        return icon;
    }

    // -------------------------- string literals --------------------------

    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 'w';
        return chars;
    }

    private static String unscramble(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char c = chars[i];
            char xor = switch (i % 5) {
                case 0 -> '\031';
                case 1 -> '\037';
                case 2 -> '\023';
                case 3 -> '*';
                default -> 'w';
            };
            chars[i] = (char) (c ^ xor);
        }
        return new String(chars).intern();
    }
}
