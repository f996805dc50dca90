/*
 * Keeps viewlet records in most-recently-used order and maps workspace entries to them. findEntry
 * matches a record to an entry, first by display name and then by a unique tag. getOrCreateEntry
 * builds on findEntry and moves the found or new record to the front. writeXml and readXml save
 * and restore the list in its current order. readLegacyXml rebuilds at most one record from an
 * older layout by pulling a label out of a stored URL. getVisibleEntries and findEntriesByHost
 * filter the list by target type and by URL host.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.archive2.Node;
import com.lorrodor.shasta.archive2.XmlSerializer;
import com.lorrodor.shasta.dialog2.BaseEntry;
import com.lorrodor.shasta.dialog2.BaseItem;
import com.lorrodor.shasta.dialog2.WorkspaceManager;
import com.lorrodor.shasta.export2.CdataItem;
import com.lorrodor.shasta.util.StringUtils2;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

/**
 * List of viewlet records, most recently used first.
 * <p>
 * When an item is requested it is moved to the top of the list; the list is
 * read from and written to XML.
 */
public final class EntryList implements XmlSerializer
{
	public static final String sentinel = decodeChars("".toCharArray());
	
	private LinkedList<ViewletRecord> entries = new LinkedList<ViewletRecord>();
    
	/**
	 * Element and message names, built once at class load. Index 6 names each record element,
	 * index 5 is printed for skipped records, and indexes 0 to 4 are used only by the legacy
	 * reader.
	 */
	private static final String[] elementNames = new String[] {
		decodeChars("".toCharArray()),
		decodeChars("".toCharArray()),
		decodeChars("".toCharArray()),
		decodeChars("".toCharArray()),
		decodeChars("".toCharArray()),
		decodeChars("".toCharArray()),
		decodeChars("".toCharArray()) };

    /**
     * @return first item in the list, or null if the list is empty
     */
    public ViewletRecord first()
    {
    	return (entries.size() > 0) ? entries.getFirst() : null;
    }
    
    /**
     * @return simple forward-going iterator through the list.
     */
	public Iterator<ViewletRecord> iterator()
	{
		return entries.iterator();
	}
	
	/**
	 * Find the record whose description equals the item's display name; otherwise
	 * the single record whose title the item carries as a tag, provided no other
	 * workspace item carries that tag as well.
	 */
	public ViewletRecord findEntry(BaseEntry item)
	{
		// First pass: the display name equal to a record's description wins outright, so a record
		// refreshed by getOrCreateEntry is found here next time.
		for (ViewletRecord entry: entries)
		{
			if (item.getDisplayName().equals(entry.getDescription()))
			{
				return entry;
			}
		}
		
		List<ViewletRecord> matches = new ArrayList<ViewletRecord>();
		for (ViewletRecord record: entries)
		{
			if (item.hasTag(record.getTitle()))
			{
				matches.add(record);
			}
		}
		
		// Zero or several tag matches are both ambiguous, so there is no result. For example, if
		// two record titles are both tags of the item, the method returns null.
		if (matches.size() != 1)
		{
			return null;
		}
		
		ViewletRecord entry = matches.get(0);
		// The tag must belong to this item alone. Any other workspace item carrying the same title
		// as a tag makes the match unusable.
		for (BaseEntry entry2: WorkspaceManager.getInstance().getItems())
		{
			if (!entry2.equals(item) && entry2.hasTag(entry.getTitle()))
			{
				return null;
			}
		}
		
		return entry;
	}
	
	/**
	 * Get an existing item from the list that matches the entry, or create a new one.
	 * Move the entry to the top of the list.
	 * @param item item to search for
	 * @return the matching item, or the newly created one
	 */
	public ViewletRecord getOrCreateEntry(BaseEntry item)
	{
		ViewletRecord entry = findEntry(item);
		if (entry != null)
		{
			// Removing and re-adding at the head keeps each record in the list once while making
			// it most recent.
			entries.remove(entry);
			entries.addFirst(entry);
			entry.setDescription(item.getDisplayName());
			return entry;
		}
		
		// A new record takes the item's uid as its title, so it is placed at the front.
		entry = new ViewletRecord();
		entry.setTitle(item.getUid());
		entries.addFirst(entry);
		entry.setDescription(item.getDisplayName());
		
		return entry;
	}

    public void writeXml(Node node, Element parent)
    {
		// Records are written in list order, so readXml restores the same most-recently-used
		// order.
		for (ViewletRecord entry: entries)
		{
           	Element child = new Element(elementNames[6]);
       		entry.writeXml(node, child);
       		parent.addContent(child);
		}
    }
    
	public void readXml(Node node, Element parent) throws Exception
	{
		// Reading replaces the whole list, not merging into it.
		entries.clear();
    	
        for (Element child: (List<Element>) parent.getChildren(elementNames[6]))
        {
        	ViewletRecord entry = new ViewletRecord();
        	entry.readXml(node, child);
        	
        	// A record whose element yields no viewlet info is dropped, and only the message at
        	// index 5 is printed.
        	if (entry.getViewletInfo() != null)
        	{
        		entries.add(entry);
        	}
        	else
        	{
        		System.out.println(elementNames[5]);
        	}
		}
	}
	
