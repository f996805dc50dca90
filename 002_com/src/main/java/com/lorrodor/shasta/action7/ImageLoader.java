/*
 * Builds an SwfItem for a page as a progress-reporting background task, either linked to a source
 * path (mode 1) or embedding raw bytes. start2 starts a minimum-priority thread on run. run sets a
 * status message, stores the built item in result and then calls stop. getResult returns null
 * until that thread has assigned result. The short constructor passes locked false and zero for
 * rotation and zoom.
 */
package com.lorrodor.shasta.action7;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.archive2.SwfDocument;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.SwfItem;

import java.awt.Dimension;

class ImageLoader extends Task implements Runnable {
    /**
     * Assigned only on the worker thread, at the end of buildResult.
     */
    private SwfItem result;
    private Page context;
    private Dimension size;
    /**
     * A value of 1 takes the path-linked branch; the byte branch sets mode 0 on the item.
     */
    private int mode;
    private String path;
    private String fileName;
    private byte[] data;
    private boolean locked;
    private SpacingRule callback;
    private int rotation;
    private int zoom;
    private static final String[] strings;
    final ImportImageAction owner;

    static {
        String[] _tmp = new String[2];
        _tmp[0] = decode("");
        _tmp[1] = decode("");
        strings = _tmp;
    }

    // XOR-decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public ImageLoader(ImportImageAction owner, Page page, Dimension size, int mode, String path,
            String fileName, byte[] data, SpacingRule callback)
    {
        this(owner, page, size, mode, path, fileName, data, false, callback, 0, 0);
    }

    public ImageLoader(ImportImageAction owner, Page page, Dimension size, int mode, String path,
            String fileName, byte[] data, boolean locked, SpacingRule callback, int rotation, int zoom) {
        super(strings[1]);
        this.owner = owner;
        setIndeterminate(false);
        context = page;
        this.size = size;
        this.mode = mode;
        this.path = path;
        this.fileName = fileName;
        this.data = data;
        this.locked = locked;
        this.callback = callback;
        this.rotation = rotation;
        this.zoom = zoom;
        // The maximum of 3 matches the three incrementProgress calls on either branch of
        // buildResult: the shared one plus two in mode 1, or the shared one plus two in the byte
        // branch.
        setMaximum(3);
    }

    @Override
    public void start2() {
        Thread thread = new Thread(this, getName());
        // Priority 1 equals Thread.MIN_PRIORITY.
        thread.setPriority(1);
        thread.start();
        // The worker thread is started before the base task's start2, so it may already be running
        // when that logic executes.
        super.start2();
    }

    @Override
    public void run() {
        setMessage(QResourceManager.getInstance().getString(strings[0]));
        result = buildResult();
        stop();
    }

    public SwfItem getResult() {
        return result;
    }

    private SwfItem buildResult() {
        Document2 project = context.getHostPanel();
        SwfItem swfitem = new SwfItem();
        // The new item takes its initial state from the page's host document.
        swfitem.initFromContext((DocumentItem) project);
        swfitem.setSize(size);
        incrementProgress();
        if (mode == 1) {
            swfitem.setMode(1);
            swfitem.setSourcePath(path);
            String name = null;
            // The substring keeps the slash itself, so "a/b.swf" gives "/b.swf". With no slash,
            // name stays null and SwfItem.displayName is used. "a/" gives "/", which is not empty
            // and is kept.
            int slash = path.lastIndexOf('/');
            if (slash != -1)
                name = path.substring(slash);
            incrementProgress();
            if (StringUtils2.isEmpty(name))
                name = SwfItem.displayName;
            swfitem.setName(name);
            swfitem.setLocked(locked);
            swfitem.setBehavior(callback);
            swfitem.setStartOffset(rotation);
            swfitem.setSpan(zoom);
            incrementProgress();
            if (!(LoggerFactory.stopFlag != 0))
                return swfitem;
        }
        swfitem.setMode(0);
        SwfDocument swffile = new SwfDocument(data, size);
        swffile.setName(fileName);
        // The document returned by addItem, not the one just constructed, is what the item loads.
        swffile = (SwfDocument) project.addItem(swffile);
        incrementProgress();
        swfitem.loadMovie(swffile);
        swfitem.setName(fileName);
        swfitem.setLocked(locked);
        swfitem.setBehavior(callback);
        swfitem.setStartOffset(rotation);
        swfitem.setSpan(zoom);
        incrementProgress();
        return swfitem;
    }
}
