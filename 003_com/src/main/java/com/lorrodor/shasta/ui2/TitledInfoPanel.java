package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.style.LayoutMetrics;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * {@link TitledInfoPanel} is a panel that displays a page's title, one subtitle
 * line, and an icon. The icon is optional, and if not supplied, a default icon
 * is shown.
 */
public class TitledInfoPanel extends JPanel {

	protected static ImageIcon icon;	

	static {
		QResourceManager manager = QResourceManager.getInstance();
		String[] xorred = new String[] {
			"",
			"",
		};
		String[] parts = new String[xorred.length];
		for (int j = 0; j < xorred.length; j++) {
			char[] chars = xorred[j].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				char c = chars[i];
				chars[i] = (char) (c ^ ((i % 5 == 0) ? 121
					: ((i % 5 == 1) ? 28
						: ((i % 5 == 2) ? 62
							: ((i % 5 == 3) ? 1
								: 55)))));
			}
			parts[j] = new String(chars).intern();
		}
		StringBuilder b = new StringBuilder();
		b = b.append(parts[0]);
		b = b.append(Application.getInstance().getLabel());
		b = b.append(parts[1]);
		icon = manager.getImage(b.toString());
	}
	
	private JLabel titleLabel;
	private JLabel subtitleLabel;
	private JLabel iconLabel;

	/**
	 * Constructor.
	 * 
	 * @param title
	 *            the page's title
	 * @param subtitle
	 *            the page's subtitle
	 */
	public TitledInfoPanel(String title, String subtitle) {
		this(title, subtitle, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param title
	 *            the page's title
	 * @param subtitle
	 *            the page's subtitle
	 * @param icon
	 *            the icon to show, or null for the default icon
	 */
	public TitledInfoPanel(String title, String subtitle, Icon icon) {
		super();
		final boolean V = (ComponentFactory.guard != 0);
		// get layout metrics
		LayoutMetrics metrics = LayoutMetrics.getInstance();
		// create items for placement
		this.titleLabel = new JLabel(title);
		this.titleLabel.setFont(metrics.getBoldBaseFont());
		this.subtitleLabel = new JLabel(subtitle);
		this.subtitleLabel.setFont(metrics.getPlainFont());
		if (icon == null && !V) this.iconLabel = new JLabel(TitledInfoPanel.icon);
		else this.iconLabel = new JLabel(icon);
		// create a vertical box for the labels
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel textPanel = new JPanel(new GridBagLayout());
		textPanel.setOpaque(false);
		
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = metrics.getLeftPaddingInsets();
		textPanel.add(this.titleLabel, constraints);
		constraints.gridy++;
		constraints.insets = metrics.getIndentedInsets();
		textPanel.add(this.subtitleLabel, constraints);
		
		// position the pieces
		this.setLayout(new GridBagLayout());
		this.setBorder(new EmptyBorder(metrics.getNoInsets()));
		this.setBackground(metrics.getBackgroundColor());
		
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 0, 0);
		this.add(textPanel, constraints);

		constraints.gridx = 1;
		constraints.weightx = 0;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = metrics.getCompactInsets();
		this.add(this.iconLabel, constraints);
		
		
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 2;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1;
		constraints.weighty = 0;
		this.add(metrics.createSeparator(), constraints);
		
		if (Node.flag) com.lorrodor.shasta.util.LoggerFactory.stopFlag = V ? 0 : 1;
	}

	/**
	 * Changes the title.
	 * 
	 * @param title
	 *            the new title text
	 */
	public void setTitle(String title) {
		this.titleLabel.setText(title);
	}

	/**
	 * Changes the subtitle.
	 * 
	 * @param subtitle
	 *            the new subtitle text
	 */
	public void setSubtitle(String subtitle) {
		this.subtitleLabel.setText(subtitle);
	}

	/**
	 * Changes the icon.
	 * 
	 * @param icon
	 *            the new icon
	 */
	public void setIcon(ImageIcon icon) {
		this.iconLabel.setIcon(icon);
	}

}
