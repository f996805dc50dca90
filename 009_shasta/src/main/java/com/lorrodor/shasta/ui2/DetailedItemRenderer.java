package com.lorrodor.shasta.ui2;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.diagram.RichTextElement;
import com.lorrodor.shasta.diagram.Node;

/**
* Used to show an icon, the name and the details (text) of an item
*/
class DetailedItemRenderer extends DefaultListCellRenderer {
	private Border border;
	private static String separator;

	DetailedItemRenderer() {
		border = new EmptyBorder(3, 3, 3, 3);
	}

	/**
	* Returns the item used to present the given value. This is used to
	* display the text and icon belonging to the value.
	*/
	public Component getListCellRendererComponent(JList list, Object value,
												  int i, boolean isSelected,
												  boolean hasFocus) {
		super.getListCellRendererComponent(list, value, i, isSelected, hasFocus);
		setBorder(border);
		Node element = (Node) value;
		setIcon(element.getIcon());
		if (element instanceof RichTextElement) {
			RichTextElement richElement = (RichTextElement) element;
			setText(element.getTitle() + separator + richElement.getText());
			return this;
		}
		setText(element.getTitle());
		return this;
	}

	static {
    	String temp = "";
        char keys[] = temp.toCharArray();
        for (int i = 0, n = keys.length; i < n; i++) {
            switch (i % 5) {
            case 0:
                keys[i] ^= '8';
                break;
            case 1:
                keys[i] ^= 'j';
                break;
            case 2:
                keys[i] ^= '%';
                break;
            case 3:
                keys[i] ^= 'U';
                break;
            default:
                keys[i] ^= 'f';
                break;
            }
        }
        separator = new String(keys).intern();
    }

}
