/*
 * Holds the drawing settings for buttons, menus and separators and moves them between an XML
 * document and typed fields. readContent checks the root element's name, then walks its state,
 * indicator, menu and separator children, turning their attributes into Dimension, Insets, Font,
 * Color and CachedImage values. Images are looked up by name through getItem. writeContent builds
 * the same tree back from the fields, and clone re-resolves every image by name in the copy's item
 * map while cloning the mutable Insets and Dimension. The getters hand out the stored objects, or
 * the BufferedImage or Icon of a referenced CachedImage, so they need readContent or clone to have
 * filled the fields first.
 */
package com.lorrodor.shasta.cache3;

import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.view.Node;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.Icon;

import org.jdom.Document;
import org.jdom.Element;

/** Skin settings for buttons, menus and separators, stored as an XML document. */
public class ButtonSkin extends SkinBase {
    
    /**
     * Overall size, read from the root element's size attribute and written back through
     * XmlValueConverter.dimensionToString; clone gives the copy its own Dimension.
     */
    private      Dimension     size;
     
    /**
     * Icon image, found by name from the icon element under state; getImage and getIcon delegate
     * to it and throw NullPointerException while it is still null.
     */
    private      CachedImage   image;
    /**
     * Only right and top are read and written; left and bottom stay 0 from the Insets built in
     * readContent.
     */
    private      Insets        iconInsets;
    
    /**
     * Built in readContent from the name, size, bold and italic attributes of the font element
     * under state.
     */
    private      Font          font;
    private      int           fontSpacing;
    /**
     * Left, right and top come from that font element; bottom is never set and stays 0.
     */
    private      Insets        textInsets;
    private      Color         textColor;
    
    /**
     * These three come from the images element under state, from its normal, rollover and pressed
     * attributes respectively.
     */
    private      CachedImage   normalImage;
    private      CachedImage   rolloverImage;
    private      CachedImage   pressedImage;

    /**
     * Only top and bottom come from the indicator element; left and right stay 0.
     */
    private      Insets        indicatorInsets;
    private      int           indicatorHeight;
    /**
     * The nine indicator images are read from the images child of the indicator element, one
     * attribute each; each name must be a key in the item map for clone to find it again.
     */
    private      CachedImage   indicatorDisabled;
    private      CachedImage   indicatorSelected;
    private      CachedImage   indicatorSelectedDisabled;
    private      CachedImage   indicatorNormal;
    private      CachedImage   indicatorRollover;
    private      CachedImage   indicatorPressed;
    private      CachedImage   indicatorFocus;
    private      CachedImage   indicatorSelectedFocus;
    private      CachedImage   indicatorOther;
    
    /**
     * Menu values come from the menu element: its spacing, width, top and bottom attributes, then
     * its normal, selected, font and item children.
     */
    private      int           menuSpacing;
    private      int           menuWidth;
    private      Insets        menuInsets;
    private      CachedImage   menuNormalImage; 
    private      CachedImage   menuRolloverImage; 
    private      CachedImage   menuPressedImage; 
    private      CachedImage   menuSelectedImage; 
    private      CachedImage   menuSelectedRolloverImage; 
    private      CachedImage   menuSelectedPressedImage;
    private      Font          menuFont;
    private      int           menuFontSpacing;
    private      Insets        menuTextInsets;
    private      int           menuGap;
    private      Color         menuTextColor;
    /**
     * Read from the secondary color attribute of the menu's font element, with black passed as the
     * default, and not written back by writeContent.
     */
    private      Color         menuSelectedTextColor;
    /**
     * Only left and right are read and written, alongside menuItemGap from the same element.
     */
    private      Insets        menuItemInsets;
    private      int           menuItemGap; 
    
    /**
     * Top, bottom and right of the separator element; left stays 0.
     */
    private      Insets        separatorInsets;
    private      CachedImage   separatorImage;
    private      CachedImage   separatorSelectedImage; 
    private      CachedImage   separatorRolloverImage;
    private      CachedImage   separatorFocusImage;
    private      CachedImage   separatorPressedImage;
    /**
     * Top and bottom of the separator's state element, which also supplies the selected, rollover
     * and focus images.
     */
    private      Insets        separatorStateInsets;
    private      CachedImage   separatorItemImage;
    /**
     * Top and bottom of the separator's item element, which also supplies separatorItemImage.
     */
    private      Insets        separatorItemInsets;
    
    /**
     * Tag and attribute names shared by readContent and writeContent, so a document written by one
     * is found again by the other; all are set once in the static initializer.
     */
    private static final String rootTag;
    private static final String stateTag;
    
    private static final String fontTag;
    private static final String imagesTag;
    
    private static final String indicatorTag;
    
