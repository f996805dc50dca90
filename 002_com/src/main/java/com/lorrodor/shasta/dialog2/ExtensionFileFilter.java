package com.lorrodor.shasta.dialog2;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;

/**
 * A convenience implementation of FileFilter that filters out all
 * files except for those type extensions that it knows about.
 * Directories are accepted unless the {@code FileView} reports them
 * as not traversable.
 *
 * Case is ignored.
 *
 * Example - create a new filter
 *   <pre>
 *     <code>
 *       ExtensionFileFilter filter = new ExtensionFileFilter(view);
 *       filter.addExtension("jpg");
 *       filter.addExtension("gif");
 *       filter.addExtension("png");
 *       filter.setDescription("JPEG & GIF & PNG Image Files");
 *     </code>
 *   </pre>
 * Example - create the same filter from a list of extensions
 *   <pre>
 *     <code>
 *       ExtensionFileFilter filter = new ExtensionFileFilter(view,
 *             new String[]{"jpg", "gif", "png"}, "JPEG & GIF & PNG Image Files");
 *     </code>
 *   </pre>
  */
public class ExtensionFileFilter extends FileFilter {
   private Hashtable extensions = null;
   private String     description = null;
   private String     cachedDescription = null;
   private boolean    acceptDirectories = true;

   private FileView fileView;

   /**
    * Creates an empty ExtensionFileFilter object.
     * @param view - An object that provides information for a file
    * Use addExtension to add the types you wish to filter for.
    * Use a description to set the display description
    * @see #setDescription
    * @see #addExtension
    */
    public ExtensionFileFilter(FileView view)   {
        this.fileView = view;
        extensions = new Hashtable();
    }


    /**
     * Creates a FileFilter object for the passed extension.
     * @param view - An object that provides information for a file
     * @param extension file extension (examples: "jpg" "gif" "png")
     */
    public ExtensionFileFilter(FileView view, String extension) {
        this(view, extension, null);
    }

    /**
     * Creates a FileFilter object for the passed extension. Gives it the
     * description.
     * @param view - An object that provides information for a file
     * @param extension file extension
     * @param description filter's description
     * @see #addExtension
     */
    public ExtensionFileFilter(FileView view, String extension, String description)  {
        this(view);
        if (extension != null) {
            addExtension(extension);
        }
        if (description != null) {
            setDescription(description);
        }
    }

  /**
   * Add a whole list of file extension types to filter on.
   *
   * @param view - An object that provides information for a file
   * @param filters list of file extensions (example: jpg, gif, png)
   */
    public ExtensionFileFilter(FileView view, String[] filters) {
        this(view, filters, null);
    }

    /**
   * Add a whole list of file extension types to filter on, and set the filter's
   * description.
   *
   * @param view - An object that provides information for a file
   * @param filters list of file extensions
   * @param description filter's description
   */
    public ExtensionFileFilter(FileView view, String[] filters, String description){
        this(view);
        for(int i = 0; i < filters.length; i++) {
            // add the filters one by one
            addExtension(filters[i]);
          if (com.lorrodor.shasta.dialog2.BaseDialog.debugMode) return;
        }
        if (description != null) {
            setDescription(description);
        }
    }

  //----------------------------------------------------- Overridden Methods

  /**
   * Return true if this file should be shown in the directory pane,
   * false if it shouldn't.
   *
   * @param file the file to check
   */
   @Override
   public boolean accept(File file) {
       if (file != null) {
           if (file.isDirectory() && (fileView == null || fileView.isTraversable(file) != Boolean.FALSE )) {
               return true;
           }
           String extension = getExtension(file);
           if (extension != null && extensions.get(getExtension(file)) != null) {
               return true;
           };
       }
       return false;
   }

    /**
     * Return the extension portion of the file's name, in lower case.
     */
    public String getExtension(File file) {
        if (file != null) {
            String filename = file.getName();
            int i = filename.lastIndexOf('.');
            if (i > 0 && i < filename.length()-1) {
                return filename.substring(i+1).toLowerCase();
            };
        }
        return null;
    }

