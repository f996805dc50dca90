/*
 * Holds one version of one option: its version, flags, modification stamp, per-language labels and
 * lists of FileEntry objects grouped by domain. load fills these fields from a JDOM element and
 * save writes them back to one, with attribute and element names taken from the strings table
 * built when the class loads. Alternatively, loadFiles builds a domain's entries by walking a
 * directory tree. Instances sort by version in reverse order, and getKey combines the owning
 * option's label with the version text.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.util.XmlValueConverter;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.CDATA;
import org.jdom.Element;

// contains one version of one option
public class Manifest2 implements Comparable
{
	/**
	 * Attribute and element names, looked up by index in load, save and toString, so each index
	 * has to stay in sync between the load and save paths.
	 */
	private static final String[] strings;

	// string constants are stored masked and decoded when the class loads
	static
	{
		String[] table = new String[20];
		table[0] = decode("");
		table[1] = decode("");
		table[2] = decode("");
		table[3] = decode("");
		table[4] = decode("");
		table[5] = decode("");
		table[6] = decode("");
		table[7] = decode("");
		table[8] = decode("");
		table[9] = decode("");
		table[10] = decode("");
		table[11] = decode("");
		table[12] = decode("");
		table[13] = decode("");
		table[14] = decode("");
		table[15] = decode("");
		table[16] = decode("");
		table[17] = decode("");
		table[18] = decode("");
		table[19] = decode("");
		strings = table;
	}

	/**
	 * The option this version belongs to; getKey reads its label.
	 */
	private Manifest owner;

	// version label and key
	private Version kind;

	private boolean enabled;

	/**
	 * Set only by load or setModified, so toString and save depend on one of them having run
	 * first.
	 */
	private DateStamp modified;

	// file entries grouped by domain
	private HashMap entries;

	// label of option is different between languages
	private HashMap texts;

	private boolean locked;

	private boolean visible;

	private boolean archived;

	/**
	 * The flags start as false, and texts and entries start empty until load or loadFiles fills
	 * them.
	 */
	public Manifest2(Manifest option)
	{
		this.owner = option;

		this.texts = new HashMap();

		this.entries = new HashMap();

		this.locked = false;
		this.visible = false;
		this.archived = false;
	}

	/**
	 * Fields are set in order, so if the version or date fails to parse, the exception propagates
	 * and leaves the object partly loaded.
	 */
	public void load(Element srcManifest) throws Exception
	{
		String mkind = srcManifest.getAttributeValue(strings[14]);
		this.kind = Version.parseVersion(mkind);

		this.enabled = XmlValueConverter.getAttributeBoolean(srcManifest, strings[7], false);

		this.modified = new DateStamp();
		this.modified.parse(srcManifest.getAttributeValue(strings[11]));

		// A missing flag attribute reads as false, which matches save writing these flags only
		// when they are true.
		this.locked = XmlValueConverter.getAttributeBoolean(srcManifest, strings[9], false);
		this.archived = XmlValueConverter.getAttributeBoolean(srcManifest, strings[16], false);
		this.visible = XmlValueConverter.getAttributeBoolean(srcManifest, strings[17], false);

		// Prints a one-line summary of the version and flags to standard output on every load.
		System.out.println(strings[10] + mkind + strings[8] + this.locked + strings[13] + this.archived + strings[4] + this.visible);

		// Texts are keyed by language attribute, and a repeated language overwrites the earlier
		// text.
		Iterator iterText = srcManifest.getChildren(strings[12]).iterator();
		while (iterText.hasNext())
		{
			Element eText = (Element) iterText.next();

			String mlang = eText.getAttributeValue(strings[15]);
			String mtext = eText.getTextTrim();

			this.texts.put(mlang, mtext);
		}

		// Each domain element becomes one list; if a domain name appears twice, the later list
		// replaces the earlier one.
		Iterator iterDomains = srcManifest.getChildren(strings[6]).iterator();
		while (iterDomains.hasNext())
		{
			Element eDomain = (Element) iterDomains.next();

			String mdomain = eDomain.getAttributeValue(strings[5]);
			List lstEntries = eDomain.getChildren(strings[3]);

			LinkedList lstBucket = new LinkedList();

			Iterator iterEntries = lstEntries.iterator();
			while (iterEntries.hasNext())
			{
				Element eEntry = (Element) iterEntries.next();

				// Each entry is told its owning version and its domain before it loads its own
				// element.
				FileEntry fleEntry = new FileEntry(this, mdomain);
				fleEntry.load(eEntry);

				lstBucket.add(fleEntry);
			}

			this.entries.put(mdomain, lstBucket);
		}
	}

	public void save(Element eManifest) throws Exception
	{
		eManifest.setAttribute(strings[14], this.kind.toString());

		eManifest.setAttribute(strings[7], Boolean.toString(this.isEnabled()));

		eManifest.setAttribute(strings[11], this.modified.toString());

		// Flags are written only when true, so a false flag produces no attribute.
		if (this.isLocked()) eManifest.setAttribute(strings[9], strings[19]);

		if (this.isVisible()) eManifest.setAttribute(strings[17], strings[19]);

		if (this.isArchived()) eManifest.setAttribute(strings[16], strings[19]);

		// HashMap iteration order is unspecified, so the order of text and domain elements in the
		// output may differ from the input.
		Iterator iterText = this.texts.keySet().iterator();
		while (iterText.hasNext())
		{
			String mlang = (String) iterText.next();
			String mtext = (String) this.texts.get(mlang);

			Element tagText = new Element(strings[12]);
			eManifest.addContent(tagText);

			tagText.setAttribute(strings[15], mlang);

			// The text is written as CDATA, so markup characters in a label survive the round
			// trip.
			tagText.addContent(new CDATA(mtext));
		}

		Iterator iterDomains = this.entries.keySet().iterator();
		while (iterDomains.hasNext())
		{
			String mdomain = (String) iterDomains.next();

			Element tagDomain = new Element(strings[6]);
			eManifest.addContent(tagDomain);

			tagDomain.setAttribute(strings[5], mdomain);

			LinkedList lstEntries = (LinkedList) this.entries.get(mdomain);

			Iterator iterEntries = lstEntries.iterator();
			while (iterEntries.hasNext())
			{
				FileEntry fleEntry = (FileEntry) iterEntries.next();

				Element tagEntry = new Element(strings[3]);
				tagDomain.addContent(tagEntry);

				fleEntry.save(tagEntry);
			}
		}
	}

	/**
	 * Replaces any existing list for this domain with an empty one before scanning, so a rescan
	 * does not add entries twice.
	 */
	public void loadFiles(String ds_domain, File fil_src) throws Exception
	{
		this.entries.put(ds_domain, new LinkedList());

		this.scanDirectory(ds_domain, fil_src, fil_src);
	}

	/**
	 * Lists the directory's files before recursing into its subdirectories, so within each
	 * directory files come before the contents of deeper folders; fil_root is passed unchanged to
	 * every FileEntry.scan. fil_dir must be a readable directory, because listFiles returns null
	 * otherwise.
	 */
	protected void scanDirectory(String ds_domain, File fil_root, File fil_dir) throws Exception
	{
		File[] lst_list = fil_dir.listFiles();

		for (int idx = 0; idx < lst_list.length; idx++)
		{
			File fil_file = lst_list[idx];

			if (fil_file.isFile())
			{
				FileEntry fleEntry = new FileEntry(this, ds_domain);
				fleEntry.scan(fil_root, fil_file);

				((LinkedList) this.entries.get(ds_domain)).add(fleEntry);
			}
		}

		for (int idx = 0; idx < lst_list.length; idx++)
		{
			File fil_dir2 = lst_list[idx];

			if (fil_dir2.isDirectory())
			{
				this.scanDirectory(ds_domain, fil_root, fil_dir2);
			}
		}
	}

	public String getKey()
	{
		return this.owner.getLabel() + "" + this.kind.toString();
	}

	/**
	 * Negating the Version comparison means sorting puts higher versions first.
	 */
	public int compareTo(Object obj)
	{
		Manifest2 that = (Manifest2) obj;
		return -1 * this.kind.compareTo(that.kind);
	}

	public Version getKind()
	{
		return this.kind;
	}

	public void setKind(Version nVersion)
	{
		this.kind = nVersion;
	}

	public boolean isEnabled()
	{
		return this.enabled;
	}

	public void setEnabled(boolean b)
	{
		this.enabled = b;
	}

	public DateStamp getModified()
	{
		return this.modified;
	}

	public void setModified(DateStamp value)
	{
		this.modified = value;
	}

	/**
	 * Falls back to the default text both when no language is given and when that language has no
	 * entry.
	 */
	public String getText(String mlang)
	{
		if (mlang == null) return this.getDefaultText();

		String mtext = (String) this.texts.get(mlang);

		if (mtext == null) return this.getDefaultText();

		return mtext;
	}

	/**
	 * The default text is stored in texts under a fixed key, so save writes it out as an ordinary
	 * text element.
	 */
	public String getDefaultText()
	{
		return (String) this.texts.get(strings[18]);
	}

	public void setDefaultText(String ds_text)
	{
		this.texts.put(strings[18], ds_text);
	}

	public boolean isArchived()
	{
		return this.archived;
	}

	public boolean isVisible()
	{
		return this.visible;
	}

	public boolean isLocked()
	{
		return this.locked;
	}

	public void setArchived(boolean _archived)
	{
		this.archived = _archived;
	}

	public void setVisible(boolean _visible)
	{
		this.visible = _visible;
	}

	public void setLocked(boolean _locked)
	{
		this.locked = _locked;
	}

	/**
	 * The key is a domain name, as used in load and loadFiles; an unknown key returns null.
	 */
	public LinkedList getEntries(String langCode)
	{
		return (LinkedList) this.entries.get(langCode);
	}

	public String toString()
	{
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(strings[1] + this.kind);
		strBuf.append(strings[2] + this.enabled);
		strBuf.append(strings[0] + this.modified + "\n");
		strBuf.append(this.getDefaultText());

		return strBuf.toString();
	}

	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 88;
					break;
				case 1:
					key = 65;
					break;
				case 2:
					key = 97;
					break;
				case 3:
					key = 27;
					break;
				default:
					key = 125;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
