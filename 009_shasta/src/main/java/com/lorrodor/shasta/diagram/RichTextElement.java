/*
 * Keeps a block of styled text for a diagram node in an off-screen, non-editable JTextPane and
 * draws it inside a frame made of skin icons chosen by styleIndex (0 to 11). Every text or style
 * setter writes through the pane's attributes and then calls scheduleLayout. That runs doLayout,
 * which sizes the pane, resizes the node around it by the style insets and, for framed styles 2 to
 * 9, shifts the node so the anchor point from computeOffset stays in place. Painting fills and
 * frames the interior with icons composed against the background color, which stay cached until
 * clearIconCache, and then paints the pane inside the insets. Links are DualPortItem values stored
 * as a text attribute; buildMarkup collects them for clone, writeItem and getElementNodes, while
 * loadMarkup and readItem rebuild them, and readItem matches each link to its saved child element
 * by index.
 */
package com.lorrodor.shasta.diagram;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTextPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.CDATA;

import com.lorrodor.shasta.model.TextStyleSettings;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action4.DropToolAction;
import com.lorrodor.shasta.spelling.CaretHelper;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.ScreenFitPopupMenu;
import com.lorrodor.shasta.menu.WindowMenu;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.sidebar.ColorProperty;
import com.lorrodor.shasta.sidebar.ProfileItem;
import com.lorrodor.shasta.sidebar.PropertyHolder;
import com.lorrodor.shasta.sidebar.StyleItem;
import com.lorrodor.shasta.sidebar.ValueItem;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.widgets.WordCountDocument;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;
import com.lorrodor.shasta.util.DocumentLookup;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.RichTextConverter;
import com.lorrodor.shasta.util.XmlUtils;

/**
 * editorPane, document and textHelper form one editor unit that each instance owns. The cached
 * frame icons depend on both frame and backgroundColor, so every setter of those two clears the
 * cache.
 */
