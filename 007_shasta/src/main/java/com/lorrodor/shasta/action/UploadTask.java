/*
 * Uploads one local file as a TransferTask. doWork runs on the worker thread after login. It
 * buffers the file into a data source typed by the default FileTypeMap and sends it with the
 * category, subject and notes. It then wraps the returned QFileInfo in a FileItemNode and calls
 * FileOps.replaceFile. onSuccess runs later on the event thread, only when no error was recorded.
 * It adds that node under the source item and fires a ChangeEvent2 with code 3.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.ui.FileOps;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.ui.Navigator;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

import java.io.File;
import java.io.FileInputStream;

import javax.activation.DataHandler;
import javax.activation.FileTypeMap;

import org.apache.soap.util.mime.ByteArrayDataSource;

class UploadTask extends TransferTask {
    private FileItemNode uploadedItem;
	private File file;
	private String category;
	private String subject;
	private String notes;
	private FileItemNode sourceItem;
	private static final String THREAD_NAME;
	static {
		THREAD_NAME = decode("");	
	} 
	
	public UploadTask(FileItemNode sourceItem, File file, String category, String subject, String notes) {
		// The client logs in against the folder found from the source item.
		super(THREAD_NAME, Messages.INSTANCE.getMessage(), sourceItem.findFolder());
		this.sourceItem = sourceItem;	
		this.file = file;
		this.category = category;
		this.subject = subject;
		this.notes = notes;
	}
	
	@Override
	public void doWork() throws Exception {
		FileInputStream stream = new FileInputStream(file);
		FileTypeMap map = FileTypeMap.getDefaultFileTypeMap();
		String mimeType = map.getContentType(file);
		// This constructor reads the whole stream into memory, which is why the stream can be
		// closed before the upload.
		ByteArrayDataSource dataSource = new ByteArrayDataSource(stream, mimeType);
		DataHandler fileHandler = new DataHandler(dataSource);
		
		stream.close();
		QFileInfo qfi = getViewlet().uploadFile(file.getName(), category, subject, notes, fileHandler);
		uploadedItem = new FileItemNode(qfi);
		FileOps.replaceFile(file);
	}
	
	@Override
	public void onSuccess() {
		sourceItem.addChild(uploadedItem);
		ChangeEvent2 event = new ChangeEvent2(this, 3, uploadedItem);
		Navigator.getInstance().fireEvent(event);	
	}

	// XOR-DECODES AN EMBEDDED STRING
	private static String decode(String string) {
		char [] chars = string.toCharArray();
		int i, key;
		for (i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0:
				key = 104;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 91;
				break;
			case 3:
				key = 3;
				break;
			default:
				key = 10;
				break;
			}
			chars [i] = (char) (chars [i] ^ key);
		}
		return new String(chars).intern();
	}
}
