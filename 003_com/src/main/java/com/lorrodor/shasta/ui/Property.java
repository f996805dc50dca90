/*
 * Abstract base for document properties that serialize themselves to and from JDOM elements and
 * can be copied. Each instance carries an ElementNode context. The static factory create maps an
 * element name to a new instance of the matching subclass by comparing it with the S table. The
 * static block fills that table at class load through toXorChars and xorToString, along with the
 * shared default icon. Subclasses supply the name, title, description and read/write logic.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.diagram.ElementNode;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public abstract 
class Property implements XmlSerializer, Cloneable
{
    /**
     * Nineteen interned names filled in the static block. create compares the given name with
     * these using equals, so a name not in the table yields null.
     */
    static final String[] S;
    public static final Icon defaultIcon;
    public static int mode = 0;
    
    /**
     * Assigned through setContext; the panels read it to reach the node's parent and ancestors.
     */
    private ElementNode context;

/**
 * Returns context ElementNode, assigned to property
 */
    public ElementNode getContext() {
        return context;
        }

    public void setContext(ElementNode context) {
        this.context = context;
        }

    
    @Override
    public 
    Object clone()
        {
        // Stays null if cloning fails, so after the exception is reported the caller receives null
        // rather than an exception.
        Property now = null;
        try {
            // The copy is shallow: the clone shares the same context node reference.
            now = (Property) super.clone();
            }
        catch (CloneNotSupportedException x) {
            ExceptionHandler.getInstance().reportException(x);
            }
        return now;
        }
    
    public abstract
String getXmlName();
    
    
    
    public abstract 
String getTitle();
    
    
    public abstract 
String getDescription();
    
    
    @Override
    public abstract 
void writeItem(DocumentItem document, Element element);

    
    @Override
    public abstract 
void readItem(DocumentItem document,  Element element) throws Exception;
        
    
    
    public static
Property create(String name)
        {
        // Returns early on null so that name.equals is never called on a null reference.
        if (name == null)
            return null;
        
        // Tests run in the listed order and the first equal entry wins. Indices are not
        // sequential: S[5] gives NamedCue and S[1] gives BasicProperty, so the pairing of index
        // and class is defined only by this chain.
        if (name.equals(S[5]))
            return new NamedCue();
        else
        if (name.equals(S[11]))
            return new RowRef();
        else
        if (name.equals(S[15]))
            return new ViewSettings();
        else
        if (name.equals(S[10]))
            return new CodeSettings();
        else
        if (name.equals(S[17]))
            return new TableRef();
        else
        if (name.equals(S[6]))
            return new CountedRef();
        else
        if (name.equals(S[3]))
            return new ElementItem();
        else
        if (name.equals(S[14]))
            return new BlankNode();
        else
        if (name.equals(S[2]))
            return new EmptyNode();
        else
        if (name.equals(S[0]))
            return new KeyStrokeItem();
        else
        if (name.equals(S[18]))
            return new TextNode();
        else
        if (name.equals(S[8]))
            return new ListItem();
        else
        if (name.equals(S[7]))
            return new LinkedItem();
        else
        if (name.equals(S[13]))
            return new PropertyGroup();
        else
        if (name.equals(S[4]))
            return new ElementEntry();
        else
        if (name.equals(S[16]))
            return new NullNode();
        else
        if (name.equals(S[12]))
            return new ItemType();
        else
        if (name.equals(S[9]))
            return new AbstractItem();
        else
        if (name.equals(S[1]))
            return new BasicProperty();
        else
        return null;
        }
    
    
/**
 * Subclasses that do not override this share the one icon loaded at class initialization.
 */
public Icon getIcon() {
        return defaultIcon;
        }

    
    ////////////////////////////// Static ///////////////////////////////////
    
    static {
        // The size of 19 covers indices 0 to 18 used by create. The local array is assigned to S
        // only after every slot is filled.
        String[] s = new String[19];
        s[0] = xorToString(toXorChars(""));
        s[1] = xorToString(toXorChars(""));
        s[2] = xorToString(toXorChars(""));
        s[3] = xorToString(toXorChars(""));
        s[4] = xorToString(toXorChars(""));
        s[5] = xorToString(toXorChars(""));
        s[6] = xorToString(toXorChars(""));
        s[7] = xorToString(toXorChars(""));
        s[8] = xorToString(toXorChars(""));
        s[9] = xorToString(toXorChars(""));
        s[10] = xorToString(toXorChars(""));
        s[11] = xorToString(toXorChars(""));
        s[12] = xorToString(toXorChars(""));
        s[13] = xorToString(toXorChars(""));
        s[14] = xorToString(toXorChars(""));
        s[15] = xorToString(toXorChars(""));
        s[16] = xorToString(toXorChars(""));
        s[17] = xorToString(toXorChars(""));
        s[18] = xorToString(toXorChars(""));
        S = s;
        // The default icon is looked up by a resource key decoded the same way as the names.
        defaultIcon = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
        }

    /**
     * For a one-character input, XORs that character with 107 first; other lengths pass through
     * unchanged.
     */
    private static
char[] toXorChars(String plain) {
        char[] chars = plain.toCharArray();
        if (chars.length == 1)
            chars[0] ^= (char) 107;
        return chars;
        }


    private static 
String xorToString(char[] chars)
        {
        // The masks 'q', '\\', '~', ESC and 'k' cycle by position modulo 5; for example, character
        // 6 uses the position-1 mask '\\'.
        for (int i = 0, n = chars.length; i < n; i++) {
            int mask;

            switch (i % 5)
                {
                case 0: mask = 'q'; break;
                case 1: mask = '\\'; break;
                case 2: mask = '~'; break;
                case 3: mask = '\u001b'; break;
                default:
                    mask = 'k';
                    }

            chars[i] ^= mask;
            }

        // Interned so every decoded name is one shared instance for the comparisons made in
        // create.
        return new String(chars).intern();
        }
    }
