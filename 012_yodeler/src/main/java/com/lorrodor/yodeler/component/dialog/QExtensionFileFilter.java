package com.lorrodor.yodeler.component.dialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;

/**
 * File filter that passes the files whose extension is one of those added (case ignored).
 * Directories pass too, so the user can navigate into them, unless the file view given says they
 * are not traversable.
 */
public class QExtensionFileFilter extends FileFilter
{
	/** Lower-case extensions, without the leading dot */
	private List<String> extensions_ = new ArrayList<String>();
	private String description_;
	private FileView fileView_;

	/**
	 * @param fileView view asked whether a directory may be entered, or null to enter all
	 */
	public QExtensionFileFilter(FileView fileView)
	{
		fileView_ = fileView;
	}

	public boolean accept(File file)
	{
		if (file == null)
			return false;

		if (file.isDirectory())
			return fileView_ == null
					|| fileView_.isTraversable(file) != Boolean.FALSE;

		String extension = getExtension(file);
		return extension != null && extensions_.contains(extension);
	}

	/**
	 * @return the lower-case extension of the file's name, or null if it has none
	 */
	public String getExtension(File file)
	{
		String name = file.getName();
		int index = name.lastIndexOf('.');
		if (index > 0 && index < name.length() - 1)
			return name.substring(index + 1).toLowerCase();

		return null;
	}

	/**
	 * @param extension extension without the leading dot, e.g. "wav"
	 */
	public void addExtension(String extension)
	{
		String lower = extension.toLowerCase();
		if (!extensions_.contains(lower))
			extensions_.add(lower);
	}

	/**
	 * The description followed by the extensions passed, e.g. "Sound files (*.mp3, *.wav)".
	 */
	public String getDescription()
	{
		StringBuffer buf = new StringBuffer();
		if (description_ != null)
			buf.append(description_).append(' ');

		buf.append('(');
		for (int i = 0; i < extensions_.size(); i++)
		{
			if (i != 0)
				buf.append(", ");
			buf.append("*.").append(extensions_.get(i));
		}
		buf.append(')');
		return buf.toString();
	}

	public void setDescription(String description)
	{
		description_ = description;
	}
}
