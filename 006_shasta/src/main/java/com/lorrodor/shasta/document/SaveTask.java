/*
 * Runs a node's save as a progress Operation. execute announces SAVING to the DocumentManager
 * listeners, then either starts a thread on run or calls run itself. run performs doSave, may
 * announce SAVED, and queues a RemoveTask or AddTask on the Swing event thread when a listener is
 * set. Subclasses override doSave to change where the data goes; the base version hands this task
 * to the node's importData.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.progress.Operation;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.SwingUtilities;

class SaveTask extends Operation implements Runnable {
    protected NodeListener listener;
    protected Node node;
    protected boolean background;
    private static final String[] strings;

    // Messages are stored masked and decoded at class load.
    static {
        final String[] decoded = new String[3];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        strings = decoded;
    }

    public SaveTask(final Node node) {
        this(node, null, false);
    }

    public SaveTask(final Node node, final NodeListener nodeListener) {
        this(node, nodeListener, false);
    }

    private SaveTask(final Node node, final NodeListener listener, final boolean background) {
        super(SaveTask.strings[1]);
        this.setMessage(QResourceManager.getInstance().getString(SaveTask.strings[2]));
        this.node = node;
        this.listener = listener;
        this.background = background;
        this.setEnabled(false);
    }

    /**
     * The access argument is unused; this package-visible constructor forwards node, listener and
     * background to the private one.
     */
    SaveTask(final Node node, final NodeListener listener, final boolean background, final SaveTaskAccess access) {
        this(node, listener, background);
    }

    @Override
    public void execute() {
        DocumentManager.getInstance().notifyListeners(new ProjectEvent(this, this.node, DocumentAction.SAVING));
        if (this.background) {
            // The new thread runs run() under the operation's name, while super.execute() goes on
            // in the calling thread.
            new Thread(this, this.getName()).start();
            super.execute();
            if (!BaseDocument.toggleFlag) {
                return;
            }
        }
        super.execute();
        this.run();
    }

    @Override
    public void run() {
        try {
            this.doSave();
            // A task that is not yet done when doSave returns is cancelled, and SAVED is
            // announced; a done task announces nothing here.
            if (!this.isDone()) {
                this.cancel();
                DocumentManager.getInstance().notifyListeners(new ProjectEvent(this, this.node, DocumentAction.SAVED));
            }
        }
        catch (Exception ex) {
            // An exception from doSave is logged and passed to fail(), and the listener step below
            // still runs.
            DocumentManager.getLogger().error(SaveTask.strings[0], ex);
            this.fail(ex);
        }
        if (this.listener != null) {
            // State 2 queues a RemoveTask and state 3 an AddTask on the event thread; other states
            // queue nothing, and without a listener nothing is queued.
            if (getState() == 2) {
                SwingUtilities.invokeLater(new RemoveTask(this));
                if (!BaseDocument.toggleFlag) {
                    return;
                }
            }
            if (getState() == 3) {
                SwingUtilities.invokeLater(new AddTask(this));
            }
        }
    }

    protected void doSave() throws Exception {
        this.node.importData(this);
    }

    /**
     * XORs each char with one of five keys chosen by its index modulo 5, then interns the
     * resulting string.
     */
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
