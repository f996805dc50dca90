/*
 * A node that draws one image file at its own position with an adjustable opacity and carries
 * three named action sequences as extra children. The image is registered with the host panel
 * through setDefinition, and initFromContext repeats that registration once the node is attached
 * to a parent. activateTree loads the image into the definition's cache before painting uses it,
 * and deactivateTree clears that cache. writeItem and readItem store opacity, the image file's
 * name and one child element per slot, and reading always rebuilds all three slots.
 */
package com.lorrodor.shasta.model;



import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action8.ImageSettingsAction;
import com.lorrodor.shasta.menu.BoldHeaderViewMenu;
import com.lorrodor.shasta.document.ImageFile;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.layout2.Behavior;
import com.lorrodor.shasta.layout2.NullAction;
import com.lorrodor.shasta.layout2.OffsetRule;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

public class ViewletGroup extends Node implements Linkable
{
	// type, attribute and slot names; the description is a localized resource string.
	
	public static final String TITLE_KEY       = decode(unmask(""));
	/**
	 * Holds the localized string looked up from resources, not the lookup key; getDefaultName
	 * returns it.
	 */
	public static final String DESCRIPTION_KEY = QResourceManager.getInstance().getString(decode(unmask("")));
	
	public static final String OPACITY_ATTR    = decode(unmask(""));
	public static final String DEFINITION_ATTR = decode(unmask(""));
	
	public static final String SLOT_A_NAME     = decode(unmask(""));
	public static final String SLOT_B_NAME     = decode(unmask(""));
	public static final String SLOT_C_NAME     = decode(unmask(""));
	
	/**
	 * Placed between the node name and the image file name in getDisplayName.
	 */
	private static final String KEY_SEPARATOR= decode(unmask(""));
	
	/**
	 * Painted at an offset of 3 pixels right and down from the node's top-left corner when event
	 * icons are enabled in the application and any slot holds actions.
	 */
	public static final Icon BUILDER_BADGE = QResourceManager.getInstance().getImage(decode(unmask("")));
	
	public static final Icon NORMAL_ICON = QResourceManager.getInstance().getImage(decode(unmask("")));
	public static final Icon HOVER_ICON  = QResourceManager.getInstance().getImage(decode(unmask("")));
	public static final Icon ACTIVE_ICON = QResourceManager.getInstance().getImage(decode(unmask("")));
	
	/**
	 * One OffsetRule shared by every group and returned by getDefaultBehavior; the constructor
	 * gives each instance its own separate OffsetRule.
	 */
	private static final Behavior renderer;
	
	static {
		
		renderer = new OffsetRule();
		
	}
	
	// default to no transparency.
	private float opacity = 1f;
	
	// the image file.
	private ImageFile definition;
	
	// each group item has 3 action slots.
	private ActionSequence slotA;
	private ActionSequence slotB;
	private ActionSequence slotC;
	
	// construct viewlet group with its action slots.
	public ViewletGroup()
	{
		// create action slots.
		this.slotA = new ActionSequence(this, SLOT_A_NAME);
		// Each slot gets this group as its parent and a fixed name, which writeItem and readItem
		// also use as the slot's XML element name.
		this.slotB = new ActionSequence(this, SLOT_B_NAME);
		this.slotC = new ActionSequence(this, SLOT_C_NAME);
		
		// set the renderer.
		setBehavior(new OffsetRule());
	}
	
	/**
	 * Passing the current definition back through setDefinition registers it with the host panel
	 * of the new context, and the field keeps whatever addItem returns; nothing happens when no
	 * image is set.
	 */
	@Override
	public void initFromContext(DocumentItem parent)
	{
		// call super.
		super.initFromContext(parent);
		
		// add definition and copy reference.
		if (getDefinition() != null)
			setDefinition(getDefinition());
	}
	
	/**
	 * The definition and the three slots are cloned so the copy does not share them; each slot
	 * clone is re-parented to the new group, or it would still point at the original.
	 */
	@Override
	public Object clone()
	{
		// call super for clone.
		ViewletGroup clone = (ViewletGroup)super.clone();
		
		// clone child references.
		clone.definition = (ImageFile)this.definition.clone();
		clone.slotA = (ActionSequence)this.slotA.clone();
		clone.slotA.setParent(clone);
		clone.slotB = (ActionSequence)this.slotB.clone();
		clone.slotB.setParent(clone);
		clone.slotC = (ActionSequence)this.slotC.clone();
		clone.slotC.setParent(clone);
		
		// return clone.
		return clone;
	}
	
