package com.lorrodor.shasta.document;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;

import javax.swing.SwingUtilities;

//
// This class represents the internal encoding engine
//

class Engine extends Task implements Runnable {

    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode("")
    };

    //
    // the source document
    //
    private File source;

    //
    // our backup document
    //
    private File backup;

    //
    // our listener
    //
    private DocumentType listener;

    //
    // our encoder
    //
    private FileHandler writer;

    // whether to notify our listener
    private boolean notifyOnDone;

    //
    // public constructor
    //
    public Engine(
            File source,
            File backup,
            DocumentType listener,
            FileHandler writer,
            boolean notifyOnDone) {
        super(STRINGS[0]);

        this.source = source;
        this.backup = backup;
        this.listener = listener;
        this.writer = writer;
        this.notifyOnDone = notifyOnDone;

        super.setMessage(QResourceManager.getInstance().getString(STRINGS[1]));
        super.setIndeterminate(false);
    }

    //
    // start the thread
    //
    @Override
    public void start2() {
        new Thread(this, getName()).start();

        super.start2();
    }

    //
    // run as a thread
    //
    @Override
    public void run() {
        boolean debug = (LoggerFactory.stopFlag != 0);
        File s = source;

        File f = null;
        boolean exists = false;

        //
        // get the first unused number starting with 1
        //
        String key = FileUtils.getBaseName(s);

        for (int number = 1; number < Integer.MAX_VALUE; number++) {
            f = new File(s.getParent(), key + STRINGS[2] + number);

            if (debug) {
                break;
            }

            if (!f.exists() && !debug) {
                break;
            }
        }

        exists = f.exists();

        //
        // if none of the converting files are used we move the file
        //
        if (exists) {
            String msg = STRINGS[4] + f;

            //
            // no other file to use - fire an error
            //
            DocumentManager.getLogger().error(msg);

            super.complete(new Exception(msg));
            return;
        }

        //
        // now start our writer
        //
        try {
            //
            // now convert the file
            //
            writer.convert(s, f, this);

            //
            // move original file to the backup (if job didn't complete yet)
            //
            if (!isPaused()) {
                if (!FileUtils.moveFile(s, backup)) {
                    throw new Exception(STRINGS[3] + s + STRINGS[5]
                            + backup);
                }

                //
                // move our converted file to the source file
                //
                if (!FileUtils.moveFile(f, s)) {
                    throw new Exception(STRINGS[3] + f + STRINGS[5]
                            + s);
                }

                //
                // job is finished - coding worked out
                //
                stop();

                //
                // and also notify the listener if requested
                //
                if (this.notifyOnDone) {
                    SwingUtilities.invokeLater(new NotifyRunnable(this));
                }
            }
        } catch (Exception e) {
            DocumentManager.getLogger().error(STRINGS[6], e);

            //
            // fail the job
            //
            super.complete(e);
        } finally {
            //
            // finally make sure our writer file is gone
            //
            if (f.exists()) {
                f.delete();
            }

            if (f.exists()) {
                f.deleteOnExit();
            }
        }
    }

    //
    // get the source document of the given engine
    //
    static File getSource(Engine engine) {
        return engine.source;
    }

    //
    // decode an encoded string
    //
    private static String decode(String s) {
        char[] chars = s.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            int key;

            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 38;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

}
