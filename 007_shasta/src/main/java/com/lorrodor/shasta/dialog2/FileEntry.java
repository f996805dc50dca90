/*
 * Models an entry backed by a file path with an enabled flag, built on BaseEntry's name, uid and
 * tags. readXml and writeXml call the base versions first and then add path and enabled
 * attributes. The absolute path serves as both display name and location, so equality and sorting
 * ties in BaseEntry compare paths without regard to case. edit round-trips the entry through a
 * modal FolderEntryDialog. The static block builds the label, six icons and two XML keys by
 * passing source strings through toXorChars and then toXorString.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;

import javax.swing.Icon;

import org.jdom.Element;

public class FileEntry 
extends BaseEntry
{

	/**
	 *  Icon returned by getIcon
	 */
    public final static Icon entryIcon;
	public final static Icon altIcon;
	/**
	 *  Icon returned by getBadgeIcon
	 */
	public final static Icon badgeIcon;
	public final static Icon overlayIcon;
	public final static Icon markerIcon;
	public final static Icon statusIcon;

    // Common strings
    public static final String label;

    // XML Parser Constants
    private static final String pathAttribute;
    /**
     * Attribute key for the enabled flag; readXml treats a missing attribute as true.
     */
    private static final String enabledAttribute;
    
    // Ivars
    private File file;
    /**
     * Set to true by the no-arg constructor and by readXml's default; the other constructors leave
     * it at Java's default of false.
     */
    private boolean enabled;
    
	/**
	 * Each icon name is decoded and then looked up through QResourceManager; the label and
	 * attribute keys skip the lookup.
	 */
	static
	{
	    String src =  "";
	    char[] temp = src.toCharArray();
	        temp = toXorChars( new String( temp ) );
	    label = toXorString( temp );
	    
	    // Icons
	    src =  "";
		temp = src.toCharArray();
			temp = toXorChars( new String( temp ) );
		entryIcon = QResourceManager.getInstance().getImage(toXorString( temp ));

	    src =  "";
		temp = src.toCharArray();
			temp = toXorChars( new String( temp ) );
		altIcon = QResourceManager.getInstance().getImage(toXorString( temp ));

	   src =  "";
		temp = src.toCharArray();
			temp = toXorChars( new String( temp ) );
		badgeIcon = QResourceManager.getInstance().getImage(toXorString( temp ));
		
	    src =  "";
		temp = src.toCharArray();
			temp = toXorChars( new String( temp ) );
		overlayIcon = QResourceManager.getInstance().getImage(toXorString( temp ));
		
	    src =  "";
		temp = src.toCharArray();
			temp = toXorChars( new String( temp ) );
		markerIcon = QResourceManager.getInstance().getImage(toXorString( temp ));

	    src =  "";
		temp = src.toCharArray();
			temp = toXorChars( new String( temp ) );
		statusIcon = QResourceManager.getInstance().getImage(toXorString( temp ));
		
		// XML Keys
		src =  "";
	    temp = src.toCharArray();
	        temp = toXorChars( new String( temp ) );
	    pathAttribute = toXorString( temp );
		src =  "";
	    temp = src.toCharArray();
	        temp = toXorChars( new String( temp ) );
	    enabledAttribute = toXorString( temp );
	} // static
	
 
    //-------------------------------------
    // METHODS
    //-------------------------------------
    
    
    public FileEntry()
    {
        // The implicit super() gives this entry an empty name and a fresh uid.
        file = null;
        enabled = true;
    } 
    
    
    
    public FileEntry(File file)
    {
        // file must be non-null, since its short name becomes the entry name.
        this(file.getName(), file);
    } 
    
    
    
    public FileEntry(String name, File file)
    {
        super(name);
        // enabled is not assigned on this path, so it stays false.
        this.file = file;
    } 
    
    
    
    public String getPath()
    {
        // With no file, the path is "", which is also what getDisplayName, getLocation and
        // writeXml then report.
        if (file == null)
            return "";
        return file.getAbsolutePath();
    } 
    
    
    
    public void setPath(String string)
    {
        if (StringUtils2.isEmpty(string))
        {
            // Outside debug mode an empty input just clears the file; in debug mode execution
            // falls through and builds a File from the same string.
            file = null;
            if ( ! debugMode )
                return;
        } 
        file = new File(string);
    } 
    
    
    
    public File getFile()
    {
        return file;
    } 
    
    
    
    public void setFile(File file)
    {
        this.file = file;
    } 
    
    
    
    public boolean isEnabled()
    {
        return enabled;
    } 
    
    
    
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    } 
    
    
    
    // BaseEntry Overrides
    @Override
    public void readXml(Element element)
    {
        super.readXml(element);
        // An empty or missing path attribute goes through setPath, which leaves file null.
        setPath(XmlUtils.getAttributeString(element, pathAttribute, ""));
        enabled = XmlUtils.getAttributeBoolean(element, enabledAttribute, true);
    } 
    
    
    
    // BaseEntry Overrides
    @Override
    public void writeXml(Element element)
    {
        super.writeXml(element);
        // Writes the absolute path, so a relative path given to setPath is saved in absolute form.
        element.setAttribute(pathAttribute, getPath());
        element.setAttribute(enabledAttribute, Boolean.toString(enabled));
    } 
    
    
    
    // BaseEntry Overrides
    @Override
    public String getDisplayName()
    {
        // Two entries without a file both show "", so BaseEntry.equals treats them as equal.
        return getPath();
    } 
    
    
    
    // BaseEntry Overrides
    @Override
    public String getLocation()
    {
        return getPath();
    } 
    
    
    
    // BaseEntry Overrides
    @Override
    public Icon getIcon()
    {
        return entryIcon;
    } 
    
    
    
    // BaseEntry Overrides
    @Override
    public Icon getBadgeIcon()
    {
        return badgeIcon;
    } 
    
    
    
    // BaseEntry Overrides
    @Override
    public boolean edit(Window window)
    {
        FolderEntryDialog input = null;

        // The dialog needs a Dialog or Frame owner; any other window, or null, leaves input null.
        if (window instanceof Dialog)
        {
            input = new FolderEntryDialog((Dialog) window, true);
        } 
        else if (window instanceof Frame)
        {
            input = new FolderEntryDialog((Frame) window, true);
        } 
        // When no dialog could be built, nothing is shown and the method reports no change.
        if (input != null)
        {
            input.loadFrom(this);

            // The entry is overwritten only when the user confirms; a cancel leaves it untouched
            // and returns false.
            if (input.showModal())
            {
                input.saveTo(this);
                return true;
            } 
        } 
        return false;
    } 
    
    
    
    // BaseEntry Overrides
    @Override
    public int getType()
    {
        // BaseEntry.compareTo uses this value to group entries by kind before comparing names.
        return 1;
    } 
    
    
    private static char[] toXorChars( String s )
    {
        char[] val = s.toCharArray();
        // Only a single-character input is changed, by XOR with 0x29; longer input passes through
        // as is.
        if ( val.length == 1 )
        {
        	val[0] = (char) (val[0] ^ 0x29);
        }
        return val;
    }

    private static String toXorString( char[] chars )
    {
    	    int i, s=chars.length;

    	    for (i=0; i<s; i++)
    	    {
    	    	// Works on the array in place, XORing each character with one of five key
    	    	// characters chosen by index modulo 5, then interns the result.
    	    	switch (i%5)
    	    	{
    	    		case 0 : chars[ i ] ^= 'E'; break;
    	    		case 1 : chars[ i ] ^= '+'; break;
    	    		case 2 : chars[ i ] ^= '"'; break;
    	    		case 3 : chars[ i ] ^= 0x7; break;
    	    		default: chars[ i ] ^= ')';
    	    		
    	    	} // switch
    	    } // for

		return new String( chars ).intern(); 
    }

}
