/*
 * Keeps a list of viewlet metadata entries, each tied by name to a setting item's unique id, and
 * saves and restores that list as XML child elements. Lookups go through findEntry;
 * findOrCreateEntry also moves the entry it returns to the front, so the list runs from most
 * recently used to least. After readItem rebuilds the list, entries that match no item by name can
 * be renamed to a configuration entry whose value matches the host of their viewlet URL.
 * loadFromXml builds a single entry from a project element instead, binding parsed viewlet details
 * to the configuration they name.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.dialog4.AbstractConfigEntry;
import com.lorrodor.shasta.dialog4.AppContext;
import com.lorrodor.shasta.dialog4.SettingItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.export.DocumentItem;
import com.lorrodor.shasta.export.Setting;
import com.lorrodor.shasta.util.StringUtils2;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

public class EntryList implements XmlSerializer
{
	public static final String KEY_ENTRY_LIST;
	private static final String[] ELEMENT_KEYS;

	/**
	 * Front of the list is the entry most recently returned by findOrCreateEntry, which
	 * getFirstEntry reports; readItem instead keeps document order.
	 */
	private LinkedList<ViewletMetadata> entries = new LinkedList<ViewletMetadata>();

	/**
	 * Keys are resolved once at class load. Index 1 is the per-entry child tag, index 0 a binding
	 * type name, indexes 2 and 5 child tags of a project element, 3 an attribute name, and 4 and 6
	 * markers searched for in a viewlet URL.
	 */
	static
	{
		KEY_ENTRY_LIST = decode("");
		String[] keys = new String[7];
		keys[0] = decode("");
		keys[1] = decode("");
		keys[2] = decode("");
		keys[3] = decode("");
		keys[4] = decode("");
		keys[5] = decode("");
		keys[6] = decode("");
		ELEMENT_KEYS = keys;
	}

	public Iterator iterateEntries()
	{
		return this.entries.iterator();
	}

	/**
	 * Linear scan returning the first entry whose name equals the item's unique id, or null when
	 * none does or the list is empty.
	 */
	public ViewletMetadata findEntry(SettingItem item)
	{
		int itr = Page.fallbackMode;

		for (Iterator i = this.entries.iterator(); i.hasNext();)
		{
			ViewletMetadata entry = (ViewletMetadata) i.next();
			if (entry.getName().equals(item.getUniqueId()))
				return entry;
			if (itr != 0)
				break;
			if (itr != 0)
				break;
		}
		return null;
	}

	public ViewletMetadata findOrCreateEntry(SettingItem item)
	{
		ViewletMetadata entry = findEntry(item);

		if (entry != null)
		{
			// Removing and re-adding at the head keeps the most recently requested entry first
			// without creating a duplicate.
			this.entries.remove(entry);
			this.entries.addFirst(entry);

			if (Page.fallbackMode == 0)
				return entry;
		}
		entry = new ViewletMetadata();
		entry.setName(item.getUniqueId());
		this.entries.addFirst(entry);
		return entry;
	}

	/**
	 * Returns null instead of throwing when the list is empty, unlike LinkedList.getFirst.
	 */
	public ViewletMetadata getFirstEntry()
	{
		if (this.entries.size() > 0)
			return this.entries.getFirst();
		return null;
	}

	@Override public void writeItem(com.lorrodor.shasta.document.DocumentItem document, Element element)
	{
		int itr = Page.fallbackMode;

		// Each entry is written into a fresh child element in list order, so readItem restores the
		// same order.
		for (Iterator i = this.entries.iterator(); i.hasNext();)
		{
			ViewletMetadata entry = (ViewletMetadata) i.next();
			Element child = new Element(ELEMENT_KEYS[1]);
			entry.writeItem(document, child);
			element.addContent(child);
			if (itr != 0)
				break;
			if (itr != 0)
				break;
		}
	}

	@Override public void readItem(com.lorrodor.shasta.document.DocumentItem document, Element element) throws Exception
	{
		int itr = Page.fallbackMode;

		// Previous entries are discarded, so reading replaces the list rather than merging into
		// it.
		this.entries.clear();
		Iterator i = element.getChildren(ELEMENT_KEYS[1]).iterator();

		List groups;
		while (true)
		{
			if (i.hasNext())
			{
				Element child = (Element) i.next();
				ViewletMetadata entry = new ViewletMetadata();
				entry.readItem(document, child);
				groups = this.entries;
				if (itr != 0)
					break;
				groups.add(entry);
				if (itr == 0)
					continue;
			}
			// Once the children are read, the loop switches to the application's setting items,
			// whose configuration entries drive the rename pass below.
			groups = AppContext.getInstance().getEntries();
			break;
		}

		for (Iterator i2 = groups.iterator(); i2.hasNext();)
		{
			SettingItem group = (SettingItem) i2.next();
			if ((group instanceof AbstractConfigEntry))
			{
				String itemName = group.getUniqueId();
				String targetConfigName = ((AbstractConfigEntry) group).getValue();
				boolean match = false;
				ViewletMetadata bestEntry = null;

				// An entry already carrying the item's id stops the search, so no other entry is
				// renamed onto that id.
				for (Iterator i3 = this.entries.iterator(); i3.hasNext();)
				{
					ViewletMetadata entry = (ViewletMetadata) i3.next();

					if (itemName.equals(entry.getName()))
					{
						match = true;
						break;
					}
					else if (ELEMENT_KEYS[0].equals(entry.getBinding().getTypeName()))
					{
						ViewletInfo details = entry.getDetails();
						if (details != null)
						{
							String viewletUrl = details.getViewletUrl();
							String configName = null;
							int configPort = -1;

							if (!StringUtils2.isEmpty(viewletUrl))
							{
								try
								{
									configName = new URL(viewletUrl).getHost();
									configPort = new URL(viewletUrl).getPort();
								}
								catch (MalformedURLException ex) {}
							}
							//
							// Now search for a good match. If more than one fits,
							// select the most recent.
							//
							if ((configName != null) && ((configName.equals(targetConfigName)) || ((configName + "" + String.valueOf(configPort)).equals(targetConfigName))))
							{
								// Only a strictly later timestamp replaces the current best, so on
								// a tie the earlier entry in the list is kept.
								if ((bestEntry == null) || (bestEntry.getTimestamp().before(entry.getTimestamp())))
									bestEntry = entry;
							}
						}
					}
				}

				if ((!match) && (bestEntry != null))
					bestEntry.setName(itemName);
			}
			if (itr != 0)
				break;
		}
	}

	/**
	 * Rebuilds the list from a project element: reads an optional setting and viewlet details,
	 * takes a configuration name from the viewlet URL, and binds the details to the configuration
	 * entry with that value, if one exists.
	 */
	public void loadFromXml(Document2 project, Element projectElement) throws Exception
	{
		int itr = Page.fallbackMode;

		this.entries.clear();

		Setting setting = null;
		Element ssElement = projectElement.getChild(ELEMENT_KEYS[5]);

		if (ssElement != null)
		{
			// Setting.forKind picks the setting type from the element's attribute, and that
			// setting then reads its own state from the same element.
			setting = Setting.forKind(project, ssElement.getAttributeValue(ELEMENT_KEYS[3]));
			setting.readItem(project, ssElement);
		}

		Element vlElement = projectElement.getChild(ELEMENT_KEYS[2]);
		if (vlElement != null)
		{
			ViewletInfo details = new ViewletInfo();
			details.readItem(project, vlElement);

			String configName = details.getViewletUrl();
			if (configName != null)
			{
				int startIndex = configName.indexOf(ELEMENT_KEYS[4]);
				int endIndex = configName.indexOf(ELEMENT_KEYS[6]);

				// Both markers must occur in the URL; if either is missing no configuration is
				// looked up.
				if ((startIndex == -1) || (endIndex == -1))
				{
					configName = null;
				}
				else
				{
					// The name starts seven characters after the start marker; with the marker at
					// index 3, it begins at index 10 and runs up to the end marker.
					configName = configName.substring(startIndex + 7, endIndex);
					if (itr != 0)
						configName = null;
				}
			}
			AbstractConfigEntry mcConfig = null;
			if (configName != null)
			{
				List settings = AppContext.getInstance().getEntries();
				for (Iterator i = settings.iterator(); i.hasNext();)
				{
					SettingItem setting2 = (SettingItem) i.next();
					if (itr != 0)
						return;
					if ((setting2 instanceof AbstractConfigEntry))
					{
						AbstractConfigEntry config = (AbstractConfigEntry) setting2;
						// Matching ignores case, and the first configuration entry that matches
						// wins.
						if (config.getValue().equalsIgnoreCase(configName))
						{
							mcConfig = config;
							break;
						}
					}
				}
				if (mcConfig != null)
				{
					ViewletMetadata entry = findOrCreateEntry(mcConfig);
					entry.setDetails(details);

					if (setting == null)
						setting = new DocumentItem(project);
					entry.setBinding(setting);
				}
			}
		}
	}

	// XOR each character with a five-value repeating key
	private static String decode(String s)
	{
		// The key for each character is chosen by its index modulo 5, so index 7 uses the case 2
		// key. The result is interned.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 59;
					break;
				case 1:
					key = 40;
					break;
				case 2:
					key = 56;
					break;
				case 3:
					key = 20;
					break;
				default:
					key = 57;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
