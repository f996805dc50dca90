package com.lorrodor.shasta.dialog3;

import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.document.DocumentType;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

/**
 * Derived implementation of {@link javax.swing.filechooser.FileView} used to filter
 * selected file types to supported formats.
 */
public class FilteredFileView extends FileView
{
    /**
     * Returns Boolean.FALSE to repress file selection on the chooser. Returns
     * null otherwise.
     *
     * @param file  The file in question.
     * @return      returns if the file should be shown as a traversable directory.
     */
    @Override
    public Boolean isTraversable(File file)
    {
        if (isRegistered(file))
            return Boolean.FALSE;

        return null;
    }

    /**
     * Tests if a given file is supported.
     *
     * @param file    Any object file type.
     * @return        Flag Indicating if a given file is supported or not.
     */
    protected boolean isRegistered(File file)
    {
        return DocumentController.getInstance().findFormat(file) != null;
    }

    /**
     * Returns the icon of the file's format, or null if the format is not
     * supported.
     *
     * @param file  The file in question.
     * @return      The icon associated with the given file.
     */
    @Override
    public Icon getIcon(File file)
    {
        DocumentType format = DocumentController.getInstance().findFormat(file);

        if (format != null)
            return format.getIcon();

        return null;
    }

    /**
     * Returns null for this implementation. Specific implementations should
     * override this method.
     *
     * @param file  The file in question.
     * @return      The name of the file.
     */
    @Override
    public String getName(File file)
    {
        return null;
    }

    /**
     * Returns null for this implementation. Specific implementations should
     * override this method.
     *
     * @param file  The file in question.
     * @return      The description of the file.
     */
    @Override
    public String getDescription(File file)
    {
        return null;
    }

    /**
     * Returns null for this implementation. Specific implementations should
     * override this method.
     *
     * @param file  The file in question.
     * @return      The type description of the file.
     */
    @Override
    public String getTypeDescription(File file)
    {
        return null;
    }
}
