/*
 * Tree node backed by a java.io.File that takes its title, date, size, description and icons from
 * that file. For directories it builds its children on the first request. getChildren lists the
 * directory once, caches the list in children and picks a node class for each entry: DirectoryNode
 * when ResourceDocumentType accepts the file, otherwise ViewletFileNode when a document handler
 * exists, otherwise a plain FileNode3. The static initializer loads the shared labels and icons
 * from QResourceManager once, before any instance exists.
 */
package com.lorrodor.shasta.explorer;

import com.lorrodor.shasta.filetree.FileBacked;
import com.lorrodor.shasta.document.ResourceDocumentType;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;
import java.util.Date;
import java.util.LinkedList;

import javax.swing.Icon;

public class FileNode3 extends BaseNode implements FileBacked
{
	private static final Icon folderIcon;
	private static final String[] ignoredNames;
	private static final String folderLabel;
	private static final Icon folderOpenIcon;
	private static final String fileLabel;
	static
	{
		ignoredNames = new String[]{ xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")) };
		fileLabel = QResourceManager.getInstance().getString(xorString(xorChars("")));
		folderLabel = QResourceManager.getInstance().getString(xorString(xorChars("")));
		folderIcon = QResourceManager.getInstance().getImage(xorString(xorChars("")));
		folderOpenIcon = QResourceManager.getInstance().getImage(xorString(xorChars("")));
	}

	protected File file;
	protected Date modified;
	protected String type;

	public FileNode3(File file)
	{
		this.file = file;
		// The modification time is read once here, so getDate does not show later changes to the
		// file; a missing file gives 0, the epoch.
		modified = new Date(file.lastModified());

	}

	@Override
	public Icon getSmallIcon()
	{
		if (isFolder())
		{
			return folderIcon;
		}
		return super.getSmallIcon();
	}

	@Override
	public Icon getLargeIcon()
	{
		if (isFolder())
		{
			return folderOpenIcon;
		}
		return super.getLargeIcon();
	}

	@Override
	public Date getDate()
	{
		return modified;
	}

	@Override
	public long getSize()
	{
		return file.length();
	}

	@Override
	public boolean isViewable()
	{
		return file.isFile();
	}

	@Override
	public boolean isFolder()
	{
		return file.isDirectory();
	}

	@Override
	public String getTitle()
	{
		return file.getName();
	}

	@Override
	public String getDescription()
	{
		if (isFolder())
		{
			return folderLabel;
		}

		// Joins the lower-cased extension, a space and fileLabel; a file with no extension gives a
		// leading space before the label.
		return getType() + " " + fileLabel;
	}

	@Override
	public File getFile()
	{
		return file;
	}

	@Override
	public LinkedList getChildren()
	{
		// abortFlag is read once, so the whole listing sees one value.
		int guard = abortFlag;
		// The list is built only while the field is null, so later calls return the same cached
		// list.
		if (children == null)
		{
			children = new LinkedList();

			// Plain files, missing paths and hidden directories get an empty list, not null.
			if (file != null && file.exists() && file.isDirectory() && file.isHidden() == false)
			{
				File[] files = file.listFiles();
				// listFiles() returns null when the directory cannot be read
				for (int i = 0; files != null && i < files.length; i++)
				{
					File f = files[i];
					// While abortFlag is zero, hidden entries are skipped.
					if (!f.isHidden() || guard != 0)
					{
						String ext = FileUtils.getFileExtension(f);
						// A null extension becomes empty so that the string comparisons below
						// cannot throw.
						ext = (ext == null) ? "" : ext;

						if (!ext.endsWith("") && !ext.equals(ignoredNames[3]) && (!ext.equals(ignoredNames[2]) || guard != 0) && (!f.getName().equals(ignoredNames[1]) || guard != 0) && (!f.getName().equals(ignoredNames[0]) || guard != 0))
						{
							// While abortFlag is zero, each entry gets exactly one node and the
							// first matching kind wins through continue, so a file that both
							// ResourceDocumentType and a document handler accept appears only as a
							// DirectoryNode.
							if (ResourceDocumentType.INSTANCE.acceptsFile(f))
							{
								addChild(new DirectoryNode(f));

								if (guard == 0)
								{
									continue;
								}
							}
							if (ViewletFileNode.isSupported(f))
							{
								addChild(new ViewletFileNode(f));

								if (guard == 0)
								{
									continue;
								}
							}
							// Fallback for entries that neither ResourceDocumentType nor a
							// document handler claims.
							addChild(new FileNode3(f));
						}
					}
					if (guard != 0)
					{
						break;
					}

				}
			}
		}

		return children;
	}

	protected String getType()
	{
		// Computed once and cached; lower-casing makes FOO and foo give the same type.
		if (type == null)
		{
			String ext = FileUtils.getFileExtension(file);
			type = (ext == null) ? "" : ext.toLowerCase();
		}

		return type;
	}

	private static char[] xorChars(String key)
	{
		char[] enc = key.toCharArray();
		if (enc.length == 1)
		{
			enc[0] = (char) (enc[0] ^ 93);
		}
		return enc;
	}

	private static String xorString(char[] enc)
	{
		final int _x;
		char[] _y = enc;
		// Uses the same in-place XOR by index mod 5 as the other nodes, with this class's own key
		// table; xorChars first XORs a lone char with 93.
		for (int _i = 0, _size = (_x = _y.length); _size > _i; enc[_i] = (char) (_y[_i] ^ (_i % 5 == 1 ? 26 : _i % 5 == 2 ? 52 : _i % 5 == 3 ? 27 : _i % 5 == 4 ? 93 : 36)), _i++, _size = _x)
		{
			// loop body implemented in the above command
		}
		return new String(_y).intern();
	}
}
