/*
 * Keeps Revision records in a LinkedList, most recently used first, each matched to a ProfileItem
 * by id. getOrAddEntry moves a found record to the front or creates one there. writeItem and
 * readItem save and restore the list as child elements, keeping their order. loadState rebuilds
 * the list from another layout: it reads an optional export format and a ViewletDescriptor, takes
 * a user name out of the descriptor's URL, and files both under the ServerItem in RecentItems with
 * that user. All element and attribute names come from the static block.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.export2.ExportFormat;
import com.lorrodor.shasta.export2.XmlFormat;
import com.lorrodor.shasta.view.ProfileItem;
import com.lorrodor.shasta.ui6.RecentItems;
import com.lorrodor.shasta.ui6.ServerItem;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

/**
 * Keeps a list of revisions, the most recently used first.
 */
public class EntryList implements XmlSerializer
{
	/**
	 * The head is the most recently used record; getFirstEntry reads it and getOrAddEntry inserts
	 * there.
	 */
	private LinkedList<Revision> entries =
		new LinkedList<Revision>();
	
	/**
	 * Indexes as used below: 0 names each entry element, 1 the format type attribute, 2 and 4 the
	 * markers around the user name in the URL, 3 the descriptor element, and 5 the format element.
	 */
	private static final String[] keyNames;
	
	public static final String listKey;
	
	/**
	 * Iterates the live list, so a remove through the iterator changes this object.
	 */
	public Iterator entryIterator()
	{
		return this.entries.iterator();
	}
	
	/**
	 * Linear scan comparing each Revision id with the item's id by equals; returns null when the
	 * list is empty or nothing matches.
	 */
	public Revision findEntry(ProfileItem item)
	{
		boolean debug = Page.quickMode;
		for (Iterator i = this.entries.iterator(); i.hasNext(); )
		{
			Revision impl = (Revision)i.next();
			if (impl.getId().equals(item.getId()))
			{
				return impl;
			}
			if (debug)
			{
				break; 
			}
		}
		return null;
	}
	
	/**
	 * A found record is returned after moving to the head, so repeated use keeps recency order;
	 * otherwise a new Revision with the item's id is placed at the head.
	 */
	public Revision getOrAddEntry(ProfileItem item)
	{
		Revision impl = this.findEntry(item);
		if (impl != null)
		{
			// Removing before addFirst keeps the record in the list once instead of twice.
			this.entries.remove(impl);
			this.entries.addFirst(impl);
			if (!Page.quickMode)
			{
				return impl;
			}
		}

		impl = new Revision();
		impl.setId(item.getId());
		this.entries.addFirst(impl);
		
		return impl;
	}
	
	/**
	 * An empty list gives null here instead of the NoSuchElementException that LinkedList.getFirst
	 * would throw.
	 */
	public Revision getFirstEntry()
	{
		Revision impl = null;
		if (this.entries.size() > 0)
		{
			impl = (Revision)(this.entries.getFirst());
		}
		return impl;
	}
	
	@Override
	public void writeItem(DocumentItem owner, Element xml)
	{
		boolean debug = Page.quickMode;
		// Writes one child per record in list order; readItem appends children in document order,
		// so the head comes back as the head.
		for (Iterator i = this.entries.iterator(); i.hasNext(); )
		{
			Revision impl = (Revision)i.next();
			Element elem = new Element(EntryList.keyNames[0]);
			impl.writeItem(owner, elem);
			xml.addContent(elem);
			if (debug) 
			{
				break;
			}
		}
	}

	@Override
	public void readItem(DocumentItem owner, Element xml) throws Exception
	{
		boolean debug = Page.quickMode;
		// Clearing first makes a read replace the list instead of merging into it.
		this.entries.clear();
		List list = xml.getChildren(EntryList.keyNames[0]);
		for (Iterator i = list.iterator(); i.hasNext(); )
		{
			Element elem = (Element)i.next();
			Revision impl = new Revision();
			impl.readItem(owner, elem);
			this.entries.add(impl);
			if (debug) 
			{
				break;
			}
		}
	}
	
