package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.style.LayoutMetrics;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.HyperlinkListener;

/**
 * Some code that stamps out commonly-needed widgets, either through creation
 * or through patterns of use (see {@link #okCancelRow(ActionListener)}).
 */
public class ComponentFactory {

	private static final String[] labels;

	static public boolean abortFlag;

	static {
		String[] xorred = new String[] {
			"",
			"",
			"",
		};
		String[] constants = new String[xorred.length];
		for (int j = 0; j < xorred.length; j++) {
			char[] chars = xorred[j].toCharArray(); 
			for (int i = 0; i < chars.length; i++) {
				char c = chars[i];
				chars[i] = (char) (c ^ ((i % 5 == 0) ? 44
					: ((i % 5 == 1) ? 26
						: ((i % 5 == 2) ? 32
							: ((i % 5 == 3) ? 21
								: 25)))));
			}
			constants[j] = new String(chars).intern();
		}
		labels = new String[] {
			constants[0],
			constants[1],
			constants[2],
		};
	}
	
	/**
	 * Creates a row of {@link LabelButton} instances, optionally bordered by
	 * glue, to fill the row.
	 * 
	 * @param names
	 *            An array of keys for the labels to use for the buttons.
	 * @param listener
	 *            A listener for the buttons' action events.
	 * @param references
	 *            An array of the buttons so created, parallel to 'names[]'. May
	 *            by NULL if the references are unimportant.
	 */
	public static JPanel buttonRow(String[] names, ActionListener listener,
		AbstractButton[] references) {
		return ComponentFactory.buttonRow(names, listener, references,
			LayoutMetrics.getInstance().getGap());
	}

	/**
	 * Creates a row of {@link LabelButton} instances, optionally bordered by
	 * glue, to fill the row.
	 * 
	 * @param names
	 *            An array of keys for the labels to use for the buttons.
	 * @param listener
	 *            A listener for the buttons' action events.
	 * @param references
	 *            An array of the buttons so created, parallel to 'names[]'. May
	 *            by NULL if the references are unimportant.
	 * @param anchor
	 *            0 for <strong>leading</strong> glue only, 1 for both
	 *            <strong>leading</strong> and <strong>trailing</strong> glue,
	 *            2 for <strong>trailing</strong> glue only.
	 */
	public static JPanel buttonRow(String[] names, ActionListener listener,
		AbstractButton[] references, int anchor) {
		final boolean V = ComponentFactory.abortFlag;
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		int strut = LayoutMetrics.getInstance().getCheckBoxGap();
		if (anchor == 0 || anchor == 1) buttonPanel.add(Box
			.createHorizontalGlue());
		int i = 0;
		int glueCheck = anchor;
		while (i < names.length) {
			if (V) {
				glueCheck = i;
				break;
			}
			if (i != 0) buttonPanel.add(Box.createHorizontalStrut(strut));
			// create the button using OUR version of the method!
			AbstractButton b = ComponentFactory
				.createButton(QResourceManager.getInstance().getString(
					names[i]));
			b.setActionCommand(names[i]);
			if (listener != null) b.addActionListener(listener);
			buttonPanel.add(b);
			if (references != null) references[i] = b;
			i++;
			if (V) break;
		}
		if (glueCheck == 2 || anchor == 1) buttonPanel.add(Box
			.createHorizontalGlue());
		return buttonPanel;
	}

	/**
	 * Creates a button using {@link LabelButton#LabelButton(String)}, and
	 * widens it to the minimum button width if it is narrower.
	 * 
	 * @param title
	 *            the text to put in the button's label
	 * @return the button
	 */
	public static JButton createButton(String title) {
		JButton b = new LabelButton(title);
		// if the button is too narrow, widen it
		int minWidth = (int) b.getMinimumSize().getWidth();
		int prefWidth = LayoutMetrics.getInstance().getUnsetValue();
		if (minWidth < prefWidth) {
			b.setMinimumSize(new Dimension(prefWidth, (int) b.getMinimumSize()
				.getHeight()));
		}
		return b;
	}