	@Override
	public String getClassName()
	{
		return DEFINITION_ATTR;
	}
	
	@Override
	public String getDefaultName()
	{
		return DESCRIPTION_KEY;
	}
	
	@Override
	public String getDisplayName()
	{
		// Reads the definition's name directly, so a definition must be set before this is called.
		return getName() + KEY_SEPARATOR + this.definition.getName();
	}
	
	@Override
	public boolean isSelectionGroup()
	{
		return true;
	}
	
	public float getOpacity()
	{
		return this.opacity;
	}
	
	public void setOpacity(float opacity)
	{
		// Stored without range checks; paintIfVisible passes it to AlphaComposite.getInstance,
		// which throws IllegalArgumentException for values outside 0 to 1.
		this.opacity = opacity;
	}
	
	public ImageFile getDefinition()
	{
		return this.definition;
	}
	
	/**
	 * The field holds the value returned by the host panel's addItem, not necessarily the
	 * argument. getHostPanel() is dereferenced directly, so the node must already have a host
	 * panel.
	 */
	public void setDefinition(ImageFile definition)
	{
		// set definition and copy reference.
		this.definition = (ImageFile)getHostPanel().addItem(definition);
	}
	
	/**
	 * Builds a new list on each call, always in the order A, B, C.
	 */
	@Override
	public Collection getExtraProviders()
	{
		// collect items.
		Collection collection = new LinkedList();
		
		// collection aggregate.
		collection.add(this.slotA);
		collection.add(this.slotB);
		collection.add(this.slotC);
		
		// return children.
		return collection;
	}
	
	public ActionSequence getSlotA()
	{
		return this.slotA;
	}
	
	/**
	 * Replaces the slot as given; unlike clone and the constructor, this does not set the slot's
	 * parent.
	 */
	public void setSlotA(ActionSequence slotA)
	{
		this.slotA = slotA;
	}
	
	public ActionSequence getSlotB()
	{
		return this.slotB;
	}
	
	public void setSlotB(ActionSequence slotB)
	{
		this.slotB = slotB;
	}
	
	public ActionSequence getSlotC()
	{
		return this.slotC;
	}
	
	public void setSlotC(ActionSequence slotC)
	{
		this.slotC = slotC;
	}
	
	/**
	 * Copies only the opacity, and only from another ViewletGroup; null or any other type leaves
	 * this group unchanged.
	 */
	@Override
	public void link(Linkable original)
	{
		
		// if no original, do nothing.
		if ((original != null) && (original instanceof ViewletGroup))
		{
			// cast as group item.
			ViewletGroup o = (ViewletGroup)original;
			
			// copy relevant item properties.
			setOpacity(o.getOpacity());
		}
	}
	
	@Override
	public Behavior getDefaultBehavior()
	{
		return renderer;
	}
	
	/**
	 * Returns a new raw list on each call, with NullAction first and OffsetRule second.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<SpacingRule> getDefaultBehaviors()
	{
		LinkedList list = new LinkedList();
		list.add(new NullAction());
		list.add(new OffsetRule());
		return list;
	}
	
	/**
	 * Calls getImage only so the image is loaded into the definition's cache; the result is
	 * discarded. This method and deactivateTree both require a definition.
	 */
	@Override
	public void activateTree()
	{
		this.getDefinition().getImage();
	}
	
	@Override
	public void deactivateTree()
	{
		this.getDefinition().clearCache();
	}
	
