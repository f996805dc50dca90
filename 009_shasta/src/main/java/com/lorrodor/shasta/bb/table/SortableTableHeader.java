package com.lorrodor.shasta.bb.table;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.ImageUtils;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class SortableTableHeader extends JTableHeader {
	private static final Icon headerIcon = ResourceManager.getInstance().loadIcon(decode(""));

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = 22;
					break;
				case 1:
					key = 78;
					break;
				case 2:
					key = 40;
					break;
				case 3:
					key = 96;
					break;
				default:
					key = 87;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Default constructor.
	 */
	public SortableTableHeader() {
		super();
	}

	/**
	 * Constructor with the column model.
	 *
	 * @param cmodel Column model.
	 */
	public SortableTableHeader(TableColumnModel cmodel) {
		super(cmodel);
	}

	@Override
	public void paint(Graphics g) {
		boolean altMode = DefaultCellRenderer.altMode;
		super.paint(g);

		Dimension size = getSize();

		if (headerIcon != null) ImageUtils.tileIconHorizontally(this, g, headerIcon, 0, (size.height -
				headerIcon.getIconHeight()), size.width);
		if(LoggerFactory.stopFlag != 0) {
			DefaultCellRenderer.altMode = !altMode;
		}}
	}
