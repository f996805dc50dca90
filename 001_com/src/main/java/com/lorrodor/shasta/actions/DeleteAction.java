/*
 * Deletes what is selected in the navigator, after a yes/no confirmation, by one of three paths
 * picked from the shape of the selection. Plain files and ViewletStatNodes go to a background
 * DeleteTask. A single ItemNode is removed from ProjectList, which is then saved. A selection made
 * only of FileNode2 groups is deleted from disk and from its parent folders. isApplicable enables
 * the action when any of the three predicates holds, and actionPerformed tests them in a fixed
 * order: allRemovable, then isSingleItem, then allGroups.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.browser.ItemEvent2;
import com.lorrodor.shasta.browser.Navigator;
import com.lorrodor.shasta.browser.model.ContentItem;
import com.lorrodor.shasta.browser.model.FileNode;
import com.lorrodor.shasta.browser.model.FileNode2;
import com.lorrodor.shasta.browser.model.FolderItemNode;
import com.lorrodor.shasta.browser.model.FolderNode;
import com.lorrodor.shasta.browser.model.FolderNode2;
import com.lorrodor.shasta.browser.model.ItemNode;
import com.lorrodor.shasta.browser.model.SubfolderNode;
import com.lorrodor.shasta.browser.model.ViewletStatNode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.ui7.AbstractItem;
import com.lorrodor.shasta.ui7.ProjectList;
import com.lorrodor.shasta.util.FileUtils;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.JOptionPane;

public final class DeleteAction extends BrowserAction {

	//string constants
	private final static String[] strings;
	
	static {
		// This block must run before the instance field below is set, because the constructor
		// reads strings[2], strings[1] and strings[0], and static initializers run in textual
		// order.
		strings = new String[3];
		
		{
			char[] buf = toCharArrayXor("");
			strings[0] = xorToString(buf);
		}
		
		{
			char[] buf = toCharArrayXor("");
			strings[1] = xorToString(buf);
		}
		
		{
			char[] buf = toCharArrayXor("");
			strings[2] = xorToString(buf);
		}
	}

	public static final DeleteAction instance = new DeleteAction();
	
	/**
	 * Each message is looked up once, when the class initializes, through QResourceManager with a
	 * key built by xorToString.
	 */
	private static final String dialogTitle = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
	private static final String groupDeleteMessage = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
	private static final String fileDeleteMessage = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
	private static final String folderDeleteMessage = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
	private static final String multiDeleteMessage = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
	private static final String confirmMessage = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));

	public DeleteAction() {
		super(strings[2]);
		
		setSmallIconFromPath(strings[1]);
		setDisabledIconFromPath(strings[0]);
	}
	
	@Override
	public boolean isApplicable() {
		if(!super.isApplicable())
			return false;
		
		Navigator nav = Navigator.getInstance();
		LinkedList<ContentItem> list = nav.getSelection();
		
		// A null or empty selection disables the action, so the predicates below never see an
		// empty list from here.
		if(list == null || list.isEmpty())
			return false;
		
		// Any one of the three selection shapes is enough to enable the action.
		return (isSingleItem(list) || allGroups(list) || allRemovable(list));
	}
	
	/**
	 * @return true if the list only contains one ItemNode
	 */
	public boolean isSingleItem(LinkedList<ContentItem> list) {
		
		if(list.size() == 1 && list.getFirst() instanceof ItemNode) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * @return true if the list only contains FileNode2 elements
	 */
	public boolean allGroups(LinkedList<ContentItem> list) {
		
		// An empty list would return true, but isApplicable rejects empty selections before this
		// runs.
		for(ContentItem el : list) {
			if(el instanceof FileNode2 == false)
				return false;
		}
		
		return true;
	}

	/**
	 * @return true if only file nodes and ViewletStatNodes are selected, and every selected
	 * file node is a file that is not checked out
	 */
	private boolean allRemovable(LinkedList<ContentItem> list) {
		// A FileNode passes only when isFile is true and isCheckedOut is false, and a
		// ViewletStatNode is skipped. Any other element type fails the whole check.
		for(ContentItem el : list) {
			if(el instanceof FileNode) {
				FileNode fileNode = (FileNode)el;
				if(!fileNode.isFile() || fileNode.isCheckedOut())
					return false;
			}
			else if(el instanceof ViewletStatNode) {
				continue;
			}
			else
				return false;
		}
		
		return true;
	}
	
	public void actionPerformed(ActionEvent e) {
		
		logExecution();
		
		// Applicability is checked again, so the casts below rest on the same predicates
		// isApplicable used.
		if(!isApplicable())
			return;

		Navigator nav = Navigator.getInstance();
		LinkedList<ContentItem> list = nav.getSelection();
		
		//remove file nodes
		if(allRemovable(list)) {
			String message = confirmMessage;
			
			if(JOptionPane.showConfirmDialog(BaseApplication.getInstance().getFrame(),
					message, dialogTitle, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				return;
			
			ContentItem current = nav.getCurrent();
			// If the navigator's current node is not a FolderNode, the confirmed request deletes
			// nothing.
			if(current instanceof FolderNode) {
				FolderNode folderNode = (FolderNode)current;
				FolderNode2 rootNode = folderNode.getEnclosingRoot();
				// A shallow copy is passed, so later changes to the list from getSelection do not
				// reach the task.
				DeleteTask task = new DeleteTask(rootNode, (LinkedList<ContentItem>)list.clone());
				task.start();
			}
			
			return;
		}
		
		//remove a single item
		if(isSingleItem(list)) {
			// This cast holds because isSingleItem just confirmed a single ItemNode.
			ItemNode item = (ItemNode)list.getFirst();

			String message = null;
			
			// The message stays null when the item is none of these three types.
			if(item instanceof FolderNode2)
				message = fileDeleteMessage;
			else if(item instanceof FolderItemNode)
				message = folderDeleteMessage;
			else if(item instanceof SubfolderNode)
				message = groupDeleteMessage;
			
			if(JOptionPane.showConfirmDialog(BaseApplication.getInstance().getFrame(),
					message, dialogTitle, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				return;

			AbstractItem item2 = item.getProjectItem();
			
			//remove item from the list
			ProjectList plist = ProjectList.getInstance();
			// The item is removed from ProjectList and saved at once, so the removal persists.
			plist.removeItem(item2);
			plist.save();
			
			// Navigator listeners are told which item was removed.
			ItemEvent2 evt = new ItemEvent2(this, 4, item);
			nav.fireEvent(evt);
			
			return;
		}
		
		// This is reached only when the selection is neither all removable files nor a single
		// ItemNode.
		if(allGroups(list)) {
			String message = multiDeleteMessage;
			if(JOptionPane.showConfirmDialog(BaseApplication.getInstance().getFrame(),
					message, dialogTitle, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				return;
			
			// This unchecked double cast matches the contents only because allGroups has confirmed
			// that every element is a FileNode2.
			for(FileNode2 node : (LinkedList<FileNode2>)(LinkedList<?>)list) {
				// The file is deleted on disk first, and then the node is detached from its parent
				// folder in the model.
				FileUtils.deleteRecursively(node.getFile());
				node.getParentFolder().removeChild(node);
			}
			
			nav.fireEvent(new ItemEvent2(this, 4, list));
			
			return;
		}
	}

	/**
	 * Only a one-character input is XORed with 0x55 here. Combined with key 0x13 at position 0 in
	 * xorToString, the net key is 0x46.
	 */
	private static char[] toCharArrayXor(String s){
		char[] buf = s.toCharArray();
		if(buf.length == 1)
			buf[0] = (char)(buf[0] ^ 0x55);
		return buf;
	}

	/**
	 * Each character is XORed with a key chosen by its position mod 5, cycling 0x13, 0x31, 0x79,
	 * 0x32, 0x55. For example, i=7 gives 7%5=2, so the key is 0x79.
	 */
	private static String xorToString(char[] buf){
		while(true){
			// outbuf and inbuf are the same array as buf, so the caller's array is changed in
			// place. The loop returns on its first pass.
			char[] outbuf = buf;
			
			char[] inbuf = outbuf;
			int l = inbuf.length;
			for(int i=0; i<l; i++){
				char c = inbuf[i];
				switch (i % 5){
					case 0:
						c = (char)(c ^ 0x13);
						break;
					case 1:
						c = (char)(c ^ 0x31);
						break;
					case 2:
						c = (char)(c ^ 0x79);
						break;
					case 3:
						c = (char)(c ^ 0x32);
						break;
					case 4:
						c = (char)(c ^ 0x55);
						break;
				}
				outbuf[i] = c;
			}
			return new String(outbuf).intern();
		}
	}	
	
}
