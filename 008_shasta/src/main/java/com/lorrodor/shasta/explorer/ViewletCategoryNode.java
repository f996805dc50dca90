/*
 * A fixed folder node whose title and description are resource strings looked up once at class
 * load. Expanding it runs a ViewletStatsNode loader, which fills it with one ViewletInfoNode for
 * each statistics entry.
 */
package com.lorrodor.shasta.explorer;

import com.lorrodor.shasta.resource.QResourceManager;

/**
 * A category node
 */
public class ViewletCategoryNode extends ExpandableNode
{
	private static final String name = QResourceManager.getInstance().getString(decode(""));
	private static final String description = QResourceManager.getInstance().getString(decode(""));

public ViewletCategoryNode()
{
	super();
}

private static String decode(String text)
{
	char[] chars = text.toCharArray();
	for (int i = 0; i < chars.length; i++)
	{
		int key;
		switch (i % 5)
		{
			case 0:
				key = 77;
				break;
			case 1:
				key = 31;
				break;
			case 2:
				key = 100;
				break;
			case 3:
				key = 38;
				break;
			default:
				key = 73;
				break;
		}
		chars[i] = (char)(chars[i] ^ key);
	}
	return new String(chars).intern();
}

@Override
public String getTitle()
{
	return name;
}

@Override
public String getDescription()
{
	return description;
}

/**
 * Called by ExpandableNode.getChildren on first access, with the repository it found by walking up
 * the tree.
 */
@Override
protected ReloadAction createChild(RepositoryNode dialog)
{
	return new ViewletStatsNode(this, dialog);
}

}
