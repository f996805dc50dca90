/*
 * Keeps one shared two-way mapping between type-name strings and diagram element classes, a list
 * of panel items offered when starting a new document, and a settings document that is loaded
 * lazily from the cache directory. The constructor fills both maps and registers the instance as
 * an application listener, so settings are saved when the mode changes to 1. showEntryDialog
 * either closes the open document with a ReloadTask or shows the dialog and passes the chosen
 * panel to a builder. Each builder creates a PageDocument, sets its page size, fills its pages,
 * installs it through DocumentManager and fires a CREATED event.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.Dimension;
import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Vector;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ChangeListener2;
import com.lorrodor.shasta.app.ModeEvent;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.picker.BlankPagesPanel;
import com.lorrodor.shasta.picker.ImagePagesPanel;
import com.lorrodor.shasta.picker.MultiSelectPanel;
import com.lorrodor.shasta.picker.PanelItemDialog;
import com.lorrodor.shasta.picker.PanelItem;
import com.lorrodor.shasta.picker.SingleSelectPanel;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.ui2.ViewletFactory;
import com.lorrodor.shasta.util.ImageEntry;
import com.lorrodor.shasta.util.PlatformUtils;

public class ClassRegistry implements ChangeListener2
{
	/**
	 * Decoded once at class load; the indexes used elsewhere pick registration names, the settings
	 * file base name and log message prefixes, and they do not follow array order.
	 */
	private static String[] strings = {decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars(""))};
	/**
	 * Must stay below the strings initializer, because the constructor reads strings and static
	 * fields initialize in textual order; moved above it, strings would still be null.
	 */
	private static final ClassRegistry instance = new ClassRegistry();
	private static final Logger log = LogManager.getLogger(decodeString(toXorChars("")));
	private LinkedList entries;
	/**
	 * classesByName and namesByClass are inverse views kept in step only by register.
	 */
	private HashMap classesByName;
	private HashMap namesByClass;
	/**
	 * Created on first call to getSettings and saved by saveSettings; stays null until then.
	 */
	private PageDocument settings;
	
	public static ClassRegistry getInstance()
	{
		return instance;
	}
	
	/**
	 * Registration order does not matter, but each name and class must be unique or the two maps
	 * fall out of step; adding the listener last hands out this only after both maps are filled.
	 */
	private ClassRegistry()
	{
		classesByName = new HashMap();
		namesByClass = new HashMap();
		entries = new LinkedList();
		register(strings[8], ItemList.class);
		register(strings[21], PageNode.class);
		register(strings[4], PictureItem.class);
		register(strings[18], RectShape.class);
		register(strings[16], EllipseItem.class);
		register(strings[24], RoundRectShape.class);
		register(strings[14], LineShape.class);
		register(strings[19], PolygonShape.class);
		register(strings[13], RichTextElement.class);
		register(strings[11], ArrowShape.class);
		register(strings[10], LabelViewlet.class);
		register(strings[12], CalloutItem.class);
		register(strings[20], HighlightItem.class);
		register(strings[9], CursorItem.class);
		register(strings[5], TextShape.class);
		register(strings[27], HotspotItem.class);
		register(strings[23], RepeatedIconNode.class);
		register(strings[26], ItemBar.class);
		register(strings[15], IconNode.class);
		register(strings[25], IconShape.class);
		register(strings[7], ListBlock.class);
		register(strings[22], GroupComponent.class);
		register(strings[17], TriangleShape.class);
		register(strings[6], FileLinkNode.class);
		Application.getInstance().addListener(this);
	}
	
	public void modeChanged(ModeEvent e)
	{
		// Only mode 1 triggers a save; every other mode value is ignored.
		if (e.getMode() == 1) saveSettings();
	}
	
	public void addEntry(PanelItem item)
	{
		entries.add(item);
	}
	
	public void removeEntry(PanelItem item)
	{
		entries.remove(item);
	}
	
	/**
	 * Returns the live list, so changes made by callers show up in the next dialog.
	 */
	public LinkedList getEntries()
	{
		return entries;
	}
	
	public void showEntryDialog()
	{
		int mode = LoggerFactory.stopFlag;
		if (DocumentManager.getInstance().hasDocument())
		{
			// With a document open, this call only closes it and hands over a ReloadTask holding
			// this registry; the dialog is not shown here.
			DocumentManager.getInstance().closeDocument(new ReloadTask(this));
		}
		else
		{
			PanelItemDialog dialog = new PanelItemDialog(Application.getInstance().getFrame(), entries);
			dialog.showModal();
			dialog.dispose();
			// A cancelled dialog builds nothing.
			if (dialog.isConfirmed())
			{
				PanelItem item = dialog.getSelectedItem();
				// When the flag is zero, the method returns after the first matching builder;
				// otherwise the later checks still run.
				if (item instanceof ImagePagesPanel)
				{
					buildFromGrid((ImagePagesPanel)item);
					if (mode == 0) return;
				}
				if (item instanceof SingleSelectPanel)
				{
					buildFromList((SingleSelectPanel)item);
					if (mode == 0) return;
				}
				if (item instanceof MultiSelectPanel)
				{
					buildFromSplit((MultiSelectPanel)item);
					if (mode == 0) return;
				}
				if (item instanceof BlankPagesPanel)
				{
					buildFromCount((BlankPagesPanel)item);
				}
			}
		}
	}
	
	public PageDocument getSettings()
	{
		int mode = LoggerFactory.stopFlag;
		if (settings == null)
		{
			// The file name is strings[2] plus the default extension, placed in the platform cache
			// directory.
			settings = (PageDocument) PropertyDefaults.INSTANCE.createDocument();
			File file = new File(PlatformUtils.getCacheDir(), strings[2] + PropertyDefaults.INSTANCE.getExtension2());
			// A file that exists is loaded into the new document; a missing file only sets the
			// target, so the first save creates it there.
			if (file.exists()) try
			{
				settings.loadFile(null, file);
			}
			catch (Exception ex)
			{
				// A load failure is logged rather than thrown; with the flag at zero the document
				// is returned without a file set.
				log.warn(strings[3] + file, ex);
				if (mode == 0) return settings;
				settings.setFile(file);
			}
			else settings.setFile(file);
		}
		return settings;
	}
	
	public void saveSettings()
	{
		// Skips the write when settings were never loaded or have no unsaved changes; a failed
		// save is logged and not rethrown.
		if (settings != null && settings.isDirty()) try
		{
			settings.save((com.lorrodor.shasta.compat.Task) null);
		}
		catch (Exception ex)
		{
			log.warn(strings[1] + settings.getFile().getAbsolutePath(), ex);
		}
	}
	
	public Class getClassByName(String name)
	{
		return (Class)classesByName.get(name);
	}
	
	public String getNameByClass(Class klass)
	{
		String str = (String)namesByClass.get(klass);
		// An unregistered class is logged as an error and null is returned.
		if (str == null) log.error(strings[0] + klass.toString());
		return str;
	}
	
	/**
	 * A repeated name would overwrite its class in classesByName while the earlier class still
	 * maps to that name in namesByClass.
	 */
	private void register(String name, Class klass)
	{
		classesByName.put(name, klass);
		namesByClass.put(klass, name);
	}
	
	/**
	 * Builds one page per image entry, in the order of the panel's vector; an empty vector yields
	 * a document with no pages.
	 */
	private void buildFromGrid(ImagePagesPanel panel)
	{
		int mode = LoggerFactory.stopFlag;
		Dimension size = panel.getPageSize();
		PageDocument document = (PageDocument) PropertyDefaults.INSTANCE.createDocument();
		document.reset3();
		document.setWidth(size.width);
		document.setHeight(size.height);
		ItemContainer pages = document.getPages();
		Vector vector = panel.getImages();
		for (int i = 0; i < vector.size(); i++)
		{
			ImageEntry entry = (ImageEntry)vector.elementAt(i);
			Page page = new Page();
			String str = entry.getFile().getName();
			if (mode != 0) return;
			// Selected entries stretch to the page, all others are centered.
			DisplayMode alignment = entry.isSelected() ? DisplayMode.STRETCH : DisplayMode.CENTER;
			AlignedImagePanel picture = new AlignedImagePanel();
			picture.attachTo((DocumentItem)document);
			picture.setName(str);
			picture.setAlignment(alignment);
			// The image is stored in the document under its file name, and the picture shows that
			// stored content.
			picture.setContent(document.addImage(entry.getImage(), str));
			page.attachTo(pages.getDocument());
			page.applyDefaults();
			// The picture becomes the page's title block, not a separate child node.
			page.setTitleBlock(picture);
			pages.addChild((Node)page);
			if (mode != 0) break;
		}
		document.setLoaded(true);
		DocumentManager.getInstance().setDocument(document);
		DocumentManager.getInstance().fireEvent(new DocumentEvent2(this, document, EventType.CREATED));
	}
	
	protected void buildFromList(SingleSelectPanel panel)
	{
		buildFromVector(panel.getPageSize(), panel.getItems(), false);
	}
	
	protected void buildFromSplit(MultiSelectPanel panel)
	{
		buildFromVector(panel.getPageSize(), panel.getItems(), true);
	}
	
	/**
	 * Builds one page per ViewletFactory; dirty is true for the multi-select panel and false for
	 * the single-select one, so only documents from the split panel start out unsaved.
	 */
	protected void buildFromVector(Dimension size, Vector factories, boolean dirty)
	{
		int mode = LoggerFactory.stopFlag;
		PageDocument document = (PageDocument) PropertyDefaults.INSTANCE.createDocument();
		document.reset3();
		document.setWidth(size.width);
		document.setHeight(size.height);
		document.setDirty(dirty);
		ItemContainer pages = document.getPages();
		for (int i = 0; i < factories.size(); i++)
		{
			ViewletFactory factory = (ViewletFactory)factories.elementAt(i);
			Page page = new Page();
			page.attachTo(pages.getDocument());
			page.applyDefaults();
			// The page is attached and added before the factory runs, so createViewlet receives a
			// page that is already in the document.
			pages.addChild((Node)page);
			factory.createViewlet(page);
			if (mode != 0) return;
			if (mode != 0) break;
		}
		document.setLoaded(true);
		DocumentManager.getInstance().setDocument(document);
		DocumentManager.getInstance().fireEvent(new DocumentEvent2(this, document, EventType.CREATED));
	}
	
	/**
	 * Creates count default pages with no content; a count of zero or less leaves the document
	 * empty.
	 */
	protected void buildFromCount(BlankPagesPanel panel)
	{
		int mode = LoggerFactory.stopFlag;
		Dimension size = panel.getPageSize();
		int count = panel.getPageCount();
		PageDocument document = (PageDocument) PropertyDefaults.INSTANCE.createDocument();
		document.reset3();
		ItemContainer pages = document.getPages();
		document.setWidth(size.width);
		document.setHeight(size.height);
		for (int i = 0; i < count; i++)
		{
			Page page = new Page();
			page.attachTo(pages.getDocument());
			page.applyDefaults();
			pages.addChild((Node)page);
			if (mode != 0) return;
			if (mode != 0) break;
		}
		document.setLoaded(true);
		DocumentManager.getInstance().setDocument(document);
		DocumentManager.getInstance().fireEvent(new DocumentEvent2(this, document, EventType.CREATED));
	}
	
	private static char[] toXorChars(String src)
    {
        char chars[] = src.toCharArray();
        // Only a one-character input is altered (XOR 25); longer or empty arrays come back
        // unchanged.
        if (chars.length == 1)
        {
            int n = 0;
            chars[n] ^= 25;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decodeString(char chars[])
    {
        // The key cycles with i % 5, so index 0 uses 108, index 7 uses 116 (7 % 5 = 2), and so on;
        // the array is changed in place, and the result is interned so equal constants share one
        // String.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 108; break;
                case 1: key = 71; break;
                case 2: key = 116; break;
                case 3: key = 48; break;
                default: key = 25; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return (new String(chars)).intern();
    }
}