	/**
	 * Creates a row of 'Ok' and 'Cancel' buttons, including glue to center the
	 * buttons. The order of the buttons depends on the platform. These buttons
	 * are {@link LabelButton}s.
	 * 
	 * @param listener
	 *            Listener to the buttons' 'Ok' and 'Cancel' events.
	 * @return the button-bearing {@link JPanel}
	 */
	public static JPanel okCancelRow(ActionListener listener) {
		return ComponentFactory.okCancelRow(listener, null);
	}

	/**
	 * Creates a row of 'Ok' and 'Cancel' buttons, including glue to center the
	 * buttons. The order of the buttons depends on the platform. These buttons
	 * are {@link LabelButton}s.
	 * 
	 * @param listener
	 *            Listener to the buttons' 'Ok' and 'Cancel' events.
	 * @param references
	 *            An array of the buttons so created, always in the default
	 *            order. May by NULL if the references are unimportant.
	 * @return the button-bearing {@link JPanel}
	 */
	public static JPanel okCancelRow(ActionListener listener,
		AbstractButton[] references) {
		String[] names = new String[] {
			ComponentFactory.labels[1], ComponentFactory.labels[2]
		};
		boolean reverse = false;
		if (QSystemUtilities.isUnixLike()) {
			names[0] = ComponentFactory.labels[2];
			names[1] = ComponentFactory.labels[1];
			reverse = true;
		}
		JPanel answer = ComponentFactory.buttonRow(names, listener, references);
		// swap back if reversed
		if (references != null && reverse) {
			AbstractButton temp = references[0];
			references[0] = references[1];
			references[1] = temp;
		}
		return answer;
	}

	/**
	 * Creates and returns a {@link JTextArea} that wraps text at word
	 * boundaries.
	 * 
	 * @param text
	 *            Text for the label.
	 * @return the text area
	 */
	public static JTextArea createTextArea(String text) {
		return ComponentFactory.createTextArea(text, 0);
	}

	/**
	 * Creates and returns a {@link JTextArea} that wraps text at word
	 * boundaries.
	 * 
	 * @param text
	 *            Text for the label.
	 * @param width
	 *            Desired width for the panel, or 0 to take the default.
	 * @return the text area
	 */
	public static JTextArea createTextArea(String text, int width) {
		JTextArea text2 = new JTextArea();
		text2.setFont(UIManager.getFont(ComponentFactory.labels[0]));
		text2.setWrapStyleWord(true);
		text2.setLineWrap(true);
		text2.setOpaque(false);
		text2.setEditable(false);
		text2.setText(text);
		text2.setFocusable(false);
		text2.setMargin(new Insets(0, 0, 0, 0));
		ComponentFactory.applyWidth(text2, width);
		return text2;
	}

	public static void applyWidth(JComponent comp, int width) {
		if (width == 0) return;
		comp.setSize(width, 1000);
		comp.setPreferredSize(new Dimension(width, (int) comp.getPreferredSize()
			.getHeight()));
		comp.setSize(comp.getPreferredSize());
	}

	/**
	 * Creates and returns a read-only {@link HtmlPane} in the standard label
	 * font.
	 * 
	 * @param text
	 *            Text for the label.
	 * @param width
	 *            Desired width for the panel, or 0 to take the default.
	 * @param listener
	 *            Optional listener for the pane; may be NULL.
	 * @return the pane
	 */
	public static HtmlPane createLink(String text, int width,
		HyperlinkListener listener) {
		HtmlPane text2 = new HtmlPane(listener);
		text2.setFont(UIManager.getFont(ComponentFactory.labels[0]));
		text2.setOpaque(false);
		text2.setEditable(false);
		text2.setText(text);
		text2.setFocusable(false);
		text2.setMargin(new Insets(0, 0, 0, 0));
		if (width != 0) {
			text2.setSize(width, 1000);
			text2.setPreferredSize(new Dimension(width, text2.getPreferredSize().height));
			text2.setSize(text2.getPreferredSize());
		}
		return text2;
	}

	/**
	 * Creates and returns a read-only {@link HtmlPane} in the standard label
	 * font.
	 * 
	 * @param text
	 *            Text for the label.
	 * @return the pane
	 */
	public static HtmlPane createLink(String text) {
		return ComponentFactory.createLink(text, 0, null);
	}

