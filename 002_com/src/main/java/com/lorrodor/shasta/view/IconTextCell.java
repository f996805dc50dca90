package com.lorrodor.shasta.view;


import com.lorrodor.shasta.appearance.Properties2;
import com.lorrodor.shasta.appearance.ShadowItem;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.SkinDefinition;
import com.lorrodor.shasta.util.ImageUtil2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * IconTextCell paints a three-part icon background and the text of its first item.
 */

public class IconTextCell extends IconItemBase
{
	//Name for stream output of object.
	public static final String NAME = xorCharsToString( toXorChars( "" ) );

	//Description of item type.
	public static final String DESCRIPTION = QResourceManager.getInstance().getString( xorCharsToString( toXorChars( "" ) ) );

	//Displayed label.
	public static final String LABEL = QResourceManager.getInstance().getString( xorCharsToString( toXorChars( "" ) ) );

	//Item icon.
	public static Icon ICON = QResourceManager.getInstance().getImage( xorCharsToString( toXorChars( "" ) ) );

	//Name of stream element that stores one item.
	public static final String ITEM_ELEMENT = xorCharsToString( toXorChars( "" ) );

	//Name of stream attribute that stores the style name.
	public static final String STYLE_ATTRIBUTE = xorCharsToString( toXorChars( "" ) );

	//Initial size of this item.
	private static final Dimension PREFERRED_SIZE = new Dimension( 180, 19 );

	//Items that the cell shows.
	private LinkedList<NamedToggle> items = new LinkedList<>();

	//The visual style of the cell.
	private SkinDefinition style;

	//Font used to draw the item text when a substitute font is requested.
	private static final String FONT_NAME = xorCharsToString( toXorChars( "" ) );

	//Sets the initial size and the default style.
	public IconTextCell()
	{
		super();
		setSize( PREFERRED_SIZE );
		setStyle( ResourceCache.getInstance().getCachedSprite() );
	}

	//Specialisation of ancestor method. Re-applies the current style after attaching.
	@Override
	public void initFromContext( DocumentItem document )
	{
		super.initFromContext( document );
		setStyle( getStyle() );
	}

	//Override clone method to make deep copy
	@Override
	public Object clone()
	{
		IconTextCell copy = (IconTextCell)super.clone();

		//Clone list of items.
		copy.items = new LinkedList<>();
		for ( NamedToggle item : items )
		{
			NamedToggle copyItem = (NamedToggle)item.clone();
			copy.items.add( copyItem );
		}
		//Make copy of style object to avoid cross-reference.
		copy.style = (SkinDefinition)style.clone();

		return copy;
	}

	//Override ancestor method.
	@Override
	public String getClassName()
	{
		return NAME;
	}

	//Specialisation of ancestor method.
	@Override
	public String getDefaultName()
	{
		return DESCRIPTION;
	}

	//Specialisation.
	@Override
	public String getLabel()
	{
		return LABEL;
	}

	//Specialisation of ancestor method. Returns class icon.
	@Override
	public Icon getIcon()
	{
		return ICON;
	}

	//Specialisation of ancestor method. Takes the style selected in the project node.
	@Override
	public void onStyleLoaded( Properties2 projectNode )
	{
		ShadowItem supplier = (ShadowItem)projectNode.getItem( ShadowItem.class );
		if ( supplier != null )
		{
			setStyle( supplier.getStyle() );
		}
	}

	//Specialisation of ancestor method. Hands a copy of this item's style to the project node.
	@Override
	public void onStyleUnloaded( Properties2 projectNode )
	{
		ShadowItem supplier = (ShadowItem)projectNode.getItem( ShadowItem.class );
		if ( supplier != null )
		{
			supplier.setStyle( (SkinDefinition)getStyle().clone() );
		}
	}

	//Accessor for items attribute.
	public void setItems( LinkedList<NamedToggle> i )
	{
		items = i;
	}

	//Accessor for items attribute.
	public LinkedList<NamedToggle> getItems()
	{
		return items;
	}

	//Accessor for style attribute.
	public SkinDefinition getStyle()
	{
		return style;
	}

	//Accessor for style attribute.
	public void setStyle( SkinDefinition newStyle )
	{
		if ( getHostPanel() != null )
		{
			style = (SkinDefinition)getHostPanel().addItem( newStyle );
		}
		else
		{
			style = newStyle;
		}
		updateSize();
	}

	//Try to get button size correct. This is the minimum length, largest icon
	//plus a possible end spacer plus (left + right) insets.
	protected void updateSize()
	{
		Dimension newMinSize = new Dimension();
		Icon[] icons = { style.getNormalIcon(), style.getPressedIcon(), style.getBaseIcon() };
		Insets insets1 = style.getMargin();
		Insets textInsets = style.getTextPadding();

		newMinSize.width =
				icons[0].getIconWidth() +
						Math.max( icons[1].getIconWidth(), icons[2].getIconWidth() + insets1.right ) +
						textInsets.left + textInsets.right;
		newMinSize.height = icons[0].getIconHeight();

		setMinimumSize( newMinSize );

		//If current size does not allow for this minimum, then set to minimum size exactly.
		Dimension newSize = getSize();

		if ( newSize.width < newMinSize.width )
		{
			newSize.width = newMinSize.width;
		}
		if ( newSize.height != newMinSize.height )
		{
			newSize.height = newMinSize.height;
		}

		setSize( newSize );
	}

