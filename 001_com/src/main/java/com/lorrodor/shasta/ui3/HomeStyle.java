package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Color;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Colours and pictures of the start page, one set for each product the
 * start page shows (the quiz product or the builder). Used by the start
 * pages of all parts (001 HomePanel, 002 db.StartPage, 003 panels.StartPage,
 * 010 dialog.StartPanel).
 */
public enum HomeStyle
{
	QUIZ(new Color(0xEEF5E6), new Color(0xF7FAF2), new Color(0xE3EED6), new Color(0xF2F7EC),
		new Color(0x4E7A1E), new Color(0xD6E6C3), new Color(0x3F6318), new Color(0x2F4A12),
		HomePanel.decode(HomePanel.toChars("")), HomePanel.decode(HomePanel.toChars(""))),
	BUILDER(new Color(0xE6EEF7), new Color(0xF2F6FB), new Color(0xD6E3F0), new Color(0xECF2F8),
		new Color(0x1E4E7A), new Color(0xC3D6E9), new Color(0x183F63), new Color(0x12304A),
		HomePanel.decode(HomePanel.toChars("")), HomePanel.decode(HomePanel.toChars("")));

	private final Color actionsBackground;
	private final Color historyBackground;
	private final Color tutorialsBackground;
	private final Color newsBackground;
	private final Color newsTitleColor;
	private final Color linksBackground;
	private final Color titleColor;
	private final Color labelColor;
	private final String productIconName;
	private final String backgroundImageName;

	HomeStyle(Color actionsBackground, Color historyBackground, Color tutorialsBackground,
		Color newsBackground, Color newsTitleColor, Color linksBackground, Color titleColor,
		Color labelColor, String productIconName, String backgroundImageName)
	{
		this.actionsBackground = actionsBackground;
		this.historyBackground = historyBackground;
		this.tutorialsBackground = tutorialsBackground;
		this.newsBackground = newsBackground;
		this.newsTitleColor = newsTitleColor;
		this.linksBackground = linksBackground;
		this.titleColor = titleColor;
		this.labelColor = labelColor;
		this.productIconName = productIconName;
		this.backgroundImageName = backgroundImageName;
	}

	public Color getActionsBackground()
	{
		return actionsBackground;
	}

	public Color getHistoryBackground()
	{
		return historyBackground;
	}

	public Color getTutorialsBackground()
	{
		return tutorialsBackground;
	}

	public Color getNewsBackground()
	{
		return newsBackground;
	}

	public Color getNewsTitleColor()
	{
		return newsTitleColor;
	}

	public Color getLinksBackground()
	{
		return linksBackground;
	}

	public Color getTitleColor()
	{
		return titleColor;
	}

	public Color getLabelColor()
	{
		return labelColor;
	}

	/** The icon of the product this style stands for (from the resources). */
	public Icon getProductIcon()
	{
		return QResourceManager.getInstance().getImage(productIconName);
	}

	/** The picture drawn behind the actions panel, or null when the resources have none. */
	public Image getBackgroundImage()
	{
		ImageIcon icon = QResourceManager.getInstance().getImage(backgroundImageName);
		return icon == null ? null : icon.getImage();
	}
}
