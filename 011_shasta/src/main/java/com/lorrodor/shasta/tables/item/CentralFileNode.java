/*
 * Adapts a FileEntry to the file-system node. The superclass gets a File built from the entry's
 * path, so size, date and kind come from disk, while title, icons and getData come from the entry.
 */
package com.lorrodor.shasta.tables.item;

import com.lorrodor.shasta.view.NamedItem;
import com.lorrodor.shasta.account.FileEntry;

import java.io.File;

import javax.swing.Icon;

public class CentralFileNode extends FileSystemNode implements Node
{
    private FileEntry source;

    public CentralFileNode( FileEntry source )
    {
        super( new File( source.getPath() ) );
        this.source = source;
    }

    public NamedItem getData()
    {
        return this.source;
    }

    public String getTitle()
    {
        return source.getName();
    }

    public Icon getSmallIcon()
    {
        return this.source.getIcon();
    }

    public Icon getLargeIcon()
    {
        return this.source.getSelectedIcon();
    }
}
