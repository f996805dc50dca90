package com.lorrodor.shasta.archive2;

import com.lorrodor.shasta.action.ActionEnabler;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.main.MainFrame;
import com.lorrodor.shasta.util.StreamUtils;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import com.lorrodor.shasta.document.DocumentItem;

/**
 * Runnable that saves a document to a file. While the task runs, a
 * {@link PopupAwareEventQueue} is pushed on the system EventQueue.
 */
class FileSaveTask extends SaveTask implements Runnable {

    private static final String[] strings = decode(new String[] {
    	"",
    	"" });

    private PopupAwareEventQueue modalDialog;
    private EventQueue eventQueue;

    /** The file to store the information in */
    private File file;

    /**
     * Creates a new asynchronous task to save a document to the specified file.
     * @param document the document to save
     * @param file the file to save the data to
     */
    public FileSaveTask(DocumentItem document, File file) {
        super(document, null, true);
        setName(strings[1]);
        this.file = file;
    }

    /**
     * Disables the menus, pushes the event queue and starts the task.
     */
    @Override
    public void start2() {
		ActionEnabler.disableActions();
    	MainFrame main = (MainFrame) BaseApplication.getInstance().getFrame();
    	modalDialog = new PopupAwareEventQueue(main);
    	eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
    	eventQueue.push(modalDialog);
        
        super.start2();
    }

	/**
     * Saves the document to the file if the document has no file of its own, otherwise
     * runs the regular save.
     */
	@Override
	public void run() {
	    if (document.getFile() == null) {
            FileOutputStream out = null;
    	    try {
                out = new FileOutputStream(file);
                document.saveStream(null, out);
                document.setLoaded(true);
                StreamUtils.flushAndCloseQuietly(out);
                //successfull save
                stop();
    	    }
            catch (Exception e) {
                AppController.getLogger().error(strings[0], e);
                complete(e);
            } 
            finally { 
                StreamUtils.flushAndCloseQuietly(out);
    	    }
    	    if (!AbstractDocument2.strictMode)
    	    	return;
    	}
	    super.run();
    }
    
    @Override
    public void stop() {
    	SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				modalDialog.pop();
				modalDialog = null;
	    		eventQueue = null;
	    		ActionEnabler.enableActions();
	    		JFrame frame = BaseApplication.getInstance().getFrame();
	    		frame.invalidate();
	    		frame.repaint();
			} });
    	super.stop();
    }

    /** Decodes the XOR-obfuscated string table. */
    private static String[] decode(String[] encoded) {
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0: key = 44; break;
                    case 1: key = 80; break;
                    case 2: key = 111; break;
                    case 3: key = 76; break;
                    default: key = 88; break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            encoded[n] = new String(chars).intern();
        }
        return encoded;
    }
}
