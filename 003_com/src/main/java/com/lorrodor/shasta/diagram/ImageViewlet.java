/*
 * Draws a bitmap stretched to the widget's bounds, optionally blended at a constant opacity, and
 * owns three ActionGroup children. The image is a BitmapSource that setImageRef passes through the
 * owning Node's resolve, and setOwner repeats that step when the owner changes. writeXml stores
 * the opacity, the image's resource name and one child element per action group. readXml reverses
 * this by finding the image among the owner's children and rebuilding all three groups. Keys, the
 * caption and four icons are set once by the static block when the class loads.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.common.Actions;
import com.lorrodor.shasta.document.BitmapSource;
import com.lorrodor.shasta.document.Node;
import com.lorrodor.shasta.toolbar.AppServices;
import com.lorrodor.shasta.toolbar.InspectorModel;
import com.lorrodor.shasta.layout.Constraint;
import com.lorrodor.shasta.layout.DurationRule;
import com.lorrodor.shasta.layout.NoOpBehavior;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.menu.PopupMenu;
import com.lorrodor.shasta.menu.PopupMenus;
import com.lorrodor.shasta.resource.QResourceManager;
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

/**
 * A widget that displays an image and holds three groups of actions.
 */
public class ImageViewlet extends LineBase implements ChainListener
{
	public static final String typeKey;
	public static final String captionText;
	public static final Icon overlayIcon;	
	public static final Icon normalIcon;
	public static final Icon hoverIcon;
	public static final Icon pressedIcon;
	public static final String opacityKey;
	public static final String imageRefKey;
	public static final String firstChildKey;
	public static final String secondChildKey;
	public static final String thirdChildKey;
	
	/**
	 * Shared instance returned by getDefaultConstraint; each constructor call installs its own new
	 * DurationRule instead.
	 */
	private static final Constraint defaultOptions;
	/**
	 * 1.0 is opaque; paint changes the composite only for other values.
	 */
	private float opacity = 1.0f;
	private BitmapSource imageRef;
	/**
	 * Each group gets this viewlet as owner and its own label key; the static keys are already
	 * set, because the class is initialised before any instance exists.
	 */
	private ActionGroup firstChild = new ActionGroup(this, firstChildKey);
	private ActionGroup secondChild = new ActionGroup(this, secondChildKey);
	private ActionGroup thirdChild = new ActionGroup(this, thirdChildKey);
	private static final String idSeparator;
	

	public ImageViewlet()
	{
		this.setConstraint(new DurationRule());
	}
	
	/**
	 * The super call comes first so that getOwner returns the new node. The current image is then
	 * sent back through setImageRef to be resolved against that node.
	 */
	@Override
	public void setOwner(Node graph)
	{
		super.setOwner(graph);
		if (this.getImageRef() != null)
		{
			this.setImageRef(this.getImageRef());
		}
	}

	@Override
	public Object clone()
	{
		// The copy gets clones of the image and of the three groups in place of the shared
		// references, and each cloned group's owner is set to the new viewlet.
		ImageViewlet obj = (ImageViewlet)super.clone();
		// A null image stays null instead of being cloned.
		obj.imageRef = this.imageRef == null ? null : (BitmapSource) this.imageRef.clone();
		obj.firstChild = (ActionGroup) this.firstChild.clone();
		obj.firstChild.setOwner(obj);
		obj.secondChild = (ActionGroup) this.secondChild.clone();
		obj.secondChild.setOwner(obj);
		obj.thirdChild = (ActionGroup)this.thirdChild.clone();
		obj.thirdChild.setOwner(obj);
		return obj;
	}

	@Override
	public String getTypeName()
	{
		return ImageViewlet.imageRefKey;
	}	
	
	@Override
	public String getDisplayName()
	{
		return ImageViewlet.captionText;
	}

	/**
	 * Joins the name, idSeparator and the image's resource name. An image must be set, since
	 * getImageRef() is dereferenced.
	 */
	@Override
	public String getUniqueName()
	{
		return (this.getName() + ImageViewlet.idSeparator + this.getImageRef().getResourceName());
	}
	
	@Override
	public boolean isResizable()
	{
		return true;
	}
	
	public float getOpacity()
	{
		return this.opacity;
	}
	
	public void setOpacity(float opacity)
	{
		this.opacity = opacity;
	}
	
