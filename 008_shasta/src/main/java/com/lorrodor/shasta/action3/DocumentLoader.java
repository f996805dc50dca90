/*
 * Builds an SwfItem for a page on a background thread and reports progress through the Task it
 * extends. The constructor stores every input, start launches a low-priority thread that runs run,
 * and run sets a status message, calls buildResult and then stop, so getResult only has a value
 * once the task has stopped. buildResult wraps the page's host document, then either records a
 * linked source path (mode 1) or builds an SwfDocument from the raw bytes and attaches it to that
 * document. Both branches apply the same auto-start, spacing, quality and angle settings.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.SwfDocument;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.SwfItem;

import java.awt.Dimension;

class DocumentLoader extends Task implements Runnable {

    /**
     * The parent action.
     */
    final SwfInsertAction owner;

    /**
     * The resulting item.
     */
    private SwfItem result;  // result document

    private Page source;
    private Dimension size;
    /**
     * A value of 1 selects the linked-path branch in buildResult; any other value takes the branch
     * that builds an SwfDocument from data.
     */
    private int mode;
    private String path;
    /**
     * Holds the constructor's prefix argument; it names the SwfDocument and becomes the item's
     * description in the data branch.
     */
    private String name2;
    private byte[] data;
    private boolean flag;

    private SpacingRule options;

    private int quality;
    private int angle;

    /**
     * Constructor
     */
    public DocumentLoader( SwfInsertAction owner, Page source, Dimension size, int mode, String path, String prefix,
                          byte[] data, SpacingRule options) {

        // Delegates with auto-start off and both quality and angle set to 0.
        this(owner, source, size, mode, path, prefix, data, false, options, 0, 0);
    }

    /**
     * Constructor
     */
    public DocumentLoader( SwfInsertAction owner, Page source, Dimension size, int mode, String path, String prefix, byte[] data, boolean flag,
                          SpacingRule options, int quality, int angle) {

        // The static initializer below fills strings when the class is initialized, so strings[0]
        // is ready to serve as the task name here.
        super( strings[0]);

        this.owner = owner;

        setIndeterminate(false);

        this.source = source;
        this.size = size;
        this.mode = mode;
        this.path = path;
        this.name2 = prefix;
        this.data = data;
        this.flag = flag;

        this.options = options;

        this.quality = quality;
        this.angle = angle;

        // Three matches the incrementProgress calls made along either branch of buildResult that
        // returns normally.
        setMaximum( 3 );
    }

    /**
     * Starts the job.
     */
    @Override
	public void start() {
        Thread thread = new Thread(this, getName());
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();

        super.start();
    }

    /**
     * Does all the work.
     */
    @Override
	public void run() {

        setMessage(QResourceManager.getInstance().getString( strings[1]));

        result = buildResult();

        // result is assigned before stop, so the item is in place by the time the task reports
        // that it has stopped.
        stop();
    }

    /**
     * Returns the parsed document.
     */
    public SwfItem getResult() {
        // Null until run has finished buildResult.
        return result;
    }

    /**
     * Builds the result SwfItem.
     *
     * @return                       - newly created SwfItem
     */
    private SwfItem buildResult()
    {
        // Get the page's document
        Document2 document = source.getHostPanel();

        // Create SwfItem wrapper to hold the document
        SwfItem result = new SwfItem();
        // The cast requires the page's host panel to be a DocumentItem; any other type throws
        // ClassCastException.
        result.setDocument((DocumentItem) document);
        result.setSize(size);
        incrementProgress();


        if (mode == 1) {
            result.setMode(1);
            // path must be non-null in this branch, because lastIndexOf is called on it next.
            result.setSourcePath(path);

            String description = null;
            int seperatorIndex= path.lastIndexOf('/');
            if (seperatorIndex != -1) {
                // The substring keeps the slash: for "movies/intro.swf" the index is 6 and the
                // description becomes "/intro.swf".
                description = path.substring(seperatorIndex);
            }
            incrementProgress();

            // Fall back to the default description
            if (StringUtils2.isEmpty(description)) {
                // Used when path contains no slash, which leaves description null.
                description = SwfItem.displayName;
            }
            result.setDescription(description);

            result.setAutoStart(flag);
            result.setOptions(options);

            result.setQuality(quality);
            result.setAngle(angle);
            incrementProgress();

            // With testMode 0 the linked item is complete. Otherwise control falls through into
            // the branch below, which resets the mode to 0.
            if (AbstractInsertAction.testMode == 0) {
                return result;
            }
        }

        // Reached for any mode other than 1, and for mode 1 when testMode is nonzero.
        result.setMode(0);

        // Create a native wrapper
        SwfDocument swfDoc = new SwfDocument(data, size);
        swfDoc.setName(name2);

        // Attach the new native to the parsed document
        SwfDocument swfDocCopy = (SwfDocument)document.attach(swfDoc);
        incrementProgress();

        result.loadMovie(swfDocCopy);

        result.setDescription(name2);
        result.setAutoStart(flag);

        result.setOptions(options);

        result.setQuality(quality);
        result.setAngle(angle);
        incrementProgress();

        return result;
    }

    /**
     * Decoded string table.
     */
    private static final String[] strings = new String[2];
        static {
            // Fills both table slots in two passes. Each pass XORs every character of the current
            // text with a mask that cycles through five values by position mod 5, interns the
            // result and stores it at index j. The first pass (i == -1) writes slot 0, and the
            // second pass writes slot 1 and leaves the loop.
            String s = "";
            int i = -1;
            int j = 0;
            decode:
            do {
                String text = s;
                char chars[] = text.toCharArray();
                int k = chars.length;
                for (int l = 0; k > l; l++) {
                    int mask;
                    switch (l % 5) {
                        case 0: {
                            mask = 5;
                            break;
                        }
                        case 1: {
                            mask = 116;
                            break;
                        }
                        case 2: {
                            mask = 26;
                            break;
                        }
                        case 3: {
                            mask = 99;
                            break;
                        }
                        default: {
                            mask = 114;
                            break;
                        }
                    }
                    chars[l] = (char)(chars[l] ^ mask);
                }

                text = new String(chars).intern();
                switch (i) {
                    case 0: {
                        strings[j] = text;
                        break decode;
                    }
                    default: {
                        strings[j] = text;
                        break;
                    }
                }
                // j and i change after the switch, so the new values only take effect on the pass
                // that did not break out.
                j = 1;
                i = 0;
                s = "";
            } while (true);
        }

    }
