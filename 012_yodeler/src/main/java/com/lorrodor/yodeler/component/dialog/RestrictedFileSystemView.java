package com.lorrodor.yodeler.component.dialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

/**
 * File system view that works on java.io.File alone, without the platform's shell folders. The
 * file choosers use it when the default view cannot be created.
 */
public class RestrictedFileSystemView extends FileSystemView
{
	private static final String NEW_FOLDER = "NewFolder";

	public File createNewFolder(File containingDir) throws IOException
	{
		if (containingDir == null)
			throw new IOException("Containing directory is null");

		File newFolder = createFileObject(containingDir, NEW_FOLDER);
		for (int i = 2; newFolder.exists(); i++)
			newFolder = createFileObject(containingDir, NEW_FOLDER + "." + i);

		if (!newFolder.mkdir())
			throw new IOException("Directory cannot be created: " + newFolder);

		return newFolder;
	}

	public boolean isRoot(File f)
	{
		if (f == null || !f.isAbsolute())
			return false;

		for (File root : getRoots())
		{
			if (root.equals(f))
				return true;
		}
		return false;
	}

	public Boolean isTraversable(File f)
	{
		return Boolean.valueOf(f.isDirectory());
	}

	public String getSystemDisplayName(File f)
	{
		if (f == null)
			return null;

		String name = f.getName();
		// A root such as "C:\" or "/" has an empty name; its path is shown instead.
		return name.length() == 0 ? f.getPath() : name;
	}

	public String getSystemTypeDescription(File f)
	{
		return null;
	}

	public Icon getSystemIcon(File f)
	{
		if (f == null)
			return null;

		return UIManager.getIcon(f.isDirectory() ? "FileView.directoryIcon"
				: "FileView.fileIcon");
	}

	public boolean isParent(File folder, File file)
	{
		if (folder == null || file == null)
			return false;

		return folder.equals(file.getParentFile());
	}

	public File getChild(File parent, String fileName)
	{
		return createFileObject(parent, fileName);
	}

	public boolean isFileSystem(File f)
	{
		return true;
	}

	public boolean isHiddenFile(File f)
	{
		return f.isHidden();
	}

	public boolean isFileSystemRoot(File dir)
	{
		return isRoot(dir);
	}

	public boolean isDrive(File dir)
	{
		return false;
	}

	public boolean isFloppyDrive(File dir)
	{
		return false;
	}

	public boolean isComputerNode(File dir)
	{
		return false;
	}

	public File[] getRoots()
	{
		return File.listRoots();
	}

	public File getHomeDirectory()
	{
		return createFileObject(System.getProperty("user.home"));
	}

	public File getDefaultDirectory()
	{
		return getHomeDirectory();
	}

	public File createFileObject(File dir, String filename)
	{
		if (dir == null)
			return new File(filename);

		return new File(dir, filename);
	}

	public File createFileObject(String path)
	{
		return new File(path);
	}

	public File[] getFiles(File dir, boolean useFileHiding)
	{
		List<File> files = new ArrayList<File>();
		File[] names = dir.listFiles();
		if (names != null)
		{
			for (File f : names)
			{
				if (!useFileHiding || !isHiddenFile(f))
					files.add(f);
			}
		}
		return files.toArray(new File[files.size()]);
	}

	public File getParentDirectory(File dir)
	{
		if (dir == null)
			return null;

		return dir.getAbsoluteFile().getParentFile();
	}
}
