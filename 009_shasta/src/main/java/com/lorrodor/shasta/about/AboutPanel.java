/*
 * Builds a scrollable panel with three stacked rows: a logo for the current version, a white
 * scrolling HTML text area, and a bar of icon buttons separated by vertical dividers. Resource
 * keys, icon paths and link targets come from the strings table, decoded at class load by xorChars
 * and then xorToString. The first two buttons wrap shared action instances and the third triggers
 * QuitAction. The optional and close buttons are handled by actionPerformed, which opens links.
 * Double-clicking the logo opens AboutDialog through DoubleClickOpener, and the static tracked
 * flag and CounterHolder.count are read and updated during construction.
 */
package com.lorrodor.shasta.about;

import com.lorrodor.shasta.activation.QActivationEvent;
import com.lorrodor.shasta.activation.QActivationListener;
import com.lorrodor.shasta.activation.QActivationManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.actions.CounterHolder;
import com.lorrodor.shasta.export3.CommandAction;
import com.lorrodor.shasta.actions.export3.ExportAction;
import com.lorrodor.shasta.actions.general.QuitAction;
import com.lorrodor.shasta.resource.HyperlinkHandler;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.widgets.ComponentFactory;
import com.lorrodor.shasta.widgets.HtmlTextPane;
import com.lorrodor.shasta.bb.theme.DialogMetrics;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class AboutPanel extends JPanel implements ActionListener, QActivationListener
{
	private static final DialogMetrics	appConfig;
	/**
	 * Shared by every button in the bar, so all five get the same 7, 10, 10, 7 padding.
	 */
	private static final Border			panelBorder		= new EmptyBorder(7, 10, 10, 7);
	private static final String			panelName;
	private static final Font			titleFont;
	
	private static final Color			textColor;
	
	/**
	 * Passed as maxWidth to ComponentFactory.applyWidth for the HTML text area.
	 */
	private static final int			textWidth		= 580;
	
	private JLabel						label;
	private PanelButton					firstButton;
	private PanelButton					secondButton;
	private PanelButton					thirdButton;
	private PanelButton					optionalButton;
	private PanelButton					closeButton;
	
	private Font						buttonFont;

	/**
	 * Static, so it is shared by every AboutPanel instance. createButtonBar reads it before the
	 * constructor may flip it.
	 */
	public static boolean tracked;
	/**
	 * Each entry is decoded once at class load. Index 0 is a UIManager font key and 1 is the
	 * BorderLayout constraint. Indexes 2 to 16 are resource keys and icon paths, and 17 and 18 are
	 * the link targets opened by actionPerformed.
	 */
	private static String[] strings = new String[] {
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
	};
	
	static
	{
		appConfig = DialogMetrics.getInstance();
		// Decoded the same way as the strings table. The result is used as a resource key, and
		// getName returns the looked-up text.
		panelName = ResourceManager.getInstance().getString(xorToString(xorChars("")));
		titleFont = new Font(appConfig.getBaseFont().getFontName(), Font.BOLD, 14);
		textColor = new Color(115, 119, 130);
	}
	

	public AboutPanel()
	{
		super();
		// Captured before createButtonBar runs, because createButtonBar may bump
		// CounterHolder.count, which the check at the end of the constructor depends on.
		boolean wasTracked = tracked;
		
		super.setLayout(new BorderLayout());
		
		// Must be set before createTextPanel and createButtonBar, since both the text area and
		// every button read buttonFont.
		buttonFont = UIManager.getFont(strings[0]).deriveFont(12.0f);
		
		JPanel inner = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(20, 20, 0, 20);
		inner.add(createLogoLabel(), c);
		
		// The text row alone gets weighty 1, so extra height goes to the text while the logo and
		// button bar keep their preferred heights.
		c.gridy++;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(20, 20, 0, 20);
		inner.add(createTextPanel(), c);
		
		c.gridy++;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(20, 20, 20, 20);
		inner.add(createButtonBar(), c);
		
		JScrollPane scroller = new JScrollPane(inner);
		scroller.setBorder(new LineBorder(SystemColor.controlShadow));
		add(scroller, strings[1]);
		
		QActivationManager.getInstance().addListener(this);
		
		// Runs after createButtonBar. For example, if tracked starts true, createButtonBar raises
		// count to at least 1 and this flips tracked to false. If tracked starts false and count
		// is 0, nothing changes.
		if (CounterHolder.count != 0)
		{
			tracked = !wasTracked;
		}
	}
	
	protected JComponent createLogoLabel()
	{
		JLabel logoLabel = new JLabel(
				ResourceManager.getInstance()
						.loadIcon(strings[15] + Application.getInstance().getAppVersion() + strings[16]));
		// Pins the preferred and minimum size to the icon's natural size. The explicit bounds are
		// needed because JLayeredPane has no layout manager to place the label.
		Dimension prefSize = logoLabel.getPreferredSize();
		logoLabel.setPreferredSize(prefSize);
		logoLabel.setMinimumSize(prefSize);
		logoLabel.setBounds(0, 0, prefSize.width, prefSize.height);
		logoLabel.addMouseListener(new DoubleClickOpener(this));
		
		JLayeredPane layer = new JLayeredPane();
		layer.add(logoLabel, new Integer(0));
		layer.setPreferredSize(prefSize);
		layer.setMinimumSize(prefSize);
		
		return layer;
	}
	
	/**
	 * The text comes from a resource key built like the logo path, with the application version
	 * between strings[2] and strings[3].
	 */
	protected JComponent createTextPanel()
	{
		String rawText = ResourceManager.getInstance()
				.getString(strings[2] + Application.getInstance().getAppVersion() + strings[3]);
		
		JPanel inner = new JPanel(new GridBagLayout());
		inner.setBackground(Color.WHITE);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(5, 5, 5, 5);
		inner.add(createTextArea(rawText, textWidth), c);
		
		// A glue row with weighty 1 takes up the spare height, so the text stays at the top of the
		// white area.
		c.gridy++;
		c.weightx = 0;
		c.weighty = 1;
		c.fill = GridBagConstraints.VERTICAL;
		inner.add(Box.createGlue(), c);
		
		JScrollPane scroller = new JScrollPane(inner);
		
		return scroller;
	}
	
	protected JComponent createButtonBar()
	{
		// Read once here, before the constructor may change tracked.
		boolean okProfile = tracked;
		String text = null;
		Cursor cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
		
		text = ResourceManager.getInstance().getString(strings[7]);
		firstButton = new PanelButton(CommandAction.instance);
		firstButton.setText(text);
		firstButton.setAlignment(0);
		firstButton.setIcon(ResourceManager.getInstance().loadIcon(strings[12]));
		firstButton.setToolTipText(text);
		firstButton.setBorder(panelBorder);
		firstButton.setFont(buttonFont);
		firstButton.setCursor(cursor);
		
		text = ResourceManager.getInstance().getString(strings[10]);
		secondButton = new PanelButton(ExportAction.instance);
		secondButton.setText(text);
		secondButton.setAlignment(1);
		secondButton.setIcon(ResourceManager.getInstance().loadIcon(strings[5]));
		secondButton.setBorder(panelBorder);
		secondButton.setToolTipText(text);
		secondButton.setFont(buttonFont);
		secondButton.setCursor(cursor);
		
		text = ResourceManager.getInstance().getString(strings[4]);
		thirdButton = new PanelButton(text);
		thirdButton.setAlignment(1);
		thirdButton.setIcon(ResourceManager.getInstance().loadIcon(strings[6]));
		thirdButton.setBorder(panelBorder);
		thirdButton.setToolTipText(text);
		thirdButton.setFont(buttonFont);
		thirdButton.setCursor(cursor);
		thirdButton.addActionListener(QuitAction.instance);
		
		// The optional button is built only when this property is true; it defaults to true when
		// the property is unset.
		if (Application.getInstance().getBooleanProperty(strings[14], true))
		{
			text = ResourceManager.getInstance().getString(strings[8]);
			optionalButton = new PanelButton(text);
			optionalButton.setText(text);
			optionalButton.setAlignment(1);
			optionalButton.setIcon(ResourceManager.getInstance().loadIcon(strings[13]));
			optionalButton.setBorder(panelBorder);
			optionalButton.setToolTipText(text);
			optionalButton.setCursor(cursor);
			optionalButton.setFont(buttonFont);
			optionalButton.addActionListener(this);
		}
		
		text = ResourceManager.getInstance().getString(strings[9]);
		closeButton = new PanelButton(text);
		closeButton.setAlignment(2);
		closeButton.setIcon(ResourceManager.getInstance().loadIcon(strings[11]));
		closeButton.setBorder(panelBorder);
		closeButton.setToolTipText(text);
		closeButton.setFont(buttonFont);
		closeButton.setCursor(cursor);
		closeButton.addActionListener(this);
		
		// Buttons sit in alternating columns with dividers. Buttons get weightx 1 and fill
		// horizontally, while dividers get weightx 0 and fill vertically. Without the optional
		// button, close ends at gridx 6; with it, close ends at gridx 8.
		JPanel buttonBox = new JPanel(new GridBagLayout());
		buttonBox.setOpaque(false);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		buttonBox.add(firstButton, c);
		
		c.gridx++;
		c.weightx = 0;
		c.weighty = 1;
		c.fill = GridBagConstraints.VERTICAL;
		buttonBox.add(new DividerComponent(), c);
		
		c.gridx++;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		buttonBox.add(secondButton, c);
		
		c.gridx++;
		c.weightx = 0;
		c.weighty = 1;
		c.fill = GridBagConstraints.VERTICAL;
		buttonBox.add(new DividerComponent(), c);
		
		c.gridx++;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		buttonBox.add(thirdButton, c);
		
		if (optionalButton != null)
		{
			c.gridx++;
			c.weightx = 0;
			c.weighty = 1;
			c.fill = GridBagConstraints.VERTICAL;
			buttonBox.add(new DividerComponent(), c);
			
			c.gridx++;
			c.weightx = 1;
			c.weighty = 0;
			c.fill = GridBagConstraints.HORIZONTAL;
			buttonBox.add(optionalButton, c);
		}
		
		c.gridx++;
		c.weightx = 0;
		c.weighty = 1;
		c.fill = GridBagConstraints.VERTICAL;
		buttonBox.add(new DividerComponent(), c);
		
		c.gridx++;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		buttonBox.add(closeButton, c);
		
		// Uses the value captured at entry, so an increment here happens only when tracked was
		// true as construction began.
		if (okProfile)
		{
			CounterHolder.count += 1;
		}
		
		return buttonBox;
	}
	
	/**
	 * Get this panel's name.
	 */
	@Override
	public String getName()
	{
		return panelName;
	}
	
	// ---------------------
	/// QActivationListener interface
	// ---------------------
	
	public void onActivation(QActivationEvent qae)
	{
	}
	
	
	public String getExtraInfo()
	{
		return ""; //$NON-NLS-1$
	}
	
	
	/**
	 * The text pane is read-only, unfocusable and transparent, so the white panel behind it shows
	 * through. Its width is limited to maxWidth.
	 */
	protected HtmlTextPane createTextArea(String text, int maxWidth)
	{
		HtmlTextPane textArea = new AboutTextPane(this);
		textArea.setFont(buttonFont);
		textArea.setOpaque(false);
		textArea.setEditable(false);
		textArea.setFocusable(false);
		textArea.setText(text);
		ComponentFactory.applyWidth(textArea, maxWidth);
		return textArea;
	}
	
	// ---------------------
	/// ActionListener interface
	// ---------------------
	
	public void actionPerformed(ActionEvent evt)
	{
		// Each of the two listened buttons opens its own link: strings[17] for close and
		// strings[18] for the optional button.
		if (evt.getSource() == closeButton)
		{
			HyperlinkHandler.getInstance().openLink(strings[17]);
			if (!tracked) return;
		}
		if (optionalButton != null && evt.getSource() == optionalButton)
		{
			HyperlinkHandler.getInstance().openLink(strings[18]);
		}
	}

	// first decoding step: single-character strings get an extra xor
	private static char[] xorChars(String s)
	{
		char[] cc = s.toCharArray();
		if (cc.length == 1)
		{
			cc[0] ^= 0x19;
		}
		return cc;
	}
	
	// second decoding step: xor with a repeating five-character key
	private static String xorToString(char[] cc)
	{
		// The key repeats by i % 5. For example, characters 5 and 6 of a seven-character input
		// reuse key characters 0 and 1.
		for (int i = 0, ccLength = cc.length; i< ccLength;i++){
			char c = cc[i];
			cc[i] = (char) (c ^ ("Zc\u001dA\u0019" //$NON-NLS-1$
					.charAt(i % 5)));
		}
		return new String(cc).intern();
	}
}
