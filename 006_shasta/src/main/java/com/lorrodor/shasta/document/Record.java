/*
 * Runs a node's file export as a background operation. start2 launches run on a new thread named
 * after the operation. On success, run cancels the operation, makes the node the current document
 * in DocumentManager, and notifies listeners with an OPENED event. When selectAfterLoad is set, it
 * then detaches the file and marks the document changed.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.progress.Operation;
import com.lorrodor.shasta.resource.QResourceManager;

import java.io.File;

class Record extends Operation implements Runnable
{
	private Node owner;
	private File file;
	private boolean selectAfterLoad;//when set, the file reference is cleared after loading

	public Record(Node node, File file, boolean select)
	{
		super(strings[2]);
		this.owner = node;
		this.file = file;
		this.selectAfterLoad = select;
		this.setMessage(QResourceManager.getInstance().getString(strings[1]));
		this.setEnabled(false);
	}

	@Override
	public void start2()
	{
		// run executes on this new thread, so it may overlap with super.start2 and any later
		// caller code.
		new Thread(this, getName()).start();
		super.start2();
	}

	@Override
	public void run()
	{
		try
		{
			owner.exportFile(this, file);
			this.cancel();
			DocumentManager.getInstance().setDocument(owner);
			DocumentManager.getInstance().notifyListeners(new DocumentEvent(this, owner, EventType.OPENED));
			if (selectAfterLoad)
			{
				//detach the node from the loaded file
				owner.setFile((File) null);
				DocumentManager.getInstance().markChanged();
			}
		}
		catch (Exception ex)
		{
			// Any exception from the export or the manager calls ends here and is handed to fail,
			// so run never throws.
			DocumentManager.getLogger().error(strings[0], ex);
			fail(ex);
		}
	}

	//decodes the masked string constants
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 23;
					break;
				case 1:
					key = 115;
					break;
				case 2:
					key = 65;
					break;
				case 3:
					key = 117;
					break;
				default:
					key = 10;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static final String[] strings = (new String[]{decode(""), decode(""), decode("")});
}
