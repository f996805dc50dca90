package com.lorrodor.shasta.document;

import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.SwingUtilities;

/**
 * Progress task saving document
 */
class SaveDocumentTask extends Task implements Runnable {

	/** Editor notified after saving (may be null). */
	protected NodeListener editor;
	
	/** Document to save. */
	protected DocumentItem document;
	
	/** Async flag. */
	protected boolean async;
	
	/**
	 * Constructor
	 * @param document Document to save
	 */
	public SaveDocumentTask(DocumentItem document) {
		this(document, null, false);
	}

	/**
	 * Constructor
	 * @param document Document to save
	 * @param editor Editor notified after saving
	 */
	public SaveDocumentTask(DocumentItem document, NodeListener editor) {
		this(document, editor, false);
	}

	/**
	 * Constructor
	 * @param document Document to save
	 * @param editor Editor notified after saving
	 * @param async Async flag
	 */
	SaveDocumentTask(DocumentItem document, NodeListener editor, boolean async) {
		super(strings[2]);
		
		setMessage(QResourceManager.getInstance().getString(strings[1]));

		this.document = document;
		this.editor = editor;
		this.async = async;

		setEnabled(false);
	}

	/**
	 * Start
	 * @see com.lorrodor.shasta.progress.ProgressTask#queue()
	 */
	@Override
	public void start2() {
		// Firing event
        DocumentManager.getInstance().fireEvent(
           new DocumentEvent2(this, document, 
        		EventType.SAVING));

		if (async) {
			new Thread(this, getName()).start();
			super.start2();
		} else {
	        super.start2();

            run();
		}
	}
	
	/**
	 * Run
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
    	try {
    		saveContent();

            if (!isPaused()) {
                stop();

                // Firing event
                DocumentManager.getInstance().fireEvent(
                    new DocumentEvent2(this, document, 
                    		EventType.SAVED));
            }
		} catch (Exception ex) {
			DocumentManager.getLogger().error(strings[0], ex);
			complete(ex);
		}

		// Handing the final state over to the editor
		if (editor != null) {
	        if (getState() == 2) {
				SwingUtilities.invokeLater(new UndoTask(this));
			}
	        
			else if (getState() == 3) {
				SwingUtilities.invokeLater(new RedoTask(this));
			}
        }
	}
	
	/**
	 * Save content
	 * @throws Exception
	 */
	protected void saveContent() throws Exception {
		// Writing the document
		document.save(this);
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
                key = /*$*/'n'/*$$*/;
                break;
            case 1:
                key = /*$*/'g'/*$$*/;
                break;
            case 2:
                key = /*$*/'\013'/*$$*/;
                break;
            case 3:
                key = /*$*/')'/*$$*/;
                break;
            default:
                key = /*$*/'<'/*$$*/;
                break;
            }

            // Decoding
            chars[i] = (char) (chars[i] ^ key);
        }

        // Constructing a string
        return (new String(chars)).intern();
    }

}