	//Override ancestor method.
	@Override
	public void copyFrom( IconItemBase other )
	{
		super.copyFrom( other );
		if ( other instanceof IconTextCell )
		{
			IconTextCell cell = (IconTextCell)other;
			items = new LinkedList<>();
			for ( NamedToggle item : cell.getItems() )
			{
				NamedToggle copyItem = (NamedToggle)item.clone();
				items.add( copyItem );
			}
		}
	}

	@Override
	public void paintIfVisible( Graphics g, int level )
	{
		super.paintIfVisible( g, level );

		int paintLocX = getPosX();
		int paintLocY = getPosY();

		Icon[] icons = { style.getNormalIcon(), style.getHoverIcon(), style.getPressedIcon(), style.getBaseIcon() };
		Insets insets1 = style.getMargin();

		int endLength = getWidth() - ( icons[0].getIconWidth() + icons[2].getIconWidth() );
		if ( endLength < 0 )
		{
			endLength = 0;
		}

		//Left cap, tiled middle, right cap, then the overlay icon inside the right end.
		icons[0].paintIcon( null, g, paintLocX, paintLocY );
		if ( endLength > 0 )
		{
			ImageUtil2.tileHorizontally( null, g, icons[1], paintLocX + icons[0].getIconWidth(), paintLocY, endLength );
		}
		icons[2].paintIcon( null, g, paintLocX + icons[0].getIconWidth() + endLength, paintLocY );
		icons[3].paintIcon( null, g, paintLocX + icons[0].getIconWidth() + endLength + icons[2].getIconWidth() - icons[3].getIconWidth() - insets1.right, paintLocY + insets1.top );

		if ( ! ( items == null || items.isEmpty() ) )
		{
			Rectangle itemBounds = getBounds();

			NamedToggle item1 = items.getFirst();
			Color color = style.getTextColor();

			g.setColor( color );
			Font font = style.getFont();
			if ( LocaleManager.getInstance().isCjkLocale() )
			{
				font = new Font( FONT_NAME, Font.PLAIN, font.getSize() );
			}
			g.setFont( font );
			FontMetrics fontMetrics = g.getFontMetrics();
			Insets textInsets = style.getTextPadding();

			//Create a subRectangle within which to draw the text.
			Rectangle itemRect = new Rectangle();
			itemRect.x = itemBounds.x + textInsets.left;
			itemRect.y = itemBounds.y + textInsets.top;
			itemRect.width = itemBounds.width - ( textInsets.left + textInsets.right );
			itemRect.height = itemBounds.height;

			Graphics2D g2 = (Graphics2D)g.create();
			g2.setClip( itemRect );

			g2.drawString(
					item1.getText(),
					itemBounds.x + textInsets.left,
					itemBounds.y + textInsets.top + fontMetrics.getAscent() );

			g2.dispose();
		}
	}

	//Specialisation of ancestor method.
	@Override
	public void writeItem( DocumentItem iDocument,
			Element iElement )
	{
		super.writeItem( iDocument, iElement );

		//Write any items if present.
		if ( items != null )
		{
			for ( int i = 0; i < items.size(); ++ i )
			{
				NamedToggle item = items.get( i );
				Element xmlItemElement = new Element( ITEM_ELEMENT );
				item.writeItem( iDocument, xmlItemElement );
				iElement.addContent( xmlItemElement );
			}
		}

		//Register the style with the document and store its name.
		iDocument.removeItem( style );
		iElement.setAttribute( STYLE_ATTRIBUTE, style.getName() );
	}

	//Specialisation of ancestor method.
	@Override
	public void readItem(
			DocumentItem iDocument,
			Element iElement ) throws Exception
	{
		super.readItem( iDocument, iElement );

		items = new LinkedList<>();
		List<?> elements = iElement.getChildren( ITEM_ELEMENT );

		for ( Iterator it = elements.iterator(); it.hasNext(); )
		{
			Element xmlItemElement = (Element)it.next();

			NamedToggle item = new NamedToggle();
			item.readItem( iDocument, xmlItemElement );
			items.add( item );
		}

		//Restore style
		String styleId = iElement.getAttributeValue( STYLE_ATTRIBUTE );
		if ( styleId != null )
		{
			setStyle( (SkinDefinition)iDocument.getItem( styleId ) );
		}
	}

	//Convenience routine.
	private static char[] toXorChars( String key )
	{
		char[] chars = key.toCharArray();
		int not0 = 60;
		if ( chars.length == 1 )
		{
			chars[0] ^= not0;
		}

		return chars;
	}

	//Process cipher chars to get desired string.
	private static String xorCharsToString( char[] chars )
	{
		for ( int i = 0, length = chars.length; i < length; ++i )
		{
			switch ( i % 5 )
			{
				case 0:
					chars[i] ^= 27;
					break;
				case 1:
					chars[i] ^= 95;
					break;
				case 2:
					chars[i] ^= 9;
					break;
				case 3:
					chars[i] ^= 21;
					break;
				default:
					chars[i] ^= 60;
					break;
			}
		}
		return new String( chars ).intern();
	}
}
