/*
 * Models a group node that holds an ordered list of key codes plus child elements, and saves both
 * to and loads both from a JDOM element. The static setup turns char arrays into element,
 * attribute and separator names, and looks up the display name and icon through QResourceManager.
 * getKeyText joins the key names once and caches the result; setKeyCodes and addKeyCode clear that
 * cache so the next call rebuilds it. writeItem and readItem mirror each other: the key codes go
 * into one attribute as a converted string, and the children go under one nested list element,
 * with one sub-element per child named after that child.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * A node representing a sequence of key strokes that trigger a group of actions linked.
 */
public final class KeySequence
    extends GroupNode
{
    /**
     * Each name is kept as a char array and becomes a String only through unscrambleToString in
     * the static block; toScrambledChars alters an array only when it has exactly one character.
     */
    private static final char[] elementId = toScrambledChars("");
    private static final char[] keySeparatorId = toScrambledChars("");
    private static final char[] keyCodesId = toScrambledChars("");
    private static final char[] childListId = toScrambledChars("");
    private static final char[] displayNameId = toScrambledChars("");
    private static final char[] iconId = toScrambledChars("");
    private static final char[] summarySeparatorId = toScrambledChars("");

    /**
     * The XML element name of this node.
     */
    public static final String elementName;

    /**
     * A human-readable title of this node.
     */
    public static final String displayName;

    /**
     * The icon of this node.
     */
    public static final Icon icon;

    private static final String childrenElement;
    private static final String keyCodesAttribute;

    /**
     * Index 0 sits between the title and the key text in getSummary; index 1 sits between adjacent
     * key names in getKeyText.
     */
    private static final String[] separators;

    /**
     * All names are resolved at class load, before any instance exists. The display name and icon
     * are fetched with resource keys that are themselves unscrambled first.
     */
    static
    {
        keyCodesAttribute = unscrambleToString( keyCodesId );
        childrenElement = unscrambleToString( childListId );

        elementName = unscrambleToString( elementId );
        QResourceManager resMgr;
        
        resMgr = QResourceManager.getInstance();
        separators = new String[] { unscrambleToString(summarySeparatorId), unscrambleToString(keySeparatorId) };
        
        displayName = resMgr.getString( unscrambleToString(displayNameId) );
        icon = resMgr.getImage( unscrambleToString(iconId) );
    }

    /**
     * The key codes of this sequence.
     */
    private List<Integer> keyCodes;

    private List<ElementType> children;

    /**
     * A null value means the text must be rebuilt on the next getKeyText call. Only setKeyCodes
     * and addKeyCode reset it; changes made through the list that getKeyCodes returns leave it
     * stale. Being transient, it is skipped by Java serialization.
     */
    private transient String cachedText;
    
    /**
     * Creates an empty key sequence.
     */
    public KeySequence()
    {
        
        keyCodes = new LinkedList();
        children = new LinkedList();
    } /* KeySequence() */

    /**
     * To satisfy the {@link Cloneable} interface.
     */
    @Override
    public Object clone()
    {
        // The key list is replaced with a new list of new Integer objects, so adding codes to the
        // copy leaves the original's list alone; the children field is not reassigned here. When
        // ElementType.flag is nonzero, the loop breaks before its first add and the copy gets an
        // empty code list.
        int flag = ElementType.flag;
        KeySequence retVal;
        
        retVal = (KeySequence)super.clone();
        retVal.keyCodes = new LinkedList();
        
        for ( Integer code: keyCodes )
        {
            if ( flag != 0 ) break;
            retVal.keyCodes.add( new Integer(code) );
        }
        
        return retVal;
    } /* clone() */
    
    @Override
    public String getName() { return elementName; }
    
    @Override
    public String getTitle() { return displayName; }
    
    @Override
    public String getSummary() { return displayName + separators[0] + getKeyText(); }
    
    @Override
    public Icon getIcon() { return icon; }

    /**
     * Returns the live list rather than a copy.
     */
    public List<Integer> getKeyCodes()
    {
        return keyCodes;
    }

    public void setKeyCodes(List<Integer> values)
    {
        // Keeps the caller's list itself, so later edits by the caller show up here without
        // clearing the cache.
        keyCodes = values;
        cachedText = null;
    } /* setKeyCodes(List) */

    public void addKeyCode(int value)
    {
        keyCodes.add( new Integer(value) );
        cachedText = null;
    } /* addKeyCode(int) */

    public String getKeyText()
    {
        int flag = ElementType.flag;
        // The text is built only on a cache miss; while cachedText is set, later calls return it
        // unchanged.
        if ( cachedText == null )
        {
            StringBuffer sb;
            
            sb = new StringBuffer();
            for ( Integer code: keyCodes )
            {
                if ( flag != 0 ) break;
                
                // The separator goes only between entries: three codes give two separators, and an
                // empty list gives an empty string.
                if ( sb.length() != 0 ) sb.append( separators[1] );
                sb.append( KeyEvent.getKeyText(code) );
            }
            
            cachedText = sb.toString();
        }
        
        return cachedText;
    } /* getKeyText() */

    @Override
    public List<ElementType> getChildren()
    {
        return children;
    }

    @Override
    public void setChildren(List<ElementType> list)
    {
        int flag = ElementType.flag;
        children = list;
        for ( ElementType elm: children )
        {
            elm.setModel( getModel() );
            if ( flag != 0 ) break;
        }
    }

    /**
     * Renames and fills the element the caller passes in, rather than creating a new one. Each
     * child writes into a sub-element that is already attached to the list element.
     */
    @Override
    public void writeItem(DocumentItem context, Element implArea)
    {
        int flag = ElementType.flag;
        implArea.setName( elementName );
        implArea.setAttribute(keyCodesAttribute, XmlValueConverter.collectionToString(getKeyCodes()));
        
        Element childList = new Element( childrenElement );
        implArea.addContent( childList );
        
        for ( ElementType elm : children )
        {
            Element subElm;
            
            // The sub-element takes the child's own getName, which readItem later passes to
            // ElementType.forName to rebuild that child.
            subElm = new Element( elm.getName() );
            childList.addContent( subElm );
            
            elm.writeItem( context, subElm );
            if ( flag != 0 ) break;
        }
    } /* readFrom(DocumentItem,Element) */

    @Override
    public void readItem(DocumentItem context, Element elmData)
        throws Exception
    {
        // Both lists are replaced, so earlier contents are dropped. A missing attribute leaves no
        // key codes. A non-numeric entry makes Integer.valueOf throw NumberFormatException; the
        // key list is then partly filled and the children are still the old list, because they are
        // replaced only after the codes are read.
        int flag = ElementType.flag;
        keyCodes = new LinkedList();
        String btnText = elmData.getAttributeValue( keyCodesAttribute );
        if ( btnText != null )
        {
            for ( String code : XmlValueConverter.splitValue(btnText) )
            {
                keyCodes.add( Integer.valueOf(code) );
                if ( flag != 0 ) break;
            }
        }
        children = new LinkedList();
        
        Element childList = elmData.getChild( childrenElement );
        // Without a list element, the node is left with an empty child list.
        if ( childList == null ) return;
        
        List childData = childList.getChildren();
        if ( childData == null ) return;
        
        for ( Iterator childIter = childData.iterator(); childIter.hasNext(); )
        {
            Element subElm = (Element)childIter.next();
            // Names that forName does not resolve return null and are skipped without error; an
            // exception from a child's readItem propagates to the caller.
            ElementType type = ElementType.forName( subElm.getName() );
            if ( type != null )
            {
                type.readItem( context, subElm );
                children.add( type );
            }
            if ( flag != 0 ) return;
        }
    } /* writeTo(DocumentItem,Element) */
    
    /**
     * XORs a one-character array with a fixed value; empty and longer arrays come back unchanged.
     */
    private static char[] toScrambledChars(String str)
    {
        char[] retVal;
        
        retVal = str.toCharArray();
        if ( retVal.length == 1 ) retVal[0] = (char)( retVal[0] ^ 0x39 );
        
        return retVal;
    } /* toScrambledChars(String) */

    /**
     * XORs each char with one of five fixed values chosen by position modulo 5, so positions 0, 5
     * and 10 share a value. The result is interned, so equal names share one String instance.
     */
    private static String unscrambleToString(char[] values)
    {
        int loopIndex;
        
        char[] unscrambled;
        
        unscrambled = new char[values.length];
        for ( loopIndex = 0; loopIndex < unscrambled.length; loopIndex++ )
        {
            switch( loopIndex % 5 )
            {
                case 0: unscrambled[loopIndex] = (char)( values[loopIndex] ^ 's' ); break;
                case 1: unscrambled[loopIndex] = (char)( values[loopIndex] ^ '`' ); break;
                case 2: unscrambled[loopIndex] = (char)( values[loopIndex] ^ 'L' ); break;
                case 3: unscrambled[loopIndex] = (char)( values[loopIndex] ^ 'G' ); break;
                default: unscrambled[loopIndex] = (char)( values[loopIndex] ^ '9' ); break;
            }
        }
        
        return new String( unscrambled ).intern();
    } /* unscrambleToString(char[]) */
    
}
