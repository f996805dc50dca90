package com.lorrodor.shasta.document;

import com.lorrodor.shasta.progress.ProgressTask;
import com.lorrodor.shasta.resource.QResourceManager;

import java.io.File;

/**
 * Progress task opening a document
 */
class OpenDocumentTask extends ProgressTask implements Runnable {

	/** Document. */
	private Document2 document;
	
	/** File. */
	private File file;
	
	/** Reload flag. */
	private boolean reload;

	/**
	 * Constructor
	 * @param document Document
	 * @param file File
	 * @param reload Reload flag
	 */
	public OpenDocumentTask(Document2 document, File file, boolean reload) {
		super(strings[1]);
		
		this.document = document;
		this.file = file;
		this.reload = reload;
		
		setMessage(QResourceManager.getInstance().getString(strings[0]));
		
		setEnabled(false);
	}

	/**
	 * Start
	 * @see com.lorrodor.shasta.progress.ProgressTask#queue()
	 */
	@Override
	public void queue() {
		new Thread(this, getName()).start();
		super.queue();
	}
	
	/**
	 * Run
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		try {
			document.loadFile(this, file);
			this.cancel();
			
			DocumentManager.getInstance().setDocument(document);
			
            // Firing event
            DocumentManager.getInstance().fireEvent(
                new DocumentEvent2(this, document, 
                	EventType.OPENED));

            // Detaching the reloaded document from its file
        	if (this.reload) {
        		document.setFile(null);
        		DocumentManager.getInstance().notifyUpdated();
        	}
        	
		} catch (Exception ex) {
			DocumentManager.getLogger().error(strings[2], ex);
			fail(ex);
		}
	}

	// =========================================================================
	// Static initializer
	// =========================================================================

	/** String storage. */
	private static final String[] strings = new String[] {
		fromXorChars(/*$*/""/*$$*/.toCharArray()),  // 0
		fromXorChars(/*$*/""/*$$*/.toCharArray()),  // 1
		fromXorChars(/*$*/""/*$$*/.toCharArray())   // 2
	};
	
	// =========================================================================
	// Low-level Cryptography
	// =========================================================================

    /**
	 * XOR-decoding of string to be stored in the class constants.
     * @param chars
     *            Encoded string
     * @return Decoded string
     */
    private static String fromXorChars(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char key;
            switch (i % 5) {
            case 0:
                key = /*$*/'='/*$$*/;
                break;
            case 1:
                key = /*$*/'"'/*$$*/;
                break;
            case 2:
                key = /*$*/'?'/*$$*/;
                break;
            case 3:
                key = /*$*/'a'/*$$*/;
                break;
            default:
                key = /*$*/'p'/*$$*/;
                break;
            }

            // Decoding
            chars[i] = (char) (chars[i] ^ key);
        }

        // Constructing a string
        return (new String(chars)).intern();
    }

}