    private static final String menuTag;
    
    private static final String menuNormalTag;
    private static final String menuSelectedTag;
    private static final String menuItemTag;
    
    private static final String separatorTag;
    private static final String separatorImageTag;
    private static final String separatorPressedTag;
    private static final String separatorStateTag;
    private static final String separatorItemTag;
    
    /**
     * Attribute names are reused under different parents, e.g. topAttr is read from the icon,
     * font, indicator, menu, separator, state and item elements.
     */
    private static final String nameAttr;
    private static final String sizeAttr;
    
    private static final String imageAttr;
    
    private static final String iconTag;

    private static final String fontNameAttr;
    private static final String fontSizeAttr;
    private static final String boldAttr;
    private static final String italicAttr;
    private static final String colorAttr;
    private static final String secondaryColorAttr;
    
    private static final String topAttr;
    private static final String leftAttr;
    private static final String rightAttr;
    private static final String bottomAttr;
    private static final String gapAttr;
    private static final String spacingAttr;
    
    private static final String selectedAttr;
    private static final String normalAttr;
    private static final String pressedAttr;
    private static final String disabledAttr;
    private static final String rolloverAttr;
    private static final String selectedDisabledAttr;
    private static final String focusAttr;
    private static final String selectedFocusAttr;
    private static final String indicatorAttr;
    
    private static final String heightAttr;
    private static final String widthAttr;
    
    /**
     * Prefix of the exception message readContent throws for a wrong root element; the name
     * actually found is appended to it.
     */
    private static final String unexpectedRootMessage;
    
    static {
        // Each constant passes through decode once when the class loads; no assignment reads
        // another constant, so the order of these lines does not matter.
        unexpectedRootMessage=decode("");
        menuItemTag=decode("");
        menuNormalTag=decode("");
        fontTag=decode("");
        disabledAttr=decode("");
        stateTag=decode("");
        secondaryColorAttr=decode("");
        separatorPressedTag=decode("");
        leftAttr=decode("");
        widthAttr=decode("");
        separatorTag=decode("");
        italicAttr=decode("");
        fontSizeAttr=decode("");
        separatorStateTag=decode("");
        rootTag=decode("");
        heightAttr=decode("");
        menuTag=decode("");
        fontNameAttr=decode("");
        imagesTag=decode("");
        separatorImageTag=decode("");
        normalAttr=decode("");
        imageAttr=decode("");
        separatorItemTag=decode("");
        boldAttr=decode("");
        focusAttr=decode("");
        colorAttr=decode("");
        iconTag=decode("");
        selectedAttr=decode("");
        topAttr=decode("");
        indicatorTag=decode("");
        spacingAttr=decode("");
        selectedFocusAttr=decode("");
        bottomAttr=decode("");
        sizeAttr=decode("");
        pressedAttr=decode("");
        rightAttr=decode("");
        menuSelectedTag=decode("");
        indicatorAttr=decode("");
        rolloverAttr=decode("");
        selectedDisabledAttr=decode("");
        nameAttr=decode("");
        gapAttr=decode("");
    }
    
    /** Reverses the XOR masking of a string constant and interns the result. */
    private static String decode(String s) {
        // toCharArray returns a new array, so the argument String itself is left unchanged.
        char[] chars=s.toCharArray();
        for (int i=0; i<chars.length; i++) {
            int key;
            // The key cycles through five values by position; for example index 7 gives 7%5=2 and
            // uses the third value, and index 5 starts the cycle again.
            switch (i%5) {
                case 0: key=110; break;
                case 1: key=31; break;
                case 2: key=100; break;
                case 3: key=61; break;
                default: key=29; break;
            }
            // XOR is its own inverse, so running a result through decode again gives back its
            // input; every key is below 128, so only the low seven bits of a char can change.
            chars[i]=(char) (chars[i]^key);
        }
        // intern returns the pooled instance, so two equal constants end up as the same String
        // object.
        return new String(chars).intern();
    }
    
    @Override
    public DocumentType getType() {
        // Every ButtonSkin reports the same static type instance.
        return IconSetC.INSTANCE;
    }   
    
