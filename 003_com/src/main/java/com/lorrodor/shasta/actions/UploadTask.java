/*
 * A background task that uploads one local file, with a title, description and category, through
 * the task's session and then shows the result in the tree. execute runs the upload and builds a
 * FileItemNode from the returned file info. onComplete then attaches that node under the source
 * item and fires a change event through Config. uploadedItem is the only state passed from execute
 * to onComplete, so onComplete relies on execute having finished without throwing.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.action2.BackgroundTask;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.browser.Config;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.browser.FileUtils;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

import java.io.File;
import java.io.FileInputStream;

import javax.activation.DataHandler;
import javax.activation.FileTypeMap;

import org.apache.soap.util.mime.ByteArrayDataSource;

class UploadTask extends BackgroundTask
{
	private File file;
	private String title;
	private String description;
	private String category;

	/**
	 * Set in execute and read in onComplete; it stays null until the upload succeeds.
	 */
	private FileItemNode uploadedItem;
	private FileItemNode sourceItem;

	private static final String encodedStrings;

	static
	{
		//--------------------------------------------------------------------------------
		// Decode
		//--------------------------------------------------------------------------------
		String encodedString = "";
		char[] code = encodedString.toCharArray();
		int end = code.length;
		for (int j = 0; j < end; j++)
		{
			switch(j % 5)
			{
				case 0:
				{
					code[j] = (char)(code[j] ^ 0x16);
					break;
				}
				case 1:
				{
					code[j] = (char)(code[j] ^ 0x3b);
					break;
				}
				case 2:
				{
					code[j] = (char)(code[j] ^ 0x5b);
					break;
				}
				case 3:
				{
					code[j] = (char)(code[j] ^ 0x25);
					break;
				}
				default:
				{
					code[j] = (char)(code[j] ^ 0x7a);
					break;
				}
			}
		}

		encodedStrings = new String(code).intern();

	}

	/**
	 * The base task gets the label built above, the import command's name and the folder holding
	 * the source item, so source must not be null.
	 */
	public UploadTask(FileItemNode source, File file, String title, String description, String category)
	{
		super(encodedStrings, ImportCommand.INSTANCE.getName4(), source.findFolder());
		sourceItem = source;
		this.file = file;
		this.title = title;
		this.description = description;
		this.category = category;
	}


	@Override
	public void execute()
		throws java.lang.Exception
	{
		boolean cont = (LoggerFactory.stopFlag != 0);
 		// A missing or unreadable file throws here, before any upload, and the exception
 		// propagates out of execute.
 		FileInputStream fis = new FileInputStream(file);
  		// The content type comes from the default FileTypeMap for this file.
  		String mimeType = FileTypeMap.getDefaultFileTypeMap().getContentType(file);
		ByteArrayDataSource ds = new ByteArrayDataSource(fis, mimeType);
  		javax.activation.DataHandler dataHandler = new DataHandler(ds);
		// The stream is closed before the upload call, once the data source has been built from
		// it.
		fis.close();

		QFileInfo xfile = getSession().uploadFile(file.getName(), title, description, category, dataHandler);

		uploadedItem = new FileItemNode(xfile);
		// The local file is passed to FileUtils.replaceFile only after the upload call has
		// returned.
		FileUtils.replaceFile(file);
		if (Node.flag) {
			LoggerFactory.stopFlag = cont ? 0 : 1;
		}
	}


	@Override
	public void onComplete()
	{
		sourceItem.addChild(uploadedItem);
		// Event type 3 carries the new node so that Config listeners can react to the added item.
		ChangeEvent2 e = new ChangeEvent2(this, 3, uploadedItem);
		Config.getInstance().fireEvent(e);
	}
}