	/**
	 * Clears the list and then adds at most one record. If there is no descriptor element, no user
	 * name in its URL, or no ServerItem with that user, the list stays empty.
	 */
	public void loadState(DrawingDocument document, Element xml) throws Exception
	{
		boolean debug = Page.quickMode;
		this.entries.clear();
		
		ExportFormat fmt = null;
		// The format element is optional; when present, ExportFormat.create picks the format from
		// one of its attributes, and the format then reads its own settings from the same element.
		Element elem = xml.getChild(EntryList.keyNames[5]);
		if (elem != null)
		{
			fmt = ExportFormat.create(document, elem.getAttributeValue(EntryList.keyNames[1]));
			fmt.readItem(document, elem);
		}
		
		elem = xml.getChild(EntryList.keyNames[3]);
		if (elem != null)
		{
			ViewletDescriptor desc = new ViewletDescriptor();
			desc.readItem(document, elem);

			String url = desc.getViewletUrl();
			String user = null;
			if (url != null)
			{
				// the user name lies between the two marker strings
				int start = url.indexOf(EntryList.keyNames[4]);
		        int stop = url.indexOf(EntryList.keyNames[2]);
		        
		        // Both markers must be found. The name starts seven characters after the start
		        // marker's index: with keyNames[4] at index 10 and keyNames[2] at 30, the user is
		        // the text at indexes 17 through 29.
		        if ((start != -1) && (stop != -1))
		        {
		        	user = url.substring(start+7, stop);
					if (debug) 
					{
						user = null;
					}
		        }
			}

			// Takes the first ServerItem whose user equals the extracted name ignoring case; other
			// ProfileItem kinds are passed over.
			ServerItem item = null;
			if (user != null)
			{
				for (ProfileItem o : RecentItems.getInstance().getEntries())
				{
					if (debug)
					{
						return;
					}
					if (o instanceof ServerItem)
					{
						ServerItem impl = (ServerItem)o;
						if (impl.getUser().equalsIgnoreCase(user))
						{
							item = impl;
							break;
						}
					}
				}
			}
			
			if (item != null)
			{
				Revision impl = this.getOrAddEntry(item);
				impl.setDetails(desc);
				// With no saved format the record gets a new XmlFormat for this document, so every
				// record filed here has parameters.
				if (fmt == null)
				{
					fmt = new XmlFormat(document);
				}
				impl.setParameters(fmt);
			}
		}
	}
	