    @Override
    public Object clone() {
        // Fields not reassigned below keep whatever super.clone() put in the copy; among them are
        // the two fonts, all int fields and the menu colors.
        ButtonSkin skin=(ButtonSkin) super.clone();
        // Raw cast to a map keyed by image name; each image field of the copy is looked up by the
        // name of this skin's image, so a name absent from the map leaves the copy's field null,
        // and a null image field on this skin throws NullPointerException.
        HashMap<String,CachedImage> images=(HashMap) skin.getItems();
        // Dimension and Insets have public mutable fields, so each is cloned to keep later edits
        // on the copy from reaching this skin.
        skin.size=(Dimension) size.clone();
        
        skin.image=images.get(image.getName());
        skin.iconInsets=(Insets) iconInsets.clone();
        
        skin.textInsets=(Insets) textInsets.clone();
        // Color is immutable, so sharing the reference is enough.
        skin.textColor=textColor;
        
        skin.normalImage=images.get(normalImage.getName());
        skin.rolloverImage=images.get(rolloverImage.getName());
        skin.pressedImage=images.get(pressedImage.getName());
        
        skin.indicatorInsets=(Insets) indicatorInsets.clone();
        
        skin.indicatorDisabled=images.get(indicatorDisabled.getName());
        skin.indicatorSelected=images.get(indicatorSelected.getName());
        skin.indicatorSelectedDisabled=images.get(
            indicatorSelectedDisabled.getName());
            
        skin.indicatorNormal=images.get(indicatorNormal.getName());
        skin.indicatorRollover=images.get(indicatorRollover.getName());
        skin.indicatorPressed=images.get(indicatorPressed.getName());
        skin.indicatorFocus=images.get(indicatorFocus.getName());
        skin.indicatorSelectedFocus=images.get(
            indicatorSelectedFocus.getName());
        skin.indicatorOther=images.get(indicatorOther.getName());
            
        skin.menuInsets=(Insets) menuInsets.clone();
        
        skin.menuNormalImage=images.get(menuNormalImage.getName());
        skin.menuRolloverImage=images.get(menuRolloverImage.getName());
        skin.menuPressedImage=images.get(menuPressedImage.getName());
        
        skin.menuSelectedImage=images.get(menuSelectedImage.getName());
        skin.menuSelectedRolloverImage=images.get(
            menuSelectedRolloverImage.getName());
        skin.menuSelectedPressedImage=images.get(
            menuSelectedPressedImage.getName());
        
        skin.menuTextInsets=(Insets) menuTextInsets.clone();
        
        skin.menuItemInsets=(Insets) menuItemInsets.clone();
        skin.separatorInsets=(Insets) separatorInsets.clone();
        skin.separatorImage=images.get(separatorImage.getName());
        
        skin.separatorSelectedImage=images.get(separatorSelectedImage.getName());
        skin.separatorRolloverImage=images.get(separatorRolloverImage.getName());
        
        skin.separatorFocusImage=images.get(separatorFocusImage.getName());
        skin.separatorPressedImage=images.get(separatorPressedImage.getName());
        
        skin.separatorStateInsets=(Insets) separatorStateInsets.clone();
        skin.separatorItemImage=images.get(separatorItemImage.getName());
        skin.separatorItemInsets=(Insets) separatorItemInsets.clone();
        
        return skin;
    }
    
