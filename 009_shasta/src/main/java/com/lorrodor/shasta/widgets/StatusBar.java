/*
 * Shows, at the bottom of a frame, page and cell information for the active document, the tool's
 * point or size, a progress indicator and a resize grip. The constructor registers the bar with
 * the FileManager, ChangeNotifier and ToolManager singletons. Document and model events call
 * refresh, which rewrites the two left labels, while tool events write only the third label. Texts
 * and format patterns are static strings built by decode when the class loads.
 */
package com.lorrodor.shasta.widgets;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.app.ModelListener;
import com.lorrodor.shasta.app.StateEvent;
import com.lorrodor.shasta.archive.ChangeListener2;
import com.lorrodor.shasta.archive.FileManager;
import com.lorrodor.shasta.archive.Node;
import com.lorrodor.shasta.archive.NodeEvent;
import com.lorrodor.shasta.diagram.ItemList;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.diagram.Shape2;
import com.lorrodor.shasta.events.LayoutEvent;
import com.lorrodor.shasta.events.ToolListener;
import com.lorrodor.shasta.events.ToolManager;
import com.lorrodor.shasta.progress.ProgressIndicator;
import com.lorrodor.shasta.resource.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * Barre d'état en bas de la fenêtre, avec différentes sections :
 * - La pagination du document actif.
 * - La taille des cellules du document actif.
 * - La position ou la taille en cours de l'outil.
 * - Un indicateur d'avancement.
 * - Une poignée de redimensionnement à l'extrémité.
 */
public class StatusBar extends JPanel implements ChangeListener2, ModelListener, ToolListener {
	
	/**
	 * Labels go in columns 0, 2 and 4, the progress wrapper in 6 and the grip in 8; vertical
	 * separators fill columns 1, 3 and 5 and are added last.
	 */
	public StatusBar(JFrame owner) {
		
		boolean pendingFlag = ComponentFactory.pendingFlag;
		
		FileManager.getInstance().addListener(this);
		
		ChangeNotifier.getInstance().addListener(this);
		
		ToolManager.getInstance().addListener((ToolListener) this);
		
		setLayout(new GridBagLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.insets = new Insets(0, 6, 0, 0);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		// Each label first gets texts[1] so its preferred height can be measured. That height and
		// an 80 pixel width are fixed as both preferred and minimum size, and the text is cleared
		// once the label is added.
		countLabel = new JLabel(texts[1]);
		countLabel.setOpaque(true);
		Dimension size = new Dimension(leftWidth, countLabel.getPreferredSize().height);
		countLabel.setPreferredSize(size);
		countLabel.setMinimumSize(size);
		add(countLabel, gbc);
		countLabel.setText("");
		
		gbc.gridx = 2;
		gbc.insets.left = 0;
		rangeLabel = new JLabel(texts[1]);
		rangeLabel.setOpaque(true);
		rangeLabel.setHorizontalAlignment(JLabel.CENTER);
		size = new Dimension(centerWidth, rangeLabel.getPreferredSize().height);
		rangeLabel.setPreferredSize(size);
		rangeLabel.setMinimumSize(size);
		add(rangeLabel, gbc);
		rangeLabel.setText("");
		
		gbc.gridx = 4;
		mouseLabel = new JLabel(texts[1]);
		mouseLabel.setOpaque(true);
		mouseLabel.setHorizontalAlignment(JLabel.CENTER);
		size = new Dimension(rightWidth, mouseLabel.getPreferredSize().height);
		mouseLabel.setPreferredSize(size);
		mouseLabel.setMinimumSize(size);
		add(mouseLabel, gbc);
		mouseLabel.setText("");
		
		gbc.gridx = 6;
		// Only this column has horizontal weight, so the progress wrapper takes all extra width
		// and pushes the grip to the right end.
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(1, 6, 0, 15);
		ProgressIndicator progressIndicator = new ProgressIndicator();
		JPanel wrapPanel = new JPanel(new BorderLayout());
		wrapPanel.add(progressIndicator, texts[0]);
		add(wrapPanel, gbc);
		
		gbc.gridx = 8;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0, 3, 0, 0);
		gbc.anchor = GridBagConstraints.SOUTHEAST;
		add(new ResizeGrip(owner), gbc);
		
		// Limiter la hauteur réduite de la barre.
		Dimension dim = getPreferredSize();
		// This is measured before the separators are added, so only the labels, the wrapper and
		// the grip count; for example, a preferred height of 18 becomes 22 and the width is kept.
		if (dim.height < minHeight) {
			setPreferredSize(new Dimension(dim.width, minHeight));
		}
		
		gbc.gridx = 1;
		gbc.insets = new Insets(3, 3, 2, 3);
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.VERTICAL;
		// weighty 1 with VERTICAL fill stretches each separator to the bar's height, minus 3 above
		// and 2 below; columns 3 and 5 reuse the same constraints.
		gbc.weighty = 1.0;
		add(new JSeparator(SwingConstants.VERTICAL), gbc);
		
		gbc.gridx = 3;
		add(new JSeparator(SwingConstants.VERTICAL), gbc);
		
		gbc.gridx = 5;
		add(new JSeparator(SwingConstants.VERTICAL), gbc);
		
		if (pendingFlag) {
			LoggerFactory.stopFlag++;
		}
		
	}
	
	
	
