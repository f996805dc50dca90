/*
 * Tree node that wraps one QFileInfo record and reads its name, title, icons, dates, size and
 * attribute values from it. Folders of type 3, 5 or 6 take their name and title from resource
 * strings. Any other folder keeps the record's name but gets one shared title. Icons depend on
 * whether the node is a folder, whether it is checked out, and whether the checked-out local copy
 * exists on disk. The local path and thumbnail are cached until setFileInfo swaps the record.
 * Children are fetched lazily through a FileInfoLoader created by the LazyNode base.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.info.ItemManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.diagram.PlaceholderSlide;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.soap.util.mime.ByteArrayDataSource;

public class FileNode extends LazyNode implements ScoredItem, DatedItem
{
    /**
     * Attribute keys and text pieces, used by index: 0 author, 1 created date, 2 thumbnail data, 3
     * rank, 4 position, 10 column index, and 5 to 9 as the labels that appendTree writes.
     */
    private static final String[] strings;

    private static final String projectName;
    private static final String projectTitle;
    
    private static final String shortcutName;
    private static final String shortcutTitle;

    private static final String sharedName;
    private static final String sharedTitle;

    private static final String fileTitle;
    
    private static final Icon missingIcon;
    private static final Icon missingOtherIcon;
    private static final Icon checkedOutIcon;
    private static final Icon localFileIcon;
    
	private static final Icon fileIcon;
	private static final Icon unavailableIcon;

    static {
        // Every key goes through toXorChars and then xorToString, and all strings and icons are
        // fixed once, when the class loads.
        String[] decoded = new String[11];
        for (int i = 0; i < decoded.length; i++) {
            decoded[i] = xorToString(toXorChars(""));
        }
        strings = decoded;

        QResourceManager resourceManager = QResourceManager.getInstance();
        projectName = resourceManager.getString(xorToString(toXorChars("")));
        resourceManager = QResourceManager.getInstance();
        projectTitle = resourceManager.getString(xorToString(toXorChars("")));
        resourceManager = QResourceManager.getInstance();
        shortcutName = resourceManager.getString(xorToString(toXorChars("")));
        resourceManager = QResourceManager.getInstance();
        shortcutTitle = resourceManager.getString(xorToString(toXorChars("")));
        resourceManager = QResourceManager.getInstance();
        sharedName = resourceManager.getString(xorToString(toXorChars("")));
        resourceManager = QResourceManager.getInstance();
        sharedTitle = resourceManager.getString(xorToString(toXorChars("")));
        resourceManager = QResourceManager.getInstance();
        fileTitle = resourceManager.getString(xorToString(toXorChars("")));
        resourceManager = QResourceManager.getInstance();
        missingIcon = resourceManager.getImage(xorToString(toXorChars("")));
        resourceManager = QResourceManager.getInstance();
        missingOtherIcon = resourceManager.getImage(xorToString(toXorChars("")));
        resourceManager = QResourceManager.getInstance();
        checkedOutIcon = resourceManager.getImage(xorToString(toXorChars("")));
        resourceManager = QResourceManager.getInstance();
        localFileIcon = resourceManager.getImage(xorToString(toXorChars("")));

        // These two icons come from PlaceholderSlide rather than from the resource manager.
        fileIcon = PlaceholderSlide.getFileIcon();
        unavailableIcon = PlaceholderSlide.getUnavailableIcon();
    }

    /**
     * Nearly every getter reads from this record, and equals compares it, so two nodes wrapping
     * equal records are equal.
     */
    private QFileInfo fileInfo;

    /**
     * Lazily filled caches derived from fileInfo: thumbnail on the first getThumbnail that finds
     * image data, localFile on the first getLocalFile while checked out.
     */
    private Icon thumbnail;
    private File localFile;

	public FileNode()
	{
		// Starts with an empty record, so fileInfo is not null after this constructor.
		this.fileInfo = new QFileInfo();
	}

    public FileNode(QFileInfo fileInfo)
    {
        this.fileInfo = fileInfo;
    }

    @Override
    public boolean equals(Object o)
    {
    	// Equality follows the wrapped record, not identity as in TreeNode. A null or a
    	// non-FileNode argument gives false.
    	if (!(o instanceof FileNode)) {
    		return false;
    	}
    	
    	FileNode that = (FileNode)o;
        return fileInfo.equals(that.getFileInfo());
    }

    public QFileInfo getFileInfo() {
        return fileInfo;
    }
    
    public void setFileInfo(QFileInfo fileInfo) {
        // Both caches came from the old record, so they are dropped and rebuilt on demand.
        this.fileInfo = fileInfo;
        this.thumbnail  = null;
        this.localFile   = null;
    }
    
	@Override
	public String getName() {
			if (isFolder()) {
					// Folder types 3, 5 and 6 get fixed resource names. Any other folder falls out
					// of the switch and, like a file, uses the record's name.
					switch (fileInfo.getFolderType()) {
						case 3:
							return projectName;
						case 5:
							return shortcutName;
						case 6:
							return sharedName;
						default:
					}
			}

		  return fileInfo.getName();
	}

	@Override
	public String getTitle() {
		if (isFolder()) {
				// Unlike getName, every folder gets a resource title here, with fileTitle for any
				// type other than 3, 5 or 6. Only files use the record's title.
				switch (fileInfo.getFolderType()) {
					case 3:
						return projectTitle;
					case 5:
						return shortcutTitle;
					case 6:
						return sharedTitle;
					default:
						return fileTitle;
				}
			}
		return fileInfo.getTitle();
	}

	@Override
	public boolean isFile() {
		return !isFolder();
	}
	
	@Override
	public boolean isFolder() {
		return fileInfo.isFolder();
	}

	@Override
	public Icon getOpenIcon() {
		// Checks run in this order: folder, then checked out, then whether the holder is this user
		// with no local copy on disk. A file that is not checked out gets fileIcon.
		if (isFolder()) {
			return openIcon;
		} else if (isCheckedOut()) {
            if (isCheckedOutByUser() &&
                (getLocalFile() == null ||
                   !getLocalFile().exists()
                )){
				// checked out to this user but the local copy is missing
                return missingIcon;
            } else {
                return checkedOutIcon;
            }
        } else {
            return fileIcon;
        }
	}
	
	@Override
	public Icon getClosedIcon() {
		// Same decision as getOpenIcon with another set of icons: missingOtherIcon, localFileIcon
		// or unavailableIcon for files, and the shared closedIcon for folders.
		return isFolder() ? closedIcon : (isCheckedOut() ? 
                (isCheckedOutByUser() && (getLocalFile() == null ||
                   !getLocalFile().exists()) ? missingOtherIcon : localFileIcon) : unavailableIcon );
	}

    // built once from the image data stored in the file attributes
    @Override
    public Icon getThumbnail() {
        // A null result is never cached, so a record without image data, or a read that failed, is
        // tried again on each call.
        if (thumbnail != null) {
            return thumbnail;
        }
        Hashtable attributes = fileInfo.getAttributes();
        if (attributes != null) {
            DataHandler dataHandler = (DataHandler)attributes.get(strings[2]);
            if (dataHandler != null) {
                try {
                    DataSource dataSource = dataHandler.getDataSource();
                    // Copies the handler's stream into a byte-backed source with the same content
                    // type, then writes it out to get the raw bytes for ImageIcon.
                    DataSource ds = new ByteArrayDataSource(dataSource.getInputStream(), dataHandler.getContentType());

                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                    ((ByteArrayDataSource)ds).writeTo(byteStream);
                    thumbnail = new ImageIcon(byteStream.toByteArray());
                } catch (IOException e) {
                    // On a read error the trace is printed and thumbnail stays null.
                    e.printStackTrace();
                }
            }
        }
        return thumbnail;
    }
    
    @Override
    protected CaptureImporter createLoader(FolderNode rootNode) {
        return new FileInfoLoader(this, rootNode);
    }

    @Override
    public Date getModifiedDate() {
        return fileInfo.getModifiedDate();
    }

    @Override
    public long getSizeBytes() {
        // Uses a factor of 1000, not 1024: a record of 4 KB reports 4000 bytes.
        return fileInfo.getSizeKb() * 1000;
    }
    
    @Override
    public File getLocalFile() {
        // Only checked-out files have a local path, made from the checked-out directory and
        // getName(). It is built once and kept until setFileInfo. Callers check whether it exists.
        if (isCheckedOut()) {
            if (localFile == null) {
                localFile   = new File(fileInfo.getCheckedOutDir(), getName());
            }
            return localFile;
        }
        return null;
    }

    @Override
    public int getFileId() {
        return fileInfo.getId();
    }

    @Override
    public int getVersion() {
        return fileInfo.getVersion();
    }
    
    @Override
    public boolean isCheckedOut() {
        return fileInfo.isCheckedOut();
    }

    @Override
    public boolean isCheckedOutByUser() {
        // True only when the file is checked out, both the holder name and the root node's user
        // name are present, and they match exactly. The root node is read directly, so it must be
        // found.
        if (isCheckedOut()) {
            String checkedOutTo = getCheckedOutTo();
            String userName = getRootNode().getUserName();
            if (checkedOutTo != null && userName != null) {
                return checkedOutTo.equals(userName);
            }
        }
        return false;
    }
    
    @Override
    public boolean isProject() {
        // Folder types 2 and 3 count as projects. Files never do.
        if (isFolder()) {
            int folderType = fileInfo.getFolderType();
            return folderType == 2 || folderType == 3;
        }
        return false;
    }
    
    @Override
    public String getCheckedOutTo() {
        return fileInfo.getCheckedOutTo();
    }
    
    @Override
    public Date getCheckedOutDate() {
        return fileInfo.getCheckedOutDate();
    }

    @Override
    public String getDescription() {
        return fileInfo.getDescription();
    }
    
    @Override
    public Date getCreatedDate() {
        // These attribute getters return null, or -1 for the integer ones, when the record has no
        // attribute table or the key is absent.
        Hashtable attributes = fileInfo.getAttributes();
        if (attributes != null) {
            return (Date)attributes.get(strings[1]);
        }
        return null;
    }
    
    @Override
    public String getAuthor() {
        Hashtable attributes = fileInfo.getAttributes();
        if (attributes != null) {
            return (String)attributes.get(strings[0]);
        }
        return null;
    }
    
    @Override
    public int getRank() {
        Hashtable attributes = fileInfo.getAttributes();
        if (attributes != null) {
            Integer rank = (Integer)attributes.get(strings[3]);
            if (rank != null) {
            	return rank.intValue();
            }
        }
        return -1;
    }

    @Override
    public int getPosition() {
        Hashtable attributes = fileInfo.getAttributes();
        if (attributes != null) {
            Integer position = (Integer)attributes.get(strings[4]);
            if (position != null) {
                return position.intValue();
            }
        }
        return -1;
    }
    
    @Override
    public int getColumnIndex() {
        Hashtable attributes = fileInfo.getAttributes();
        if (attributes != null) {
            Integer columnIndex = (Integer)attributes.get(strings[10]);
            if (columnIndex != null) {
                return columnIndex.intValue();
            }
        }
        return -1;
    }

    // walks up to the node just below the library node
    @Override
    public FolderNode getRootNode() {
        // Stops at ItemManager's library node, whereas LazyNode.getRootNode stops at AppModel's
        // root item.
        ListItem libraryNode = ItemManager.getInstance().getLibraryNode();

        ListItem parent = getParent();
        ListItem child = this;
        // Climbs until parent is null or is the library node, so child ends as the topmost
        // ancestor below it. For example, library, F, A, this ends with child F. If that ancestor
        // is not a FolderNode, the result is null.
        while (parent != null && parent != libraryNode) {
            child = parent;
            parent = child.getParent();
        }

        if (child instanceof FolderNode) {
            return (FolderNode)child;
        }
        return null;
    }

	@Override
	public String toString()
	{
        StringBuffer sb = new StringBuffer();

        // Writes only this node's own line at depth 0. appendTree does not descend into children.
        appendTree(sb, this, 0);
        return sb.toString();
    }

    private void appendTree(StringBuffer sb, FileNode node, int depth)
    {
        // One strings[5] per depth level as indent, then id, name, folder flag and folder type,
        // each after its own label string.
        for (int i=0; i < depth; i++) {
        	sb.append(strings[5]);
        }
        
        sb.append(strings[9]);
        sb.append(node.getFileId());
        
        sb.append(strings[7]);
        sb.append(node.getName());
        
        sb.append(strings[8]);
        sb.append(node.isFolder());
        
        sb.append(strings[6]);
        sb.append(node.fileInfo.getFolderType());
    }
	
	// a single-character key gets an extra mask before the XOR pass
	private static char[] toXorChars(String s)
	{
        // toCharArray gives a fresh array, so xorToString can change it in place.
        char[] sChars = s.toCharArray();
        if (sChars.length == 1) {
            sChars[0] ^= 0x23;
        }
        return sChars;
    }

    // XOR-unmasks the characters with a five-value cycling key
	private static String xorToString(char[] s) {
		char[] sChars = s;
        // The mask is picked by index modulo 5, so character 5 uses the same mask as character 0.
        for (int i = 0, sLength = s.length; i < sLength; ++i) {
				switch (((int) (i % 5))) {
					case 4:
						sChars[i] = (char) (sChars[i] ^ '#');
						break;
					case 3:
						sChars[i] = (char) (sChars[i] ^ '(');
						break;
					case 2:
						sChars[i] = (char) (sChars[i] ^ 'X');
						break;
					case 1:
						sChars[i] = (char) (sChars[i] ^ '>');
						break;
					case 0:
						sChars[i] = (char) (sChars[i] ^ '\u001d');
						break;
					}
            }
        // Interning makes equal decoded keys share one String instance.
        return new String(sChars).intern();
	}

}