    @Override
    protected void readContent(Document document) throws Exception {
        Element root=document.getRootElement();
        // The root must carry rootTag; otherwise an Exception naming the found tag is thrown
        // before any field is touched.
        if (!root.getName().equals(rootTag))
            throw new Exception(unexpectedRootMessage+root.getName());
        
        setName(root.getAttributeValue(nameAttr));
            
        size=XmlValueConverter.getAttributeDimension(root, sizeAttr);
        // JDOM's getChild returns null when no such child exists, so a missing state, icon, font,
        // images, indicator, menu or separator element ends in NullPointerException at the next
        // read, with the fields read up to that point already replaced.
        Element state=root.getChild(stateTag);
        
        Element icon=state.getChild(iconTag);
        // The attribute holds only an image name; getItem resolves it, and the cast throws
        // ClassCastException if the item found is not a CachedImage.
        image=(CachedImage) getItem(icon.getAttributeValue(imageAttr));
        // Starts from zero on all sides; only the sides read from attributes are then filled in.
        iconInsets=new Insets(0, 0, 0, 0);
        iconInsets.right=XmlValueConverter.getAttributeInt(icon, rightAttr, 0);
        iconInsets.top=XmlValueConverter.getAttributeInt(icon, topAttr, 0);
        
        Element font=state.getChild(fontTag);
        
        // An empty name and size 0 are passed as defaults for the font name and size.
        String fontName=XmlValueConverter.getAttributeString(font, fontNameAttr, "");
        int fontSize=XmlValueConverter.getAttributeInt(font, fontSizeAttr, 0);
        
        boolean bold=XmlValueConverter.getAttributeBoolean(font, boldAttr, false);
        boolean italic=XmlValueConverter.getAttributeBoolean(font, italicAttr, false);
        
        // Style bits are combined with OR: PLAIN is 0, BOLD 1, ITALIC 2, so a bold italic font
        // gets style 3.
        int style=Font.PLAIN;
        if (bold) style|=Font.BOLD;
        if (italic) style|=Font.ITALIC;
        
        // The this prefix is needed because the local Element named font hides the field.
        this.font=new Font(fontName, style, fontSize);
        
        fontSpacing=XmlValueConverter.getAttributeInt(font, spacingAttr, 0);
        textInsets=new Insets(0, 0, 0, 0);
        textInsets.left=XmlValueConverter.getAttributeInt(font, leftAttr, 0);
        textInsets.right=XmlValueConverter.getAttributeInt(font, rightAttr, 0);
        textInsets.top=XmlValueConverter.getAttributeInt(font, topAttr, 0);

        // Color.BLACK is passed as the default text color.
        textColor=XmlValueConverter.getAttributeColor(font, colorAttr, Color.BLACK);
        
        Element images=state.getChild(imagesTag);
        // The normal, rollover and pressed attribute names are reused under other parents, so the
        // element each is read from decides its meaning.
        normalImage=(CachedImage) getItem(images.getAttributeValue(
            normalAttr));
        rolloverImage=(CachedImage) getItem(images.getAttributeValue(
            rolloverAttr));
        pressedImage=(CachedImage) getItem(images.getAttributeValue(
            pressedAttr));
                
        // The indicator element hangs off the root, not off state.
        Element indicator=root.getChild(indicatorTag);
        indicatorInsets=new Insets(0, 0, 0, 0);
        indicatorInsets.top=XmlValueConverter.getAttributeInt(
            indicator, topAttr, 0);
        indicatorInsets.bottom=XmlValueConverter.getAttributeInt(indicator, bottomAttr, 0);
        indicatorHeight=XmlValueConverter.getAttributeInt(indicator, heightAttr, 0);
        
        // The same images tag as under state, but looked up under indicator, so the two lists of
        // images stay apart.
        Element indicatorImages=indicator.getChild(imagesTag);
        indicatorDisabled=(CachedImage) getItem(
            indicatorImages.getAttributeValue(disabledAttr));
        indicatorSelected=(CachedImage) getItem(
            indicatorImages.getAttributeValue(selectedAttr));
        indicatorSelectedDisabled=
            (CachedImage) getItem(indicatorImages.getAttributeValue(
            selectedDisabledAttr));
        indicatorNormal=(CachedImage) getItem(
            indicatorImages.getAttributeValue(normalAttr));
        indicatorRollover=(CachedImage) getItem(
            indicatorImages.getAttributeValue(rolloverAttr));
        indicatorPressed=(CachedImage) getItem(
            indicatorImages.getAttributeValue(pressedAttr));
        indicatorFocus=(CachedImage) getItem(
            indicatorImages.getAttributeValue(focusAttr));
        indicatorSelectedFocus=(CachedImage) getItem(
            indicatorImages.getAttributeValue(selectedFocusAttr));
        indicatorOther=(CachedImage) getItem(
            indicatorImages.getAttributeValue(indicatorAttr));
            
        // The menu element's own attributes give spacing, width and the top and bottom insets
        // before its children are read.
        Element menu=root.getChild(menuTag);
        menuSpacing=XmlValueConverter.getAttributeInt(menu, spacingAttr, 0);
        menuWidth=XmlValueConverter.getAttributeInt(menu, widthAttr, 0);
        menuInsets=new Insets(0, 0, 0, 0);
        menuInsets.top=XmlValueConverter.getAttributeInt(menu, topAttr, 0);
        menuInsets.bottom=XmlValueConverter.getAttributeInt(menu, bottomAttr, 0);
        
        // The normal and selected children share the normal, rollover and pressed attribute names
        // and differ only by parent element.
        Element menuNormal=menu.getChild(menuNormalTag);
        menuNormalImage=(CachedImage) getItem(
            menuNormal.getAttributeValue(normalAttr));
        menuRolloverImage=(CachedImage) getItem(
            menuNormal.getAttributeValue(rolloverAttr));
        menuPressedImage=(CachedImage) getItem(
            menuNormal.getAttributeValue(pressedAttr));
        
        Element menuSelected=menu.getChild(menuSelectedTag);
        menuSelectedImage=(CachedImage) getItem(
            menuSelected.getAttributeValue(normalAttr));
        menuSelectedRolloverImage=(CachedImage) getItem(
            menuSelected.getAttributeValue(rolloverAttr));
        menuSelectedPressedImage=(CachedImage) getItem(
            menuSelected.getAttributeValue(pressedAttr));
        
        // The menu font is parsed the same way as the state font, with the same defaults and the
        // same style-bit rule.
        Element menuFont=menu.getChild(fontTag);
        
        String menuFontName=XmlValueConverter.getAttributeString(menuFont, fontNameAttr, "");
        int menuFontSize=XmlValueConverter.getAttributeInt(menuFont, fontSizeAttr, 0);
        
        boolean menuBold=XmlValueConverter.getAttributeBoolean(menuFont, boldAttr, false);
        boolean menuItalic=XmlValueConverter.getAttributeBoolean(menuFont, italicAttr, false);
        
        int menuStyle=Font.PLAIN;
        if (menuBold) menuStyle|=Font.BOLD;
        if (menuItalic) menuStyle|=Font.ITALIC;
        
        // As with font above, the local Element named menuFont hides the field, hence this.
        this.menuFont=new Font(menuFontName, menuStyle, menuFontSize);
        
        menuFontSpacing=XmlValueConverter.getAttributeInt(menuFont, spacingAttr, 0);
        menuTextInsets=new Insets(0, 0, 0, 0);
        menuTextInsets.left=XmlValueConverter.getAttributeInt(menuFont, leftAttr, 0);
        menuTextInsets.right=XmlValueConverter.getAttributeInt(menuFont, rightAttr, 0);
        menuTextInsets.top=XmlValueConverter.getAttributeInt(menuFont, topAttr, 0);
        // The gap value sits on the menu's font element, not on the menu element.
        menuGap=XmlValueConverter.getAttributeInt(menuFont, gapAttr, 0);
        menuTextColor=XmlValueConverter.getAttributeColor(menuFont, colorAttr, Color.BLACK);
        menuSelectedTextColor=XmlValueConverter.getAttributeColor(menuFont, secondaryColorAttr, 
            Color.BLACK);
        
        // The item element supplies only left and right insets plus a gap.
        Element menuItem=menu.getChild(menuItemTag);
        menuItemInsets=new Insets(0, 0, 0, 0);
        menuItemInsets.left=XmlValueConverter.getAttributeInt(menuItem, leftAttr, 0);
        menuItemInsets.right=XmlValueConverter.getAttributeInt(menuItem, rightAttr, 0);
        menuItemGap=XmlValueConverter.getAttributeInt(menuItem, gapAttr, 0);
        
        Element separator=root.getChild(separatorTag);
        separatorInsets=new Insets(0, 0, 0, 0);
        separatorInsets.top=XmlValueConverter.getAttributeInt(separator, topAttr, 0);
        separatorInsets.bottom=XmlValueConverter.getAttributeInt(separator, bottomAttr, 0);
        separatorInsets.right=XmlValueConverter.getAttributeInt(separator, rightAttr, 0);
        // The separator has four children read in turn: image, state, pressed and item.
        Element check=separator.getChild(separatorImageTag);
        
        separatorImage=(CachedImage) getItem(
            check.getAttributeValue(imageAttr));
        
        Element checkState=separator.getChild(separatorStateTag);
        separatorSelectedImage=(CachedImage) getItem(
            checkState.getAttributeValue(selectedAttr));
        separatorRolloverImage=(CachedImage) getItem(
            checkState.getAttributeValue(rolloverAttr));
        // The focus image comes from the selected-focus attribute of the state element.
        separatorFocusImage=(CachedImage) getItem(
            checkState.getAttributeValue(selectedFocusAttr));
        
        separatorStateInsets=new Insets(0, 0, 0, 0);
        separatorStateInsets.top=XmlValueConverter.getAttributeInt(checkState, topAttr, 0);
        separatorStateInsets.bottom=XmlValueConverter.getAttributeInt(
            checkState, bottomAttr, 0);
        
        // The pressed image sits on its own child, read through the same image attribute name as
        // the other separator children.
        Element checkPressed=separator.getChild(separatorPressedTag);
        separatorPressedImage=(CachedImage) getItem(
            checkPressed.getAttributeValue(imageAttr));
        
        // The item element supplies both separatorItemImage and separatorItemInsets.
        Element arrow=separator.getChild(separatorItemTag);
        separatorItemImage=(CachedImage) getItem(
            arrow.getAttributeValue(imageAttr));
            
        separatorItemInsets=new Insets(0, 0, 0, 0);
        separatorItemInsets.top=XmlValueConverter.getAttributeInt(arrow, topAttr, 0);
        separatorItemInsets.bottom=XmlValueConverter.getAttributeInt(arrow, bottomAttr, 0);
    }
    