	public void readLegacyXml(BasePage node, Element parent) throws Exception
	{
		// The legacy layout holds at most one record: an optional target element and an optional
		// viewlet element.
		entries.clear();

		// Read the target item
		com.lorrodor.shasta.export2.BaseItem cdata = null;
		Element child = parent.getChild(elementNames[3]);
		if (child != null)
		{
			// The target's concrete type is chosen by the factory from the element's attribute at
			// index 4.
			cdata = com.lorrodor.shasta.export2.BaseItem.create(node, child.getAttributeValue(elementNames[4]));
			cdata.readXml(node, child);
		}
		
        // Read viewlet info
		child = parent.getChild(elementNames[2]);
		if (child != null)
		{
			ViewletDescriptor entry = new ViewletDescriptor();
			entry.readXml(node, child);
			String legacyURL = entry.getViewletUrl();
			
	    	if (legacyURL != null)
	    	{
	            // The label starts seven characters after the start of the first marker and ends
	            // where the second marker begins. For example, with markers at 10 and 25, the
	            // label is characters 17 to 24.
	            final int CMD_OFFSET = 7;
	            final String urlDescripterTails[] = new String[] {elementNames[0],elementNames[1]};
	    		int hostIdx = legacyURL.indexOf(urlDescripterTails[0]);
	            int portIdx = legacyURL.indexOf(urlDescripterTails[1]);
	            if (hostIdx == -1 || portIdx == -1)
	            {
	            	// Invalid URL
	            	legacyURL = null;
	            }
	            else
	            {
	            	legacyURL = legacyURL.substring(hostIdx + CMD_OFFSET, portIdx);
	            }
	    	}
	    	
	    	BaseItem item = null;
	    	if (legacyURL != null)
	    	{
				// The first BaseItem whose label equals the extracted text, ignoring case, is
				// used. When none matches, no record is added.
				for (BaseEntry root: WorkspaceManager.getInstance().getItems())
				{
				    if (root instanceof BaseItem)
					{
				    	BaseItem value = (BaseItem) root;
					    if (value.getLabel().equalsIgnoreCase(legacyURL))
						{
							item = value;							
							break;
						}
					}
				}	    			
	    	}
			
			if (item != null)
			{
				ViewletRecord viewlet = getOrCreateEntry(item);
				viewlet.setViewletInfo(entry);
				// A record rebuilt without a stored target gets an empty CdataItem, so it still
				// passes the CdataItem filters below.
				if (cdata == null)
				{
					cdata = new CdataItem(node);
				}
				viewlet.setTarget(cdata);
			}
		}
	}
	
	public List<ViewletRecord> getVisibleEntries()
	{
		List<ViewletRecord> visible = new ArrayList<ViewletRecord>();
		
		for (ViewletRecord sv: entries)
		{
			// Records whose description names an existing workspace item are left out. Only those
			// with a CdataItem target remain.
			if (WorkspaceManager.getInstance().findByName(sv.getDescription()) != null)
			{
				continue;
			}
			
			if (sv.getTarget() != null && sv.getTarget() instanceof CdataItem)
			{
				visible.add(sv);
			}
		}
		
		return visible;
	}
	
	public List<ViewletRecord> findEntriesByHost(String host)
	{
		List<ViewletRecord> matches = new ArrayList<ViewletRecord>();
		
		for (ViewletRecord sv: entries)
		{
			if (WorkspaceManager.getInstance().findByName(sv.getDescription()) != null)
			{
				continue;
			}

			if (sv.getTarget() != null && sv.getTarget() instanceof CdataItem)
			{
				ViewletDescriptor viewletInfo = sv.getViewletInfo();
				if (viewletInfo != null)
				{
					String url = viewletInfo.getViewletUrl();
					URL staticUrl = null;
					String staticHost = null;
					int staticPort = -1;
					// An empty or malformed URL leaves staticHost null, so the record cannot
					// match. The port stays -1 when the URL gives none.
					if (!StringUtils2.isEmpty(url))
					{
                        try
                        {
                            staticUrl = new URL(url);
                            staticHost = staticUrl.getHost();
                            staticPort = staticUrl.getPort();
                        }
                        catch (MalformedURLException ex)
                        {
                        }
					}
					
					if (staticHost != null)
					{
						// The argument may be the bare host or the host joined with the port
						// number as built here. For example, a URL with port 8080 matches either
						// form.
						if (staticHost.equals(host) || (staticHost + "" + String.valueOf(staticPort)).equals(host))
						{
							matches.add(sv);
						}
					}
				}
			}
		}
		
		return matches;
	}
	
	/**
	 * Replaces each character in place by XOR with one of five constants chosen by its index
	 * modulo 5, then returns the interned string.
	 */
	private static String decodeChars(char[] chars) {
		for (int i = 0, length = chars.length; i<length; i++) {
			char ch = chars[i];
			switch (i%5) {
				case 0: chars[i] = (char) (ch ^ 79); break;
				case 1: chars[i] = (char) (ch ^ 92); break;
				case 2: chars[i] = (char) (ch ^ 89); break;
				case 3: chars[i] = (char) (ch ^ 60); break;
				default: chars[i] = (char) (ch ^ 98); break;
			}
		}
		return new String(chars).intern();
	}

}
