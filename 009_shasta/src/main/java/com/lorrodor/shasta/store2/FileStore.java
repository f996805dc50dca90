package com.lorrodor.shasta.store2;

import com.lorrodor.shasta.skin.ButtonSkin;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
   This class keeps track of the settings files in its directory,
   one of which holds the current settings.
*/
public class FileStore
{
	private static final Logger LOG;

	private static String[] s;
	static
	{
		String[] array = new String[]
		{
			decryptString(prepareChars("")), // 0
			decryptString(prepareChars("")), // 1
			decryptString(prepareChars("")), // 2
			decryptString(prepareChars("")), // 3
			decryptString(prepareChars("")), // 4
			decryptString(prepareChars("")), // 5
			decryptString(prepareChars(""))
		}; // 6
		s = array;

		LOG = LogManager.getLogger(decryptString(prepareChars("")));
	}
	private static FileStore INSTANCE = new FileStore();

	/**
	   Gets the single instance of the class.
	*/
	public static FileStore getInstance()
	{
		return INSTANCE;
	}

	private File directory;
	private ButtonSkin current;
	private LinkedList entries;

	/**
	   Constructs the instance.
	*/
	private FileStore()
	{
		this.directory = new File(ResourceCache.getInstance().getDataDir(), s[6]);

		if (!directory.exists())
		{
			directory.mkdirs();
		}

		// register the file type
		DocumentManager.getInstance().addHandler(Settings.INSTANCE);

		// load the current settings
		loadCurrent();
	}

	/**
	   Loads the current settings on first use. On load failure the
	   returned item may be left unloaded.
	*/
	public ButtonSkin loadCurrent()
	{
		if (current == null)
		{
			// look first for the settings file in the directory
			String settingsFilename = s[5] + Settings.INSTANCE.getExtension2();
			File settingsFile = new File(directory, settingsFilename);

			if (!settingsFile.exists())
			{
				// we don't have the settings file in the directory, so
				// copy it from the bundled resources
				InputStream jarInputStream = null;
				try
				{
					jarInputStream = ResourceManager.getInstance().openStream(s[1] +
							settingsFilename);

					LOG.info(s[4] + settingsFilename);
					FileUtil.copyStreamToFile(jarInputStream, settingsFile);
				}
				catch (Exception ex)
				{
					LOG.error(s[2] + settingsFilename, ex);
				}
				finally
				{
					StreamUtils.closeQuietly(jarInputStream);
				}
			}

			InputStream inputStream = null;
			try
			{
				current = new ButtonSkin();
				current.loadFile(null, settingsFile);
			}
			catch (Exception ex)
			{
				LOG.error(s[3], ex);
			}
			finally
			{
				StreamUtils.closeQuietly(inputStream);
			}
		}

		return current;
	}

	/**
	   List of ButtonSkin instances, first item is the current settings
	   so that it's always selected by default.
	*/
	public LinkedList listEntries()
	{
		int flag = LoggerFactory.stopFlag;
		if (entries == null)
		{
			// remember the current document and put it on top
			ButtonSkin currentItem = loadCurrent();
			File currentFile = currentItem.getFile();

			entries = new LinkedList();
			// a set flag ends the scan at once and leaves the list unsorted
			boolean complete = true;
			for (File file : directory.listFiles())
			{
				if (flag != 0)
				{
					complete = false;
					break;
				}
				if (file.isFile() &&
						Settings.INSTANCE.acceptsFile(file) &&
						!currentFile.equals(file))
				{
					try
					{
						ButtonSkin e = new ButtonSkin();
						e.loadFile(null, file);
						entries.add(e);
					}
					catch (Exception ex)
					{
						LOG.error(s[0] + file.getAbsolutePath());
						throw new WrappedException(ex);
					}
				}
			}
			if (complete)
			{
				Collections.sort(entries, new NameComparator(null));
			}

			entries.addFirst(currentItem);
		}
		return entries;
	}

	/**
	   Finds the entry whose name matches, ignoring extensions; falls back
	   to the current settings.
	*/
	public ButtonSkin findByName(String name)
	{
		int flag = LoggerFactory.stopFlag;
		ButtonSkin item = null;

		if (name != null)
		{
			name = FileUtil.stripExtension(name);

			for (Iterator it = listEntries().iterator(); it.hasNext();)
			{
				item = (ButtonSkin) it.next();
				if (flag != 0)
				{
					return item;
				}

				String itemName = FileUtil.stripExtension(item.getName());

				if (itemName.equals(name))
				{
					return item;
				}
			}
		}

		// we always return something, have to go with the default
		item = loadCurrent();

		return item;
	}

	/**
	   Names of the entries, without extensions, in the order of
	   listEntries: the current settings first.
	*/
	public LinkedList getStyleNames()
	{
		LinkedList names = new LinkedList();
		for (Iterator it = listEntries().iterator(); it.hasNext();)
		{
			names.add(FileUtil.stripExtension(((ButtonSkin) it.next()).getName()));
		}
		return names;
	}

	/**
	   Prepares an encoded string for decoding.
	*/
	private static char[] prepareChars(String s)
	{
		char[] c = s.toCharArray();
		if (c.length == 1)
		{
			c[0] ^= (char) 0x7D;
		}

		return c;
	}

	private static String decryptString(char[] c)
	{
		char c1 = 0x7D;
		for (int i = 0, c2 = c.length; i < c2; i++)
		{
			switch(i % 5)
			{
				case 0: c1 = 0x07; break;
				case 1: c1 = 0x21; break;
				case 2: c1 = 0x18; break;
				case 3: c1 = 0x7b; break;
				default: c1 = 0x7d;
			}
			c[i] = (char) (c[i] ^ c1);
		}

		return new String(c).intern();
	}
}