    @Override
    protected void writeContent(Document document) throws Exception {
        boolean enabled=SkinBase.debugMode;
        
        // A new root is built and installed with setRootElement, replacing any root the document
        // already held.
        Element root=new Element(rootTag);
        document.setRootElement(root);
        root.setAttribute(nameAttr, getName());
        
        root.setAttribute(sizeAttr, XmlValueConverter.dimensionToString(size));
        
        // Children are nested as readContent expects them: icon, font and images under state, and
        // indicator, menu and separator directly under the root.
        Element state=new Element(stateTag);
        root.addContent(state);
        
        Element icon=new Element(iconTag);
        state.addContent(icon);
        
        // Each image field is passed to removeItem just before its name is stored; the attribute
        // carries only the name, which readContent later resolves through getItem.
        removeItem(image);
        icon.setAttribute(imageAttr, image.getName());
        // Only right and top are written, matching the sides readContent sets.
        icon.setAttribute(rightAttr, Integer.toString(iconInsets.right));
        icon.setAttribute(topAttr, Integer.toString(iconInsets.top));
        
        Element font=new Element(fontTag);
        state.addContent(font);
        // The font is stored as a face name, a size and two booleans, and readContent rebuilds the
        // style bits from those booleans.
        font.setAttribute(fontNameAttr, this.font.getFontName());
        font.setAttribute(fontSizeAttr, Integer.toString(this.font.getSize()));
        font.setAttribute(boldAttr, Boolean.toString(this.font.isBold()));
        font.setAttribute(italicAttr, Boolean.toString(this.font.isItalic()));
        font.setAttribute(spacingAttr, Integer.toString(fontSpacing));
        font.setAttribute(leftAttr, Integer.toString(textInsets.left));
        font.setAttribute(rightAttr, Integer.toString(textInsets.right));
        font.setAttribute(topAttr, Integer.toString(textInsets.top));
        // colorToString produces the text that getAttributeColor parses in readContent.
        font.setAttribute(colorAttr, XmlValueConverter.colorToString(textColor));
        
        Element images=new Element(imagesTag);
        state.addContent(images);
        
        removeItem(normalImage);
        images.setAttribute(normalAttr, normalImage.getName());
        removeItem(rolloverImage);
        
        images.setAttribute(rolloverAttr, rolloverImage.getName());
        removeItem(pressedImage);
        
        images.setAttribute(pressedAttr, pressedImage.getName());
        
        // Indicator insets and height go on the indicator element, and its nine images on an
        // images child.
        Element indicator=new Element(indicatorTag);
        root.addContent(indicator);
        indicator.setAttribute(topAttr, Integer.toString(indicatorInsets.top));
        indicator.setAttribute(bottomAttr, 
            Integer.toString(indicatorInsets.bottom));
        indicator.setAttribute(heightAttr, Integer.toString(indicatorHeight));
        
        Element indicatorImages=new Element(imagesTag);
        indicator.addContent(indicatorImages);
        
        removeItem(indicatorDisabled);
        indicatorImages.setAttribute(disabledAttr, indicatorDisabled.getName());
        
        removeItem(indicatorSelected);
        indicatorImages.setAttribute(selectedAttr, indicatorSelected.getName());
        
        removeItem(indicatorSelectedDisabled);
        indicatorImages.setAttribute(selectedDisabledAttr, 
            indicatorSelectedDisabled.getName());
        
        removeItem(indicatorNormal);
        indicatorImages.setAttribute(normalAttr, indicatorNormal.getName());
        
        removeItem(indicatorRollover);
        indicatorImages.setAttribute(rolloverAttr, indicatorRollover.getName());
        
        removeItem(indicatorPressed);
        indicatorImages.setAttribute(pressedAttr, indicatorPressed.getName());
        
        removeItem(indicatorFocus);
        indicatorImages.setAttribute(focusAttr, indicatorFocus.getName());
        
        removeItem(indicatorSelectedFocus);
        indicatorImages.setAttribute(selectedFocusAttr, 
            indicatorSelectedFocus.getName());
        
        removeItem(indicatorOther);
        indicatorImages.setAttribute(indicatorAttr, 
            indicatorOther.getName());
        
        // Menu spacing, width and the top and bottom insets go on the menu element itself, as
        // readContent expects them there.
        Element menu=new Element(menuTag);
        root.addContent(menu);
        
        menu.setAttribute(spacingAttr, Integer.toString(menuSpacing));
        menu.setAttribute(widthAttr, Integer.toString(menuWidth));
        menu.setAttribute(topAttr, Integer.toString(menuInsets.top));
        menu.setAttribute(bottomAttr, Integer.toString(menuInsets.bottom));
        
        Element menuNormal=new Element(menuNormalTag);
        menu.addContent(menuNormal);
        
        removeItem(menuNormalImage);
        menuNormal.setAttribute(normalAttr, menuNormalImage.getName());
        
        removeItem(menuRolloverImage);
        menuNormal.setAttribute(rolloverAttr, menuRolloverImage.getName());
        
        removeItem(menuPressedImage);
        menuNormal.setAttribute(pressedAttr, menuPressedImage.getName());
        
        Element menuSelected=new Element(menuSelectedTag);
        menu.addContent(menuSelected);
        
        removeItem(menuSelectedImage);
        menuSelected.setAttribute(normalAttr, menuSelectedImage.getName());
        
        removeItem(menuSelectedRolloverImage);
        menuSelected.setAttribute(rolloverAttr, 
            menuSelectedRolloverImage.getName());
        
        removeItem(menuSelectedPressedImage);
        menuSelected.setAttribute(pressedAttr, 
            menuSelectedPressedImage.getName());
        
        // The menu font is written with the same attributes as the state font, plus the gap and
        // the text color.
        Element menuFont=new Element(fontTag);
        menu.addContent(menuFont);
        menuFont.setAttribute(fontNameAttr, this.menuFont.getFontName());
        menuFont.setAttribute(fontSizeAttr, Integer.toString(
            this.menuFont.getSize()));
        menuFont.setAttribute(boldAttr, Boolean.toString(
            this.menuFont.isBold()));
        menuFont.setAttribute(italicAttr, Boolean.toString(
            this.menuFont.isItalic()));
        menuFont.setAttribute(spacingAttr, Integer.toString(menuFontSpacing));
        menuFont.setAttribute(leftAttr, Integer.toString(menuTextInsets.left));
        menuFont.setAttribute(rightAttr, Integer.toString(menuTextInsets.right));
        
        menuFont.setAttribute(topAttr, Integer.toString(menuTextInsets.top));
        menuFont.setAttribute(gapAttr, Integer.toString(menuGap));
        menuFont.setAttribute(colorAttr, XmlValueConverter.colorToString(menuTextColor));
        
        // Only the left and right insets and the gap are written for menu items.
        Element menuItem=new Element(menuItemTag);
        menu.addContent(menuItem);
        menuItem.setAttribute(leftAttr, Integer.toString(menuItemInsets.left));
        menuItem.setAttribute(rightAttr, Integer.toString(menuItemInsets.right));
        menuItem.setAttribute(gapAttr, Integer.toString(menuItemGap));
        
        // The separator insets carry top, bottom and right, mirroring what readContent reads.
        Element separator=new Element(separatorTag);
        root.addContent(separator);
        separator.setAttribute(topAttr, Integer.toString(separatorInsets.top));
        separator.setAttribute(bottomAttr, 
            Integer.toString(separatorInsets.bottom));
        separator.setAttribute(rightAttr, Integer.toString(separatorInsets.right));
        
        Element check=new Element(separatorImageTag);
        separator.addContent(check);
        
        removeItem(separatorImage);
        check.setAttribute(imageAttr, separatorImage.getName());
        
        Element checkState=new Element(separatorStateTag);
        separator.addContent(checkState);
        
        removeItem(separatorSelectedImage);
        checkState.setAttribute(selectedAttr, separatorSelectedImage.getName());
        
        removeItem(separatorRolloverImage);
        checkState.setAttribute(rolloverAttr, 
            separatorRolloverImage.getName());
        
        removeItem(separatorFocusImage);
        checkState.setAttribute(selectedFocusAttr, 
            separatorFocusImage.getName());
        
        // The state insets share the element with the three state images.
        checkState.setAttribute(topAttr, Integer.toString(
            this.separatorStateInsets.top));
        checkState.setAttribute(bottomAttr, Integer.toString(
            this.separatorStateInsets.bottom));
        
        Element checkPressed=new Element(separatorPressedTag);
        separator.addContent(checkPressed);
        
        removeItem(separatorPressedImage);
        checkPressed.setAttribute(imageAttr, separatorPressedImage.getName());
        
        Element arrow=new Element(separatorItemTag);
        separator.addContent(arrow);
        
        removeItem(separatorItemImage);
        arrow.setAttribute(imageAttr, separatorItemImage.getName());
        
        // The item element carries its insets next to its image, as readContent expects.
        arrow.setAttribute(topAttr, Integer.toString(
            this.separatorItemInsets.top));
        arrow.setAttribute(bottomAttr, Integer.toString(
            this.separatorItemInsets.bottom));
        
        if (Node.globalCounter != 0)
            SkinBase.debugMode=!enabled;
    }
    
