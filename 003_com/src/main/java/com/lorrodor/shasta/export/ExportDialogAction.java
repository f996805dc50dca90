/*
 * Shared action that, when performed, hands a new ExportDialog tied to itself to
 * DocumentManager.closeDocument; its two superclass arguments come from a table filled in the
 * static initializer.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;

import java.awt.event.ActionEvent;

public class ExportDialogAction extends BaseAction {
	public static ExportDialogAction instance;

	private static final String[] strings1 = new String[2];
	
	static {
		String[] arr;
		int i;
		String o = "";
		int[] nums = {68,9,120,70,89};
		// Runs j = 1 and then j = 0, so strings1[1] is filled before strings1[0]; each entry is
		// the source XORed character by character with nums[index % 5].
		for(int j = 1; j >= 0; --j) {
			switch(j) {
				default:
					arr = strings1;
					i = 1;
				break;
				case 0:
					arr = strings1;
					i = 0;
				break;
			}
			char[] chars = o.toCharArray();
			for(int i2 = 0, e = chars.length; i2 < e; ++i2) {
				chars[i2] ^= nums[i2 % 5];
			}
			arr[i] = (new String(chars)).intern();
		}//end for()
		// The instance is built only after both entries are set, since the constructor reads
		// strings1[0] and strings1[1].
		instance = new ExportDialogAction();
	}
	
	private ExportDialogAction() {
		super(ExportDialogAction.strings1[0], ExportDialogAction.strings1[1]);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		beforeAction();
	}//actionPerformed(ActionEvent)
	
	@Override
	public void beforeAction() {
		DocumentManager.getInstance().closeDocument(new ExportDialog(this));
	}//execute()
	
}