	public BitmapSource getImageRef()
	{
		return this.imageRef;
	}

	/**
	 * The owner must be set first, since getOwner() is dereferenced. What is stored is whatever
	 * resolve returns for the given image, cast to BitmapSource.
	 */
	public void setImageRef(BitmapSource image)
	{
		this.imageRef = (BitmapSource) this.getOwner().resolve(image);
	}

	/**
	 * Builds a new list on each call, in first, second, third order, so changing the returned
	 * collection does not change the viewlet.
	 */
	@Override
	public Collection getChildren()
	{
		Collection children = new LinkedList();
		children.add(this.firstChild);
		children.add(this.secondChild);
		children.add(this.thirdChild);
		return children;
	}
	
	/**
	 * @return the first action group
	 */
	public ActionGroup getFirstChild()
	{
		return this.firstChild;
	}

	/**
	 * @param actions the first action group to set
	 */
	public void setFirstChild(ActionGroup actions)
	{
		this.firstChild = actions;
	}

	/**
	 * @return the second action group
	 */
	public ActionGroup getSecondChild()
	{
		return this.secondChild;
	}

	/**
	 * @param actions the second action group to set
	 */
	public void setSecondChild(ActionGroup actions)
	{
		this.secondChild = actions;
	}

	/**
	 * @return the third action group
	 */
	public ActionGroup getThirdChild()
	{
		return this.thirdChild;
	}

	/**
	 * @param actions the third action group to set
	 */
	public void setThirdChild(ActionGroup actions)
	{
		this.thirdChild = actions;
	}

	/**
	 * Copies the opacity of another image viewlet.
	 */
	@Override
	public void accept(ChainListener renderer)
	{
		// Listeners of any other class, and null, leave this viewlet unchanged.
		if ((renderer == null) || !(renderer instanceof ImageViewlet)) 
		{
			return;
		}
		
		ImageViewlet lr = (ImageViewlet)renderer;
		this.setOpacity(lr.getOpacity());
	}
	
	@Override
	public Constraint getDefaultConstraint()
	{
		return defaultOptions;
	}
	
	/**
	 * Offers two choices in a fixed order, NoOpBehavior then DurationRule, as new instances on
	 * each call.
	 */
	@Override
	public List<Constraint> getConstraints()
	{
		List<Constraint> l = new LinkedList<Constraint>();
		l.add(new NoOpBehavior());
		l.add(new DurationRule());	
		return l;
	}
	
	/**
	 * Loads the image.
	 */
	@Override
	public void loadResources()
	{
		// Requires an image reference; the returned image is not kept here.
		this.getImageRef().getImage();
	}	
	
	/**
	 * Clears the cached image.
	 */
	@Override
	public void releaseResources()
	{
		// Requires an image reference, as loadResources does.
		this.getImageRef().clearCache();
	}		
	