    /**
     * Returns the stored Dimension itself, so changes made by a caller alter this skin.
     */
    public Dimension getSize() {
        return size;
    }
    
    /*Button*/
    public BufferedImage getImage() {
        // Delegates to the CachedImage and throws NullPointerException if image was never set.
        return image.getImage();
    }
    
    public Icon getIcon() {
        return image.getIcon();
    }
    
    /**
     * Returns the iconInsets object itself; only right and top are nonzero when read from XML.
     */
    public Insets getPadding() {
        return iconInsets;
    }
    
    public Font getFont() {
        return font;
    }
    
    public int getFontSpacing() {
        return fontSpacing;
    }
    
    /**
     * Returns the stored Insets itself; a caller that changes it changes this skin.
     */
    public Insets getTextInsets() {
        return textInsets;
    }
    
    public Color getTextColor() {
        return textColor;
    }
    
    public BufferedImage getPressedImage() {
        return normalImage.getImage();
    }
    
    public BufferedImage getRolloverImage() {
        return rolloverImage.getImage();
    }
    
    public BufferedImage getDisabledImage() {
        return pressedImage.getImage();
    }
    
    public Icon getPressedIcon() {
        return normalImage.getIcon();
    }
    
    public Icon getRolloverIcon() {
        return rolloverImage.getIcon();
    }
    
