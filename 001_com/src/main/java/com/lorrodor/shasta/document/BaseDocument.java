package com.lorrodor.shasta.document;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.exception.ErrorReporter;
import com.lorrodor.shasta.task.Task;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.jdom.Element;

//------------------------------------------------------------------------
// CLASS: <code>BaseDocument</code>
//------------------------------------------------------------------------

/**
 * Base class for documents that are associated with a file.
 */
public abstract class BaseDocument implements XmlContext
{
    public static final String defaultName =
             QResourceManager.getInstance().getString(
                             unscramble(toScrambledChars("")));
    public static final String nameAttribute = unscramble(toScrambledChars(""));
    private File file;
    private boolean fresh = true;
    private boolean modified = false;
    private boolean loaded = false;
    private String displayName;
    private XmlContext parent;
    public static int counter = 0;

    //------------------------------------------------------------------------
    // Constructor, cloning, etc.
    //------------------------------------------------------------------------

    /**
     * Constructor.
     */
    public BaseDocument()
    {
        this.modified = false;
        this.displayName = defaultName;
    }

    /**
     * Shallow clone this object.
     *
     * @return A new object that is a shallow clone of this one.
     */
    public Object clone()
    {
        // Call the superclass.
        BaseDocument cloned = null;
        try
        {
            cloned = (BaseDocument) super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            ErrorReporter.getInstance().handleThrowable(ex);
        }

        // Return what we put together for our clone
        return (cloned);
    }

    //------------------------------------------------------------------------
    // File association.
    //------------------------------------------------------------------------

    /**
     * Returns the <code>File</code> that the document it associated with.
     *
     * @return The <code>File</code> that the document it associated with.
     */
    public File getFile()
    {
        return (this.file);
    }

    /**
     * Set the <code>File</code> that the document it associated with.
     *
     * @param file The File to associate with.
     */
    public void setFile(File file)
    {
        this.file = file;
        // Update the display name to reflect the file state.
        setDisplayName( this.file != null ? this.file.getName() : defaultName );

    }

    /**
     * Associates this <code>Document</code> with the given file and saves
     * it there.
     *
     * @param fileToOpen The file to use.
     */
    public void openFile(File fileToOpen) throws Exception
    {
        // Set the file that we want to open
        this.setFile(fileToOpen);
        this.saveFile((Task)null);
    }

    //------------------------------------------------------------------------
    // General purpose public methods.
    //------------------------------------------------------------------------

    public boolean isFresh()
    {
        return (this.fresh);
    }

    public void setFresh(boolean fresh)
    {
        this.fresh = fresh;
    }

    public boolean isModified()
    {
        return (this.modified);
    }

    public void setModified(boolean modified)
    {
        this.modified = modified;
    }

    public boolean isLoaded()
    {
        return (this.loaded);
    }

    public Compatibility checkCompatibility(File fileToCheck)
    {
        if (getDocumentType().accepts(fileToCheck))
        {
            return (Compatibility.COMPATIBLE);
        }

        return (Compatibility.INCOMPATIBLE);
    }

    //------------------------------------------------------------------------
    // Loading and saving.
    //------------------------------------------------------------------------

    /**
     * Loads the Document from the specified File.
     *
     * @param fileToLoad A File to load from.
     *
     * @throws Exception Thrown if the document could not be loaded for any reasn.
     */
    public void loadFile(Task task, File fileToLoad) throws Exception
    {
        this.setFile(fileToLoad);
        BufferedInputStream loadStream = null;
        try
        {
            loadStream = new BufferedInputStream(new FileInputStream(this.getFile()));
            this.loadFromStream(task, loadStream);
        }
        finally
        {
            StreamUtils.closeQuietly(loadStream);
        }
    }