	/**
	 * Four values default to 0. They become nonzero only when the active document is a
	 * PageDocument, or when the single current value is a Shape2 inside a PageNode. A 0 blanks the
	 * matching label unless pendingFlag is set.
	 */
	protected void refresh() {
		boolean pendingFlag = ComponentFactory.pendingFlag;
		// Informations de pagination et de taille des cellules du document actif.
		int pageCount = 0;
		int pageNumber = 0;
		int cellSize = 0;
		int cellDensity = 0;
		Node document = FileManager.getInstance().getDocument();
		if ((document != null) && (document instanceof PageDocument)) {
			PageDocument pageDocument = (PageDocument) document;
			ItemList pages = pageDocument.getPages();
			pageCount = pages.getChildCount();
			cellSize = pages.getCellSize();
			cellDensity = pages.getCellDensity();
		}
		
		// Rang de la page de l'élément courant, s'il n'y a pas de sélection multiple.
		if (!ChangeNotifier.getInstance().hasMultiple()) {
			Object value = ChangeNotifier.getInstance().getValue();
			if ((value != null) && (value instanceof Shape2)) {
				Shape2 shape2 = (Shape2) value;
				PageNode node = (PageNode) shape2.findAncestor(PageNode.class);
				if (node != null) {
					ItemList pages = node.getParentList();
					// The page number is one-based: a node at index 2 of its parent list shows as
					// page 3.
					pageNumber = pages.indexOf(node) + 1;
				}
			}
		}
		
		// Taille des cellules.
		if ((cellSize == 0) || (cellDensity == 0)) {
			// If either setting is 0, the cell label is blanked, but when pendingFlag is set the
			// next block still formats it and overwrites the blank.
			rangeLabel.setText("");
		}
		if (((cellSize != 0) && (cellDensity != 0)) || pendingFlag) {
			String text = ResourceManager.getInstance().formatString(
					cellFormat, 
					new Object[] { new Integer(cellSize), new Integer(cellDensity) });
			rangeLabel.setText(text);
		}
		
		// Pagination.
		if ((pageCount == 0) || (pageNumber == 0)) {
			countLabel.setText("");
			// Without pendingFlag the method stops here and countLabel stays blank; with it, the
			// page text is formatted even from zero values.
			if (!pendingFlag) {
				return;
			}
		}
		// countFormat receives the page number first and the page count second, for example page 3
		// of 10 as {3, 10}.
		Object o2 = new Integer(pageCount);
		Object o1 = new Integer(pageNumber);
		String text = ResourceManager.getInstance().formatString(
				countFormat,
				new Object[] { o1, o2 });
		countLabel.setText(text);
		
	}
	
	
	
	public void onChanged(NodeEvent event) {
		if ((event.getKind() == 1)
		|| (event.getKind() == 2)
		|| (event.getKind() == 5)
		|| (event.getKind() == 3)) {
			refresh();
		}
	}

	
	
	public void onModelChanged(StateEvent event) {
		if (event.getType() == 0) {
			refresh();
		}
	}

	
	
	public void onToolChanged(LayoutEvent event) {
		boolean pendingFlag = ComponentFactory.pendingFlag;
		// Kind 2 shows the tool point, kind 3 shows the rectangle size, kinds 0, 1 and 4 clear the
		// label, and any other kind leaves the current text in place.
		if (event.getKind() == 2) {
			Point point = event.getPoint();
			// For the point (12, 40), the text is pointXLabel then 12, a space, then pointYLabel
			// then 40, with nothing between each label and its number.
			mouseLabel.setText(pointXLabel + "" + point.x + " " + pointYLabel + "" + point.y);
			if (!pendingFlag) {
				return;
			}
		}
		if (event.getKind() == 3) {
			Rectangle rect = event.getRectangle();
			mouseLabel.setText(sizeWidthLabel + "" + rect.width + " " + sizeHeightLabel + "" + rect.height);
			if (!pendingFlag) {
				return;
			}
		}
		if ((event.getKind() == 4)
		|| (event.getKind() == 1)
		|| (event.getKind() == 0)) {
			mouseLabel.setText("");
		}
	}
	
	
	
	// Déchiffrement des textes de la barre.
	
	private static char[] prepare(String text) {
		// Only a one-character text has its character XORed with 0x24 here, before decode applies
		// its own key, so that character is transformed twice.
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x24;
		}
		return chars;
	}
	
	private static String decode(char[] chars) {
		for (int ic = 0; ic < chars.length; ic++) {
			int key;
			// The key repeats every five positions, chosen by index modulo 5: position 7 gives 7 %
			// 5 = 2 and key 56, and position 10 gives key 6.
			switch (ic % 5) {
				case 0:
					key = 6;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 56;
					break;
				case 3:
					key = 48;
					break;
				default:
					key = 36;
					break;
			}
			chars[ic] = (char) (chars[ic] ^ key);
		}
		return new String(chars).intern();
	}
	
	
	
	private JLabel countLabel;
	
	private JLabel rangeLabel;
	
	private JLabel mouseLabel;
	
	
	
	private static final int minHeight = 22;
	
	private static final int leftWidth = 80;
	
	private static final int centerWidth = 80;
	
	private static final int rightWidth = 80;
	
	
	
	private static final int valueWidth = 100;
	
	private static final int wideWidth = 100;
	
	
	
	private static final String cellFormat = decode(prepare(""));
	
	private static final String sizeFormat = decode(prepare(""));
	
	private static final String countFormat = decode(prepare(""));
	
	private static final String rangeFormat = decode(prepare(""));
	
	private static String[] texts = { decode(prepare("")), decode(prepare("")) };
	
	/**
	 * These lookups run during class initialisation, so ResourceManager.getInstance() is called as
	 * soon as StatusBar is first used.
	 */
	private static final String pointXLabel = ResourceManager.getInstance().getString(decode(prepare("")));
	
	private static final String pointYLabel = ResourceManager.getInstance().getString(decode(prepare("")));
	
	private static final String sizeWidthLabel = ResourceManager.getInstance().getString(decode(prepare("")));
	
	private static final String sizeHeightLabel = ResourceManager.getInstance().getString(decode(prepare("")));
	
}