    public Icon getDisabledIcon() {
        return pressedImage.getIcon();
    }
    
    public Insets getBorderInsets() {
        return indicatorInsets;
    }
    
    public int getBorderWidth() {
        return indicatorHeight;
    }
    
    public BufferedImage getFocusImage() {
        return indicatorDisabled.getImage();
    }
    
    public BufferedImage getSelectedImage() {
        return indicatorSelected.getImage();
    }
    
    public BufferedImage getSelectedRolloverImage() {
        return indicatorSelectedDisabled.getImage();
    }
    
    public BufferedImage getSelectedPressedImage() {
        return indicatorNormal.getImage();
    }
    
    public BufferedImage getSelectedDisabledImage() {
        return indicatorRollover.getImage();
    }
    
    public BufferedImage getSelectedFocusImage() {
        return indicatorPressed.getImage();
    }
    
    public BufferedImage getIndicatorImage() {
        return indicatorFocus.getImage();
    }
    
    public BufferedImage getIndicatorPressedImage() {
        return indicatorSelectedFocus.getImage();
    }
    
    public BufferedImage getIndicatorDisabledImage() {
        return indicatorOther.getImage();
    }
    
    /*Menu*/
    public int getIconGap() {
        return menuSpacing;
    }
    
    public int getTextGap() {
        return menuWidth;
    }
    
