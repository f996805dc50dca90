/*
 * Keeps an ordered list of ViewletItem entries, each named by a wizard step's uid, with the most
 * recently requested entry at the front. getOrCreateEntry is the only method here that reorders or
 * adds single entries, and findEntry supplies the lookup it relies on. writeItem and readItem save
 * and load the list as one child element per entry, in list order. restore instead clears the list
 * and rebuilds at most one entry: it reads an optional tool item and a viewlet spec from a lookup
 * element, cuts a title out of the spec's URL, and attaches both to the entry of the
 * AttributedEntry step whose title matches.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.config.ToolItem;
import com.lorrodor.shasta.config.XmlItem;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.quota.AttributedEntry;
import com.lorrodor.shasta.quota.QuotaManager;
import com.lorrodor.shasta.quota.WizardStep;

import java.util.Iterator;
import java.util.LinkedList;

import org.jdom.Element;

public class HistoryList implements com.lorrodor.shasta.document.XmlSerializer
{
    public final static String HISTORY_TAG = unscrambleString("".toCharArray());
    /**
     * Holds ViewletItem objects only; the front is the entry most recently passed through
     * getOrCreateEntry, and this order is what writeItem emits.
     */
    private LinkedList entries = new LinkedList();

    /**
     * Names built once at class load; index 5 names each entry element, 3 and 1 the tool and
     * viewlet children read by restore, 2 the class-name attribute, and 0 and 4 the start and end
     * markers searched for in the viewlet URL.
     */
    private final static String[] lookupNames =
    {
        unscrambleString("".toCharArray()),
        unscrambleString("".toCharArray()),
        unscrambleString("".toCharArray()),
        unscrambleString("".toCharArray()),
        unscrambleString("".toCharArray()),
        unscrambleString("".toCharArray()),
    };

    public Iterator iterator()
    {
        return entries.iterator();
    }

    /**
     * Linear scan that compares each entry's name with the step's uid and returns the first match,
     * or null when none matches or the list is empty.
     */
    public ViewletItem findEntry(WizardStep dataKey)
    {
        ViewletItem cx = null;

        for (Iterator i = iterator(); i.hasNext(); )
        {
            ViewletItem value = (ViewletItem)i.next();
            if (value.getName().equals(dataKey.getUid()))
            {
                cx = value;
                break;
            }
        }
        return cx;
    }

    /**
     * Because a found entry is moved rather than added again, calls through this method never
     * leave two entries for the same uid.
     */
    public ViewletItem getOrCreateEntry(WizardStep dataKey)
    {
        ViewletItem cx = findEntry(dataKey);
        if (cx != null)
        {
            // Removing before addFirst keeps a single occurrence of the entry while bringing it to
            // the front.
            entries.remove(cx);
            entries.addFirst(cx); // move to front
        }
        else
        {
            cx = new ViewletItem(); // create new
            cx.setName(dataKey.getUid());
            entries.addFirst(cx);
        }
        return cx;
    }

    public ViewletItem getFirstEntry()
    {
        // The size check returns null for an empty list, where getFirst would throw
        // NoSuchElementException.
        return entries.size() > 0 ? (ViewletItem)entries.getFirst() : null;
    }

    /**
     * Emits entries front first; readItem appends in document order, so a write followed by a read
     * keeps the same order.
     */
    public void writeItem(DocumentItem storage, Element writer)
    {
        for (Iterator i = iterator(); i.hasNext(); )
        {
            ViewletItem cx = (ViewletItem)i.next();
            Element ref = new Element(lookupNames[5]);
            cx.writeItem(storage, ref);
            writer.addContent(ref);
        }
    }

    public void readItem(DocumentItem storage, Element reader) throws Exception
    {
        // Clearing first makes a read replace the current entries rather than merge with them.
        entries.clear();
        for (Iterator i = reader.getChildren(lookupNames[5]).iterator();
            i.hasNext(); )
        {
            ViewletItem val = new ViewletItem();
            Element ref = (Element)i.next();
            val.readItem(storage, ref);
            entries.add(val);
        }
    }

    public void restore(PageDocument doc, Element lookup)
        throws Exception
    {
        entries.clear();
        String cls = null;

        ToolItem action = null;
        // When the tool child is present, ToolItem.create builds the item from the class name held
        // in its attribute, and the item then reads its own settings from the same element.
        Element ref = lookup.getChild(lookupNames[3]);
        if (ref != null)
        {
            cls = ref.getAttributeValue(lookupNames[2]);
            action = ToolItem.create(doc, cls);
            action.readItem(doc, ref);
        }

        String title2 = null;
        ref = lookup.getChild(lookupNames[1]);
        if (ref != null)
        {
            ViewletSpec value = new ViewletSpec();
            value.readItem(doc, ref);
            cls = value.getViewletUrl();
            if (cls != null)
            {
                // Both markers must be found or the title stays null and no entry is made; the
                // title starts 7 characters past the start marker, so a start marker at index 10
                // and an end marker at 25 yield characters 17 to 24.
                int filterTag = cls.indexOf(lookupNames[0]);
                int filterLen = cls.indexOf(lookupNames[4]);
                if (filterTag != -1 && filterLen != -1)
                {
                    title2 = cls.substring(filterTag + 7, filterLen);
                }
            }

            AttributedEntry wizardelet = null;

            // find the entry whose title matches
            if (title2 != null)
            {
                // The loop condition stops at the first matching step, so an earlier match wins
                // over later ones with the same title.
                for (Iterator i = QuotaManager.getInstance().getItems().iterator();
                    i.hasNext() && !(wizardelet != null); )
                {
                    WizardStep step = (WizardStep)i.next();
                    if (step instanceof AttributedEntry)
                    {
                        AttributedEntry item = (AttributedEntry)step;
                        // The comparison ignores case, so titles differing only in letter case
                        // still match.
                        if (item.getTitle2().equalsIgnoreCase(title2))
                        {
                            wizardelet = item;
                        }
                    }
                }
            }

            // With no matching step nothing is added, and the list stays empty after the clear at
            // the start.
            if (wizardelet != null)
            {
                ViewletItem entry = getOrCreateEntry(wizardelet);

                // attach the viewlet spec and action to the entry
                entry.setViewlet(value);
                // Without a tool child, a new XmlItem bound to the document is attached as the
                // action, so the entry never gets a null action here.
                if (action == null)
                {
                    action = new XmlItem(doc);
                }
                entry.setAction(action);
            }
        }
    }

    /**
     * Decodes the array in place through mutate and interns the result, so equal names share one
     * String instance.
     */
    private static String unscrambleString(char[] code)
    {
        mutate(code);
        return new String(code).intern();
    }

    /**
     * XORs each character with one of five keys chosen by its index mod 5; index 7 gives 7 % 5 = 2
     * and uses 0x78. Running it twice restores the input, since XOR with the same key undoes
     * itself.
     */
    private static void mutate(char[] code)
    {
        // bitwise xor for character replacement
        for (int i = 0, n = code.length; i < n; ++i)
        {
            switch (i % 5)
            {
                case 0:
                    code[i] ^= (char)(0x3F);
                    break;
                case 1:
                    code[i] ^= (char)(0x66);
                    break;
                case 2:
                    code[i] ^= (char)(0x78);
                    break;
                case 3:
                    code[i] ^= (char)(0x49);
                    break;
                default:
                    code[i] ^= (char)(0x3A);
                    break;
            }
        }
    }
}
