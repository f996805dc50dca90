package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.action2.BackgroundTask;

/**
 * Background task that has a tree node reloaded once it is done.
 */
public abstract class AbstractViewletNode extends BackgroundTask
{
	private static final String NAME;

	static {
		String s = "";
		NAME = fromScrambledChars(s.toCharArray());
	}
	
	/**
	 * The node that is reloaded when the task ends.
	 */
	final LazyTreeNode owner;

	/**
	 * Constructs a new task for the given node and folder.
	 */
	public AbstractViewletNode(LazyTreeNode owner, FolderNode folder) {
		super(NAME, LazyTreeNode.getTitleText(), folder);
		this.owner = owner;
	}

	/**
	 * @see com.lorrodor.shasta.action2.BackgroundTask#onComplete()
	 */
	@Override
	public void onComplete() {
		ChangeEvent2 event;
		AppModel.getInstance().fireEvent(event = new ChangeEvent2(this,
				6, owner));
		owner.setLoaded(false);
	}
	
	/**
	 * @see com.lorrodor.shasta.action2.BackgroundTask#publishError()
	 */
	@Override
	public void publishError() {
		boolean d = AbstractTreeNode.loopGuard;
		
      super.publishError();
		owner.children.clear();
		ChangeEvent2 event = new ChangeEvent2(this,
				6, owner);
		AppModel.getInstance().fireEvent(event);
		owner.setLoaded(false);
		if (LoggerFactory.stopFlag != 0) {
			AbstractTreeNode.loopGuard = !d;
		}
	}

	private static String fromScrambledChars(final char[] chars) {
		for (int i = 0, Length = chars.length; i < Length; i += 1) {
			chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 0x57 : i % 5 == 1 ? 0x45
					: i % 5 == 2 ? 0x1f : i % 5 == 3 ? 0x76 : 0x6c));
		}
		return new String(chars).intern();
	}
}