	/**
	 * Creates and returns a read-only {@link HtmlPane} in the standard label
	 * font.
	 * 
	 * @param text
	 *            Text for the label.
	 * @param listener
	 *            Listener for the link, or NULL.
	 * @return the pane
	 */
	public static HtmlPane createLink(String text, HyperlinkListener listener) {
		return ComponentFactory.createLink(text, 0, listener);
	}

	/**
	 * Creates and returns a read-only {@link HtmlPane} in the standard label
	 * font.
	 * 
	 * @param text
	 *            Text for the label.
	 * @param width
	 *            Desired width for the panel, or 0 to take the default.
	 * @return the pane
	 */
	public static HtmlPane createLink(String text, int width) {
		return ComponentFactory.createLink(text, width, null);
	}

	/**
	 * Creates and returns a read-only {@link WrappingHtmlPane} in the standard
	 * label font. The width is only forced when the pane is not wrapping.
	 * 
	 * @param text
	 *            Text for the label.
	 * @param width
	 *            Desired width for the panel, or 0 to take the default.
	 * @param isWrapping
	 *            TRUE if the pane should wrap its text.
	 * @return the pane
	 */
	public static HtmlPane createWrappedLink(String text, int width,
		boolean isWrapping) {
		HtmlPane text2 = new WrappingHtmlPane(isWrapping, width);
		text2.setFont(UIManager.getFont(ComponentFactory.labels[0]));
		text2.setOpaque(false);
		text2.setEditable(false);
		text2.setText(text);
		text2.setFocusable(false);
		text2.setMargin(new Insets(0, 0, 0, 0));
		if (!isWrapping && width != 0) {
			text2.setSize(width, 1000);
			text2.setPreferredSize(new Dimension(width, text2.getPreferredSize().height));
			text2.setSize(text2.getPreferredSize());
		}
		return text2;
	}

	/**
	 * Creates a standard border: a {@link TitledBorder} that pads its insides
	 * to prevent its contents from bumping up against it.
	 * 
	 * @param title
	 *            the title to apply to the border
	 * @return the border, in its final form
	 */
	public static Border titledBorder(String title) {
		return new CompoundBorder(new TitledBorder(title), new EmptyBorder(
			LayoutMetrics.getInstance().getGroupInsets()));
	}

	/**
	 * Creates a standard image-based button.
	 * 
	 * @param active
	 *            The resource key for the image to use when the icon is active
	 * @param dim
	 *            The resource key for the image to use when the icon is dim
	 * @param disabling
	 *            The resource key for the image to use when the icon is in the
	 *            process of being disabled
	 * @return the button
	 */
	public static JButton imageButton(String active, String dim,
		String disabling) {
		// find the icons we will need before creating the widget
		QResourceManager manager = QResourceManager.getInstance();
		ImageIcon activeIcon = manager.getImage(active);
		ImageIcon dimIcon = manager.getImage(dim);
		ImageIcon disablingIcon = manager.getImage(disabling);
		// create the widget
		return new TriStateButton(activeIcon, dimIcon, disablingIcon);
	}

	/**
	 * Creates a {@link JSpinner} instance, using a {@link SafeSpinner} on
	 * Windows.
	 * 
	 * @return the spinner
	 */
	public static JSpinner createSpinner() {
		if (QSystemUtilities.isWindows()) return new SafeSpinner();
		return new JSpinner();
	}

	/**
	 * Creates a {@link JLabel} instance, using a {@link PlainLabel} outside
	 * CJK locales.
	 * 
	 * @param text
	 *            the text with which to label the widget
	 * @return the label
	 */
	public static JLabel createLabel(String text) {
		if (!LocaleManager.getInstance().isCjkLocale()) return new PlainLabel(
			text);
		return new JLabel(text);
	}

	/**
	 * Creates a standard bold {@link JLabel} instance, using a bold
	 * {@link PlainLabel} outside CJK locales.
	 * 
	 * @param text
	 *            the text with which to label the widget
	 * @return the label
	 */
	public static JLabel createBoldLabel(String text) {
		if (!LocaleManager.getInstance().isCjkLocale()) {
			PlainLabel load = new PlainLabel(text);
			load.setFont(UIManager.getFont(ComponentFactory.labels[0])
				.deriveFont(Font.BOLD));
			return load;
		}
		return new JLabel(text);
	}

}
