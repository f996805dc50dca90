/*
 * Uploads one local file with its category, keywords and comment. doWork reads the file into a
 * DataHandler, sends it through the viewlet's uploadFile, and wraps the returned QFileInfo in a
 * new FileItemNode. onSuccess attaches that node under the source node and fires a ChangeEvent2
 * through AppModel. onSuccess relies on doWork having set uploaded first.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.ui.AppModel;

import com.lorrodor.shasta.ui.FileOps;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

import java.io.File;
import java.io.FileInputStream;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileTypeMap;

import org.apache.soap.util.mime.ByteArrayDataSource;

class UploadFileTask extends TransferTask
{
	private File file;
	private String category;
	private String keywords;
	private String comment;
	/**
	 * Null until doWork finishes the upload.
	 */
	private FileItemNode uploaded;
	private FileItemNode source;
	private final static String keys;

	static
	{
		keys = decode("");
	}

	public UploadFileTask(FileItemNode source, File file, String category, String keywords, String comment)
	{
		// The task is labelled with ContextMenuAction's getName4 and tied to the folder found from
		// the source node.
		super(keys, ContextMenuAction.instance.getName4(), source.findFolder());
		this.source = source;
		this.file = file;
		this.category = category;
		this.keywords = keywords;
		this.comment = comment;
	}

	// decodes a string constant with a repeating five-value XOR key
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0:
					key = 120;
					break;
				case 1:
					key = 119;
					break;
				case 2:
					key = 28;
					break;
				case 3:
					key = 1;
					break;
				default:
					key = 80;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	// in: file, category, keywords, comment
	// out: uploaded
	@Override
	public void doWork() throws Exception
	{
		boolean suppress = GuardedAction.suppressed;

		// data source of selected file
		final FileInputStream fis = new FileInputStream(file);
		// The content type comes from the default FileTypeMap based on the file.
		final String mimeType = FileTypeMap.getDefaultFileTypeMap().getContentType(file);
		// org.apache.soap.util.mime.ByteArrayDataSource
		DataSource source = new ByteArrayDataSource(fis, mimeType);
		DataHandler dataHandler = new DataHandler(source);
		fis.close();

		// The server-side name of the upload is the local file's name without its path.
		final QFileInfo fileInfo = getViewlet().uploadFile(file.getName(), category, keywords, comment, dataHandler);
		uploaded = new FileItemNode(fileInfo);
		FileOps.replaceFile(file);

		if(com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0)
		{
			GuardedAction.suppressed = !suppress;
		}
	}

	@Override
	public void onSuccess()
	{
		// The new node is added under the node the upload started from, not under the task's
		// folder.
		source.addChild(uploaded);
		ChangeEvent2 uploadEvent = new ChangeEvent2(this, 3, uploaded);
		AppModel.getInstance().fireEvent(uploadEvent);
	}

}