    public Insets getContentInsets() {
        return menuInsets;
    }
    
    /**
     * Image from the normal attribute of the menu's normal element.
     */
    public BufferedImage getMenuImage() {
        return menuNormalImage.getImage();
    }
    
    public BufferedImage getMenuRolloverImage() {
        return menuRolloverImage.getImage();
    }
    
    public BufferedImage getMenuPressedImage() {
        return menuPressedImage.getImage();
    }
    
    public BufferedImage getMenuItemImage() {
        return menuSelectedImage.getImage();
    }
    
    public BufferedImage getMenuItemRolloverImage() {
        return menuSelectedRolloverImage.getImage();
    }
    
    public BufferedImage getMenuItemPressedImage() {
        // Image from the pressed attribute of the menu's selected element.
        return menuSelectedPressedImage.getImage();
    }
    
    public Font getMenuFont() {
        return menuFont;
    }
    
    public int getMenuFontSpacing() {
        return menuFontSpacing;
    }
    
    public Insets getMenuInsets() {
        return menuTextInsets;
    }
    
    public int getMenuBorderWidth() {
        return menuGap;
    }
    
    public Color getMenuTextColor() {
        return menuTextColor;
    }
    
    public Color getMenuSelectedTextColor() {
        // Text color read from the secondary color attribute, black if absent.
        return menuSelectedTextColor;
    }
    
    public Insets getMenuItemInsets() {
        return menuItemInsets;
    }
    
    public int getMenuItemGap() {
        return menuItemGap;
    }
    
    /*Separator*/
    public Insets getSeparatorInsets() {
        return separatorInsets;
    }
    
    /**
     * Image from the separator's image child.
     */
    public BufferedImage getSeparatorImage() {
        return separatorImage.getImage();
    }
    
    public BufferedImage getSeparatorRolloverImage() {
        return separatorSelectedImage.getImage();
    }
    
    public BufferedImage getCheckImage() {
        return separatorRolloverImage.getImage();
    }
    
    public BufferedImage getCheckPressedImage() {
        return separatorFocusImage.getImage();
    }
    
    public BufferedImage getArrowImage() {
        return separatorPressedImage.getImage();
    }
    
    public Insets getArrowInsets() {
        return separatorStateInsets;
    }
    
    public BufferedImage getArrowDisabledImage() {
        // Image from the separator's item element, the same element that supplies getArrowPadding.
        return separatorItemImage.getImage();
    }
    
    public Insets getArrowPadding() {
        // Returns the item element's insets object itself; only top and bottom are set.
        return separatorItemInsets;
    }
}
