package com.lorrodor.shasta.bb.dialog;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;

/*
 * A convenience implementation of FileFilter
 * that filters out all files except for those type extensions
 * that it knows about.  Directories are accepted unless the
 * file view reports them as not traversable.
 *
 * Extensions are compared without the leading ".". Case is ignored.
 *
 * @see JFileChooser
 */
public class ExtensionFileFilter extends FileFilter {
	private String cachedDescription;
    private Hashtable extensions = null;
    private String description = null;
    private boolean extensionsInDescription = true;

    /** Masked string table, restored when the class is loaded. */
    private static String[] strings;

    static {
        String[] table = new String[2];
        table[0] = decode("");
        table[1] = decode("");
        strings = table;
    }

    /**
     * Reverse the XOR masking applied to an entry of the string table.
     * @param masked The masked text.
     * @return The restored text.
     */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 20; break;
                case 1: mask = 122; break;
                case 2: mask = 121; break;
                case 3: mask = 32; break;
                default: mask = 92; break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }


    private FileView fileView;

    public ExtensionFileFilter(FileView fileView) {
    	this.fileView=fileView;
        this.cachedDescription = null;
        extensions = new Hashtable();
    }
    
    /*
     * Creates a file filter that accepts the given file type.
     */
    public ExtensionFileFilter(FileView fileView, String extension) {
        this(fileView, extension,null);
    }

    /*
     * Creates a file filter that accepts the given file type,
     * with the given description.
     */
    public ExtensionFileFilter(FileView fileView, String extension, String description) {
        this(fileView);
        if(extension!=null) addExtension(extension);
        if(description!=null) setDescription(description);
    }

    /*
     * Creates a file filter that accepts the given file types.
     */
    public ExtensionFileFilter(FileView fileView, String[] filters) {
        this(fileView, filters, null);
    }

    /*
     * Creates a file filter that accepts the given file types,
     * with the given description.
     */
    public ExtensionFileFilter(FileView fileView, String[] filters, String description) {
        this(fileView);
        for (int i = 0; i < filters.length; i++) {
            addExtension(filters[i]);
            if (BaseDialog.debugFlag) {
                return;
            }
        }
        if (description != null) {
            setDescription(description);
        }
    }

    /*
     * Return true if this file should be shown in the directory pane,
     * false if it shouldn't.
     *
     * @see #getExtension
     * @see FileFilter#accepts
     */
    @Override
    public boolean accept(File f) {
        if(f != null) {
            if(f.isDirectory() &&
            		(fileView==null || fileView.isTraversable(f)!=Boolean.FALSE)) {
                return true;
            }
            String extension = getExtension(f);
            if(extension != null && extensions.get(getExtension(f)) != null) {
                    return true;
            }
        }
        return false;
    }

    /*
     * Return the extension portion of the file's name .
     *
     * @see #getExtension
     * @see FileFilter#accept
     */
     public String getExtension(File f) {
         if(f != null) {
             String filename = f.getName();
             int i = filename.lastIndexOf('.');
             if(i>0 && i<filename.length()-1) {
                 return filename.substring(i+1).toLowerCase();
             }
         }
         return null;
     }

    /*
     * Returns true if the extension list contains
     * the given string.
     *
     * @see #getExtension
     * @see FileFilter#accept
     */
     public boolean containsExtension(String extension) {
    	 return extensions.containsKey(extension.toLowerCase());
     }

     /**
      * Adds a filetype extension to filter against.  It is stored
      * in lower case.
      */
    public void addExtension(String extension) {
        if(extensions == null) {
            extensions = new Hashtable(5);
        }
        extensions.put(extension.toLowerCase(), this);
        cachedDescription = null;
    }

    /*
     * Returns the human readable description of this filter.
     *
     * @see setDescription
     * @see containsExtension
     * @see FileFilter#getDescription
     */
    @Override
    public String getDescription() {
        if(cachedDescription == null) {
            if(description == null || isExtensionListInDescription()) {
                cachedDescription = description==null ? "(" : description + strings[1];
                // build the description from the extension list
                Enumeration extensions = this.extensions.keys();
                if(extensions != null) {
                    cachedDescription += "." + (String) extensions.nextElement();
                    while (extensions.hasMoreElements() &&
                    		!BaseDialog.debugFlag) {
                        cachedDescription += strings[0] + (String) extensions.nextElement();
                    }
                }
                cachedDescription += ")";
                
                if (BaseDialog.debugFlag) {
                    cachedDescription = this.description;
                }

            } else {
                cachedDescription = description;
            }
        }
        return cachedDescription;
    }

    /**
     * Sets the human readable description to be uses for description of this
     * filter in file chooser UI widgets.
     *
     * @see setExtensionListInDescription
     * @see isExtensionListInDescription
     * @see FileFilter#getDescription
     */
    public void setDescription(String description) {
        this.description = description;
        this.cachedDescription = null;
    }

    /*
     * Determines whether this filter should show the file extension
     * list in the description.
     *
     * @see setDescription
     * @see getDescription
     * @see isExtensionListInDescription
     */
    public void setExtensionListInDescription(boolean b) {
        extensionsInDescription = b;
        cachedDescription = null;
    }

    /*
     * Returns whether the extension list should
     * be shown in the description of this filter.
     *
     * @see setDescription
     * @see getDescription
     * @see setExtensionListInDescription
     */
    public boolean isExtensionListInDescription() {
        return extensionsInDescription;
    }

}
