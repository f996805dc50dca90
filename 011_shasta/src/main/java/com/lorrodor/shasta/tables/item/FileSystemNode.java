/*
 * Tree node backed by a java.io.File. It records the modification time once at construction and
 * reads size, kind and name straight from the file. It describes a folder with a shared label and
 * a file with its lowercased extension followed by a shared label. The first getChildren call
 * lists the directory and wraps each accepted entry as a PresentationNode if PropertiesType
 * accepts it, otherwise as a ViewletInfoNode if a document handler exists, otherwise as a plain
 * FileSystemNode. Labels, folder icons and excluded names are resolved once at class load through
 * the private decode helpers.
 */
package com.lorrodor.shasta.tables.item;

import com.lorrodor.shasta.document.PropertiesType;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.FileUtil;

import java.io.File;
import java.util.Date;
import java.util.LinkedList;

import javax.swing.Icon;

public class FileSystemNode extends TreeNode implements FileItem
{
    protected File file;
    protected Date modified;
    protected String normalizedPath;
    private static final String fileLabel;
    private static final String folderLabel;
    private static final Icon folderSmallIcon;
    private static final Icon folderLargeIcon;
    /**
     * Four names resolved at class load: getChildren compares entry names with entries 0 and 1 and
     * extensions with entries 2 and 3.
     */
    private static String[] excludedNames ={ decodeString( decodeChars( "" ) ), decodeString( decodeChars( "" ) ), decodeString( decodeChars( "" ) ), decodeString( decodeChars( "" ) ) };


    public FileSystemNode( File file )
    {
        this.file = file;
        // The timestamp is read only here, so getModified keeps the construction-time value even
        // if the file changes later; for a missing file, lastModified gives 0, the epoch.
        this.modified = new Date( file.lastModified() );
    }

   public Icon getSmallIcon()
    {
        if ( isFolder() )
            return folderSmallIcon;
        return super.getSmallIcon();
    }

    public Icon getLargeIcon()
    {
        if ( isFolder() )
            return folderLargeIcon;
        return super.getLargeIcon();
    }

    public Date getModified()
    {
        return this.modified;
    }

    /**
     * Read live from disk on every call, unlike modified; File.length returns 0 for a missing
     * file.
     */
    public long getSize()
    {
        return file.length();
    }

    public boolean isFile()
    {
        return this.file.isFile();
    }

    public boolean isFolder()
    {
        return this.file.isDirectory();
    }

    public String getTitle()
    {
        return this.file.getName();
    }

    public String getDescription()
    {
        // Folders get the shared folder label; files get getNormalizedPath(), then a space, then
        // the shared file label.
        return isFolder() ? folderLabel : getNormalizedPath()+" "+fileLabel;
    }

    public File getFile()
    {
        return this.file;
    }

    public LinkedList getChildren()
    {
        // The flag is read once, so the whole listing works with one consistent value.
        boolean abort = TreeNode.abortFlag;
        if ( this.children == null )
        {
            // Assigned before any checks, so a missing, hidden, non-directory or unreadable folder
            // leaves a cached empty list rather than null, and this method never rebuilds it.
            this.children = new LinkedList();
            if ( this.file != null && this.file.exists() && this.file.isDirectory() && !this.file.isHidden() )
            {
                File[] files = this.file.listFiles();
                // File.listFiles returns null on an I/O error, so that case also leaves the list
                // empty.
                if ( files != null )
                {
                    for ( int index = 0; index < files.length; index++ )
                    {
                        File file = files[index];
                        if ( !file.isHidden() || abort )
                        {
                            String ext = FileUtil.getFileExtension( file );
                            // An entry with no extension is compared as an empty string, so the
                            // equals checks below never see null.
                            if ( ext == null )
                                ext = "";
                            if ( !ext.endsWith( "" ) && !ext.equals( excludedNames[2] ) && ( !ext.equals( excludedNames[3] ) || abort )
                                    && ( !file.getName().equals( excludedNames[0] ) || abort ) && ( !file.getName().equals( excludedNames[1] ) || abort ) )
                            {
                                // Only the first matching node type is added unless the abort flag is set
                                addChildren:
                                {
                                    // Checked in order: PropertiesType first, then a registered
                                    // document handler, with a plain FileSystemNode as the
                                    // fallback.
                                    if ( PropertiesType.accepts( file ) )
                                    {
                                        this.addChild( new PresentationNode( file ) );
                                        if ( !abort )
                                            break addChildren;
                                    }
                                    if ( ViewletInfoNode.isViewletFile( file ) )
                                    {
                                        this.addChild( new ViewletInfoNode( file ) );
                                        if ( !abort )
                                            break addChildren;
                                    }
                                    this.addChild( new FileSystemNode( file ) );
                                }
                            }
                        }
                        if ( abort )
                            break;
                    }
                }
            }
        }
        return this.children;
    }

    /**
     * Holds the file's extension in lower case, computed on the first call and cached in
     * normalizedPath after that.
     */
    protected String getNormalizedPath()
    {
        if ( this.normalizedPath == null )
            this.normalizedPath = FileUtil.getFileExtension( this.file ).toLowerCase();
        return this.normalizedPath;
    }

    /**
     * Resolves both labels and both folder icons once at class load through ResourceManager.
     */
    static
    {
        fileLabel = ResourceManager.getInstance().getString( decodeString( decodeChars( "" ) ) );
        folderLabel = ResourceManager.getInstance().getString( decodeString( decodeChars( "" ) ) );
        folderSmallIcon = ResourceManager.getInstance().loadIcon( decodeString( decodeChars( "" ) ) );
        folderLargeIcon = ResourceManager.getInstance().loadIcon( decodeString( decodeChars( "" ) ) );
    }

    /**
     * Changes only a single-character input, flipping its low bit; longer input passes through
     * unchanged to decodeString.
     */
    private static char[] decodeChars( String text )
    {
        char chars[] = text.toCharArray();
        if ( chars.length == 1 )
            chars[0] ^= 1;
        return chars;
    }

    /**
     * Transforms the array in place on a repeating five-position cycle and returns the interned
     * result.
     */
    private static String decodeString( char chars[] )
    {
        int length = chars.length;
        for ( int index = 0; index < length; index++ )
        {
            switch ( index % 5 )
            {
                case 0:                    chars[index] ^= 7;                    break;
                case 1:                    chars[index] ^= 4;                    break;
                case 2:                    chars[index] ^= 25;                    break;
                case 3:                    chars[index] ^= 76;                    break;
                default:                    chars[index] ^= 1;                    break;
            }
        }
        return( new String( chars ) ).intern();
    }

}
