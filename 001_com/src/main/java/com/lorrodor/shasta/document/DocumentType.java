package com.lorrodor.shasta.document;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;
import java.util.LinkedList;

import javax.swing.Icon;

//------------------------------------------------------------------------
// CLASS: <code>DocumentType</code>
//------------------------------------------------------------------------

public abstract class DocumentType
{
    // Our detailed information.
    private String description;
    private String[] extensions;
    private Icon smallIcon;
    private Icon largeIcon;

    // Our listeners
    private LinkedList<DocumentTypeListener> listeners = new LinkedList<DocumentTypeListener>();

    // Have we been enabled yet?
    private boolean enabled = false;

    private FormatOptions settings;

    public static final Icon defaultSmallIcon =
        QResourceManager.getInstance().getImage(unscramble("".toCharArray()));

    public static final Icon defaultLargeIcon =
        QResourceManager.getInstance().getImage(unscramble("".toCharArray()));

    //------------------------------------------------------------------------
    // Constructor, cloning, etc.
    //------------------------------------------------------------------------

    public DocumentType()
    {
        this.smallIcon = defaultSmallIcon;
        this.largeIcon = defaultLargeIcon;
        this.settings = new FormatOptions(1, 0);

    }

    //------------------------------------------------------------------------
    // Factory
    //------------------------------------------------------------------------

    public abstract XmlContext createDocument();

    //------------------------------------------------------------------------
    // Information and checks
    //------------------------------------------------------------------------

    /**
     * Does this type accept this file?
     *
     * @param file The file to check
     * @return <code>true</code> if this <code>DocumentType</code> can handle the
     *         specified file type.
     */
    public boolean accepts(File file)
    {
        return ( matchesExtension(FileUtils.getExtension(file)) );
    }

    public boolean matchesExtension(String extension)
    {
        for (int i = 0; i < this.extensions.length; i++)
        {
            if (this.extensions[i].equalsIgnoreCase(extension))
            {
                return (true);
            }
        }
        return (false);
    }

    public boolean equals(Object obj)
    {
        // Check for null and type equality
        if ((obj != null) && (obj.getClass() == this.getClass()))
        {
            // Then equality is a function of the primary extensions
            DocumentType toCompare = (DocumentType) obj;
            return (this.getPrimaryExtension().equals(toCompare.getPrimaryExtension()));
        }
        else
        {
            // Nope
            return (false);
        }
    }

    //------------------------------------------------------------------------
    // Accessors
    //------------------------------------------------------------------------

    /**
     * Gets the description attribute of the DocumentType object
     *
     * @return The description value
     */
    public String getDescription()
    {
        return (this.description);
    }

    /**
     * Sets the description attribute of the DocumentType object
     *
     * @param description The new description value
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * Gets the primary extension of the DocumentType object
     *
     * @return The primaryExtension value
     */
    public String getPrimaryExtension()
    {
        return (this.extensions[0]);
    }

    /**
     * Sets the primary extension of the DocumentType object
     *
     * @param primaryExtension The new primaryExtension value
     */
    public void setPrimaryExtension(String primaryExtension)
    {
        this.extensions = new String[1];
        this.extensions[0] = primaryExtension;
    }

    public void setExtensions(String[] extensions)
    {
        this.extensions = extensions;
    }

    public String[] getExtensions()
    {
        return (this.extensions);
    }

    /**
     * Gets the smallIcon attribute of the DocumentType object
     *
     * @return The smallIcon value
     */
    public Icon getSmallIcon()
    {
        return (this.smallIcon);
    }

    /**
     * Sets the smallIcon attribute of the DocumentType object
     *
     * @param smallIcon The new smallIcon value
     */
    public void setSmallIcon(Icon smallIcon)
    {
        this.smallIcon = smallIcon;
    }

    /**
     * Gets the largeIcon attribute of the DocumentType object
     *
     * @return The largeIcon value
     */
    public Icon getLargeIcon()
    {
        return (this.largeIcon);
    }

    /**
     * Sets the largeIcon attribute of the DocumentType object
     *
     * @param largeIcon The new largeIcon value
     */
    public void setLargeIcon(Icon largeIcon)
    {
        this.largeIcon = largeIcon;
    }

    //------------------------------------------------------
    // Listeners
    //------------------------------------------------------

    /**
     * Adds a <code>DocumentType</code> listener to this <code>DocumentType</code>.
     *
     * @param newListener A new DocumentType listener.
     */
    public void addListener(DocumentTypeListener newListener)
    {
        this.listeners.add(newListener);
    }

    /**
     * Removes a <code>DocumentType</code> listener from this <code>DocumentType</code>.
     *
     * @param toRemove A DocumentType listener.
     */
    public void removeListener(DocumentTypeListener toRemove)
    {
        this.listeners.remove(toRemove);
    }

    public LinkedList<DocumentTypeListener> getListeners()
    {
        return (this.listeners);
    }

    //------------------------------------------------------
    // Enabled
    //------------------------------------------------------

    public boolean isEnabled()
    {
        return (this.enabled);
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public FormatOptions getSettings()
    {
        return (this.settings);
    }

    public void setSettings(FormatOptions settings)
    {
        this.settings = settings;
    }

    //------------------------------------------------------
    // Decoding of the XOR-scrambled string constants.
    //------------------------------------------------------

    /**
     * This method takes a scrambled char[] and converts it back to a String.
     *
     * @param toDiscover the scrambled char[]
     * @return the unscrambled (plaintext) representation of the input data
     */
    private static String unscramble(char[] toDiscover)
    {
        char[] working = toDiscover;
        for (int i = 0, length = working.length; i < length; i++)
        {
            switch(i % 5)
            {
                case 1:
                {
                    working[i] ^= 90;
                    break;
                }
                case 2:
                {
                    working[i] ^= 58;
                    break;
                }
                case 0:
                {
                    working[i] ^= 49;
                    break;
                }
                case 3:
                {
                    working[i] ^= 32;
                    break;
                }
                default:
                {
                    working[i] ^= 99;
                    break;
                }
            }
        }
        return (new String(working)).intern();
    }
}