	/**
	 * Steps in order: set an alpha composite if the opacity is not 1, draw the image stretched to
	 * x, y, width and height, restore an opaque composite, then in design mode paint overlayIcon 3
	 * pixels in from the top-left corner when any group holds an action.
	 */
	@Override
	public void paint(Graphics g, int lod)
	{
		Graphics2D g2 = (Graphics2D)g;
		if (this.opacity != 1.0f) 
		{
			 // For example, an opacity of 0.5 makes SRC_OVER blend the image half over what is
			 // already drawn.
			 g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.opacity));
		}
		
		// A null image skips drawing, but the composite is still reset below.
		BufferedImage image = this.imageRef.getImage();
		if (image != null)
		{
			g2.drawImage(image, this.getX(), this.getY(), this.getWidth(), this.getHeight(), null);
		}
		
		// Reset composite if alpha value is not 1.0
		if (this.opacity != 1.0f) 
		{
			// Restores full opacity so that shapes painted later with the same Graphics are not
			// faded.
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
		}
		
		// mark viewlets that have actions
		if (QViewletBuilderApp.getInstance().isDesignMode() && 
		   ((this.firstChild.getActions().size() > 0) ||
		    (this.secondChild.getActions().size() > 0) ||
		    (this.thirdChild.getActions().size() > 0)))
		{
			// Painted after the reset, so the marker is fully opaque on top of the image.
			ImageViewlet.overlayIcon.paintIcon(null, g, this.getX()+3, this.getY()+3);
		}
	}
	
	/**
	 * Writes the superclass data, the opacity, the image name, and then the three groups as child
	 * elements named by each group's label; readXml finds those children by the same labels.
	 */
	@Override
	public void writeXml(Node owner, Element xml)
	{
		super.writeXml(owner, xml);
		
		xml.setAttribute(ImageViewlet.opacityKey, XmlUtils.floatToString(this.getOpacity()));
		
		if (this.getImageRef() != null)
		{
			owner.removeChild(this.getImageRef());
			xml.setAttribute(ImageViewlet.imageRefKey, this.imageRef.getResourceName());
		}
		
		if (this.firstChild != null)
		{
			Element elem = new Element(this.firstChild.getLabel()); 
			this.firstChild.writeXml(owner, elem);
			xml.addContent(elem);
		}
		
		if (this.secondChild != null)
		{
			Element elem = new Element(this.secondChild.getLabel()); 
			this.secondChild.writeXml(owner, elem);
			xml.addContent(elem);
		}
		
		if (this.thirdChild != null)
		{
			Element elem = new Element(this.thirdChild.getLabel()); 
			this.thirdChild.writeXml(owner, elem);
			xml.addContent(elem);
		}
	}

	@Override
	public void readXml(Node owner, Element xml) throws Exception
	{
		super.readXml(owner, xml);
		
		// A missing opacity attribute gives 1.0, fully opaque.
		this.setOpacity(XmlUtils.getAttributeFloat(xml, ImageViewlet.opacityKey, 1.0f));
		
		String imageRef = xml.getAttributeValue(ImageViewlet.imageRefKey);
		if (imageRef != null)
		{
			// The image is looked up by its stored resource name among the owner's children.
			// setImageRef then needs this viewlet to already have an owner.
			Node node = owner.getChild(imageRef);
			this.setImageRef((BitmapSource)node);
		}
	
		// Each group is recreated empty and filled only if its labelled element exists, so a
		// missing element leaves that group empty instead of keeping earlier actions.
		this.firstChild = new ActionGroup(this, ImageViewlet.firstChildKey);
		Element firstChildElem = xml.getChild(this.firstChild.getLabel());
		if (firstChildElem != null) this.firstChild.readXml(owner, firstChildElem);
		
		this.secondChild = new ActionGroup(this, ImageViewlet.secondChildKey);
		Element secondChildElem = xml.getChild(this.secondChild.getLabel());
		if (secondChildElem != null) this.secondChild.readXml(owner, secondChildElem);
		
		this.thirdChild = new ActionGroup(this, ImageViewlet.thirdChildKey);
		Element thirdChildElem = xml.getChild(this.thirdChild.getLabel());
		if (thirdChildElem != null) this.thirdChild.readXml(owner, thirdChildElem);	
	}	
	
	@Override
	public InspectorModel getInspectorModel()
	{
		return AppServices.getInstance().getImageInspector();
	}

	@Override
	public PopupMenu getPopupMenu()
	{
		return PopupMenus.getImageMenu();
	}
	
	@Override
	public BaseAction getDefaultAction()
	{
		return Actions.imageAction;
	}	
	
	@Override
	public Icon getNormalIcon()
	{
		return ImageViewlet.normalIcon;
	}
	
	@Override
	public Icon getHoverIcon()
	{
		return ImageViewlet.hoverIcon;
	}
	
	@Override
	public Icon getPressedIcon()
	{
		return ImageViewlet.pressedIcon;
	}	
		
	/**
	 * Builds twelve strings, each the same way. A one-character array first has its char XORed
	 * with 0x7f. Then char i is XORed with the key for i % 5, and the result is interned. Five of
	 * the strings are keys into QResourceManager, one for captionText and four for the icons. The
	 * rest are used as they are. The three child keys are needed by the instance field
	 * initializers, and class initialisation runs this block before any ImageViewlet is built.
	 */
	static
	{
		// decode the string constants
		String tmp = "";
		switch (0)
		{
			default:
				tmp = "";
				char c[] = tmp.toCharArray();
				{
					if (c.length == 1)
					{
						c[0] ^= 0x7f;
					}
				}
				for (int i=0; i < c.length; i++)
				{
					switch (i % 5)
					{
						case 0:
							c[i] ^= 0x62;
							break;
						case 1:
							c[i] ^= 0x20;
							break;
						case 2:
							c[i] ^= 0x4c;
							break;
						case 3:
							c[i] ^= 0x2d;
							break;
						default:
							c[i] ^= 0x7f;
							break;
					}
				}
				tmp = new String(c).intern();
		}
		idSeparator = tmp;
		switch (0)
		{
			default:
				tmp = "";
				char c[] = tmp.toCharArray();
				{
					if (c.length == 1)
					{
						c[0] ^= 0x7f;
					}
				}
				for (int i=0; i < c.length; i++)
				{
					switch (i % 5)
					{
						case 0:
							c[i] ^= 0x62;
							break;
						case 1:
							c[i] ^= 0x20;
							break;
						case 2:
							c[i] ^= 0x4c;
							break;
						case 3:
							c[i] ^= 0x2d;
							break;
						default:
							c[i] ^= 0x7f;
							break;
					}
				}
				tmp = new String(c).intern();
		}
		typeKey = tmp;
		QResourceManager rm = QResourceManager.getInstance();
		switch (0)
		{
			default:
				{
					tmp = "";
					char c2[] = tmp.toCharArray();
					{
						if (c2.length == 1)
						{
							c2[0] ^= 0x7f;
						}
					}
					for (int i=0; i < c2.length; i++)
					{
						switch (i % 5)
						{
							case 0:
								c2[i] ^= 0x62;
								break;
							case 1:
								c2[i] ^= 0x20;
								break;
							case 2:
								c2[i] ^= 0x4c;
								break;
							case 3:
								c2[i] ^= 0x2d;
								break;
							default:
								c2[i] ^= 0x7f;
								break;
						}
					}
					tmp = new String(c2).intern();
				}
		}
		// captionText holds the text looked up for the key, not the key itself.
		captionText = rm.getString(tmp);
		rm = QResourceManager.getInstance();
		switch (0)
		{
			default:
				{
					tmp = "";
					char c2[] = tmp.toCharArray();
					{
						if (c2.length == 1)
						{
							c2[0] ^= 0x7f;
						}
					}
					for (int i=0; i < c2.length; i++)
					{
						switch (i % 5)
						{
							case 0:
								c2[i] ^= 0x62;
								break;
							case 1:
								c2[i] ^= 0x20;
								break;
							case 2:
								c2[i] ^= 0x4c;
								break;
							case 3:
								c2[i] ^= 0x2d;
								break;
							default:
								c2[i] ^= 0x7f;
								break;
						}
					}
					tmp = new String(c2).intern();
				}
		}
		// Each icon comes from QResourceManager.getImage with its built key; the same steps follow
		// for the normal, hover and pressed icons.
		overlayIcon = rm.getImage(tmp);
		rm = QResourceManager.getInstance();
		switch (0)
		{
			default:
				{
					tmp = "";
					char c2[] = tmp.toCharArray();
					{
						if (c2.length == 1)
						{
							c2[0] ^= 0x7f;
						}
					}
					for (int i=0; i < c2.length; i++)
					{
						switch (i % 5)
						{
							case 0:
								c2[i] ^= 0x62;
								break;
							case 1:
								c2[i] ^= 0x20;
								break;
							case 2:
								c2[i] ^= 0x4c;
								break;
							case 3:
								c2[i] ^= 0x2d;
								break;
							default:
								c2[i] ^= 0x7f;
								break;
						}
					}
					tmp = new String(c2).intern();
				}
		}
		normalIcon = rm.getImage(tmp);
		rm = QResourceManager.getInstance();
		switch (0)
		{
			default:
				{
					tmp = "";
					char c2[] = tmp.toCharArray();
					{
						if (c2.length == 1)
						{
							c2[0] ^= 0x7f;
						}
					}
					for (int i=0; i < c2.length; i++)
					{
						switch (i % 5)
						{
							case 0:
								c2[i] ^= 0x62;
								break;
							case 1:
								c2[i] ^= 0x20;
								break;
							case 2:
								c2[i] ^= 0x4c;
								break;
							case 3:
								c2[i] ^= 0x2d;
								break;
							default:
								c2[i] ^= 0x7f;
								break;
						}
					}
					tmp = new String(c2).intern();
				}
		}
		hoverIcon = rm.getImage(tmp);
		rm = QResourceManager.getInstance();
		switch (0)
		{
			default:
				{
					tmp = "";
					char c2[] = tmp.toCharArray();
					{
						if (c2.length == 1)
						{
							c2[0] ^= 0x7f;
						}
					}
					for (int i=0; i < c2.length; i++)
					{
						switch (i % 5)
						{
							case 0:
								c2[i] ^= 0x62;
								break;
							case 1:
								c2[i] ^= 0x20;
								break;
							case 2:
								c2[i] ^= 0x4c;
								break;
							case 3:
								c2[i] ^= 0x2d;
								break;
							default:
								c2[i] ^= 0x7f;
								break;
						}
					}
					tmp = new String(c2).intern();
				}
		}
		pressedIcon = rm.getImage(tmp);
		defaultOptions = new DurationRule();
		switch (0)
		{
			default:
				{
					tmp = "";
					char c2[] = tmp.toCharArray();
					{
						if (c2.length == 1)
						{
							c2[0] ^= 0x7f;
						}
					}
					for (int i=0; i < c2.length; i++)
					{
						switch (i % 5)
						{
							case 0:
								c2[i] ^= 0x62;
								break;
							case 1:
								c2[i] ^= 0x20;
								break;
							case 2:
								c2[i] ^= 0x4c;
								break;
							case 3:
								c2[i] ^= 0x2d;
								break;
							default:
								c2[i] ^= 0x7f;
								break;
						}
					}
					tmp = new String(c2).intern();
				}
		}
		opacityKey = tmp;
		switch (0)
		{
			default:
				{
					tmp = "";
					char c2[] = tmp.toCharArray();
					{
						if (c2.length == 1)
						{
							c2[0] ^= 0x7f;
						}
					}
					for (int i=0; i < c2.length; i++)
					{
						switch (i % 5)
						{
							case 0:
								c2[i] ^= 0x62;
								break;
							case 1:
								c2[i] ^= 0x20;
								break;
							case 2:
								c2[i] ^= 0x4c;
								break;
							case 3:
								c2[i] ^= 0x2d;
								break;
							default:
								c2[i] ^= 0x7f;
								break;
						}
					}
					tmp = new String(c2).intern();
				}
		}
		imageRefKey = tmp;
		switch (0)
		{
			default:
				tmp = "";
				char c2[] = tmp.toCharArray();
				{
					if (c2.length == 1)
					{
						c2[0] ^= 0x7f;
					}
				}
				for (int i=0; i < c2.length; i++)
				{
					switch (i % 5)
					{
						case 0:
							c2[i] ^= 0x62;
							break;
						case 1:
							c2[i] ^= 0x20;
							break;
						case 2:
							c2[i] ^= 0x4c;
							break;
						case 3:
							c2[i] ^= 0x2d;
							break;
						default:
							c2[i] ^= 0x7f;
							break;
					}
				}
				tmp = new String(c2).intern();
		}
		firstChildKey = tmp;
		switch (0)
		{
			default:
				{
					tmp = "";
					char c2[] = tmp.toCharArray();
					{
						if (c2.length == 1)
						{
							c2[0] ^= 0x7f;
						}
					}
					for (int i=0; i < c2.length; i++)
					{
						switch (i % 5)
						{
							case 0:
								c2[i] ^= 0x62;
								break;
							case 1:
								c2[i] ^= 0x20;
								break;
							case 2:
								c2[i] ^= 0x4c;
								break;
							case 3:
								c2[i] ^= 0x2d;
								break;
							default:
								c2[i] ^= 0x7f;
								break;
						}
					}
					tmp = new String(c2).intern();
				}
		}
		secondChildKey = tmp;
		switch (0)
		{
			default:
				tmp = "";
				char c2[] = tmp.toCharArray();
				{
					if (c2.length == 1)
					{
						c2[0] ^= 0x7f;
					}
				}
				for (int i=0; i < c2.length; i++)
				{
					switch (i % 5)
					{
						case 0:
							c2[i] ^= 0x62;
							break;
						case 1:
							c2[i] ^= 0x20;
							break;
						case 2:
							c2[i] ^= 0x4c;
							break;
						case 3:
							c2[i] ^= 0x2d;
							break;
						default:
							c2[i] ^= 0x7f;
							break;
					}
				}
				tmp = new String(c2).intern();
		}
		thirdChildKey = tmp;
	}
}
