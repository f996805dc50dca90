package com.lorrodor.shasta.dialog3;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;

/**
 * Utility class used to filter files by file extension. This class defines a
 * derived {@link FileFilter} extension that provides automatic extension
 * validation, and grouping of supported extensions.
 */
public class ExtensionFileFilter extends FileFilter
{
    /**
     * Constructor used to assign the associated {@link FileView}. This
     * constructor allows the user to assign an associated file view to
     * calculate custom display attributes per file.
     *
     * @param fileView  File viewer used to display data.
     */
    public ExtensionFileFilter(FileView fileView)
    {
        this.fileView = fileView;
        extensions = new Hashtable();
    }

    /**
     * Constructor used to specify a single file extension accepted by the
     * filter, and defaulting the extension description.
     *
     * @param fileView  File viewer used to display data.
     * @param extension the list of file extensions to filter.
     */
    public ExtensionFileFilter(FileView fileView, String extension)
    {
        this(fileView, extension, null);
    }

    /**
     * Constructor used to specify the extension and description accepted by the
     * filter. The extension is added using {@link #addExtension}, and the
     * description is assigned using {@link #setDescription}.
     *
     * @param fileView     File viewer used to display data.
     * @param extension	   the file extensions to filter.
     * @param description  the file description to filter.
     */
    public ExtensionFileFilter(FileView fileView, String extension, String description)
    {
        this(fileView);
        if (extension != null)
            addExtension(extension);

        if (description != null)
            setDescription(description);
    }

    /**
     * Constructor used to specify a list of extension accepted by the filter,
     * and provides a default description.
     *
     * @param fileView        File viewer used to display data.
     * @param extensionList   the list of extensions to filter.
     */
    public ExtensionFileFilter(FileView fileView, String[] extensionList)
    {
        this(fileView, extensionList, null);
    }

    /**
     * Constructor used to specify the extension and description as a list,
     * which is then added to the group using {@link #addExtension}. In addition,
     * the description is assigned using {@link #setDescription}.
     *
     * @param fileView      File viewer used to display data.
     * @param extensionList the list of file extensions to filter.
     * @param description   the file description to filter.
     */
    public ExtensionFileFilter(FileView fileView, String[] extensionList,
                               String description)
    {
        this(fileView);
        for (int i = 0; i < extensionList.length; ++i){
            addExtension(extensionList[i]);

            if (BaseDialog.sharedFlag != 0)
                return;
        }

        if (description != null)
            setDescription(description);
    }

    /**
     * Returns true if the file should be displayed.
     *
     * @param file the file to be filtered.
     *
     * @return true if file should be displayed.
     */
    @Override
    public boolean accept(File file)
    {
        if (file != null){
            if (file.isDirectory()){
                if ((fileView == null) || (fileView.isTraversable(file) != Boolean.FALSE))
                    return true;
            }
            if ((getExtension(file) != null) && (extensions.get(getExtension(file)) != null))
                return true;
        }
        return false;
    }

    /**
     * Return the extension portion of the file's name .
     *
     * @param file	the file being filtered.
     *
     * @return the extension string.
     */
    public String getExtension(File file)
    {
        if (file != null){
            String filename = file.getName();
            int i = filename.lastIndexOf('.');
            if ((i > 0) && (i < filename.length() - 1))
                return filename.substring(i + 1).toLowerCase();
        }
        return null;
    }

    /**
     * Checks if the specified extension is already contained by the filter.
     *
     * @param extension the extension to find.
     *
     * @return the status of the containment test.
     */
    public boolean containsExtension(String extension)
    {
        return extensions.containsKey(extension.toLowerCase());
    }

    /**
     * Adds a filetype "dot" extension to filter against.
     *
     * @param extension the file extension to add.
     */
    public void addExtension(String extension)
    {
        if (extensions == null)
            extensions = new Hashtable(5);

        extensions.put(extension.toLowerCase(), this);
        fullDescription = null;
    }

    /**
     * Returns the human readable description of this filter.
     */
    @Override
    public String getDescription()
    {
        int yang = BaseDialog.sharedFlag;

        if (fullDescription == null){
            if (description == null || isShowExtensions()){
                fullDescription = description == null ? "(" : description +
                                                               labels[1];
                Enumeration extensionList = extensions.keys();
                list:
                {
                    if (extensionList.hasMoreElements()){
                        fullDescription += "." + (String)extensionList.nextElement();

                        while (extensionList.hasMoreElements()){
                            fullDescription += labels[0] +
                                               (String)extensionList.nextElement();

                            if (yang != 0)
                                break list;
                        }
                    }
                    fullDescription += ")";
                }

                if (yang != 0)
                    fullDescription = description;
            }
            else
                fullDescription = description;
        }
        return fullDescription;
    }

    /**
     * Assigns the human readable description of this filter. When extensions
     * are shown, they are appended to the description.
     *
     * @param description the string content.
     *
     * @see #setShowExtensions
     */
    public void setDescription(String description)
    {
        this.description = description;
        fullDescription = null;
    }

    /**
     * Determines whether the extension list (.html, .gif, etc) should be shown
     * in addition to the description.
     *
     * @param showExtensions indicates whether the extensions are shown.
     *
     * @see #setDescription
     * @see #getDescription
     * @see #isShowExtensions
     */
    public void setShowExtensions(boolean showExtensions)
    {
        this.showExtensions = showExtensions;
        fullDescription = null;
    }

    /**
     * Checks if the files extensions appended to the filter description when
     * it is called.
     *
     * @return the status of the containment test.
     */
    public boolean isShowExtensions()
    {
        return showExtensions;
    }

    private FileView fileView;
    private Hashtable extensions = null;
    private String fullDescription = null;
    private String description = null;
    private boolean showExtensions = true;
    private static final String[] labels;

    /**
     * Decodes an obfuscated string literal.
     */
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++){
            int mask;
            switch (i % 5){
                case 0:
                    mask = 45;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 60;
                    break;
                default:
                    mask = 5;
                    break;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    static
    {
        labels = new String[2];

        labels[0] = decode("");
        labels[1] = decode("");
    }

}