    /**
     * Loads the Document from the specified <code>InputStream</code>.
     *
     * Subclasses should perform a load of the document from the stream,
     * and then call this method to make sure the neccessary
     * values are cleared
     *
     * @param is An InputStream to load from.
     *
     * @throws Exception Thrown if the document could not be loaded for any reason.
     */
    public void loadFromStream(Task task, InputStream is)    throws Exception
    {
        this.fresh = false;
        this.loaded = true;
        this.modified = false;
    }

    /**
     * Saves the Document to its associated <code>File</code>.
     *
     * @param whichTask The Task that is doing the saving.
     *
     * @throws Exception Thrown if the document could not be saved for any reasn.
     */
    public void saveFile(Task whichTask) throws Exception
    {
        BufferedOutputStream saveStream = null;
        try
        {
            saveStream = new BufferedOutputStream(new FileOutputStream(this.getFile()));
            this.saveToStream(whichTask, saveStream);
        }
        finally
        {
            StreamUtils.closeOutputQuietly(saveStream);
        }
    }

    /**
     * Saves the Document to the specified <code>OutputStream</code>.
     *
     * Subclasses should perform a save of the document from the stream,
     * and then call this method to make sure the necessary
     * values are cleared
     *
     * @param whichTask The Task that is doing the saving.
     * @param os An OutputStream to save to.
     *
     * @throws Exception Thrown if the document could not be saved for any reason.
     */
    public void saveToStream(Task whichTask, OutputStream os) throws Exception
    {
        this.fresh = false;
        this.modified = false;
    }

    public void onLoad()
    {
    	// nop
    }

    public void markUnloaded()
    {
        this.loaded = false;
    }

    //------------------------------------------------------------------------
    // Accessors
    //------------------------------------------------------------------------

    /**
     * Gets the displayName attribute of the BaseDocument object
     *
     * @return The displayName value
     */
    public String getDisplayName()
    {
        return displayName;
    }

    /**
     * Sets the displayName attribute of the BaseDocument object
     *
     * @param displayName The new displayName value
     */
    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    /**
     * Gets the escapedName attribute of the BaseDocument object
     *
     * @return The escapedName value
     */
    public String getEscapedName()
    {
        return FileUtils.escape(this.getDisplayName());
    }

    /**
     * Gets the parent context
     *
     * @return The parent XmlContext
     */
    public XmlContext getParent()
    {
        return parent;
    }

    /**
     * Sets the parent
     *
     * @param parent The new parent XmlContext
     */
    public void setParent(XmlContext parent)
    {
        this.parent = parent;
    }

    //------------------------------------------------------
    // Implementation of XmlContext
    //------------------------------------------------------

    public int getFormatVersion()
    {
        return 0;
    }

    public void writeAttributes(XmlContext context, Element dest)
    {
        dest.setAttribute(nameAttribute, getDisplayName());
    }

    public void readAttributes(XmlContext context, Element src) throws Exception
    {
        displayName = src.getAttributeValue(nameAttribute, "");
    }

    public XmlContext lookupChild(XmlContext context)
    {
        return null;
    }

    public void onAttach(XmlContext context)
    {
        // nop.
    }

    public XmlContext findByName(String name)
    {
        // This method is not supported on BaseDocument
        return null;
    }

    //------------------------------------------------------
    // Decoding of the XOR-scrambled string constants.
    //------------------------------------------------------

    /**
     * Turns a String into a char[]; a single-character input has its
     * character XORed with 125.
     *
     * @param input the scrambled String
     * @return the char[] value
     */
    private static char[] toScrambledChars(String input)
    {
        char[] working = input.toCharArray();
        if (working.length == 1)
        {
            working[0] ^= 125;
        }
        return working;
    }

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
                    working[i] ^= 81;
                    break;
                }
                case 2:
                {
                    working[i] ^= 60;
                    break;
                }
                case 0:
                {
                    working[i] ^= 103;
                    break;
                }
                case 3:
                {
                    working[i] ^= 66;
                    break;
                }
                default:
                {
                    working[i] ^= 125;
                    break;
                }
            }
        }
        return (new String(working)).intern();
    }
}
