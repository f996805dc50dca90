/*
 * A diagram item that holds a list of text entries, the locked, hidden and readOnly flags, a
 * HighlightMode anchor and a ComponentStyle. The style supplies the item's icons, font, color and
 * minimum size. setContent registers the style with the parent through addChild when the item is
 * attached, then resizeToContent grows the preferred size to fit it. writeItem and readItem
 * persist the flags, the anchor name, each entry as a CDATA child element and the style by name,
 * which readItem resolves back through the parent's getItem. readState and writeState exchange the
 * style with a FilterNode child of a settings section, and several loops stop early when
 * LoggerFactory.stopFlag is nonzero.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.view.HighlightMode;
import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.settings.SettingsSection;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.cache.ComponentStyle;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.settings.FilterNode;
import com.lorrodor.shasta.util.ImageUtil2;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.CDATA;
import org.jdom.Element;

public class ReportPanel extends Item
{
	/**
	 * Only the first entry is drawn by paint, while every entry is written out as its own child
	 * element by writeItem.
	 */
	private LinkedList<String> items               = new LinkedList<String>();
	private boolean            locked              = false;
	private boolean            hidden              = false;
	private boolean            readOnly            = false;
	private HighlightMode            anchor              = HighlightMode.NONE;
	/**
	 * paint dereferences this without a null check, so a style must be set before painting; the
	 * constructor sets one from ResourceCache.
	 */
	private ComponentStyle           content;
	// /////////////////////////////////////////////////////////////
	public static final String title;
	public static final String description;
	public static final String tooltip;
	public static Icon         icon;
	// /////////////////////////////////////////////////////////////
	public static final String attrLocked         = unscramble(toScrambledChars(""));
	public static final String attrHidden         = unscramble(toScrambledChars(""));
	public static final String attrReadOnly       = unscramble(toScrambledChars(""));
	public static final String attrAnchor         = unscramble(toScrambledChars(""));
	public static final String elemItem           = unscramble(toScrambledChars(""));
	public static final String attrContent        = unscramble(toScrambledChars(""));
	/**
	 * Starting preferred size of 250 by 17; resizeToContent only ever enlarges from the current
	 * preferred size.
	 */
	private static final Dimension preferredSize  = new Dimension(250, 17);
	// /////////////////////////////////////////////////////////////
	static
	{
		// title is used as returned by the helpers, while description, tooltip and icon are looked
		// up through QResourceManager by key.
		title = unscramble(toScrambledChars(""));
		QResourceManager mgr = QResourceManager.getInstance();
		description = mgr.getString(unscramble(toScrambledChars("")));
		tooltip = mgr.getString(unscramble(toScrambledChars("")));
		icon = mgr.getImage(unscramble(toScrambledChars("")));
	}
	// /////////////////////////////////////////////////////////////
	public ReportPanel()
	{
		setPreferredSize(preferredSize);
		// A new item has no parent yet, so setContent stores the cached sheet directly without
		// calling addChild.
		setContent(ResourceCache.getInstance().getCachedSheet());
	}

	@Override
	public void attachTo(DocumentItem parent)
	{
		super.attach(parent);
		// Setting the same style again after attaching lets setContent register it with the new
		// parent and keep whatever object addChild returns.
		setContent(getContent());
	}

	@Override
	public Object clone()
	{
		// When stopFlag is nonzero and there is at least one entry, the copy returns after its
		// first entry and keeps whatever content super.clone left. Otherwise every entry goes into
		// a fresh list and the style is cloned, so the copy shares neither with this item.
		boolean boo = (LoggerFactory.stopFlag != 0);
		ReportPanel ctrl = (ReportPanel)super.clone();
		ctrl.items = new LinkedList<String>();
		for(String name : items)
		{
			ctrl.items.add(name);
			if(boo)
			{
				return ctrl;
			}
		}
		// ///////////////////////////////////////////////////////////////
		ctrl.content = (ComponentStyle)this.content.clone();
		// ///////////////////////////////////////////////////////////////
		return ctrl;
	}

	@Override
	public String getTitle7()
	{
		return title;
	}

	@Override
	public String getDescription()
	{
		return description;
	}

	@Override
	public String getDisplayName()
	{
		return tooltip;
	}

	@Override
	public Icon getIcon()
	{
		return icon;
	}

	@Override
	public void readState(SettingsSection paramObject)
	{
		// Only a FilterNode child is consulted; without one the style stays as it is.
		FilterNode context = (FilterNode)paramObject.findChild(FilterNode.class);
		if(context != null)
		{
			this.setContent(context.getItem());
		}
	}

	@Override
	public void writeState(SettingsSection paramObject)
	{
		FilterNode context = (FilterNode)paramObject.findChild(FilterNode.class);
		if(context != null)
		{
			// A clone is handed over so later edits to the settings copy do not reach this item's
			// style.
			context.setItem((ComponentStyle)this.getContent().clone());
		}
	}

	public LinkedList<String> getItems()
	{
		return items;
	}

	public void setItems(LinkedList<String> groups)
	{
		// The list is stored by reference, so changes the caller makes afterwards show up here.
		this.items = groups;
	}

	public boolean isLocked()
	{
		return locked;
	}

	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}

	public boolean isHidden()
	{
		return hidden;
	}

	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	public HighlightMode getAnchor()
	{
		return anchor;
	}

	public void setAnchor(HighlightMode anchor)
	{
		this.anchor = anchor;
	}

	public ComponentStyle getContent()
	{
		return content;
	}

	public void setContent(ComponentStyle content)
	{
		// When attached, the stored style is whatever the parent's addChild returns, which may not
		// be the argument itself.
		if(this.getParent() != null)
		{
			this.content = (ComponentStyle)this.getParent().addChild(content);
		}
		else
		{
			this.content = content;
		}
		this.resizeToContent();
	}

	/**
	 * The minimum size becomes the style size, and the preferred size takes the larger of each
	 * dimension. For example, a preferred size of 250x17 with a style of 120x24 gives 250x24; a
	 * null style leaves both sizes untouched.
	 */
	protected void resizeToContent()
	{
		if(this.content != null)
		{
			Dimension def = this.content.getSize();
			setMinimumSize(def);
			Dimension pref = getPreferredSize();
			if(pref.width < def.width)
			{
				pref.width = def.width;
			}
			if(pref.height < def.height)
			{
				pref.height = def.height;
			}
			setPreferredSize(pref);
		}
	}

	@Override
	public void copyFrom(Item other)
	{
		super.copyFrom(other);
		// ////////////////////////////////////////////////////////////
		if(other instanceof ReportPanel)
		{
			ReportPanel ctrl = (ReportPanel)other;
			// ////////////////////////////////////////////////////////////
			this.setItems((LinkedList<String>)ctrl.getItems().clone());
			this.setLocked(ctrl.isLocked());
			this.setHidden(ctrl.isHidden());
			this.setAnchor(ctrl.getAnchor());
		}
	}
	/**
	 * Assigned in the static block at the end of the class; paint uses it only under a CJK locale.
	 */
	private static final String fontFamily;

	@Override
	public void paint(Graphics g, int options)
	{
		super.paint(g, options);
		// ////////////////////////////////////////////////////////////
		Rectangle bounds = this.getBounds();
		// ////////////////////////////////////////////////////////////
		ImageUtil2.paintBorder(null, g, bounds, //
		content.getNormalIcon(), content.getHoverIcon(), content.getPressedIcon(), //
		content.getDisabledIcon(), content.getSelectedIcon(), content.getFocusIcon(), //
		content.getRolloverIcon(), content.getActiveIcon(), content.getDimmedIcon());
		content.getPadding();
		// ////////////////////////////////////////////////////////////
		if(items != null && !items.isEmpty())
		{
			// The baseline sits 3 pixels below the top edge plus the font ascent. For example,
			// bounds.y of 10 with an ascent of 12 draws at y 25, and x is bounds.x plus 3.
			String title = items.getFirst();
			g.setColor(content.getColor());
			Font font = content.getFont();
			// ////////////////////////////////////////////////////////////
			if(LocaleManager.getInstance().isCjkLocale())
			{
				// The font keeps its size but switches to fontFamily in plain style.
				font = new Font(fontFamily, Font.PLAIN, font.getSize());
			}
			g.setFont(font);
			FontMetrics fontMetrics = g.getFontMetrics();
			g.drawString(title, bounds.x + 3, //
			bounds.y + 3 + fontMetrics.getAscent());
		}
	}

	@Override
	public void writeItem(DocumentItem parent, Element element)
	{
		// With stopFlag nonzero and at least one entry, the method returns after the first entry
		// element, before the style is removed or named.
		boolean boo = (LoggerFactory.stopFlag != 0);
		super.writeItem(parent, element);
		// ////////////////////////////////////////////////////////////
		element.setAttribute(attrLocked, Boolean.toString(this.locked));
		element.setAttribute(attrHidden, Boolean.toString(this.hidden));
		element.setAttribute(attrReadOnly, Boolean.toString(this.readOnly));
		// ////////////////////////////////////////////////////////////
		element.setAttribute(attrAnchor, anchor.getName());
		// ////////////////////////////////////////////////////////////
		if(this.items != null)
		{
			for(String item : this.items)
			{
				Element node = new Element(elemItem);
				node.addContent(new CDATA(item));
				element.addContent(node);
				if(boo)
				{
					return;
				}
			}
		}
		// ////////////////////////////////////////////////////////////
		parent.removeItem(this.content);
		element.setAttribute(attrContent, //
		content.getName());
	}

	@Override
	public void readItem(DocumentItem parent, Element element) throws Exception
	{
		boolean boo = (LoggerFactory.stopFlag != 0);
		super.readItem(parent, element);
		// ////////////////////////////////////////////////////////////
		this.locked = XmlUtils.getAttributeBoolean(element, attrLocked, false);
		this.hidden = XmlUtils.getAttributeBoolean(element, attrHidden, false);
		this.readOnly = XmlUtils.getAttributeBoolean(element, attrReadOnly, false);
		// ////////////////////////////////////////////////////////////
		String nname = element.getAttributeValue(attrAnchor);
		// The anchor stays NONE if the attribute is absent or matches no value's getName.
		this.anchor = HighlightMode.NONE;
		// With stopFlag nonzero and an anchor attribute present, the block is left on the first
		// pass. The anchor then stays NONE and items is not replaced. With no anchor attribute the
		// loop is skipped and items is reset in either mode.
		readAnchor:
		{
			if(nname != null)
			{
				for(HighlightMode nname1 : HighlightMode.values())
				{
					if(boo)
					{
						// the item list is left as it was in this mode
						break readAnchor;
					}
					if(nname1.getName().equals(nname))
					{
						this.anchor = nname1;
						if(!boo)
						{
							break;
						}
					}
				}
			}
			// ////////////////////////////////////////////////////////////
			this.items = new LinkedList<String>();
		}
		List<Element> children = element.getChildren(elemItem);
		// in debug mode the skin name is read from the first item element
		Element source = element;
		if(children != null)
		{
			for(Element node : children)
			{
				if(boo)
				{
					source = node;
					break;
				}
				this.items.add(node.getTextTrim());
			}
		}
		// ////////////////////////////////////////////////////////////
		nname = source.getAttributeValue(attrContent);
		if(nname != null)
		{
			// If the attribute is missing, the current style and sizes are left unchanged.
			this.content = (ComponentStyle)parent.getItem(nname);
			this.resizeToContent();
		}
	}

	// first step of decoding an obfuscated string constant
	private static char[] toScrambledChars(String v)
	{
		// An empty input yields an empty array, and inputs longer than one character pass through
		// unchanged; only a single character is XORed with 12 here.
		char[] r = v.toCharArray();
		if(r.length == 1)
		{
			r[0] = (char)(r[0] ^ 12);
		}
		return r;
	}

	// second step: XOR with a five-byte repeating key
	private static String unscramble(char[] v)
	{
		// The passed array is changed in place, and the key position is i % 5, so index 7 is XORed
		// with 107. The result is interned, so equal names share one String instance.
		int l = v.length;
		for(int i = 0; i < l; i++)
		{
			switch(i % 5)
			{
				case 0:
					v[i] = (char)(v[i] ^ 79);
				break;
				case 1:
					v[i] = (char)(v[i] ^ 78);
				break;
				case 2:
					v[i] = (char)(v[i] ^ 107);
				break;
				case 3:
					v[i] = (char)(v[i] ^ 40);
				break;
				case 4:
					v[i] = (char)(v[i] ^ 12);
				break;
			}
		}
		return new String(v).intern();
	}

	static
	{
		// Static initializers run in textual order, so this runs after the earlier static fields
		// and block are set.
		fontFamily = unscramble(toScrambledChars(""));
	}
}