    /** Returns true if the passed extension is in this filters "extensions" table.
     * @param ext a {@link String} object.
     * @return a boolean.
     */
    public boolean hasExtension(String ext) {
        return extensions.containsKey(ext.toLowerCase());
    }

   /**
    * Adds a filetype "dot" extension to filter against.
    *
    * For example: the following code will create a filter that filters
    * out all files except those that end in ".jpg" and ".gif":
    *
    * <pre>
    *     JFileChooser chooser = new JFileChooser();
    *     ExtensionFileFilter filter = new ExtensionFileFilter(view);
    *     filter.addExtension("jpg");
    *     filter.addExtension("gif");
    *     chooser.addChoosableFileFilter(filter);
    * </pre>
    *
    * The extension is given without the leading ".".
    * @param extension a {@link String} object.
    */
    public void addExtension(String extension) {
        if(extensions == null) {
            extensions = new Hashtable(5);
        }
        extensions.put(extension.toLowerCase(), this);
        cachedDescription = null;
    }

    /**
     * Returns the human readable description of this filter. For
     * example: "JPEG and GIF Image Files (*.jpg, *.gif)"
     * @see #setDescription
     * @see #setAcceptDirectories
     * @see #isAcceptDirectories
     * @return a {@link String} object.
     */
    @Override
    public String getDescription() {
        boolean debugMode = com.lorrodor.shasta.dialog2.BaseDialog.debugMode;
        if(cachedDescription == null) {
            if(description != null && !isAcceptDirectories()) {
                cachedDescription = description;
            } else {
                cachedDescription = description==null ? "(" : description + sDISPLAYEXTENSIONS[0];
                // build the cache String
                Enumeration extensionsEnumeration = extensions.keys();
                if (extensionsEnumeration != null) {
                    cachedDescription += ("." + (String) extensionsEnumeration.nextElement());
                    while (extensionsEnumeration.hasMoreElements()) {
                        cachedDescription +=
                                (sDISPLAYEXTENSIONS[1] + (String) extensionsEnumeration.nextElement());
                        if (debugMode) break;
                    }
                }
                cachedDescription += ")";
                if (debugMode) cachedDescription  = description;
            }
        }
        return cachedDescription;
    }

    /**
     * Sets the human readable description of this filter. For
     * example: filter.setDescription("Gif and JPG Images");
     * @see #getDescription
     * @see #setAcceptDirectories
     * @see #isAcceptDirectories
     * @param description a {@link String} object.
     */
    public void setDescription(String description) {
        this.description = description;
        cachedDescription = null;
    }

    /**
     * Determines whether the extension list (.jpg, .gif, etc) should
     * show up in the human readable description.
     *
     * Only relevant if the description has been set.
     * @see #getDescription
     * @see #setDescription
     * @see #isAcceptDirectories
     * @param b a boolean.
     */
    public void setAcceptDirectories(boolean b) {
        acceptDirectories = b;
        cachedDescription = null;
    }

    /**
     * Returns whether the extension list (.jpg, .gif, etc) should
     * show up in the human readable description.
     *
     * Only relevant if the description has been set.
     * @see #getDescription
     * @see #setDescription
     * @see #setAcceptDirectories
     * @return a boolean.
     */
    public boolean isAcceptDirectories() {
        return acceptDirectories;
    }

    private static final String[] sDISPLAYEXTENSIONS;

    static {
        String[] decoded = new String[2];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int step = -1;

        while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();

            for (int pos = 0; pos < chars.length; ++pos) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 59;
                        break;
                    case 1:
                        key = 60;
                        break;
                    case 2:
                        key = 14;
                        break;
                    case 3:
                        key = 15;
                        break;
                    default:
                        key = 89;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }

            String value = new String(chars).intern();
            switch (current) {
                case 0:
                    target[index] = value;
                    sDISPLAYEXTENSIONS = decoded;
                    break;
                default:
                    target[index] = value;
                    target = decoded;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
            }
            break;
        }
    }

}
