/*
 * A diagram node that draws one cached image at its own bounds, with an optional alpha, and owns
 * three nested element groups. setTarget registers the image with the owning document, and
 * attachTo repeats that once the node joins a document. paint sets a translucent composite only
 * around the image draw. It then overlays an outline icon when the application's event-icon
 * setting is on and any group has children. writeItem and readItem store the alpha, the image name
 * and each group as a child element, and activate and deactivate load and release the image's
 * cached pixels.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action4.FormatDialogAction;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.BoldHeaderViewMenu;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.rules.LinkType;
import com.lorrodor.shasta.rules.NoopRule;
import com.lorrodor.shasta.rules.ShiftLengthAction;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

public class GroupViewlet extends Node implements Contentful
{
	public static final String typeName;
	public static final String displayName;
	public static final String alphaAttribute;
	public static final String targetAttribute;
	public static final String primaryGroupTag;
	public static final String secondaryGroupTag;
	public static final String tertiaryGroupTag;
	public static final Icon outlineIcon;
	public static final Icon smallIcon;
	public static final Icon mediumIcon;
	public static final Icon largeIcon;
	/**
	 * One ShiftLengthAction instance is built at class load, and getDefaultStyle returns it to
	 * every GroupViewlet.
	 */
	private static final LinkType defaultChild;

	private float alpha;
	private CachedImage target;
	private ElementNode primaryGroup;
	private ElementNode secondaryGroup;
	private ElementNode tertiaryGroup;

	private static final String separator;

	/**
	 * Runs once at class load. The attribute and tag names are built with xorDecode, and the
	 * display name and the four icons are fetched from QResourceManager with keys built the same
	 * way.
	 */
	static
    {
	    typeName = xorDecode(toXorChars(""));
	    displayName = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
	    alphaAttribute = xorDecode(toXorChars(""));
		targetAttribute = xorDecode(toXorChars(""));
		primaryGroupTag = xorDecode(toXorChars(""));
		secondaryGroupTag = xorDecode(toXorChars(""));
		tertiaryGroupTag = xorDecode(toXorChars(""));
		QResourceManager res = QResourceManager.getInstance();

		outlineIcon = res.getImage(xorDecode(toXorChars("")));
		smallIcon = res.getImage(xorDecode(toXorChars("")));
		mediumIcon = res.getImage(xorDecode(toXorChars("")));
		largeIcon = res.getImage(xorDecode(toXorChars("")));
		defaultChild = new ShiftLengthAction();

		separator = xorDecode(toXorChars(""));
    }


	/**
	 * Starts fully opaque with three empty groups, each created with this node as its owner and
	 * its own tag name.
	 */
	public GroupViewlet()
	{
		alpha = 1.0f;
		primaryGroup = new ElementNode(this, primaryGroupTag);
		secondaryGroup = new ElementNode(this, secondaryGroupTag);
		tertiaryGroup = new ElementNode(this, tertiaryGroupTag);
		setConstraint(new ShiftLengthAction());
	}


	/**
	 * setTarget needs getDocument(), so it can only work after super.attachTo has joined this node
	 * to a document. Calling it again here passes the existing image to the new document's
	 * addItem.
	 */
	@Override
	public void attachTo(DocumentItem root)
	{
		super.attachTo(root);

		if (getTarget() != null)
		{
			setTarget(getTarget());
		}
	}


	/**
	 * The image and all three groups are cloned, and each cloned group has its parent re-pointed
	 * to the copy, so the copy and the original share none of them.
	 */
	@Override
	public Object clone()
	{
		GroupViewlet copy = (GroupViewlet)super.clone();
		copy.target = (CachedImage)target.clone();

		copy.primaryGroup = (ElementNode)primaryGroup.clone();
		copy.primaryGroup.setParent(copy);

		copy.secondaryGroup = (ElementNode)secondaryGroup.clone();
		copy.secondaryGroup.setParent(copy);

		copy.tertiaryGroup = (ElementNode)tertiaryGroup.clone();
		copy.tertiaryGroup.setParent(copy);

		return copy;
	}


	@Override
	public String getTypeName()
	{
		return targetAttribute;
	}


	@Override
	public String getDisplayName()
	{
		return displayName;
	}


	/**
	 * Joins the node name, the separator string and the image name.
	 */
	@Override
	public String getLabel()
	{
		return getName() + separator + target.getName();
	}


	/**
	 * Always reports children, because the three groups from getElementNodes are always present.
	 */
	@Override
	public boolean isLeaf()
	{
		return false;
	}


	public float getAlpha()
	{
		return alpha;
	}


	public void setAlpha(float value)
	{
		alpha = value;
	}


	public CachedImage getTarget()
	{
		return target;
	}


	/**
	 * Stores the object returned by the document's addItem rather than the argument itself.
	 */
	public void setTarget(CachedImage image)
	{
		target = (CachedImage)getDocument().addItem(image);
	}


	/**
	 * Builds a new list on every call, in the order primary, secondary, tertiary. Adding to or
	 * removing from the result leaves the fields unchanged.
	 */
	@Override
	public Collection getElementNodes()
	{
		Collection children = new LinkedList();
		children.add(primaryGroup);
		children.add(secondaryGroup);
		children.add(tertiaryGroup);
		return children;
	}


	public ElementNode getPrimaryGroup()
	{
		return primaryGroup;
	}


	/**
	 * Unlike the constructor and readItem, these setters do not re-point the group's parent to
	 * this node.
	 */
	public void setPrimaryGroup(ElementNode group)
	{
		primaryGroup = group;
	}


	public ElementNode getSecondaryGroup()
	{
		return secondaryGroup;
	}


	public void setSecondaryGroup(ElementNode group)
	{
		secondaryGroup = group;
	}


	public ElementNode getTertiaryGroup()
	{
		return tertiaryGroup;
	}


	public void setTertiaryGroup(ElementNode group)
	{
		tertiaryGroup = group;
	}


	/**
	 * Only the alpha is copied. A null template or one of another type leaves this node unchanged.
	 */
	@Override
	public void copyFrom(Contentful template)
	{
		if (template == null || !(template instanceof GroupViewlet))
		{
			return;
		}

		GroupViewlet gv = (GroupViewlet)template;
		setAlpha(gv.getAlpha());
	}


	@Override
	public LinkType getDefaultStyle()
	{
		return defaultChild;
	}


	/**
	 * Returns a fresh list on each call, with a NoopRule first and then a ShiftLengthAction.
	 */
	@Override
	public List<LinkType> createItems()
	{
		List<LinkType> list = new LinkedList();
		list.add(new NoopRule());
		list.add(new ShiftLengthAction());
		return list;
	}


	/**
	 * Calls getImage and discards the result, so the image data is loaded before painting.
	 * deactivate undoes this by clearing the cache.
	 */
	@Override
	public void activate()
	{
		getTarget().getImage();
	}


	@Override
	public void deactivate()
	{
		getTarget().clearCache();
	}


	@Override
	public void paint(Graphics g, int quality)
	{
		Graphics2D g2 = (Graphics2D)g;

		// The composite is changed only when alpha differs from 1. For example, alpha 0.5 draws
		// the image at half opacity.
		if (alpha != 1.0f)
		{
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		}

		BufferedImage image = target.getImage();
		// A null image skips only the image draw, and the outline icon below can still appear.
		if (image != null)
		{
			g2.drawImage(image, getX(), getY(), getWidth(), getHeight(), null);
		}

		if (alpha != 1.0f)
		{
			// Resets to opaque SRC_OVER, so later drawing on the same Graphics is not faded.
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
		}

		// The outline icon sits 3 pixels in from the node's top-left corner. It is drawn only when
		// the app setting is on and at least one group has a child.
		if (QViewletBuilderApp.getViewletBuilderApp().getViewEventIcons() && (primaryGroup.getChildren().size() > 0 ||
										   secondaryGroup.getChildren().size() > 0 ||
										   tertiaryGroup.getChildren().size() > 0))
		{
			// Draw a visual indication of nested structure

			outlineIcon.paintIcon(null, g, getX() + 3, getY() + 3);
		}
	}


	@Override
	public void writeItem(DocumentItem root, Element parent)
	{
		super.writeItem(root, parent);

		// The alpha is written even when it is 1.0, and readItem also falls back to 1.0 when the
		// attribute is missing.
		parent.setAttribute(alphaAttribute, XmlUtils.floatToString(getAlpha()));

		// The image is removed from root and only its name is recorded. readItem later finds it
		// again by that name through root.getItem.
		if (target != null)
		{
			root.removeItem(target);
			parent.setAttribute(targetAttribute, target.getName());
		}

		// Each group is written as a child element named after the group, so readItem can find it
		// with getChild under that same name.
		if (primaryGroup != null)
		{
			Element groupElement = new Element(primaryGroup.getName());
			primaryGroup.writeItem(root, groupElement);
			parent.addContent(groupElement);
		}

		if (secondaryGroup != null)
		{
			Element groupElement = new Element(secondaryGroup.getName());
			secondaryGroup.writeItem(root, groupElement);
			parent.addContent(groupElement);
		}

		if (tertiaryGroup != null)
		{
			Element groupElement = new Element(tertiaryGroup.getName());
			tertiaryGroup.writeItem(root, groupElement);
			parent.addContent(groupElement);
		}
	}


	/**
	 * Reads alpha and image first, then replaces all three groups with fresh empty ones. A group
	 * whose child element is absent stays empty rather than keeping its earlier content.
	 */
	@Override
	public void readItem(DocumentItem root, Element parent) throws Exception
	{
		super.readItem(root, parent);

		setAlpha(XmlUtils.getAttributeFloat(parent, alphaAttribute, 1.0f));
		setTarget((CachedImage)root.getItem(parent.getAttributeValue(targetAttribute)));

		primaryGroup = new ElementNode(this, primaryGroupTag);
		Element groupElement = parent.getChild(primaryGroup.getName());
		if (groupElement != null)
		{
			primaryGroup.readItem(root, groupElement);
		}

		secondaryGroup = new ElementNode(this, secondaryGroupTag);
		groupElement = parent.getChild(secondaryGroup.getName());
		if (groupElement != null)
		{
			secondaryGroup.readItem(root, groupElement);
		}

		tertiaryGroup = new ElementNode(this, tertiaryGroupTag);
		groupElement = parent.getChild(tertiaryGroup.getName());
		if (groupElement != null)
		{
			tertiaryGroup.readItem(root, groupElement);
		}
	}


	/**
	 * Toolbar, popup menu and editor action are shared singletons, so every GroupViewlet returns
	 * the same instances.
	 */
	@Override
	public ToolBarPanel getToolPanel()
	{
		return ViewSwitcher.getInstance().getKViewField();
	}


	@Override
	public ContextPopupMenu getPopupMenu()
	{
		return BoldHeaderViewMenu.getInstance();
	}


	@Override
	public BaseAction getEditorKind()
	{
		return FormatDialogAction.instance;
	}


	@Override
	public Icon getIcon()
	{
		return smallIcon;
	}


	public Icon getMediumIcon()
	{
		return mediumIcon;
	}


	@Override
	public Icon getLargeIcon()
	{
		return largeIcon;
	}


	/**
	 * Converts the string to a char array. Only when it holds exactly one char is that char first
	 * XORed with 0x6b.
	 */
	private static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x6b;
		}
		return chars;
	}


	/**
	 * XORs each char in place with a five-value mask that repeats. For example, index 6 uses
	 * masks[6 % 5] = masks[1] = 0x75. The result is interned, so equal names share one String
	 * instance.
	 */
	private static String xorDecode(char[] chars)
	{
	    char[] masks = new char[] { 0x68, 0x75, 0x6f, 0x62, 0x6b };
	    int len = chars.length;
	    for (int i = 0; i < len; i++)
	    {
		    chars[i] ^= masks[i % masks.length];
	    }

		return new String(chars).intern();
	}
}
