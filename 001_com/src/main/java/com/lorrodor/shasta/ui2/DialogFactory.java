/*
 * Builds Swing widgets with a shared look: rows of buttons whose labels come from QResourceManager
 * and whose gaps and minimum widths come from LookAndFeelMetrics, a two-button dialog row ordered
 * per look and feel, read-only wrapped text areas and HTML panes that can be fixed to a pixel
 * width, image buttons, spinners, labels and table scroll panes. All members are static. The
 * public bailFlag is also read by ActionButtonPanel and BorderlessSplitPane to stop their loops
 * early.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.yodeler.util.QSystemUtilities;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.HyperlinkListener;

public final class DialogFactory { 
	public static boolean bailFlag;
	/**
	 * Index 0 is a UIManager font key, applied only when non-empty; indices 1 and 2 are the
	 * resource keys for the two dialog buttons.
	 */
	private static final String[] strings = {
		decode(""),
		decode(""),
		decode("")
	};

	public static JPanel buttonRow(String[] text, ActionListener listener, AbstractButton[] dest) {
		// The metrics border width is passed as the alignment code, so its value picks among the
		// layouts handled in buttonRowAligned.
		return buttonRowAligned(text, listener, dest, LookAndFeelMetrics.getInstance().getBorderWidth());
	} 
	
	/**
	 * Each key in text is looked up for the button label but kept raw as its action command, so a
	 * listener tells buttons apart by key; dest, when given, needs at least text.length slots.
	 * With two keys, alignment 0 gives glue, b0, gap, b1 (right); 1 gives glue, b0, gap, b1, glue
	 * (centered); 2 gives b0, gap, b1, glue (left); any other value adds no glue.
	 */
	public static JPanel buttonRowAligned(String[] text, ActionListener listener, AbstractButton[] dest, int alignment) {

		boolean bailTest = DialogFactory.bailFlag;

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		int buttonGap = LookAndFeelMetrics.getInstance().getTextGap();

		// alignment: 0 pushes the buttons right, 1 centers them, 2 keeps them left
		if (((alignment == 0) || (alignment == 1))) {
			panel.add(Box.createHorizontalGlue());
		}
	
		// trailing equals alignment unless bailFlag stops the loop at index 0 before any button is
		// added, which sets trailing to 0.
		int trailing = alignment;
		int index = 0;
		while (true)	{
			if ((index < text.length)) {
				if (bailTest) {
					trailing = index;
					break;
				}
			}
			else {
				break;
			}
			// A strut precedes each button but the first, so n buttons get n-1 gaps.
			if (index != 0) {
				panel.add(Box.createHorizontalStrut(buttonGap));
			}

			String l = QResourceManager.getInstance().getString(text[index]);

			JButton b = createButton(l);
			b.setActionCommand(text[index]);
			if (listener != null) {
				b.addActionListener(listener);
			}
			panel.add(b);
			if (dest != null) {
				dest[index] = b;
			}
			index++;
		}
		if ((trailing == 2) || (alignment == 1)) {
			panel.add(Box.createHorizontalGlue());
		}
		return panel;
	}
	  
	public static JButton createButton(String text) {
		JButton b = new PreferredMinButton(text);
		int minWidth = b.getMinimumSize().width;
		// Buttons narrower than this metrics value are widened to it, keeping their height.
		int defaultMinWidth = LookAndFeelMetrics.getInstance().getDefaultIndex();
		if (minWidth < defaultMinWidth) {
			b.setMinimumSize
				(new Dimension(defaultMinWidth, b.getMinimumSize().height));
		}
		return b;
	}
	
	public static JPanel dialogButtons(ActionListener listener) {
		return dialogButtonsInto(listener, null);
	}
	
	public static JPanel dialogButtonsInto(ActionListener listener, AbstractButton[] dest) {
		
		// On Aqua the two buttons are added in reverse order, then dest[0] and dest[1] are swapped
		// back, so dest[0] holds the strings[1] button and dest[1] the strings[2] button on every
		// look and feel; dest needs two slots.
		if (QSystemUtilities.isAquaLookAndFeel()) {
			JPanel p = buttonRow(
				new String[]{ strings[2], strings[1] }, listener, dest);
			if (dest != null) {
				AbstractButton b = dest[0];
				dest[0] = dest[1];
				dest[1] = b;
			}
			return p;
		}

		return buttonRow(
			new String[]{ strings[1], strings[2] }, listener, dest);
	}
	
	public static JTextArea createWrappedText(String l) {
		// Width 0 leaves sizing to the layout, because setFixedWidth skips zero.
		return createTextArea(l, 0);
	}
	
	public static JTextArea createTextArea(String text, int width) {
		JTextArea a = new JTextArea();
		if (strings[0].length() > 0) a.setFont(javax.swing.UIManager.getFont(strings[0]));
		a.setWrapStyleWord(true);
		a.setLineWrap(true);
		a.setOpaque(false);
		a.setEditable(false);
		a.setText(text);
		a.setFocusable(false);
		a.setMargin(new Insets(0, 0, 0, 0));
		DialogFactory.setFixedWidth(a, width);
		return a;

	}
	
	/**
	 * The temporary 1000-pixel height lets the text wrap at the given width first, so the
	 * preferred height read next matches that width, and the component then takes that width by
	 * that height; zero pixels changes nothing.
	 */
	public static void setFixedWidth(JComponent component, int pixels) {
		if (pixels != 0) {
			component.setSize(pixels, 1000);
			component.setPreferredSize
				(new Dimension(pixels, (int)component.getPreferredSize().getHeight()));
			component.setSize(component.getPreferredSize()); 
		}
	}
	public static HtmlPane createLinkTextSized(String text, int size, HyperlinkListener listener) {
		HtmlPane h = new HtmlPane(listener);
		if (strings[0].length() > 0) h.setFont(javax.swing.UIManager.getFont(strings[0]));
		h.setOpaque(false);
		h.setEditable(false);
		h.setText(text);
		h.setFocusable(false);
		h.setMargin(new Insets(0, 0, 0, 0));
		// Same fixed-width sizing as setFixedWidth, done inline for the HTML pane.
		if (size != 0) {
			h.setSize(size, 1000);
			h.setPreferredSize(new Dimension(size, h.getPreferredSize().height));
			h.setSize(h.getPreferredSize()); 
		}
		return h;
	}
	public static HtmlPane createLinkText(String text) {
		return createLinkTextSized(text, 0, null);
	}
	public static HtmlPane createLinkTextWithListener(String text, HyperlinkListener listener) {
		return createLinkTextSized(text, 0, listener);
	}
	public static HtmlPane createLinkTextWidth(String text, int size) {
		return createLinkTextSized(text, size, null);
	}
		
	public static HtmlPane createBorderedLinkText(String text, int size, boolean imageAccess) {
		HtmlPane h = new FixedWidthHtmlPane(imageAccess, size);
		if (strings[0].length() > 0) h.setFont(javax.swing.UIManager.getFont(strings[0]));
		h.setOpaque(false);
		h.setEditable(false);
		h.setText(text);
		h.setFocusable(false);
		h.setMargin(new Insets(0, 0, 0, 0));
		// The width also goes to FixedWidthHtmlPane; the manual sizing runs only when imageAccess
		// is false and size is non-zero.
		if ((imageAccess == false) && (size != 0)) {
			h.setSize(size, 1000);
			h.setPreferredSize
				(new Dimension(size, h.getPreferredSize().height));
			h.setSize(h.getPreferredSize()); 
		}
		return h;
	}
	
	public static Border createTitledBorder(String title) {
		// The inner empty border adds the metrics tab insets as padding inside the titled frame.
		return new CompoundBorder(new TitledBorder(title), 
			new EmptyBorder(LookAndFeelMetrics.getInstance().getTabInsets()));
	}
	
	public static JButton createImageButton(String enabledFile, 
		String rolloverFile, String pressedFile) {

		QResourceManager irm = QResourceManager.getInstance();
		// The three images are looked up by resource name and passed to IconOnlyButton in enabled,
		// rollover, pressed order.
		ImageIcon i1 = irm.getImage(enabledFile);
		ImageIcon i2 = irm.getImage(rolloverFile);
		ImageIcon i3 = irm.getImage(pressedFile);
		return new IconOnlyButton(i1, i2, i3);
	}

	public static JSpinner createSpinner() {
		// The choice follows the operating system, not the look and feel.
		if (QSystemUtilities.isWindowsSystem()) {
			return new TallSpinner();
		}
		return new JSpinner();
	}
	
	public static JLabel createLabel(String text) {
		// Antialiased labels are used for every locale except CJK ones.
		if (!LocaleManager.getInstance().isCjkLocale()) {
			return new AntialiasedLabel(text);
		}
		return new JLabel(text);
	}
	
	public static JScrollPane createTableScrollPane(JTable table) {

		JScrollPane s = new JScrollPane(table);
		// Under the Windows look and feel the viewport is made opaque and filled with the system
		// window colour where rows do not reach; under Aqua the scroll pane and table header get
		// that colour instead.
		if (QSystemUtilities.isWindowsLookAndFeel()) {
			s.setOpaque(true);
			s.getViewport().setOpaque(true);
			s.getViewport().setBackground(SystemColor.window);
		}
		else if (QSystemUtilities.isAquaLookAndFeel()) {
			s.setBackground(SystemColor.window);
			table.getTableHeader().setBackground(SystemColor.window);
		}
		return s;
	}

	// Strings are stored XOR-masked with a repeating five-value key.
	private static String decode(String masked) {
		// Interning makes equal decoded strings share one instance.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 30;
					break;
				case 1:
					key = 106;
					break;
				case 2:
					key = 86;
					break;
				case 3:
					key = 17;
					break;
				default:
					key = 8;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