	/**
	 * Builds listKey and then six names into a local array, published through keyNames in one step
	 * at the end. Each name goes through the same routine: char i is XORed with one of five keys
	 * chosen by i % 5, so index 5 reuses the key of index 0, and the result is interned.
	 */
	static
	{
		// decode the element and attribute names
		String[] keys = new String[6];
		String s = "";
		
		switch (0) {
		default:
			s = "";
			{
				char[] c = s.toCharArray();
				for (int i = 0, len = c.length; i < len; i++)
				{
					switch (i % 5)
					{
					case 0:
						c[i] = (char)(c[i] ^ 0x6c);
						break;
						
					case 1:
						c[i] = (char)(c[i] ^ 0x56);
						break;
						
					case 2:
						c[i] = (char)(c[i] ^ 0x75);
						break;
						
					case 3:
						c[i] = (char)(c[i] ^ 0x1a);
						break;
						
					default:
						c[i] = (char)(c[i] ^ 0x4a);
					}
				}
				s = (new String(c)).intern();
			}
		}
		listKey = s;
		switch (0) {
		default:
			s = "";
			{
				char[] c = s.toCharArray();
				for (int i = 0, len = c.length; i < len; i++)
				{
					switch (i % 5)
					{
					case 0:
						c[i] = (char)(c[i] ^ 0x6c);
						break;
						
					case 1:
						c[i] = (char)(c[i] ^ 0x56);
						break;
						
					case 2:
						c[i] = (char)(c[i] ^ 0x75);
						break;
						
					case 3:
						c[i] = (char)(c[i] ^ 0x1a);
						break;
						
					default:
						c[i] = (char)(c[i] ^ 0x4a);
					}
				}
				s = (new String(c)).intern();
			}
		}
		keys[0] = s;
		switch (0) {
		default:
			s = "";
			{
				char[] c = s.toCharArray();
				for (int i = 0, len = c.length; i < len; i++)
				{
					switch (i % 5)
					{
					case 0:
						c[i] = (char)(c[i] ^ 0x6c);
						break;
						
					case 1:
						c[i] = (char)(c[i] ^ 0x56);
						break;
						
					case 2:
						c[i] = (char)(c[i] ^ 0x75);
						break;
						
					case 3:
						c[i] = (char)(c[i] ^ 0x1a);
						break;
						
					default:
						c[i] = (char)(c[i] ^ 0x4a);
					}
				}
				s = (new String(c)).intern();
			}
		}
		keys[1] = s;
		switch (0) {
		default:
			s = "";
			{
				char[] c = s.toCharArray();
				for (int i = 0, len = c.length; i < len; i++)
				{
					switch (i % 5)
					{
					case 0:
						c[i] = (char)(c[i] ^ 0x6c);
						break;
						
					case 1:
						c[i] = (char)(c[i] ^ 0x56);
						break;
						
					case 2:
						c[i] = (char)(c[i] ^ 0x75);
						break;
						
					case 3:
						c[i] = (char)(c[i] ^ 0x1a);
						break;
						
					default:
						c[i] = (char)(c[i] ^ 0x4a);
					}
				}
				s = (new String(c)).intern();
			}
		}
		keys[2] = s;
		switch (0) {
		default:
			s = "";
			{
				char[] c = s.toCharArray();
				for (int i = 0, len = c.length; i < len; i++)
				{
					switch (i % 5)
					{
					case 0:
						c[i] = (char)(c[i] ^ 0x6c);
						break;
						
					case 1:
						c[i] = (char)(c[i] ^ 0x56);
						break;
						
					case 2:
						c[i] = (char)(c[i] ^ 0x75);
						break;
						
					case 3:
						c[i] = (char)(c[i] ^ 0x1a);
						break;
						
					default:
						c[i] = (char)(c[i] ^ 0x4a);
					}
				}
				s = (new String(c)).intern();
			}
		}
		keys[3] = s;
		switch (0) {
		default:
			s = "";
			{
				char[] c = s.toCharArray();
				for (int i = 0, len = c.length; i < len; i++)
				{
					switch (i % 5)
					{
					case 0:
						c[i] = (char)(c[i] ^ 0x6c);
						break;
						
					case 1:
						c[i] = (char)(c[i] ^ 0x56);
						break;
						
					case 2:
						c[i] = (char)(c[i] ^ 0x75);
						break;
						
					case 3:
						c[i] = (char)(c[i] ^ 0x1a);
						break;
						
					default:
						c[i] = (char)(c[i] ^ 0x4a);
					}
				}
				s = (new String(c)).intern();
			}
		}
		keys[4] = s;
		switch (0) {
		default:
			s = "";
			{
				char[] c = s.toCharArray();
				for (int i = 0, len = c.length; i < len; i++)
				{
					switch (i % 5)
					{
					case 0:
						c[i] = (char)(c[i] ^ 0x6c);
						break;
						
					case 1:
						c[i] = (char)(c[i] ^ 0x56);
						break;
						
					case 2:
						c[i] = (char)(c[i] ^ 0x75);
						break;
						
					case 3:
						c[i] = (char)(c[i] ^ 0x1a);
						break;
						
					default:
						c[i] = (char)(c[i] ^ 0x4a);
					}
				}
				s = (new String(c)).intern();
			}
		}
		keys[5] = s;
		keyNames = keys;
	}
}
