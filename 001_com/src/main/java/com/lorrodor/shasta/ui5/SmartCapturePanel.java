/*
 * A BasePanel subclass whose content is an ItemListPanel2 inside an IconLabelPanel, and whose task
 * is an ImageExportTask. The content field is created only in buildContent, so isSizeLocked and
 * getItems depend on that call having happened first.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.ui2.IconLabelPanel;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.RotatableImage;

import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public final class SmartCapturePanel extends BasePanel {

	/** internal identifier of panel */
	public static final String name6 = SmartCapturePanel.xorString(SmartCapturePanel.xorChars(""));

	private static final String title = QResourceManager.getInstance().getString(SmartCapturePanel.xorString(SmartCapturePanel.xorChars("")));

	/** decoded resource keys and display text */
	private static final String[] labels = {
		SmartCapturePanel.xorString(SmartCapturePanel.xorChars("")),
		SmartCapturePanel.xorString(SmartCapturePanel.xorChars("")),
		SmartCapturePanel.xorString(SmartCapturePanel.xorChars("")),
		SmartCapturePanel.xorString(SmartCapturePanel.xorChars("")),
		SmartCapturePanel.xorString(SmartCapturePanel.xorChars("")),
	};

	private ItemListPanel2 content;

	
	public SmartCapturePanel() {
		// The icon comes from labels[1], and the two strings from labels[0] and labels[2].
		super(SmartCapturePanel.name6,
				QResourceManager.getInstance().getImage(SmartCapturePanel.labels[1]),
				QResourceManager.getInstance().getString(SmartCapturePanel.labels[0]),
				QResourceManager.getInstance().getString(SmartCapturePanel.labels[2]),
				false,
				true);
	}
	
	@Override
	public boolean isSizeLocked() {
		// Size is locked only when the base class locks it and the item list holds at least one
		// row.
		if(!super.isSizeLocked())
			return false;
		else
			return content.hasRows();
	}
	
	public ArrayList<RotatableImage> getItems() {
		return content.getItems();
	}
	
	@Override
	protected JPanel buildContent(DoubleButtonDialog controller, int type) {
		content = new ItemListPanel2(controller, false);

		ImageIcon icon = QResourceManager.getInstance().getImage(SmartCapturePanel.labels[3]);
		return new IconLabelPanel(SmartCapturePanel.title, icon, content);
	}
	
	@Override
	public CaptureTask createController() {
		return new ImageExportTask(this);
	}
	
	@Override
	public String toString() {
		return SmartCapturePanel.labels[4];
	}
	
    private static char[] xorChars(String value)
    {
        char[] temp = value.toCharArray();
        if(temp.length == 1)
            temp[0] = (char)(temp[0] ^ 11);
        return temp;
    }
	
    private static String xorString(char[] value)
    {
    	// undo the position-dependent XOR applied to the stored strings
    	for(int l=value.length, i=l-1; i>=0; i--) {
    	    int k = i%5;
    	    value[i] ^= (char)(k==0 ? 78 : k==1 ? 44 : k==2 ? 7 : k==3 ? 73 : 11);
    	}
			
    	return new String(value).intern();
    }
	

}