	/**
	 * The composite changes only when opacity is not 1, and afterwards it is reset to fully opaque
	 * SRC_OVER rather than to the previous composite. For example, with an opacity of 0.5 the
	 * image is drawn at half alpha and the composite is then reset to 1. The image is scaled to
	 * getWidth by getHeight, and drawing is skipped when getImage returns null.
	 */
	@Override
	public void paintIfVisible(Graphics g, int phase)
	{
		// extend graphics as local variable.
		Graphics2D g2 = (Graphics2D)g;
		
		// set opacity.
		if (this.opacity != 1f)
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.opacity));
		
		// get image.
		BufferedImage image = this.definition.getImage();
		
		// paint image onto graphics.
		if (image != null)
			g2.drawImage(image, getPosX(), getPosY(), getWidth(), getHeight(), null);
		
		// reset composite.
		if (this.opacity != 1f)
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
		
		// determine whether to show builder badges.
		
		if (QViewletBuilderApp.getViewletBuilderApp().getViewEventIcons())
		{
			
			// show the badge when any slot has actions.
			
			if ((this.slotA.getActions().size() > 0) || (this.slotB.getActions().size() > 0) ||
			    (this.slotC.getActions().size() > 0))
			{
				
				// paint icon.
				BUILDER_BADGE.paintIcon(null, g, getPosX()+3, getPosY()+3);
			}
		}
	}
	
	/**
	 * Opacity is written even when it is 1. The definition is removed from the node's items and
	 * only its name is stored; readItem resolves that name back through node.getItem. Each
	 * non-null slot is written into a child element named after the slot.
	 */
	@Override
	public void writeItem(final DocumentItem node, Element element)
	{
		// call super.
		super.writeItem(node, element);
		
		// store opacity.
		element.setAttribute(OPACITY_ATTR, XmlValueConverter.floatToString(getOpacity()));
		
		// store definition.
		if (this.definition != null)
		{
			// remove image file.
			node.removeItem(this.definition);
			element.setAttribute(DEFINITION_ATTR, this.definition.getName());
		}
		
		// save first slot.
		if (this.slotA != null)
		{
			Element ele = new Element(this.slotA.getName());
			this.slotA.writeItem(node, ele);
			element.addContent(ele);
		}
		
		// save second slot.
		if (this.slotB != null)
		{
			Element ele = new Element(this.slotB.getName());
			this.slotB.writeItem(node, ele);
			element.addContent(ele);
		}
		
		// save third slot.
		if (this.slotC != null)
		{
			Element ele = new Element(this.slotC.getName());
			this.slotC.writeItem(node, ele);
			element.addContent(ele);
		}
	}
	
	/**
	 * A missing opacity reads as 1. All three slots are always replaced by new empty sequences, so
	 * a slot whose element is absent comes back empty instead of keeping its earlier actions.
	 */
	@Override
	public void readItem(final DocumentItem node, final Element element) throws Exception
	{
		// call super.
		super.readItem(node, element);
		
		// set opacity.
		setOpacity(XmlValueConverter.getAttributeFloat(element, OPACITY_ATTR, 1f));
		
		// set definition.
		setDefinition((ImageFile)node.getItem(element.getAttributeValue(DEFINITION_ATTR)));
		
		// create and read first slot.
		this.slotA = new ActionSequence(this, SLOT_A_NAME);
		Element slotA = element.getChild(this.slotA.getName());
		if (slotA != null)
			this.slotA.readItem(node, slotA);
		
		// create and read second slot.
		this.slotB = new ActionSequence(this, SLOT_B_NAME);
		Element slotB = element.getChild(this.slotB.getName());
		if (slotB != null)
			this.slotB.readItem(node, slotB);
		
		// create and read third slot.
		this.slotC = new ActionSequence(this, SLOT_C_NAME);
		Element slotC = element.getChild(this.slotC.getName());
		if (slotC != null)
			this.slotC.readItem(node, slotC);		
	}
	
	/**
	 * The editor, the context menu and the controller returned below are all shared instances, not
	 * per node.
	 */
	@Override
	public ToolBarPanel getEditor()
	{
		return MainCardPanel.getInstance().getPrintPanel();
	}
	
	@Override
	public ContextPopupMenu getSelectionModel()
	{
		return BoldHeaderViewMenu.getInstance();
	}
	
	@Override
	public BaseAction getController()
	{
		return ImageSettingsAction.instance;
	}
	
	@Override
	public Icon getIcon()
	{
		return NORMAL_ICON;
	}
	
	@Override
	public Icon getDisabledIcon()
	{
		return HOVER_ICON;
	}
	
	@Override
	public Icon getSelectedIcon()
	{
		return ACTIVE_ICON;
	}
	
	// a single character gets an extra mask.
	private static char[] unmask(String text)
	{
		// A one-character input gets one more XOR with 0x7f before decode runs, so that single
		// character is XORed twice: first with 0x7f, then with 49 for index 0.
		char[] chars = text.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x7f;
		return chars;
	}
	
	// decodes a masked string.
	private static String decode(char[] chars)
	{
		// Each character is XORed with one of five fixed keys, chosen by index modulo 5 in a
		// repeating cycle; for example, index 7 gives 7 % 5 = 2 and so uses 112.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 49;
					break;
				case 1:
					key = 44;
					break;
				case 2:
					key = 112;
					break;
				case 3:
					key = 67;
					break;
				default:
					key = 127;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		// Interning makes equal decoded constants share one String instance.
		return new String(chars).intern();
	}
}
