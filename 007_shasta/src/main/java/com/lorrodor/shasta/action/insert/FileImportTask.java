/*
 * Imports a batch of image files into an item group on a background thread, adding one page per
 * file. For each file, a cached image is registered with the group's host panel and wrapped in a
 * hidden slide viewlet inside a slide group. That group is boxed into a new page, inserted at
 * consecutive positions from the starting index, and recorded in the owner edit. After each file,
 * the span and renamed flag are saved under two preference keys and progress advances. start2
 * launches the thread before handing over to the superclass.
 */
package com.lorrodor.shasta.action.insert;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.action.ListUndoableEdit;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.ToolTab;

import java.io.File;
import java.text.MessageFormat;

/**
 * A task to import multiple files to a view.
 */
public class FileImportTask extends Task implements Runnable
{
    private File[] files;
    private boolean renamed;
    /**
     * Truncated to int wherever it is used, for both page spans and the saved preference; for
     * example, 2.7 becomes 2.
     */
    private double scale;
    private ItemGroup target;
    private ListUndoableEdit owner;
    /**
     * Next insertion position in the target group; it grows by one per file, so pages keep the
     * order of the files array.
     */
    private int index;
    /**
     * Index 0 holds the renamed-flag key and index 1 the span key, matching the two public
     * getters.
     */
    private static final String[] strings;

    // Preference keys are stored masked and unmasked when the class loads
    static
    {
        String[] values = new String[2];
        values[0] = unmask("");
        values[1] = unmask("");
        strings = values;
    }

    /**
     * XORs each character with one of five keys chosen by its position modulo 5, so positions 0,
     * 5, 10 and so on share the first key. Because XOR is its own inverse, applying it twice
     * returns the input. The result is interned.
     */
    private static String unmask(String text)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * @return the preference key under which the page span of the last import is kept
     */
    public static String getScaleKey()
    {
        return strings[1];
    }

    /**
     * @return the preference key under which the flag of the last import is kept
     */
    public static String getRenamedKey()
    {
        return strings[0];
    }

    public FileImportTask(File[] files, boolean renamed, double scale, ItemGroup target, ListUndoableEdit owner, int index)
    {
        super(ImportImagesAction2.getTitle());
        this.files = files;
        this.renamed = renamed;
        this.scale = scale;
        this.target = target;
        this.owner = owner;
        this.index = index;
        setEnabled(true);
        // The progress range equals the file count; an empty array gives the range 0 to 0, and run
        // then only begins the edit and stops.
        setRange(0, files.length);
        setProgress(0);
    }

    public void run()
    {
        // The edit is begun before any insertion so that all pages added in the loop are recorded
        // against the same owner.
        owner.begin(target);
        CachedImage image = null;
        for (int i = 0; i < files.length; i++)
        {
            File source = files[i];
            image = new CachedImage();
            image.setFile(source);
            // The local variable is replaced by addItem's return value, so the page refers to
            // whichever image instance the panel hands back.
            image = (CachedImage) target.getHostPanel().addItem(image);
            String name = files[i].getName();
            DisplayMode mode = DisplayMode.DEFAULT;
            SlideViewlet page = new SlideViewlet();
            page.initFromContext((DocumentItem) target.getHostPanel());
            page.setHidden(true);
            page.setName(name);
            page.setImage(image);
            page.setSpan((int) scale);
            SlideGroup info = new SlideGroup();
            info.initFromContext((DocumentItem) target.getHostPanel());
            info.setLayout2(mode);
            info.addItem(page);
            Page newPage = new Page();
            newPage.initFromContext((DocumentItem) target.getHostPanel());
            newPage.loadStyle();
            newPage.attachBox(info);
            newPage.setSpan((int) scale);
            if (renamed)
            {
                // A ToolTab is attached to the page only when the renamed flag was passed in.
                new ToolTab().attachTo(newPage);
            }
            // Post-increment: the first file goes in at index, the second at index + 1, and so on.
            target.insertChild(newPage, index++);
            owner.addChange(newPage);
            // The same two values are written on every iteration, so they are already saved if the
            // loop ends early.
            XmlPreferences.getInstance().setInt(strings[1], (int) scale);
            XmlPreferences.getInstance().setBoolean(strings[0], renamed);
            // The count is 1-based; for the second of five files, the arguments are 2 and 5.
            setMessage(MessageFormat.format(ImportImagesAction2.getMessage(), i + 1, getMaximum()));
            setProgress(i + 1);
            fireUpdate();
        }
        stop();
    }

    @Override
    public void start2()
    {
        // The thread takes the task's name and the lowest priority, and it is started before
        // super.start2 runs.
        Thread thread = new Thread(this, getName());
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
        super.start2();
    }
}