public class RichTextElement
    extends Node
    implements Contentful
{
    /**
     * Only the editor is built here; frame stays null and styleIndex stays 0 until an init method,
     * readProperties or readItem sets them. Style 0 needs no frame, but every other style reads
     * insets and icons from getFrame(), so a frame must be in place before layout or painting with
     * those styles.
     */
    public RichTextElement()
    {
        //build the editor pane that holds the text of the element
        initEditor();
    }
    
    private void initEditor()
    {
        // The pane is never put into a visible container; doLayout sizes it and paint draws it
        // onto the diagram graphics by hand.
        editorPane = new AntialiasedTextPane();
        document = new WordCountDocument();
        editorPane.setDocument(document);
        // Not opaque, so the pane paints no background of its own. The interior color comes from
        // the fillRect in the border painters, and style 0, which paints no frame, shows whatever
        // lies beneath it.
        editorPane.setOpaque(false);
        // Editing and focus are off; text changes arrive only through setText, replaceText,
        // loadMarkup and the helper calls in showAt and runAction.
        editorPane.setEditable(false);
        editorPane.setFocusable(false);
        // A zero margin leaves getInsetsForStyle as the only gap between the node edge and the
        // text, which keeps doLayout, paint and getRectsForRange in agreement.
        editorPane.setMargin(new Insets(0, 0, 0, 0));
        // The helper is handed the pane rather than the document, and loadMarkup later swaps the
        // document on that same pane.
        textHelper = new CaretHelper(editorPane);
    }
    
    /**
     * Re-apply the current frame through the attached document, if there is one.
     * @param node The document node.
     */
    @Override
    public void attachTo(DocumentItem node)
    {
        // The super call runs first so that getDocument() returns the new host before setFrame
        // registers the frame with it.
        super.attachTo(node);
        if (getFrame() != null) {
            // setFrame stores whatever the host's addItem returns, clears the cached icons and
            // reruns the layout, so the frame is registered with the new document.
            setFrame(getFrame());
        }
    }
    
    @Override
    public Object clone()
    {
        // After super.clone, the steps below give the copy its own frame clone, an empty icon
        // cache and a new pane, document and helper, so it does not paint or edit through this
        // element's objects.
        RichTextElement copy = (RichTextElement) super.clone();
        // When the frame is null, the copy keeps a null frame as well.
        if (frame != null) {
            copy.frame = (Skin) frame.clone();
        }
        //the copy rebuilds its own cached icons
        copy.clearIconCache();
        //each copy must have its own GUI text editor
        copy.initEditor();
        //copy the embedded markup and its links
        LinkedList source = new LinkedList();
        // source receives the links found while this element's markup is built; target receives
        // the new link objects created when the copy parses that same markup.
        LinkedList target = new LinkedList();
        copy.loadMarkup(this.buildMarkup(source), target);
        // Each original link is compared with every copied link, so n links take n times n checks.
        // A copied link with no matching index keeps only what parsing gave it.
        for(Iterator it = source.iterator(); it.hasNext(); ) {
            DualPortItem link1 = (DualPortItem) it.next();
            for(Iterator jt = target.iterator(); jt.hasNext(); ) {
                DualPortItem link2 = (DualPortItem) jt.next();
                // Example: original links with indexes 0 and 1 yield copied links 0 and 1; copied
                // link 0 copies from original 0 and copied link 1 from original 1, and both are
                // then owned by the copy.
                if (link1.getIndex() == link2.getIndex()) {
                    link2.copyFrom(link1);
                    //the copied link belongs to the copy
                    link2.setOwner(copy); 
                }
            }
        }
        
        return copy;
    }
    
    /**
     * Initialize a rich text node with the passed mode.
     * @param document  The hosting document.
     */
    public void initWithMode(PageDocument document, int mode)
    {
        // The steps run in a fixed order. First the element is attached so the host document
        // exists, then the default text is set, then the style id and defaults are set through
        // Node, and last the style index is chosen. mode goes to setStyleIndex unchecked; this
        // class handles values 0 to 11.
        attachTo(document);
        setText(DEFAULT_TEXT);
        setStyleId(STYLE_KEYS[3]);
        applyDefaults();
        setStyleIndex(mode);
        // false sizes the width by the longest line rather than the longest word, so the default
        // text is laid out without wrapping, up to the 90 percent page cap in doLayout.
        updateLayout(false);
    }
    
    /**
     * Initialize an empty rich text node with no skin.
     * @param document  The hosting document.
     */
    public void initPlain(PageDocument document)
    {
        // Same sequence as initWithMode, with STYLE_KEYS[0] as the style id and style index 1. No
        // frame is set here, so style 1 takes its insets and icons from whatever frame the element
        // already has.
        attachTo(document);
        setText(DEFAULT_TEXT);
        setStyleId(STYLE_KEYS[0]);
        applyDefaults();
        setStyleIndex(1);
        updateLayout(false);
    }

    /**
     * Initialize a rich text node with the globally assigned frame
     * for the rich text type.
     * @param document The hosting document.
     */
    public void initDefault(PageDocument document)
    {
        // The frame from ResourceCache is set right after attaching, because setFrame needs
        // getDocument() to register it. Style 0 is chosen, and paintFrame draws no border for that
        // style.
        attachTo(document);
        setFrame(ResourceCache.getInstance().getCachedItem());
        setText(DEFAULT_TEXT);
        setStyleId(STYLE_KEYS[2]);
        applyDefaults();
        setStyleIndex(0);
        updateLayout(false);
    }
    
    /**
     * @see Node#getTypeName()
     */
    @Override
    public String getTypeName()
    {
        return TYPE_NAME;
    }

    @Override
    public String getLabel()
    {
        // The framed check covers styles 2 to 9 before the single-index checks, so styles 10 and
        // 11 and any out-of-range index get FALLBACK_LABEL.
        if (isFramed()) {
            return FRAMED_LABEL;
        }
        else if (styleIndex == 1) {
            return ONE_LABEL;
        }
        else if (styleIndex == 0) {
            return ZERO_LABEL;
        }
        else {
            return FALLBACK_LABEL;
        }
    }
    
    @Override
    public void readProperties(PropertyHolder holder)
    {
        // Each property type is optional, and only those the holder returns are applied.
        // ProfileItem and ValueItem both set the frame, so when both are present the ValueItem
        // source wins because it is applied later. The style index is set after the frame, so
        // layout for the new style reads the new frame's insets.
        ColorProperty cprop = (ColorProperty)
            holder.getProperty(ColorProperty.class);
        if (cprop != null) {
            setBackgroundColor(cprop.getColor());
        }
        
        ProfileItem pitem = (ProfileItem)
            holder.getProperty(ProfileItem.class);
        if (pitem != null) {
            setFrame(pitem.getSource());
        }
        
        ValueItem vitem = (ValueItem)
            holder.getProperty(ValueItem.class);
        if (vitem != null) {
            setFrame(vitem.getSource());
            setStyleIndex(vitem.getLevel());
        }
        
        StyleItem sitem = (StyleItem)
            holder.getProperty(StyleItem.class);
        if (sitem != null) {
            // applyCharStyle selects the whole text first, so the sidebar style lands on all of it
            // rather than only at the caret.
            applyCharStyle(sitem.getStyle());
        }
        
        // setFrame, setStyleIndex and the character setters already lay out; this call also covers
        // a holder that carried only a color.
        scheduleLayout();
    }
    
    @Override
    public void writeProperties(PropertyHolder holder)
    {
        // Mirror of readProperties: each property that is present is filled from the current
        // state. Nothing is laid out, because nothing here changes the element.
        ColorProperty cprop = (ColorProperty)
            holder.getProperty(ColorProperty.class);
        if (cprop != null) {
            cprop.setColor(getBackgroundColor());
        }
        
        ProfileItem pitem = (ProfileItem)
            holder.getProperty(ProfileItem.class);
        if (pitem != null) {
            pitem.setSource(getFrame());
        }

        ValueItem vitem = (ValueItem)
            holder.getProperty(ValueItem.class);
        if (vitem != null) {
            vitem.setSource(getFrame());
            vitem.setLevel(getStyleIndex());
        }
        
        StyleItem sitem = (StyleItem)
            holder.getProperty(StyleItem.class);
        if (sitem != null) {
            sitem.setStyle(getCharStyle());
        }
    }
    

    /**
     * Change the text but make sure the attributes are propagated.
     * @param text The text to set.
     */
    public void setText(String text)
    {
        // The current character style is read from the caret's input attributes before the
        // replace, because replacing the whole content with null attributes does not keep the old
        // run attributes. applyCharStyle then puts the captured style back over the whole new
        // text.
        TextStyleSettings attr = getCharStyle();
        try {
            document.replace(0, document.getLength(), text, null);
        }
        catch (BadLocationException exc) {
            // On failure only the STYLE_KEYS[1] message is logged, without the exception, and the
            // captured style is still reapplied to the unchanged text.
            LOGGER.info(STYLE_KEYS[1]);
        }
        applyCharStyle(attr);
        scheduleLayout();
    }

    /**
     * Replace a block of text.
     * @param start The starting offset of the block to replace.
     * @param finish The length of the block to replace.
     * @param replace The new text to replace the block.
     */
    public void replaceText(int start, int finish, String replace)
    {
        try {
            // finish is passed as the length argument of replace, so a start of 4 and a finish of
            // 3 replace offsets 4 to 6. The layout reruns only when the replace succeeds.
            document.replace(start, finish, replace, null);
            scheduleLayout();
        }
        catch (BadLocationException exc) {
            LOGGER.info(STYLE_KEYS[1], exc);
        }
    }
    
    public String getText()
    {
        // Returns plain text only; attributes and links are available only through getMarkup or
        // buildMarkup.
        return editorPane.getText();
    }
    
    public String getMarkup()
    {
        // With null, the converter gets no collection to fill, so links in the text are not
        // reported back.
        return buildMarkup((Collection) null);
    }
    
    public String buildMarkup(Collection ranges)
    {
        // ranges, when given, is filled by the converter with the DualPortItem links found in the
        // document; clone, writeItem and getElementNodes collect links this way.
        return RichTextConverter.toMarkup(document, ranges);
    }
    
    public void setMarkup(String text)
    {
        loadMarkup(text, null);
    }
    
    public void loadMarkup(String text, Collection links)
    {
        // A new document replaces the old one instead of clearing it. The pane is switched to the
        // new document before parsing, so the converter fills the document the pane will show.
        // links may be null, as setMarkup passes; otherwise it receives the link objects created
        // while parsing.
        document = new WordCountDocument();
        editorPane.setDocument(document);
        RichTextConverter.fromMarkup(document, text, links);
        // After parsing, the helper checks the whole new text, because it now works on a different
        // document.
        refreshView();
    }

    public void refreshView()
    {
        textHelper.checkAll();
    }
    
    /**
     * Update layout allowing for the longest word.
     */
    public void scheduleLayout()
    {
        // Runs the layout at once with wrapping, so the width is at least the longest word. Every
        // style setter in this class goes through here.
        updateLayout(true);
    }
    
    /**
     * Adjust the layout and size of the cell including the parts.
     * @param wrap If true the width allows for the longest word, if false
     * for the longest line.
     */
    public void updateLayout(boolean wrap)
    {
        // A minWidth of -1 never raises the width, since Math.max with -1 keeps any non-negative
        // width. It is consulted only when wrap is true.
        doLayout(wrap, -1);
    }

    /**
     * Sizes the pane first and derives the node size from it plus the style insets. Width only
     * grows here: a pane already as wide as the computed minimum keeps its width. Height grows to
     * the preferred height for the current width.
     */
    public void doLayout(boolean wrap, int minWidth)
    {
        //place the editor pane inside the insets of the current style
        Insets insets = getInsetsForStyle();
        // Example with DEFAULT_INSETS of 2 on each side: node bounds (10, 10, 100, 40) place the
        // pane at (12, 12) with a size of 96 by 36.
        Rectangle bounds = getBounds();
        editorPane.setBounds(new Rectangle(
                bounds.x + insets.left, 
                bounds.y + insets.top, 
                bounds.width - (insets.left + insets.right), 
                bounds.height - (insets.top + insets.bottom)));
        
        //record cell offset
        Point offset = null;
        // The anchor offset is captured before any resize so the node can be moved back onto it at
        // the end; only framed styles 2 to 9 have one.
        if (isFramed()) {
            offset = computeOffset();
        }
        
        Dimension preferred = editorPane.getPreferredSize();
        
        Dimension size = editorPane.getSize();
        Dimension min = editorPane.getMinimumSize();

        // Example: a pane minimum width of 0, a longest word of 50 and a minWidth of 80 give 80.
        // Without wrap, the longest line width is added instead and minWidth is ignored.
        if (wrap) {
            min.width += document.longestWordWidth(); 
            min.width = Math.max(min.width, minWidth);
        }
        else {
            min.width += document.longestLineWidth();
        }
        //the element should not get wider than 90% of the page
        PageNode rootNode = DocumentLookup.getFirstPage();
        // The cap uses the first page from DocumentLookup when there is one, and otherwise the
        // host page; with neither, the width is not capped.
        PageDocument page = (PageDocument) getDocument();
        if (rootNode != null) {
            // Multiplying before dividing keeps integer precision: a width of 800 gives 720 and a
            // width of 799 gives 719.
            int width = rootNode.getWidth() * 9 / 10;
            min.width = Math.min(min.width, width);
        }
        else if (page != null) {
            int width = page.getWidth() * 9 / 10;
            min.width = Math.min(min.width, width);
        }
        
        //fall back to the preferred height
        if (min.height == 0) {
            // A zero minimum height falls back to the preferred height for the pane's current
            // width.
            min.height = editorPane.getPreferredSize().height;
        }
        
        //see if we must readjust
        if (size.width < min.width) {
            // The height is first set to 15 so that getPreferredSize is worked out for the new
            // width, and then the pane gets that preferred height.
            editorPane.setSize(min.width, 15);
            preferred = editorPane.getPreferredSize();
            editorPane.setSize(min.width, preferred.height);
            size = editorPane.getSize();
        }
        // Height only grows here; a pane taller than its minimum keeps its height.
        if (size.height < min.height) {
            preferred = editorPane.getPreferredSize();
            editorPane.setSize(size.width, preferred.height);
            size = editorPane.getSize();
        }
        
        //resize the element around the editor pane
        setWidth(size.width + insets.left + insets.right);
        // The node's size is the pane size plus the style insets, so the next layout starts from
        // the same pane size when it derives the pane bounds.
        setHeight(size.height + insets.top + insets.bottom);
        
        //as we grow or shrink, move the element so that the offset stays in place
        if (offset != null) {
            // Example: an offset of (10, 30) before and (10, 45) after moves the node up by 15,
            // which leaves the anchor at the same diagram position.
            Point newOffset = computeOffset();
            if (!offset.equals(newOffset)) {
                int newX = getX() + (offset.x - newOffset.x);
                setX(newX);
                int newY = getY() + (offset.y - newOffset.y);
                setY(newY);
            }
        }
    }

    
    /**
     * Return the internal <code>JTextPane</code> object.
     */
    public JTextPane getEditorPane()
    {
        return editorPane;
    }
        
    public Color getBackgroundColor()
    {
        return backgroundColor;
    }

    public void setBackgroundColor(Color value)
    {
        backgroundColor = value;
        //the cached icons are composed with the background color
        // and must be rebuilt
        clearIconCache();
    }
    
    public Skin getFrame()
    {
        return frame;
    }
    
    /**
     * Set a new frame for the label and update the parts graphics.
     * @param value The frame skin.
     */
    public void setFrame(Skin value)
    {
        // The stored frame is whatever the host document's addItem returns, not necessarily value
        // itself, and getDocument() must not be null here. The icon cache is cleared because every
        // cached icon is built from the frame's icons.
        frame = (Skin) getDocument().addItem(value);
        clearIconCache();
        scheduleLayout();
    }

    /**
     * @return Returns the styleIndex.
     */
    public int getStyleIndex()
    {
        return styleIndex;
    }
    /**
     * @param styleIndex The styleIndex to set.
     */
    public void setStyleIndex(int styleIndex)
    {
        // No range check is made. An index outside 0 to 11 gets DEFAULT_INSETS, a zero minimum
        // size, no painted frame and the fallback label, while styleNameAt, and with it writeItem,
        // throws for it.
        this.styleIndex = styleIndex;
        scheduleLayout();
    }
    
    public String getStyleName()
    {
        return styleNameAt(styleIndex);
    }
    
    /**
     * @param level The style index, a value between 0 and 11.
     * @return Returns the style name under the given index.
     */
    public static String styleNameAt(int level)
    {
        // The level indexes the twelve-entry array directly, so a level outside 0 to 11 throws
        // ArrayIndexOutOfBoundsException.
        return STYLE_NAMES[level];
    }
    
    /**
     * @param name The name of the style.
     * @return Returns the style index, or 0 if not present.
     */
    public static int indexOfStyleName(String name)
    {
        // A linear scan that returns the first equal entry. A null or unknown name matches nothing
        // and yields 0, so readItem falls back to style 0 for such input.
        for(int k = 0; k < STYLE_NAMES.length; k++) {
            if (STYLE_NAMES[k].equals(name)) {
                return k;
            }
        }
        
        return 0;
    }
    
    public String getStyleKey()
    {
        return styleKeyAt(styleIndex);
    }
    
    /**
     * @param index A value between 0 and N, the maximum number of styles
     * presently available to this element.
     * @return Returns the style at that index, if valid, else the style of index 10.
     */
    public static String styleKeyAt(int index)
    {
        // Each style index maps to its own label, and any other value gets TEN_LABEL.
        switch (index) {
            case STYLE_ID_0:
                return ZERO_LABEL;
            case STYLE_ID_1:
                return ONE_LABEL;
            case STYLE_ID_2:
                return TWO_LABEL;
            case STYLE_ID_3:
                return THREE_LABEL;
            case STYLE_ID_4:
                return FOUR_LABEL;
            case STYLE_ID_5:
                return FIVE_LABEL;
            case STYLE_ID_6:
                return SIX_LABEL;
            case STYLE_ID_7:
                return SEVEN_LABEL;
            case STYLE_ID_8:
                return EIGHT_LABEL;
            case STYLE_ID_9:
                return NINE_LABEL;
            case STYLE_ID_10:
                return TEN_LABEL;
            case STYLE_ID_11:
                return ELEVEN_LABEL;
        }
        
        return TEN_LABEL; //error default
    }

    /**
     * @return Returns <code>true</code> if the style index is between 2 and 9.
     */
    public boolean isFramed()
    {
        // True for 2 through 9 inclusive and false for 0, 1, 10 and 11. Only framed styles get an
        // anchor offset in computeOffset and doLayout.
        return (styleIndex >= STYLE_ID_2 && styleIndex <= STYLE_ID_9);
    }
    
    public boolean isSideStyle()
    {
        // Only style 1 counts; paintFrame draws that style with the frame's cursor icon centered
        // on the top edge.
        return (getStyleIndex() == STYLE_ID_1);
    }
    
    /**
     * @return Returns an offset which allows anchoring to the cell of the rich text.
     */
    public Point computeOffset() 
    {
        // Offsets are relative to the node's top-left corner and combine one frame point with
        // composed icon sizes. The node size comes from getSize, so the result follows the current
        // layout. Styles outside 2 to 9 return (0, 0).
        Dimension size = getSize();
        Point point = new Point();
        switch (styleIndex) {
            case STYLE_ID_2:
            {
                //bottom left offset
                Point cdata = getFrame().getPoint3();
                // Example: a frame point of (5, 8), a bottom-left icon width of 12, a lower-left
                // side icon height of 20 and a node height of 60 give x = 5 + 12 = 17 and y = 60 -
                // (20 - 8) = 48.
                point.x = cdata.x + bottomLeftIcon().getIconWidth();
                point.y = size.height - (lowerLeftSideIcon().getIconHeight() - cdata.y);
            } break;
            case STYLE_ID_3:
            {
                //bottom right offset
                Point cdata = getFrame().getPoint4();
                // x is measured back from the right edge. Example: a width of 100, a bottom-right
                // width of 12, a lower-right side width of 20 and a point x of 6 give 100 - (12 +
                // 14) = 74.
                point.x = size.width - (bottomRightIcon().getIconWidth() + (lowerRightSideIcon().getIconWidth() - cdata.x));
                point.y = size.height - (lowerRightSideIcon().getIconHeight() - cdata.y);
            } break;
            case STYLE_ID_4:
            {
                //upper left offset
                Point cdata = getFrame().getPoint1();
                // The upper styles take y straight from the frame point, so the anchor stays fixed
                // relative to the top edge.
                point.x = cdata.x + topLeftIcon().getIconWidth();
                point.y = cdata.y;
            } break;
            case STYLE_ID_5:
            {
                //upper right offset
                Point cdata = getFrame().getPoint2();
                point.x = size.width - (topRightIcon().getIconWidth() + (middleLeftIcon().getIconWidth() - cdata.x));
                point.y = cdata.y;
            } break;
            case STYLE_ID_6:
            {
                //upper middle left offset
                Point cdata = getFrame().getPoint5();
                // The middle-left styles take x straight from the frame point. Style 6 places y
                // below the top-left corner icon, and style 7 measures y up from the bottom.
                point.x = cdata.x;
                point.y = cdata.y + topLeftIcon().getIconHeight();
            } break;
            case STYLE_ID_7:
            {
                //lower middle left offset
                Point cdata = getFrame().getPoint6();
                point.x = cdata.x;
                // Example: a height of 80, a bottom-left height of 10, a left side height of 30
                // and a point y of 12 give 80 - (10 + 18) = 52.
                point.y = size.height - (bottomLeftIcon().getIconHeight() + (leftSideIcon().getIconHeight() - cdata.y));
            } break;
            case STYLE_ID_8:
            {
                //upper middle right offset
                Point cdata = getFrame().getPoint7();
                // The right-side styles measure x back from the right edge using the side icon
                // width, so the anchor moves with the right border as the node widens.
                point.x = size.width - (bottomSideIcon().getIconWidth() - cdata.x);
                point.y = cdata.y + topLeftIcon().getIconHeight();
            } break;
            case STYLE_ID_9:
            {
                //lower middle right offset
                Point cdata = getFrame().getPoint8();
                point.x = size.width - (topSideIcon().getIconWidth() - cdata.x);
                point.y = size.height - (bottomRightIcon().getIconHeight() + (topSideIcon().getIconHeight() - cdata.y));
            } break;
        }
        
        return point;
    }
    
    /**
     * @return The maximal width of a line of text in the rich text block in device units.
     */
    public int getExtraWidth()
    {
        // Width of the longest line as measured by WordCountDocument; doLayout adds the same value
        // when wrap is false.
        return document.longestLineWidth(); 
    }
    
    @Override
    public Dimension getMinimumSize()
    {
        // Takes the larger of the icon-based frame minimum and the text minimum. The text minimum
        // is the pane minimum plus the longest word plus the style insets. Example: a frame
        // minimum of 40 by 30, insets of 2 each, a pane minimum of 0 by 16 and a longest word of
        // 50 give 54 by 30.
        Dimension getMin = computeMinSize();
        Insets insets = getInsetsForStyle();
        Dimension min = editorPane.getMinimumSize();
        //factor in the width of the longest word
        min.width += document.longestWordWidth();
        min.height = Math.max(getMin.height, insets.top + insets.bottom + min.height);
        min.width = Math.max(getMin.width, insets.left + insets.right + min.width);

        return min;
    }
    
    public FileLinkNode getDecoration()
    {
        // findChild returns the first child of class FileLinkNode, or null when there is none.
        return (FileLinkNode) findChild(FileLinkNode.class);
    }
    
    public void setDecoration(FileLinkNode value)
    {
        // At most one decoration is kept: any existing one is removed before the new child is
        // added.
        clearDecoration();
        addChild(value);
    }
    
    public void clearDecoration()
    {
        FileLinkNode decoration = getDecoration();
        if (decoration != null) {
            removeChild(decoration);
        }
    }

    /**
     * @return Returns the flagged setting.
     */
    public boolean isFlagged()
    {
        return flagged;
    }
    
    /**
     * @param value The value to set: true to be calculating the estimated times, false not.
     */
    public void setFlagged(boolean value)
    {
        // Only stored here; getLength and writeItem read it.
        flagged = value;
    }
    
    @Override
    public int getLength()
    {
        // Unflagged elements use Node's length. Flagged elements multiply the word count by a
        // per-word figure taken from the host's border height: estimated is that height divided by
        // 60000, and minTime is its reciprocal, cut to an int before multiplying. Example: a
        // height of 40000 gives 0.667, then 1.5, then 1, so 10 words give 10. A height of 120000
        // gives 2.0, then 0.5, then 0, so any word count gives 0.
        if (!isFlagged()) {
            return super.getLength();
        }
        PageDocument doc = (PageDocument) getDocument();
        if (doc != null) {
            int time = doc.getBorders().getHeight();
            double estimated = time / 60000.0; 
            double minTime = 1. / estimated;
            int words = document.countWords();
            return words * (int) minTime;
        }
        // Without a host document the result is 0.
        return 0;
    }
    
    public TextStyleSettings getCharStyle()
    {
        // Reads the caret's input attributes, not the whole text, and packs them into
        // TextStyleSettings with a fixed mapping. Center alignment maps to bold mode, left to
        // plain mode, right to italic mode, bold to enabled, italic to visible, underline to
        // pending and the font family to label. applyCharStyle reads the same fields back, so the
        // two methods must change together.
        TextStyleSettings style = new TextStyleSettings();
        if (isAlignCenter()) {
            style.setBoldMode();
        }
        if (isAlignLeft()) {
            style.setPlainMode();
        }
        if (isAlignRight()) {
            style.setItalicMode();
        }
        style.setEnabled(isBold());
        style.setVisible(isItalic());
        style.setPending(isUnderline());
        style.setColor(getForeground());
        style.setSize(getFontSize());
        style.setLabel(getFontFamily());
        
        return style;
    }
    
    public void applyCharStyle(TextStyleSettings style)
    {
        //select the whole text
        editorPane.selectAll();
        // The whole text is selected so that each setter below changes every character run, not
        // only the input attributes. If more than one alignment mode is set, the later call wins,
        // so right beats left and left beats center.
        if (style.isBoldMode()) {
            setAlignCenter();
        }
        if (style.isPlainMode()) {
            setAlignLeft();
        }
        if (style.isItalicMode()) {
            setAlignRight();
        }
        setFontFamily(style.getLabel());
        setItalic(style.isVisible());
        setUnderline(style.isPending());
        setForeground(style.getColor());
        setFontSize(style.getSize());
        setBold(style.isEnabled());
        // Collapsing the selection to offset 0 leaves no text selected, so later single setter
        // calls change only the input attributes.
        editorPane.select(0, 0);
    }
    
    public boolean isAlignCenter()
    {
        // Alignment is looked up in the input attributes because the setAlign methods add it there
        // as well as to the paragraphs. When it is absent, all three alignment checks return
        // false.
        Object value = getInputAttribute(StyleConstants.ParagraphConstants.Alignment);
        if (value != null) {
            return ((Integer) value).intValue() == StyleConstants.ALIGN_CENTER;
        }
        else {
            return false;
        }
    }
    
    public void setAlignCenter()
    {
        SimpleAttributeSet set = new SimpleAttributeSet();
        Integer value = new Integer(StyleConstants.ALIGN_CENTER);
        set.addAttribute(StyleConstants.ParagraphConstants.Alignment, value);
        // false merges the alignment into the selected paragraphs' attributes instead of replacing
        // them.
        editorPane.setParagraphAttributes(set, false);
        // Adding the value to the input attributes is what lets isAlignCenter, which reads only
        // those, see the change.
        editorPane.getInputAttributes().addAttributes(set);
        scheduleLayout(); //paragraph changes can result in recalibration of text
    }
    
    /**
     * Same test as isAlignCenter, against ALIGN_LEFT. Since only one Integer is stored under the
     * key, at most one of the three alignment checks is true.
     */
    public boolean isAlignLeft()
    {
        Object value = getInputAttribute(StyleConstants.ParagraphConstants.Alignment);
        if (value != null) {
            return ((Integer) value).intValue() == StyleConstants.ALIGN_LEFT;
        }
        else {
            return false;
        }
    }
    
    public void setAlignLeft()
    {
        SimpleAttributeSet set = new SimpleAttributeSet();
        Integer value = new Integer(StyleConstants.ALIGN_LEFT);
        set.addAttribute(StyleConstants.ParagraphConstants.Alignment, value);
        editorPane.setParagraphAttributes(set, false);
        editorPane.getInputAttributes().addAttributes(set);
        scheduleLayout(); //paragraph changes can result in recalibration of text
    }
    
    public boolean isAlignRight()
    {
        Object value = getInputAttribute(StyleConstants.ParagraphConstants.Alignment);
        if (value != null) {
            return ((Integer) value).intValue() == StyleConstants.ALIGN_RIGHT;
        }
        else {
            return false;
        }
    }
    
    public void setAlignRight()
    {
        SimpleAttributeSet set = new SimpleAttributeSet();
        Integer value = new Integer(StyleConstants.ALIGN_RIGHT);
        set.addAttribute(StyleConstants.ParagraphConstants.Alignment, value);
        editorPane.setParagraphAttributes(set, false);
        editorPane.getInputAttributes().addAttributes(set);
        scheduleLayout(); //paragraph changes can result in recalibration of text
    }
    
    /**
     * Goes through applyAttributes, which changes the selected text when there is a selection and
     * always changes the input attributes.
     */
    public void setFontFamily(String value)
    {
        SimpleAttributeSet set = new SimpleAttributeSet();
        set.addAttribute(StyleConstants.FontConstants.Family, value);
        applyAttributes(set);
        scheduleLayout(); //changes of font family result in a refreshed height
    }
    
    public String getFontFamily()
    {
        Object value = getInputAttribute(StyleConstants.FontConstants.Family);
        if (value != null) {
            return (String) value;
        }
        else {
            // An unset family reads as the empty string, and applyCharStyle would write that back
            // as the family.
            return "";
        }
    }
    
    /**
     * @param value The font size to set.
     */
    public void setFontSize(int value)
    {
        SimpleAttributeSet set = new SimpleAttributeSet();
        set.addAttribute(StyleConstants.CharacterConstants.Size, new Integer(value));
        applyAttributes(set);
        scheduleLayout(); //font sizes change the bounding box
    }
    
    public int getFontSize()
    {
        // An unset size reads as 0.
        Object value = getInputAttribute(StyleConstants.CharacterConstants.Size);
        if (value != null) {
            return ((Integer) value).intValue();
        }
        else {
            return 0;
        }
    }
    
    public boolean isBold()
    {
        Object value = getInputAttribute(StyleConstants.CharacterConstants.Bold);
        if (value != null) {
            return ((Boolean) value).booleanValue();
        }
        else {
            return false;
        }
    }
    
    /**
     * @param value <code>true</code> to make the text bold, <code>false</code>
     * to make it plain.
     */
    public void setBold(boolean value)
    {
        SimpleAttributeSet set = new SimpleAttributeSet();
        set.addAttribute(StyleConstants.CharacterConstants.Bold, new Boolean(value));
        applyAttributes(set);
        scheduleLayout(); //bold texts can be taller and wider
    }
    
    public boolean isItalic()
    {
        Object value = getInputAttribute(StyleConstants.CharacterConstants.Italic);
        if (value != null) {
            return ((Boolean) value).booleanValue();
        }
        else {
            return false;
        }
    }
    
    public void setItalic(boolean value)
    {
        SimpleAttributeSet set = new SimpleAttributeSet();
        set.addAttribute(StyleConstants.CharacterConstants.Italic, new Boolean(value));
        applyAttributes(set);
        scheduleLayout(); //italic texts can be wider
    }
    
    public boolean isUnderline()
    {
        Object value = getInputAttribute(StyleConstants.CharacterConstants.Underline);
        if (value != null) {
            return ((Boolean) value).booleanValue();
        }
        else {
            return false;
        }
    }
    
    public void setUnderline(boolean value)
    {
        SimpleAttributeSet set = new SimpleAttributeSet();
        set.addAttribute(StyleConstants.CharacterConstants.Underline, new Boolean(value));
        applyAttributes(set);
        scheduleLayout(); //underlined texts can be wider
    }
    
    public Color getForeground()
    {
        Object value = getInputAttribute(StyleConstants.ColorConstants.Foreground);
        if (value != null) {
            return (Color) value;
        }
        else {
            return Color.BLACK;
        }
    }
    
    /**
     * No layout follows, because color does not change the text size.
     */
    public void setForeground(Color value)
    {
        SimpleAttributeSet set = new SimpleAttributeSet();
        set.addAttribute(StyleConstants.ColorConstants.Foreground, value);
        applyAttributes(set);
    }
    
    /**
     * Underline and blue are applied first, and then the link itself as an attribute keyed by
     * DualPortItem.label. extractLink and getLinkRegions find link runs by that key alone.
     */
    public void setLink(DualPortItem value)
    {
        setUnderline(true);
        setForeground(Color.BLUE);
        SimpleAttributeSet set = new SimpleAttributeSet();
        set.addAttribute(DualPortItem.label, value);
        applyAttributes(set);
    }
    
    public Map getLinkRegions()
    {
        // Walks every element of the document, but only leaf elements, the character runs, can
        // carry a link. A run's end offset is clamped to the document length, because
        // AbstractDocument ends its last run one past the content for the implied newline.
        Map regions = new HashMap();
        int start = 0;
        int len = document.getLength();
        ElementIterator it = new ElementIterator(document);
        Element e;
        while ((e = it.next()) != null) {
            int startOffset = e.getStartOffset();
            int endOffset = e.getEndOffset();
            if (endOffset < start || (startOffset > len)) {
                continue;
            }
            if (e instanceof AbstractDocument.LeafElement) {
                AttributeSet attrs = e.getAttributes();
                if (startOffset < start)
                    startOffset = start;
                if (endOffset > len)
                    endOffset = len;
                DualPortItem item = extractLink(attrs);
                if (item != null) {
                    // The map is keyed by the link object, so when one link spans several runs,
                    // the rectangles of a later run replace those stored for the earlier one.
                    regions.put(item, getRectsForRange(startOffset, endOffset));
                }
            }
        }
        
        return regions;
    }
    
    /**
     * Turns each offset from start to end into a caret rectangle with modelToView and unions the
     * rectangles that share a y into one per line. Each finished rectangle is shifted by the left
     * and top insets, so it is relative to the node's top-left corner rather than to the pane.
     */
    protected ArrayList getRectsForRange(int start, int end)
    {
        ArrayList regions = new ArrayList();
        Rectangle currentRect = null;
        Insets insets = getInsetsForStyle();
        int dx = insets.left;
        int dy = insets.top;
        try {
            for(int i = start; i <= end; i++) {
                Rectangle r = editorPane.modelToView(i);
                if (currentRect == null) {
                    currentRect = r;
                }
                else if (currentRect.y == r.y) {
                    currentRect = currentRect.union(r);
                }
                // A rectangle is emitted when the line changes or when the end offset is reached.
                // Example: offsets 0 to 3 on one line at y 0 give one rectangle spanning them,
                // moved right by insets.left and down by insets.top.
                if (currentRect.y != r.y || i == end) {
                    currentRect.x += dx;
                    currentRect.y += dy;
                    regions.add(currentRect);
                    currentRect = r;
                }
            }
        }
        catch (BadLocationException exc) {
            // A bad offset stops the loop, and the rectangles gathered so far are still returned.
            exc.printStackTrace();
        }
        return regions;
    }
    
    private static DualPortItem extractLink(AttributeSet set)
    {
        // getAttribute also consults resolve parents, so a link set on a parent attribute set is
        // found too; null means the run has no link.
        DualPortItem item = (DualPortItem) set.getAttribute(DualPortItem.label);
        if (item != null) {
            return item;
        }
        else {
            return null;
        }
    }
    
    public DualPortItem getLink()
    {
        // The link at the caret's input attributes, or null when there is none.
        return (DualPortItem) getInputAttribute(DualPortItem.label);
    }

    public void showAt(String word, Point pos)
    {
        // Both this method and runAction delegate to the helper, which works on the pane given to
        // it in initEditor.
        textHelper.replaceAtPoint(word, pos);
    }
    
    public void runAction(String action, String word)
    {
        textHelper.replaceWord(action, word);
    }
    
    private AttributeSet getCharAttributes()
    {
        return editorPane.getCharacterAttributes();
    }   
    
    private void applyAttributes(SimpleAttributeSet attr)
    {
        // setCharacterAttributes changes the selected runs and, with no selection, only the input
        // attributes. The explicit addAttributes keeps the input attributes in step either way, so
        // the getters see the new value. false merges the attributes rather than replacing the
        // existing ones.
        editorPane.setCharacterAttributes(attr, false);
        editorPane.getInputAttributes().addAttributes(attr);
    }
    
    private Object getInputAttribute(Object key)
    {
        // Null input attributes read as an absent attribute, so every getter falls back to its
        // default.
        AttributeSet set = editorPane.getInputAttributes();
        if (set == null) {
            return null;
        }
        
        return set.getAttribute(key);
    }

    public void copyFrom(Contentful source)
    {
        // Returns silently for null or for any other Contentful type. The style is read from the
        // source's caret input attributes and written over this element's whole text. Alignment is
        // copied only when the source has one, and at the end the selection collapses to offset 0.
        if (source == null) {
            return;
        }
        if (source instanceof RichTextElement == false) {
            return;
        }
        
        RichTextElement element = (RichTextElement) source;
        
        //select the whole text
        editorPane.selectAll();
        setItalic(element.isItalic());
        setUnderline(element.isUnderline());
        setBold(element.isBold());
        if (element.isAlignLeft()) {
            setAlignLeft();
        }
        if (element.isAlignCenter()) {
            setAlignCenter();
        }
        if (element.isAlignRight()) {
            setAlignRight();
        }
        setForeground(element.getForeground());
        setFontSize(element.getFontSize());
        setFontFamily(element.getFontFamily());
        editorPane.select(0, 0);
    }

    /**
     * Get the skin inset for a given style.
     * @return Returns the insets for the skin we have in force.
     */
    private Insets getInsetsForStyle()
    {
        // Style 0 uses a fixed inset. Style 1 uses the frame's ninth inset, styles 2 to 9 its
        // first to eighth, and styles 10 and 11 their own. Every style except 0 needs a non-null
        // frame here. The returned Insets is used directly by doLayout, paint and
        // getRectsForRange, so callers must not change it.
        switch (styleIndex) {
            case STYLE_ID_0:
                return DEFAULT_INSETS;
            case STYLE_ID_1:
                return getFrame().getInset9();
            case STYLE_ID_2:
                return getFrame().getInset1();
            case STYLE_ID_3:
                return getFrame().getInset2();
            case STYLE_ID_4:
                return getFrame().getInset3();
            case STYLE_ID_5:
                return getFrame().getInset4();
            case STYLE_ID_6:
                return getFrame().getInset5();
            case STYLE_ID_7:
                return getFrame().getInset6();
            case STYLE_ID_8:
                return getFrame().getInset7();
            case STYLE_ID_9:
                return getFrame().getInset8();
            case STYLE_ID_10:
                return getFrame().getInset10();
            case STYLE_ID_11:
                return getFrame().getInset11();
        }
        
        // Out-of-range indexes fall back to the fixed inset.
        return DEFAULT_INSETS;
    }
    
    private Dimension computeMinSize()
    {
        // The minimum node size that fits the frame icons for the current style; style 0 and
        // indexes outside 1 to 11 give 0 by 0.
        Dimension min = new Dimension();
        //create a dimension which accomodates the frame icons
        switch (styleIndex) {
            case STYLE_ID_1:
            {
                // Example: inner bottom corners 10 and 14 wide with a cursor icon 20 wide give a
                // width of 44. The height is the taller of the left and right stacks of corner,
                // cursor and top corner heights.
                min.width = innerBottomLeftIcon().getIconWidth() +
                    getFrame().getCursorIcon().getIconWidth() +  innerBottomRightIcon().getIconWidth();
                min.height = 
                    Math.max(innerBottomLeftIcon().getIconHeight() +
                        getFrame().getCursorIcon().getIconHeight() + innerTopLeftIcon().getIconHeight(),
                        innerBottomRightIcon().getIconHeight() +
                        getFrame().getCursorIcon().getIconHeight() + innerTopRightIcon().getIconHeight());
            } break;
            case STYLE_ID_2:
            {
                // Styles 2 to 9 add the extra icon to the corners along the side where it sits, so
                // that side is long enough for the corners plus the extra.
                min.width = bottomLeftIcon().getIconWidth() +
                    lowerLeftSideIcon().getIconWidth() + bottomRightIcon().getIconWidth();
                min.height = topLeftIcon().getIconHeight() +
                    lowerLeftSideIcon().getIconHeight();
            } break;
            case STYLE_ID_3:
            {
                min.width = bottomLeftIcon().getIconWidth() +
                    lowerRightSideIcon().getIconWidth() + bottomRightIcon().getIconWidth();
                min.height = topRightIcon().getIconHeight() + 
                    lowerRightSideIcon().getIconHeight();
            } break;
            case STYLE_ID_4:
            {
                min.width = topLeftIcon().getIconWidth() + middleIcon().getIconWidth()
                    + topRightIcon().getIconWidth();
                min.height = middleIcon().getIconHeight() + bottomLeftIcon().getIconHeight();
            } break;
            case STYLE_ID_5:
            {
                min.width = topLeftIcon().getIconWidth() + middleLeftIcon().getIconWidth()
                    + topRightIcon().getIconWidth();
                min.height = middleLeftIcon().getIconHeight() + bottomRightIcon().getIconHeight();
            } break;
            case STYLE_ID_6:
            {
                min.width = rightSideIcon().getIconWidth() + topRightIcon().getIconWidth();
                min.height = topLeftIcon().getIconHeight() + rightSideIcon().getIconHeight() + bottomLeftIcon().getIconHeight();
            } break;
            case STYLE_ID_7:
            {
                min.width = leftSideIcon().getIconWidth() + bottomRightIcon().getIconWidth();
                min.height = topLeftIcon().getIconHeight() + leftSideIcon().getIconHeight() + bottomLeftIcon().getIconHeight();
            } break;
            case STYLE_ID_8:
            {
                min.width = bottomSideIcon().getIconWidth() + topLeftIcon().getIconWidth();
                min.height = topRightIcon().getIconHeight() + bottomSideIcon().getIconHeight() + bottomRightIcon().getIconHeight();
            } break;
            case STYLE_ID_9:
            {
                min.width = topSideIcon().getIconWidth() + bottomLeftIcon().getIconWidth();
                min.height = topRightIcon().getIconHeight() + topSideIcon().getIconHeight() + bottomRightIcon().getIconHeight();
            } break;
            case STYLE_ID_10:
            {
                // Styles 10 and 11 need room only for the corners: the wider of the top and bottom
                // pairs and the taller of the left and right pairs.
                min.width = Math.max(topLeftIcon().getIconWidth() + topRightIcon().getIconWidth(), bottomLeftIcon().getIconWidth() + bottomRightIcon().getIconWidth());
                min.height = Math.max(topLeftIcon().getIconHeight() + bottomLeftIcon().getIconHeight(), topRightIcon().getIconHeight() + bottomRightIcon().getIconHeight());
            } break;
            case STYLE_ID_11:
            {
                min.width = Math.max(innerBottomLeftIcon().getIconWidth() + innerBottomRightIcon().getIconWidth(), innerTopLeftIcon().getIconWidth() + innerTopRightIcon().getIconWidth());
                min.height = Math.max(innerBottomLeftIcon().getIconHeight() + innerTopLeftIcon().getIconHeight(), innerBottomRightIcon().getIconHeight() + innerTopRightIcon().getIconHeight());
            } break;
        }

        return min;
    }

    /**
     * The frame is painted first so that the pane's text, which has no background, lands on the
     * filled interior. The pane's bounds are reset to the inset interior on each paint, matching
     * doLayout.
     */
    @Override
    public void paint(Graphics g, int time)
    {
        //1. paint border
        paintFrame(g);
        
        //2. paint interior
        Insets insets = getInsetsForStyle();
        Rectangle bounds = getBounds();
        Rectangle r = new Rectangle(
                bounds.x + insets.left, 
                bounds.y + insets.top, 
                bounds.width - (insets.left + insets.right), 
                bounds.height - (insets.top + insets.bottom));
        // Translating moves the graphics origin to the interior so the pane paints at its own (0,
        // 0). The translation is undone afterwards so that later painting on g is not shifted.
        g.translate(r.x, r.y);
        editorPane.setBounds(r);
        // The pane's component colors are refreshed from the caret foreground and the stored
        // background on each paint.
        editorPane.setForeground(getForeground());
        editorPane.setBackground(getBackgroundColor());
        editorPane.paint(g);
        g.translate(-r.x, -r.y);
    }
    
    /**
     * Paints the frame for the current style.
     */
    private void paintFrame(Graphics g)
    {
        // Style 0 and any index outside 1 to 11 match no case, so neither a frame nor a background
        // fill is painted.
        Rectangle bounds = getBounds();
        switch (styleIndex) {
            case STYLE_ID_1:
            {
                // Style 1 passes the inner corner icons in the corner slots and adds the frame's
                // cursor icon, which is painted centered on the top edge.
                paintBorderWithCenter(g, bounds,
                        getFrame().getCursorIcon(), 
                        innerBottomLeftIcon(), innerBottomRightIcon(), 
                        innerTopLeftIcon(), innerTopRightIcon(),
                        leftEdgeIcon(), topEdgeIcon(), rightEdgeIcon(), bottomEdgeIcon());
            } break;
            case STYLE_ID_2:
            {
                // Styles 2 to 9 each pass one extra icon in a different slot: 2 bottom left, 3
                // bottom right, 4 top left, 5 top right, 6 left top, 7 left bottom, 8 right top
                // and 9 right bottom. The same icon also sets the minimum size in computeMinSize
                // and the anchor in computeOffset.
                paintBorderFull(g, bounds,
                        topLeftIcon(), topRightIcon(), bottomLeftIcon(), bottomRightIcon(), 
                        leftEdgeIcon(), topEdgeIcon(), rightEdgeIcon(), bottomEdgeIcon(),
                        null, null, lowerLeftSideIcon(), null, 
                        null, null, null, null);
            } break;
            case STYLE_ID_3:
            {
                paintBorderFull(g, bounds,
                        topLeftIcon(), topRightIcon(), bottomLeftIcon(), bottomRightIcon(), 
                        leftEdgeIcon(), topEdgeIcon(), rightEdgeIcon(), bottomEdgeIcon(),
                        null, null, null, lowerRightSideIcon(),
                        null, null, null, null);
            } break;
            case STYLE_ID_4:
            {
                paintBorderFull(g, bounds,
                        topLeftIcon(), topRightIcon(), bottomLeftIcon(), bottomRightIcon(), 
                        leftEdgeIcon(), topEdgeIcon(), rightEdgeIcon(), bottomEdgeIcon(),
                        middleIcon(), null, null, null, 
                        null, null, null, null);
            } break;
            case STYLE_ID_5:
            {
                paintBorderFull(g, bounds,
                        topLeftIcon(), topRightIcon(), bottomLeftIcon(), bottomRightIcon(), 
                        leftEdgeIcon(), topEdgeIcon(), rightEdgeIcon(), bottomEdgeIcon(),
                        null, middleLeftIcon(), null, null, 
                        null, null, null, null);
            } break;
            case STYLE_ID_6:
            {
                paintBorderFull(g, bounds,
                        topLeftIcon(), topRightIcon(), bottomLeftIcon(), bottomRightIcon(), 
                        leftEdgeIcon(), topEdgeIcon(), rightEdgeIcon(), bottomEdgeIcon(),
                        null, null, null, null, 
                        rightSideIcon(), null, null, null);
            } break;
            case STYLE_ID_7:
            {
                paintBorderFull(g, bounds,
                        topLeftIcon(), topRightIcon(), bottomLeftIcon(), bottomRightIcon(), 
                        leftEdgeIcon(), topEdgeIcon(), rightEdgeIcon(), bottomEdgeIcon(),
                        null, null, null, null, 
                        null, leftSideIcon(), null, null);
            } break;
            case STYLE_ID_8:
            {
                paintBorderFull(g, bounds,
                        topLeftIcon(), topRightIcon(), bottomLeftIcon(), bottomRightIcon(), 
                        leftEdgeIcon(), topEdgeIcon(), rightEdgeIcon(), bottomEdgeIcon(),
                        null, null, null, null, 
                        null, null, bottomSideIcon(), null);
            } break;
            case STYLE_ID_9:
            {
                paintBorderFull(g, bounds,
                        topLeftIcon(), topRightIcon(), bottomLeftIcon(), bottomRightIcon(), 
                        leftEdgeIcon(), topEdgeIcon(), rightEdgeIcon(), bottomEdgeIcon(),
                        null, null, null, null, 
                        null, null, null, topSideIcon());
            } break;
            case STYLE_ID_10:
            {
                // Style 10 uses the outer corners and style 11 the inner corners, each with the
                // four edge icons.
                paintBorder(g, bounds, 
                        topLeftIcon(), topRightIcon(), bottomLeftIcon(), bottomRightIcon(), 
                        leftEdgeIcon(), topEdgeIcon(), rightEdgeIcon(), bottomEdgeIcon());
            } break;
            case STYLE_ID_11:
            {
                paintBorder(g, bounds, 
                        innerBottomLeftIcon(), innerBottomRightIcon(), 
                        innerTopLeftIcon(), innerTopRightIcon(),
                        leftEdgeIcon(), topEdgeIcon(), rightEdgeIcon(), bottomEdgeIcon());
            } break;
        }
    }
    
    /**
     * The interior is the rectangle minus the edge icon thicknesses. It is filled with the
     * background color, the corners sit just outside its four corners, and the edges are tiled
     * along its sides. Example: r of (0, 0, 100, 50) with edges 5 thick gives an interior of (5,
     * 5, 90, 40), and a 5 by 5 top-left corner is painted at (0, 0).
     */
    private void paintBorder(Graphics g, Rectangle r, 
            Icon topLeft, Icon topRight, 
            Icon bottomLeft, Icon bottomRight, 
            Icon left, Icon top, Icon right, Icon bottom)
    {
        Rectangle interior = new Rectangle(r);
        interior.x += left.getIconWidth();
        interior.y += top.getIconHeight();
        interior.width -= (left.getIconWidth() + right.getIconWidth());
        interior.height -= (top.getIconHeight() + bottom.getIconHeight());
        
        g.setColor(getBackgroundColor());
        g.fillRect(interior.x, interior.y, interior.width, interior.height);

        topLeft.paintIcon(null, g, 
                interior.x - topLeft.getIconWidth(), 
                interior.y - topLeft.getIconHeight());
        topRight.paintIcon(null, g, 
                interior.x + interior.width, 
                interior.y - topRight.getIconHeight());
        bottomLeft.paintIcon(null, g, 
                interior.x - bottomLeft.getIconWidth(), 
                interior.y + interior.height);
        bottomRight.paintIcon(null, g, 
                interior.x + interior.width, 
                interior.y + interior.height);
        
        ImageUtils.tileIconHorizontally(null, g, top, 
            interior.x, interior.y - top.getIconHeight(), interior.width);
        ImageUtils.tileIconVertically(null, g, left, 
            interior.x - left.getIconWidth(), interior.y, interior.height);
        ImageUtils.tileIconHorizontally(null, g, bottom, 
            interior.x, interior.y + interior.height, interior.width);
        ImageUtils.tileIconVertically(null, g, right, 
            interior.x + interior.width, interior.y, interior.height);
    }
    
    /**
     * Paints like paintBorder and then draws center on the top edge row, centered on the interior
     * with integer halves. Example: an interior x of 5, a width of 90 and a center icon 20 wide
     * give x = 5 + 45 - 10 = 40. The center icon goes last so it covers the tiled top edge.
     */
    private void paintBorderWithCenter(Graphics g, Rectangle r, 
            Icon center, Icon topLeft, Icon topRight, 
            Icon bottomLeft, Icon bottomRight, 
            Icon left, Icon top, Icon right, Icon bottom)
    {
        Rectangle interior = new Rectangle(r);
        interior.x += left.getIconWidth();
        interior.y += top.getIconHeight();
        interior.width -= (left.getIconWidth() + right.getIconWidth());
        interior.height -= (top.getIconHeight() + bottom.getIconHeight());
        
        g.setColor(getBackgroundColor());
        g.fillRect(interior.x, interior.y, interior.width, interior.height);
        topLeft.paintIcon(null, g, 
                interior.x - topLeft.getIconWidth(), 
                interior.y - topLeft.getIconHeight());
        ImageUtils.tileIconHorizontally(null, g, top, 
            interior.x, interior.y - top.getIconHeight(), interior.width);
        topRight.paintIcon(null, g, 
                interior.x + interior.width, 
                interior.y - topRight.getIconHeight());
        ImageUtils.tileIconVertically(null, g, left, 
                interior.x - left.getIconWidth(), 
                interior.y, interior.height);
        ImageUtils.tileIconVertically(null, g, right, 
                interior.x + interior.width, 
                interior.y, interior.height);
        bottomLeft.paintIcon(null, g, 
                interior.x - bottomLeft.getIconWidth(), 
                interior.y + interior.height);
        ImageUtils.tileIconHorizontally(null, g, bottom, 
                interior.x, interior.y + interior.height, interior.width);
        bottomRight.paintIcon(null, g, 
                interior.x + interior.width, 
                interior.y + interior.height);

        //paint center
        center.paintIcon(null, g, 
                interior.x + interior.width / 2 - center.getIconWidth() / 2, 
                interior.y - top.getIconHeight());
    }


    /**
     * Each side's thickness is the largest of all the icons touching that side, with a null extra
     * counted as 0, so an extra taller than the edge widens the border. Example: top corners 8
     * high, a top edge of 6 and a top-left extra of 12 give a top inset of 12.
     */
    private void paintBorderFull(Graphics g, Rectangle r, 
            Icon topLeft, Icon topRight, 
            Icon bottomLeft, Icon bottomRight, 
            Icon left, Icon top, Icon right, Icon bottom, 
            Icon topLeftExtra, Icon topRightExtra, 
            Icon bottomLeftExtra, Icon bottomRightExtra, 
            Icon leftTopExtra, Icon leftBottomExtra, 
            Icon rightTopExtra, Icon rightBottomExtra)
    {
        //incorporate into the insets the needs of the extra icons
        int topInsets = Math.max(topLeftExtra == null ? 0 : topLeftExtra.getIconHeight(),
            Math.max(topRightExtra == null ? 0 : topRightExtra.getIconHeight(), 
                Math.max(topLeft.getIconHeight(), 
                    Math.max(topRight.getIconHeight(), top.getIconHeight()))));
        int leftInsets = Math.max(leftTopExtra == null ? 0 : leftTopExtra.getIconWidth(),
            Math.max(leftBottomExtra == null ? 0 : leftBottomExtra.getIconWidth(), 
                Math.max(topLeft.getIconWidth(), 
                    Math.max(bottomLeft.getIconWidth(), left.getIconWidth()))));
        int bottomInsets = Math.max(bottomLeftExtra == null ? 0 : bottomLeftExtra.getIconHeight(),
            Math.max(bottomRightExtra == null ? 0 : bottomRightExtra.getIconHeight(), 
                Math.max(bottomLeft.getIconHeight(), 
                    Math.max(bottomRight.getIconHeight(), bottom.getIconHeight()))));
        int rightInsets = Math.max(rightTopExtra == null ? 0 : rightTopExtra.getIconWidth(),
            Math.max(rightBottomExtra == null ? 0 : rightBottomExtra.getIconWidth(), 
                Math.max(topRight.getIconWidth(), 
                    Math.max(bottomRight.getIconWidth(), right.getIconWidth()))));

        Rectangle interior = new Rectangle(r);
        interior.x += leftInsets;
        interior.y += topInsets;
        interior.width -= (leftInsets + rightInsets);
        interior.height -= (topInsets + bottomInsets);
        
        g.setColor(getBackgroundColor());
        g.fillRect(interior.x, interior.y, interior.width, interior.height);
        topLeft.paintIcon(null, g, 
                interior.x - topLeft.getIconWidth(),
                interior.y - topLeft.getIconHeight());
        topRight.paintIcon(null, g, 
                interior.x + interior.width,
                interior.y - topRight.getIconHeight());
        bottomLeft.paintIcon(null, g, 
                interior.x - bottomLeft.getIconWidth(),
                interior.y + interior.height);
        bottomRight.paintIcon(null, g, 
                interior.x + interior.width,
                interior.y + interior.height);
        // Only one extra is drawn on each side: the first non-null icon of the pair wins, and the
        // edge is tiled only over the rest of the interior length. Example: a width of 90 with a
        // top-left extra 20 wide tiles the top edge over 70, starting 20 in.
        if (topLeftExtra != null) {
            topLeftExtra.paintIcon(null, g, 
                    interior.x, 
                    interior.y - topLeftExtra.getIconHeight());
            //top will be tiled only for the complement of the icon
            ImageUtils.tileIconHorizontally(null, g, top, 
                    interior.x + topLeftExtra.getIconWidth(), 
                    interior.y - top.getIconHeight(),
                    interior.width - topLeftExtra.getIconWidth());
        }
        else if (topRightExtra != null) {
            ImageUtils.tileIconHorizontally(null, g, top, 
                    interior.x, interior.y - top.getIconHeight(),
                    interior.width - topRightExtra.getIconWidth());
            topRightExtra.paintIcon(null, g, 
                    interior.x + interior.width - topRightExtra.getIconWidth(), 
                    interior.y - topRightExtra.getIconHeight());
        }
        else {
            ImageUtils.tileIconHorizontally(null, g, top, 
                    interior.x, interior.y - top.getIconHeight(), interior.width);
        }
        
        if (bottomLeftExtra != null) {
            bottomLeftExtra.paintIcon(null, g, 
                interior.x, 
                interior.y + interior.height);
            //bottom will be tiled only for the complement of the icon width
            ImageUtils.tileIconHorizontally(null, g, bottom, 
                interior.x + bottomLeftExtra.getIconWidth(), 
                interior.y + interior.height,
                interior.width - bottomLeftExtra.getIconWidth());
        }
        else if (bottomRightExtra != null) {
            ImageUtils.tileIconHorizontally(null, g, bottom, 
                interior.x, interior.y + interior.height,
                interior.width - bottomRightExtra.getIconWidth());
            bottomRightExtra.paintIcon(null, g, 
                interior.x + interior.width - bottomRightExtra.getIconWidth(), 
                interior.y + interior.height);
        }
        else {
            ImageUtils.tileIconHorizontally(null, g, bottom, 
                interior.x, interior.y + interior.height, interior.width);
        }
        
        // The left and right sides follow the same rule vertically, with the extra placed at the
        // top or bottom end of the interior height.
        if (leftTopExtra != null) {
            leftTopExtra.paintIcon(null, g, 
            interior.x - leftTopExtra.getIconWidth(), 
            interior.y);
            ImageUtils.tileIconVertically(null, g, left, 
                    interior.x - left.getIconWidth(), 
                    interior.y + leftTopExtra.getIconHeight(),
                    interior.height - leftTopExtra.getIconHeight());
        }
        else if (leftBottomExtra != null) {
            ImageUtils.tileIconVertically(null, g, left, 
                    interior.x - left.getIconWidth(), 
                    interior.y,
                    interior.height - leftBottomExtra.getIconHeight());
            leftBottomExtra.paintIcon(null, g, 
                    interior.x - leftBottomExtra.getIconWidth(), 
                    interior.y + interior.height - leftBottomExtra.getIconHeight());
        }
        else {
            ImageUtils.tileIconVertically(null, g, left, 
                    interior.x - left.getIconWidth(),
                    interior.y, interior.height);
        }
        
        if (rightTopExtra != null) {
            rightTopExtra.paintIcon(null, g, 
            interior.x + interior.width, 
            interior.y);
            ImageUtils.tileIconVertically(null, g, right, 
                interior.x + interior.width, 
                interior.y + rightTopExtra.getIconHeight(),
                interior.height - rightTopExtra.getIconHeight());
        }
        else if (rightBottomExtra != null) {
            ImageUtils.tileIconVertically(null, g, right, 
                interior.x + interior.width, 
                interior.y,
                interior.height - rightBottomExtra.getIconHeight());
            rightBottomExtra.paintIcon(null, g, 
                interior.x + interior.width, 
                interior.y + interior.height - rightBottomExtra.getIconHeight());
        }
        else {
            ImageUtils.tileIconVertically(null, g, right, 
                interior.x + interior.width,
                interior.y, interior.height);
        }
    }

    
    /**
     * Clear any cached decorations.
     */
    private void clearIconCache()
    {
        // Nulling every cache field makes the next accessor call compose its icon again from the
        // current frame and background color.
        cachedTopLeftIcon = null;
        cachedTopRightIcon = null;
        cachedBottomLeftIcon = null;
        cachedBottomRightIcon = null;
        cachedInnerTopLeftIcon = null;
        cachedInnerTopRightIcon = null;
        cachedInnerBottomLeftIcon = null;
        cachedInnerBottomRightIcon = null;
        cachedLeftSideIcon = null;
        cachedRightSideIcon = null;
        cachedTopSideIcon = null;
        cachedBottomSideIcon = null;
        cachedLowerLeftIcon = null;
        cachedLowerRightIcon = null;
        cachedMiddleIcon = null;
        cachedMiddleLeftIcon = null;
        cachedMiddleRightIcon = null;
        cachedMiddleTopIcon = null;
        cachedMiddleBottomIcon = null;
        cachedExtraIcon = null;
    }
    
    /**
     * Each accessor below composes its state and overlay pair once, on first use after a cache
     * clear, and keeps the result in one cache field.
     */
    private Icon bottomEdgeIcon()
    {
        if (cachedBottomSideIcon == null) {
            cachedBottomSideIcon = composeIcon(
                getFrame().getStateIcon12(), getFrame().getOverlayIcon12());
        }
        return cachedBottomSideIcon;
    }
    
    private Icon leftEdgeIcon()
    {
        // Kept in cachedRightSideIcon, which clearIconCache also resets.
        if (cachedRightSideIcon == null) {
            cachedRightSideIcon = composeIcon(
                    getFrame().getStateIcon10(), getFrame().getOverlayIcon10());
        }
        return cachedRightSideIcon;
    }
    
    private Icon rightEdgeIcon()
    {
        // Kept in cachedTopSideIcon.
        if (cachedTopSideIcon == null) {
            cachedTopSideIcon = composeIcon(
                    getFrame().getStateIcon11(), getFrame().getOverlayIcon11());
        }
        return cachedTopSideIcon;
    }
    
    private Icon topEdgeIcon()
    {
        // Kept in cachedLeftSideIcon.
        if (cachedLeftSideIcon == null) {
            cachedLeftSideIcon = composeIcon(
                    getFrame().getStateIcon9(), getFrame().getOverlayIcon9());
        }
        return cachedLeftSideIcon;
    }
    
    private Icon bottomLeftIcon()
    {
        if (cachedBottomLeftIcon == null) {
            cachedBottomLeftIcon = composeIcon(
                    getFrame().getStateIcon3(), getFrame().getOverlayIcon3());
        }
        return cachedBottomLeftIcon;
    }
    
    private Icon bottomRightIcon()
    {
        if (cachedBottomRightIcon == null) {
            cachedBottomRightIcon = composeIcon(
                    getFrame().getStateIcon4(), getFrame().getOverlayIcon4());
        }
        return cachedBottomRightIcon;
    }
    
    private Icon topLeftIcon()
    {
        if (cachedTopLeftIcon == null) {
            cachedTopLeftIcon = composeIcon(
                getFrame().getStateIcon1(), getFrame().getOverlayIcon1());
        }
        return cachedTopLeftIcon;
    }
    
    private Icon topRightIcon()
    {
        if (cachedTopRightIcon == null) {
            cachedTopRightIcon = composeIcon(
                getFrame().getStateIcon2(), getFrame().getOverlayIcon2());
        }
        return cachedTopRightIcon;
    }
    
    private Icon innerTopLeftIcon()
    {
        // Kept in cachedInnerBottomLeftIcon.
        if (cachedInnerBottomLeftIcon == null) {
            cachedInnerBottomLeftIcon = composeIcon(
                getFrame().getStateIcon7(), getFrame().getOverlayIcon7());
        }
        return cachedInnerBottomLeftIcon;
    }
    
    private Icon innerTopRightIcon()
    {
        // Kept in cachedInnerBottomRightIcon.
        if (cachedInnerBottomRightIcon == null) {
            cachedInnerBottomRightIcon = composeIcon(
                getFrame().getStateIcon8(), getFrame().getOverlayIcon8());
        }
        return cachedInnerBottomRightIcon;
    }

    private Icon innerBottomLeftIcon()
    {
        // Kept in cachedInnerTopLeftIcon.
        if (cachedInnerTopLeftIcon == null) {
            cachedInnerTopLeftIcon = composeIcon(
                getFrame().getStateIcon5(), getFrame().getOverlayIcon5());
        }
        return cachedInnerTopLeftIcon;
    }

    private Icon innerBottomRightIcon()
    {
        // Kept in cachedInnerTopRightIcon.
        if (cachedInnerTopRightIcon == null) {
            cachedInnerTopRightIcon = composeIcon(
                getFrame().getStateIcon6(), getFrame().getOverlayIcon6());
        }
        return cachedInnerTopRightIcon;
    }
    
    /**
     * @return Returns the lower left side icon.
     */
    private Icon lowerLeftSideIcon()
    {
        // Kept in cachedMiddleIcon.
        if (cachedMiddleIcon == null) {
            cachedMiddleIcon = composeIcon(
                getFrame().getStateIcon15(), getFrame().getOverlayIcon15());
        }
        return cachedMiddleIcon;
    }
    
    /**
     * @return Returns the lower right side icon.
     */
    private Icon lowerRightSideIcon()
    {
        // Kept in cachedMiddleLeftIcon.
        if (cachedMiddleLeftIcon == null) {
            cachedMiddleLeftIcon = composeIcon(
                    getFrame().getStateIcon16(), getFrame().getOverlayIcon16());
        }
        return cachedMiddleLeftIcon;
    }
    
    private Icon leftSideIcon()
    {
        // Kept in cachedMiddleTopIcon.
        if (cachedMiddleTopIcon == null) {
            cachedMiddleTopIcon = composeIcon(
                    getFrame().getStateIcon18(), getFrame().getOverlayIcon18());
        }
        return cachedMiddleTopIcon;
    }
    
    private Icon rightSideIcon()
    {
        if (cachedMiddleRightIcon == null) {
            cachedMiddleRightIcon = composeIcon(
                    getFrame().getStateIcon17(), getFrame().getOverlayIcon17());
        }
        return cachedMiddleRightIcon;
    }
    
    private Icon topSideIcon()
    {
        // Kept in cachedExtraIcon.
        if (cachedExtraIcon == null) {
            cachedExtraIcon = composeIcon(
                    getFrame().getStateIcon20(), getFrame().getOverlayIcon20());
        }
        return cachedExtraIcon;
    }
    
    private Icon bottomSideIcon()
    {
        if (cachedMiddleBottomIcon == null) {
            cachedMiddleBottomIcon = composeIcon(
                    getFrame().getStateIcon19(), getFrame().getOverlayIcon19());
        }
        return cachedMiddleBottomIcon;
    }
    
    private Icon middleIcon()
    {
        // Kept in cachedLowerLeftIcon.
        if (cachedLowerLeftIcon == null) {
            cachedLowerLeftIcon = composeIcon(
                    getFrame().getStateIcon13(), getFrame().getOverlayIcon13());
        }
        return cachedLowerLeftIcon;
    }
    
    private Icon middleLeftIcon()
    {
        // Kept in cachedLowerRightIcon.
        if (cachedLowerRightIcon == null) {
            cachedLowerRightIcon = composeIcon(
                    getFrame().getStateIcon14(), getFrame().getOverlayIcon14());
        }
        return cachedLowerRightIcon;
    }
    
    /**
     * Builds an ARGB image the size of proto that holds the background color only where proto is
     * opaque, paints model over it and wraps the result in an ImageIcon. Example: a proto pixel
     * with alpha 128 on a white background yields white at alpha 128 before model is drawn. Any
     * part of model outside proto's size is cut off.
     */
    private Icon composeIcon(Icon proto, Icon model)
    {
        //make an ink
        BufferedImage cornerInk = new BufferedImage(proto.getIconWidth(), proto.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D cornerGraphics = cornerInk.createGraphics();
        //fill the ink with the background color
        cornerGraphics.setColor(backgroundColor);
        cornerGraphics.fillRect(0, 0, proto.getIconWidth(), proto.getIconHeight());
        // DstIn keeps the destination, which is the background fill, scaled by the alpha of what
        // is painted next, so proto acts as a mask.
        cornerGraphics.setComposite(AlphaComposite.DstIn);
        //keep the background only where the proto is opaque
        proto.paintIcon(null, cornerGraphics, 0, 0);
        //this ink receives the composite image
        BufferedImage tempInk = new BufferedImage(proto.getIconWidth(), proto.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D tempGraphics = tempInk.createGraphics();
        tempGraphics.drawImage(cornerInk, 0, 0, null);
        // model is painted with the default composite, over the masked background.
        model.paintIcon(null, tempGraphics, 0, 0);
        //stick in an image icon
        ImageIcon icon = new ImageIcon(tempInk);
        //release resources
        cornerInk.flush();
        tempInk.flush();
        return icon;
    }
    
    @Override
    public void writeItem(DocumentItem node, org.jdom.Element elem)
    {
        // Writes the background color as hex, the style name and the flagged setting; the style
        // name lookup throws for an index outside 0 to 11.
        super.writeItem(node, elem);
        //hex color
        elem.setAttribute(COLOR_ATTR, 
            XmlUtils.colorToHex(getBackgroundColor()));
        //skin index
        elem.setAttribute(STYLE_ATTR, styleNameAt(styleIndex));
        //store the flagged setting
        elem.setAttribute(FLAGGED_ATTR, Boolean.toString(flagged));
        
        //create the embedded doc
        LinkedList links = new LinkedList(); 
        String mu = buildMarkup(links);
        // The trimmed markup goes in as CDATA, and each collected link follows as its own child
        // element named STYLE_KEYS[5]; readItem finds these children by the STYLE_KEYS[4] index
        // attribute.
        elem.addContent(new CDATA(mu.trim()));
        //write links
        for(Iterator it = links.iterator(); it.hasNext(); ) {
            DualPortItem link = (DualPortItem) it.next();
            org.jdom.Element linkElem = new org.jdom.Element(STYLE_KEYS[5]);
            link.writeItem(node, linkElem);
            elem.addContent(linkElem);
        }

        //write frame information last
        node.removeItem(frame);
        // The frame is removed from the node's item registry before its name is stored, and
        // readItem later looks the frame up by that name. The frame must not be null here.
        elem.setAttribute(SHAPE_ATTR, frame.getName());
    }
    
    @Override
    public void readItem(DocumentItem node, org.jdom.Element elem) throws Exception
    {
        // The frame is assigned directly, without addItem or layout; setBackgroundColor right
        // after clears the icon cache, so the icons are rebuilt for the new frame. A missing
        // SHAPE_ATTR keeps the current frame.
        super.readItem(node, elem);
        String href = elem.getAttributeValue(SHAPE_ATTR);
        if (href != null) {
            frame = (Skin) node.getItem(href);
        }
        // White is passed as the default color, and flagged defaults to false.
        setBackgroundColor(XmlUtils.parseColorOrDefault(
            elem.getAttributeValue(COLOR_ATTR), Color.WHITE));
        setFlagged(XmlUtils.getAttributeBoolean(
                elem, FLAGGED_ATTR, false));
        // loadMarkup replaces the document and fills links with the link objects created while
        // parsing the CDATA text.
        LinkedList links = new LinkedList();
        //get the embedded doc, have the kit install it
        loadMarkup(elem.getTextTrim(), links);
        //resolve links: iterate over array of links and attempt to resolve each link
        
        for(Iterator it = links.iterator(); it.hasNext(); ) {
            DualPortItem link = (DualPortItem) it.next();
            //sort through all the elements looking for link attribute with given index
            org.jdom.Element linkElem = null;
            // For each parsed link, the link children are scanned in order, and the first child
            // whose index attribute equals the link's index is read into it. Children without the
            // attribute get -1, so they match only a link with index -1. A link with no matching
            // child keeps its parsed state.
            for(Iterator jt = elem.getChildren(STYLE_KEYS[5]).iterator(); jt.hasNext(); ) {
                org.jdom.Element e = (org.jdom.Element) jt.next();
                int index = XmlUtils.getAttributeInt(e, STYLE_KEYS[4], -1);
                if (index == link.getIndex()) {
                    linkElem = e;
                    break;
                }
            }
            if (linkElem != null) {
                link.readItem(node, linkElem);
            }
        }
        
        // The style is set last, so the single layout it triggers sees the frame, color and text
        // already in place; a missing or unknown name gives style 0.
        String index = elem.getAttributeValue(STYLE_ATTR);
        setStyleIndex(indexOfStyleName(index));
    }
    
    @Override
    public ToolBarPanel getToolPanel()
    {
        return ViewSwitcher.getInstance().getLView();
    }
    
    @Override
    public ContextPopupMenu getPopupMenu()
    {
        return WindowMenu.getInstance7();
    }
    
    @Override
    public Icon getIcon()
    {
        // Styles 0 and 1 have their own icons, styles 10 and 11 share the cell icon, and styles 2
        // to 9 plus any other index get the default; getLargeIcon uses the same split.
        if (styleIndex == STYLE_ID_0) {
            return TYPE0_ALT_ICON;
        }
        else if (styleIndex == STYLE_ID_1) {
            return TYPE1_ALT_ICON;    
        }
        else if (styleIndex == STYLE_ID_10 || 
                 styleIndex == STYLE_ID_11) {
            return CELL_ALT_ICON;
        }
        else {
            return DEFAULT_ALT_ICON;
        }
    }
    
    @Override
    public Icon getLargeIcon()
    {
        if (styleIndex == STYLE_ID_0) {
            return TYPE0_ICON;
        }
        else if (styleIndex == STYLE_ID_1) {
            return TYPE1_ICON;
        }
        else if (styleIndex == STYLE_ID_10 || 
                 styleIndex == STYLE_ID_11) {
            return CELL_ICON;
        }
        else {
            return DEFAULT_ICON;
        }
    }
    
    @Override
    public BaseAction getEditorKind()
    {
        return DropToolAction.instance;
    }

    public CaretHelper getHelper()
    {
        return textHelper;
    }
    
    @Override
    public Collection getElementNodes()
    {
        // The markup is built only to collect the links. Each link adds its start port and then
        // its end port, so the result holds two entries per link, in link order.
        Collection points = new LinkedList();
        LinkedList links = new LinkedList();
        buildMarkup(links);
        for(Iterator it = links.iterator(); it.hasNext(); ) {
             DualPortItem link = (DualPortItem) it.next();
             points.add(link.getStartPort());
             points.add(link.getEndPort());
        }
        
        return points;
    }

    
    // ---------------------- data ----------------------
    
    public static final String TYPE_NAME;
    /**
     * Filled from resources in the static block; getLabel and styleKeyAt return them.
     */
    public static final String FRAMED_LABEL, FALLBACK_LABEL, ONE_LABEL,
        ZERO_LABEL, TWO_LABEL, THREE_LABEL, SEVEN_LABEL, SIX_LABEL,
        NINE_LABEL, EIGHT_LABEL, FOUR_LABEL, FIVE_LABEL,
        TEN_LABEL, ELEVEN_LABEL;
 
    /**
     * Assigned once in the static block; setText and replaceText log through it.
     */
    private static Logger LOGGER;
    
    /**
     * Attributes and property names.
     */
    public static final String COLOR_ATTR,  
        STYLE_ATTR, SHAPE_ATTR, FLAGGED_ATTR;
    
    /**
     * The style index constants, each equal to its position in STYLE_NAMES.
     */
    public static final int STYLE_ID_0 = 0;
    public static final int STYLE_ID_1 = 1;
    public static final int STYLE_ID_2 = 2;
    public static final int STYLE_ID_3 = 3;
    public static final int STYLE_ID_4 = 4;
    public static final int STYLE_ID_5 = 5;
    public static final int STYLE_ID_6 = 6;
    public static final int STYLE_ID_7 = 7;
    public static final int STYLE_ID_8 = 8;
    public static final int STYLE_ID_9 = 9;
    public static final int STYLE_ID_10 = 10;
    public static final int STYLE_ID_11 = 11;
    
    /**
     * Filled in the static block. Entries 0, 2 and 3 are style ids for the init methods, entry 1
     * is the log message used by setText and replaceText, entry 4 is the link index attribute and
     * entry 5 is the link element name used by writeItem and readItem.
     */
    private static String[] STYLE_KEYS = new String[] {
            "", //0
            "", //1
            "", //2
            "", //3
            "", //4
            ""  //5
    };
    
    /**
     * One name per style index, written by writeItem and mapped back by indexOfStyleName. The
     * STYLE_KEYS[0] reference here is read before the static block fills the keys, so the block
     * sets index 1 again afterwards.
     */
    private static final String[] STYLE_NAMES = new String[] {
            "", 
            STYLE_KEYS[0],
            "",
            "", 
            "", 
            "",
            "", 
            "", 
            "",
            "",
            "",
            ""
    };

    
    
    /**
     * Icons per style.
     */
    public static final Icon DEFAULT_ICON, TYPE0_ICON, TYPE1_ICON,
        CELL_ICON;

    /**
     * Alternate icons per style.
     */
    public static final Icon DEFAULT_ALT_ICON, TYPE0_ALT_ICON, 
        TYPE1_ALT_ICON, CELL_ALT_ICON;
    
    /**
     * Shared by all instances and returned directly by getInsetsForStyle.
     */
    private static final Insets DEFAULT_INSETS;
    private static final String DEFAULT_TEXT;
    
    /**
     * Null until a frame is set; setFrame registers it with the host document.
     */
    private Skin frame;
    /**
     * Ranges from 0 to 11 and defaults to 0. It selects the insets, minimum size, frame painting,
     * anchor, label and icons.
     */
    private int styleIndex;
    /**
     * Also the color composed into every cached frame icon, so changes go through
     * setBackgroundColor.
     */
    private Color backgroundColor = Color.WHITE;
    private AntialiasedTextPane editorPane;
    /**
     * Always the document installed in editorPane; loadMarkup replaces both together.
     */
    private WordCountDocument document;
    private CaretHelper textHelper;
    //frame icons composed with the background color
    private Icon cachedTopLeftIcon, cachedTopRightIcon,
    cachedBottomLeftIcon, cachedBottomRightIcon,
    cachedInnerTopLeftIcon, cachedInnerTopRightIcon,
    cachedInnerBottomLeftIcon, cachedInnerBottomRightIcon,
    cachedLeftSideIcon, cachedRightSideIcon,
    cachedTopSideIcon, cachedBottomSideIcon,
    cachedLowerLeftIcon, cachedLowerRightIcon,
    cachedMiddleIcon, cachedMiddleLeftIcon,
    cachedMiddleRightIcon, cachedMiddleTopIcon,
    cachedMiddleBottomIcon, cachedExtraIcon;
    /**
     * When true, getLength estimates the length from the word count.
     */
    private boolean flagged;
    
    static {
        //labels from the resources
        FRAMED_LABEL = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        // The static block fills every constant from resources or from the helpers below, after
        // the field initializers above have run.
        FALLBACK_LABEL = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        ONE_LABEL = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        ZERO_LABEL = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        TWO_LABEL = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        THREE_LABEL = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        SEVEN_LABEL = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        SIX_LABEL = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        NINE_LABEL = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        EIGHT_LABEL = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        FOUR_LABEL = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        FIVE_LABEL = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        TEN_LABEL = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        ELEVEN_LABEL = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        //init logging
        LOGGER = LogManager.getLogger(xorDecode(toXorChars("")));
        //icons per style
        DEFAULT_ICON = ResourceManager.getInstance().loadIcon(xorDecode(toXorChars("")));
        TYPE0_ICON = ResourceManager.getInstance().loadIcon(xorDecode(toXorChars("")));
        TYPE1_ICON = ResourceManager.getInstance().loadIcon(xorDecode(toXorChars("")));
        CELL_ICON = ResourceManager.getInstance().loadIcon(xorDecode(toXorChars("")));
        DEFAULT_ALT_ICON = ResourceManager.getInstance().loadIcon(xorDecode(toXorChars("")));
        TYPE0_ALT_ICON = ResourceManager.getInstance().loadIcon(xorDecode(toXorChars("")));
        TYPE1_ALT_ICON = ResourceManager.getInstance().loadIcon(xorDecode(toXorChars("")));
        CELL_ALT_ICON = ResourceManager.getInstance().loadIcon(xorDecode(toXorChars("")));
        //common properties
        FLAGGED_ATTR = xorDecode(toXorChars(""));
        STYLE_ATTR = xorDecode(toXorChars(""));
        SHAPE_ATTR = xorDecode(toXorChars(""));
        TYPE_NAME = xorDecode(toXorChars(""));
        COLOR_ATTR = xorDecode(toXorChars(""));
        STYLE_KEYS[0] = xorDecode(toXorChars(""));
        STYLE_KEYS[1] = xorDecode(toXorChars(""));
        STYLE_KEYS[2] = xorDecode(toXorChars(""));
        STYLE_KEYS[3] = xorDecode(toXorChars(""));
        STYLE_KEYS[4] = xorDecode(toXorChars(""));
        STYLE_KEYS[5] = xorDecode(toXorChars(""));
        STYLE_NAMES[0] = xorDecode(toXorChars(""));
        // Copied after STYLE_KEYS is filled, so this entry matches the key that initPlain uses.
        STYLE_NAMES[1] = STYLE_KEYS[0];
        STYLE_NAMES[2] = xorDecode(toXorChars(""));
        STYLE_NAMES[3] = xorDecode(toXorChars(""));
        STYLE_NAMES[4] = xorDecode(toXorChars(""));
        STYLE_NAMES[5] = xorDecode(toXorChars(""));
        STYLE_NAMES[6] = xorDecode(toXorChars(""));
        STYLE_NAMES[7] = xorDecode(toXorChars(""));
        STYLE_NAMES[8] = xorDecode(toXorChars(""));
        STYLE_NAMES[9] = xorDecode(toXorChars(""));
        STYLE_NAMES[10] = xorDecode(toXorChars(""));
        STYLE_NAMES[11] = xorDecode(toXorChars(""));
        DEFAULT_TEXT = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        // Two pixels on each side, used for style 0 and for out-of-range indexes.
        DEFAULT_INSETS = new Insets(2, 2, 2, 2);
    }
    
    //string decoding helpers
    private static char[] toXorChars(String value)
    {
        // Copies the string into a new char array. Only a one-character string has its single char
        // XORed with 9; longer and empty strings pass through unchanged.
        char[] c = value.toCharArray();
        if (c.length == 1) {
            c[0] ^= 9;
        }
        
        return c;
    }
    
    private static String xorDecode(char[] c)
    {
        // XORs each char in place with a key that repeats every five positions: 'N', 27, 'B', 30
        // and then 9.
        for(int k = 0, len = c.length; len > k; k++) {
            c[k] ^= k % 5 == 0 ? 'N' : (k % 5 == 1 ? 27 : (k % 5 == 2 ? 'B' : (k % 5 == 3 ? 30 : 9)));
        }
        // The result is interned, so equal results share one String instance.
        return new String(c).intern();
    }
}
