/*
 * Uploads the local files of several FileItemNodes into a server folder, then deletes the local
 * copies. execute gives each node's QFileInfo a DataHandler holding the file's content. It sends
 * the whole array in one updateFiles call, keeps the array it returns, and deletes each local
 * file. succeeded matches the returned infos to the current AppModel items using QFileInfo.equals,
 * stores each match on its node and fires one ChangeEvent2.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.ui.AppModel;

import com.lorrodor.shasta.info.FileUtils;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.LinkedList;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileTypeMap;

import org.apache.soap.util.mime.ByteArrayDataSource;

class UploadItemsTask extends Task
{
	private LinkedList items;
	private String folder;
	/**
	 * In items order while being filled, then replaced by the array returned from updateFiles.
	 */
	private QFileInfo[] uploadedInfos;
	private final static String keys;

	static
	{
		keys = decode("");
	}

	public UploadItemsTask(FolderNode folderNode, LinkedList items, String folder)
	{
		super(keys, CopyAction.instance.getName(), folderNode);
		this.items = items;
		this.folder = folder;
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
					key = 71;
					break;
				case 1:
					key = 26;
					break;
				case 2:
					key = 97;
					break;
				case 3:
					key = 25;
					break;
				default:
					key = 62;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	// in: items, folder
	// out: uploadedInfos
	@Override
	public void execute() throws Exception
	{
		boolean suppress = GuardedAction.suppressed;
		uploadedInfos = new QFileInfo[items.size()];
		int index = 0;
		boolean interrupted = false;
		for(Iterator i = items.iterator(); i.hasNext(); )
		{
			FileItemNode source = (FileItemNode) i.next();
			QFileInfo checkedInfo = source.getFileInfo();
			File file = source.getFile();

			// data source of selected file
			final FileInputStream fis = new FileInputStream(file);
			final String mimeType = FileTypeMap.getDefaultFileTypeMap().getContentType(file);
			// org.apache.soap.util.mime.ByteArrayDataSource
			DataSource fileSource = new ByteArrayDataSource(fis, mimeType);
			DataHandler dataHandler = new DataHandler(fileSource);
			// The DataHandler is set on the node's own QFileInfo, so that object carries the
			// content into updateFiles.
			checkedInfo.setDataHandler(dataHandler);
			fis.close();
			uploadedInfos[index++] = checkedInfo;
			if(suppress)
			{
				interrupted = true;
				break;
			}
		}
		// After an interrupted loop, updateFiles is not called and the array keeps only the
		// entries filled so far, with nulls after them.
		if(!interrupted)
		{
			uploadedInfos = getFileManager().updateFiles(uploadedInfos, folder);
		}

		// remove local files
		for(Iterator iter = items.iterator(); iter.hasNext(); )
		{
			FileItemNode node = (FileItemNode) iter.next();
			File file = node.getFile();
			FileUtils.deleteLocalFile(file);
			if(suppress)
			{
				break;
			}
		}
	}

	// refresh selected items with the uploaded infos
	// in: uploadedInfos
	@Override
	public void succeeded()
	{
		boolean suppress = GuardedAction.suppressed;
		AppModel itemManager = AppModel.getInstance();
		LinkedList items = itemManager.getItems();
		int itemsLength = items.size();
		// If the current selection count differs from the number of returned infos, nothing is
		// refreshed and no event is fired.
		if(itemsLength != uploadedInfos.length)
		{
			return;
		}
		for(int i = 0; i < uploadedInfos.length; i++)
		{
			final QFileInfo uploadedInfo = uploadedInfos[i];
			if(suppress)
			{
				return;
			}
			// Each returned info is compared with every item. With three items that is up to nine
			// equals calls, and the inner loop stops at the first match.
			for(Iterator iter = items.iterator(); iter.hasNext(); )
			{
				FileItemNode item = (FileItemNode) iter.next();
				final boolean sameFileId = item.getFileInfo().equals(uploadedInfo);
				if(suppress)
				{
					continue;
				}
				if(sameFileId)
				{
					item.setFileInfo(uploadedInfo);
					if(!suppress)
					{
						break;
					}
				}
				if(suppress)
				{
					break;
				}
			}
			if(suppress)
			{
				break;
			}
		}
		// updated nodes
		ChangeEvent2 updatedEvent = new ChangeEvent2(this, 5, items);
		itemManager.fireEvent(updatedEvent);
	}

}
