/*
 * Holds a single shared registry that maps the type names found in document elements to item
 * classes and back, filled once in the private constructor. findClass and findName are the two
 * lookups used when turning elements into objects and objects into elements. It also keeps a list
 * of SettingsPageItem choices. showItemDialog offers these in a modal dialog and hands the chosen
 * one, by its runtime type, to a builder. Every builder creates a new document, sets its size from
 * the choice, fills its pages, then installs it with DocumentManager and fires a CREATED event.
 */
package com.lorrodor.shasta.document2;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Vector;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.database.ControlSpec;
import com.lorrodor.shasta.listing.BlankPanel;
import com.lorrodor.shasta.listing.DetailPanel;
import com.lorrodor.shasta.listing.PageChooserDialog;
import com.lorrodor.shasta.listing.SelectionPanel;
import com.lorrodor.shasta.listing.SettingsPage;
import com.lorrodor.shasta.listing.SettingsPageItem;
import com.lorrodor.shasta.util.ImageItem;
import com.lorrodor.shasta.main.MainApplication;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.document.CachedImage;

/**
 * Provides the registry system used to determine the correct class
 * to instantiate from the class name that occurs in the document elements.
 */
public class ItemRegistry {
    /**
     * Twenty-five entries. Index 0 is the prefix for findName's error message, and indexes 1 to 24
     * are each registered exactly once in the constructor. This array must stay declared above
     * INSTANCE: static fields are set up in source order, so the constructor would otherwise index
     * a null array.
     */
    private static String[] NAMES =
            {
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars(""))
            };

    /**
     * Created eagerly when the class initializes, so getInstance never returns null and the maps
     * are complete before any lookup.
     */
    private static final ItemRegistry INSTANCE =
            new ItemRegistry();
    private static final Logger LOG =
            LogManager.getLogger(
                    xorDecode(toXorChars("")));

    /**
     * Despite its name this list holds SettingsPageItem choices for the dialog, not classes;
     * getItems hands out the live list.
     */
    private LinkedList classList;
    private HashMap nameToClass =
            new HashMap();
    private HashMap classToName =
            new HashMap();

    public static ItemRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Every registered class is paired with a distinct NAMES index. A repeated name or class would
     * overwrite one direction of the mapping and leave the two maps out of step.
     */
    private ItemRegistry() {
        this.classList = new LinkedList();

        this.register(NAMES[23],
                      PageContainer.class);
        this.register(NAMES[4],
                      Page.class);
        this.register(NAMES[20],
                      AlignedImage.class);
        this.register(NAMES[13],
                      RectangleShape.class);
        this.register(NAMES[5],
                      MouseItem.class);
        this.register(NAMES[9],
                      PolygonShape.class);
        this.register(NAMES[18],
                      ImageViewlet.class);
        this.register(NAMES[10],
                      CheckableItem.class);
        this.register(NAMES[17],
                      HomeWindow.class);
        this.register(NAMES[19],
                      Tag.class);
        this.register(NAMES[8],
                      PageItem.class);
        this.register(NAMES[24],
                      SingleSlotShape.class);
        this.register(NAMES[11],
                      TableShape.class);
        this.register(NAMES[15],
                      TableGrid.class);
        this.register(NAMES[7],
                      ImageItem.class);
        this.register(NAMES[12],
                      PageTool.class);
        this.register(NAMES[3],
                      BookmarksStrings.class);
        this.register(NAMES[22],
                      Dropdown.class);
        this.register(NAMES[14],
                      ToggleItem.class);
        this.register(NAMES[2],
                      IconShape.class);
        this.register(NAMES[21],
                      PagesStrings.class);
        this.register(NAMES[6],
                      JoinItem.class);
        this.register(NAMES[16],
                      Attribute2.class);
        this.register(NAMES[1],
                      LabelViewlet.class);
    }

    public void addItem(SettingsPageItem pageItem) {
        this.classList.add(pageItem);
    }

    public void removeItem(SettingsPageItem pageItem) {
        this.classList.remove(pageItem);
    }

    public LinkedList getItems() {
        return this.classList;
    }

    /**
     * If a document is already open, the method only asks DocumentManager to close it, passing a
     * RefreshTask for this registry, and returns without showing the dialog.
     */
    public void showItemDialog() {
        int flag = Element2.flowFlag;
        if (DocumentManager.getInstance().hasDocument()) {
            DocumentManager.getInstance().closeDocument(
                    new RefreshTask(this));
            return;
        }
        PageChooserDialog dialog =
                new PageChooserDialog(
                        Application.getInstance().getFrame(),
                        this.classList);
        // The dialog is modal, so showModal returns only after the user closes it; its result is
        // read after dispose.
        dialog.showModal();
        dialog.dispose();

        if (!dialog.isApproved()) {
            return;
        }
        SettingsPageItem pageItem =
                dialog.getSelectedPage();

        // The choice is tested against SelectionPanel, DetailPanel, SettingsPage and BlankPanel in
        // that order, and the first matching builder runs. A choice of none of these types builds
        // nothing.
        if (pageItem instanceof SelectionPanel) {
            this.buildPanels((SelectionPanel) pageItem);
            if (flag == 0) {
                return;
            }
        }
        if (pageItem instanceof DetailPanel) {
            this.buildTiles((DetailPanel) pageItem);
            if (flag == 0) {
                return;
            }
        }
        if (pageItem instanceof SettingsPage) {
            this.buildGrid((SettingsPage) pageItem);
            if (flag == 0) {
                return;
            }
        }
        if (pageItem instanceof BlankPanel) {
            this.buildBlank((BlankPanel) pageItem);
        }
    }

    /**
     * Returns null for a name that was never registered.
     */
    public Class findClass(String name) {
        return (Class) this.nameToClass.get(name);
    }

    /**
     * An unregistered class is logged as an error, with NAMES[0] followed by the class, and null
     * is returned, so callers must handle null.
     */
    public String findName(Class cls) {
        String name =
                (String) this.classToName.get(cls);
        if (name == null) {
            LOG.error(NAMES[0] + cls.toString());
        }
        return name;
    }

    private void register(String name, Class cls) {
        this.nameToClass.put(name, cls);
        this.classToName.put(cls, name);
    }

    private void buildPanels(SelectionPanel selectionPanel) {
        // Marked images (and those larger than the page) are stretched, the others centered.
        int flag = Element2.flowFlag;
        // The document takes the panel's size before the loop, because each image is compared
        // against these dimensions when its layout is chosen.
        Dimension dim = selectionPanel.getSize();

        Document2 doc =
                MainApplication.getApplication().getViewletProjectDocumentType().createRoot();
        doc.initFromDefaults();

        doc.setWidth(dim.width);
        doc.setHeight(dim.height);

        ItemGroup pages = doc.getItems3();

        Vector items = selectionPanel.getItems();
        ImageItem item;
        com.lorrodor.shasta.view.Page page;
        DisplayMode align;
        CachedImage image;
        SlideViewlet child;
        SlideGroup box;
        String label;

        // Builds one page per image, in the panel's order. Each page gets a hidden SlideViewlet
        // named after the image file and spanning the page, wrapped in a SlideGroup that carries
        // the chosen layout.
        int i = 0;
        while (i < items.size()) {
            item =
                    (ImageItem) items.elementAt(
                            i);

            page = new com.lorrodor.shasta.view.Page();
            label = item.getFile().getName();

            if (flag != 0) {
                return;
            }
            image = new CachedImage();
            image.setFile(item.getFile());
            // For example, an unmarked 320x240 image on a 640x480 document is centered, while an
            // 800x600 image, or any marked one, is stretched.
            align =
                    item.isMarked()
                            || image.getSize().getWidth() > doc.getWidth()
                            || image.getSize().getHeight() > doc.getHeight()
                            ? DisplayMode.STRETCH
                            : DisplayMode.CENTER;

            child =
                    new SlideViewlet();
            child.setHost(doc);
            child.setHidden(true);
            child.setName(label);
            child.setImage(image);
            child.setSpan(page.getSpan());

            box = new SlideGroup();
            box.setHost(doc);
            box.setLayout2(align);
            box.addItem(child);
            // The page needs its host before loadStyle and attachBox, and it is laid out only
            // after the box is attached, so the layout sees the image group.
            page.setHost(pages.getHostPanel());
            page.loadStyle();
            page.attachBox(box);
            page.layoutTree();
            pages.addChild(page);

            i++;
            if (flag != 0) {
                break;
            }
        }
        // The document is marked loaded only after all pages exist, then installed as the current
        // document before the CREATED event fires, so listeners can read it from DocumentManager.
        doc.setLoaded(true);

        DocumentManager.getInstance().setDocument(doc);
        DocumentManager.getInstance().fireEvent(new DocumentEvent2(this, doc, EventType.CREATED));
    }

    /**
     * Builds unlocked control pages from a DetailPanel; buildGrid does the same from a
     * SettingsPage but locks the document. That flag is the only difference between the two.
     */
    protected void buildTiles(DetailPanel controlPanel) {
        this.buildControls(controlPanel.getSize(),
                           controlPanel.getItems(),
                           false);
    }

    protected void buildGrid(SettingsPage controlPage) {
        this.buildControls(controlPage.getSize(),
                           controlPage.getPageItems(),
                           true);
    }

    /**
     * Creates one page per ControlSpec in the pages container of a new PageDocument. Each page
     * takes the container's context, is reset and joined to the container before md.createValue
     * fills it.
     */
    protected void buildControls(Dimension dim,
                                 Vector items,
                                 boolean locked) {
        int flag = Element2.flowFlag;
        ControlSpec md;
        Page page;
        PageDocument doc =
                new PageDocument();

        doc.setWidth(dim.width);
        doc.setHeight(dim.height);
        doc.setLocked(locked);

        PageContainer pages = doc.getPages();

        int i = 0;
        while (i < items.size()) {
            md = (ControlSpec) items.elementAt(
                    i);

            page = new Page();
            page.setContext(pages.getContext());
            page.reset();
            pages.addChild((Element2) page);

            md.createValue(page);

            i++;
            if (flag != 0) {
                return;
            }
        }
        doc.setLoaded(true);

        DocumentManager.getInstance().setDocument(doc);
        DocumentManager.getInstance().fireEvent(new DocumentEvent2(this, doc, EventType.CREATED));
    }

    /**
     * Creates count empty pages, each hosted and styled but with no content. A count of zero still
     * installs and announces a document that has no pages.
     */
    protected void buildBlank(BlankPanel blankPanel) {
        int flag = Element2.flowFlag;
        Dimension dim = blankPanel.getSize();
        int count = blankPanel.getCount();

        Document2 doc =
                MainApplication.getApplication().getViewletProjectDocumentType().createRoot();
        doc.initFromDefaults();
        ItemGroup pages = doc.getItems3();
        doc.setWidth(dim.width);
        doc.setHeight(dim.height);

        com.lorrodor.shasta.view.Page page;

        int i = 0;
        while (i < count) {
            page = new com.lorrodor.shasta.view.Page();
            page.setHost(pages.getHostPanel());
            page.loadStyle();

            pages.addChild(page);

            i++;
            if (flag != 0) {
                return;
            }
        }
        doc.setLoaded(true);

        DocumentManager.getInstance().setDocument(doc);
        DocumentManager.getInstance().fireEvent(new DocumentEvent2(this, doc, EventType.CREATED));
    }

    /**
     * Works like the helper of the same name in Dropdown, but with its own fixed value for
     * one-character input.
     */
    private static char[] toXorChars(String source) {
        char[] chars = source.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x54;
        }
        return chars;
    }

    /**
     * Each character is XORed with a value that repeats every five positions, using this class's
     * own five values, and the result is interned.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0,
                     l = chars.length; i < l; i++) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor =
                            78;
                    break;
                case 1:
                    xor =
                            104;
                    break;
                case 2:
                    xor =
                            69;
                    break;
                case 3:
                    xor =
                            106;
                    break;
                default:
                    xor = 84;
                    break;
            }
            chars[i] ^= (char) xor;
        }
        return new String(chars).intern();
    }

}
