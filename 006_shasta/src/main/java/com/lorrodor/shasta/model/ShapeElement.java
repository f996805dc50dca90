/*
 * Defines a node drawn by a replaceable ShapeElement2 renderer, a RectangleShape by default, in
 * one of three ShapeStyle variants: normal, focus and active. paintWithStyle pushes the chosen
 * style's colours, opacity, line width and the node bounds into the renderer before every paint.
 * The three styles are exchanged with a FontSetting item of a style section in first, second,
 * third order. They are saved and loaded as three child elements named by the tag constants.
 */
package com.lorrodor.shasta.model;


import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.layout2.Behavior;
import com.lorrodor.shasta.layout2.NullAction;
import com.lorrodor.shasta.layout2.OffsetRule;
import com.lorrodor.shasta.menu.BoldHeaderInfoMenu;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.actions3.PropertiesDialogAction2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.appearance.FontSetting;
import com.lorrodor.shasta.appearance.Properties2;

import java.awt.Graphics;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;
import com.lorrodor.shasta.view.ShapeStyle;

public class ShapeElement extends Node
  {
    public static final String typeName;
    public static final String displayName;
    public static final String normalTag;
    public static final String focusTag;
    public static final String activeTag;
    public static final String labelTag;
    public static final String hintTag;

    /**
     * The tag names and the type name are resolved once at class load, and displayName is looked
     * up in the resource manager.
     */
    static
      {
        typeName = xorDecode( toXorChars( "" ) );
        normalTag = xorDecode( toXorChars( "" ) );
        activeTag = xorDecode( toXorChars( "" ) );
        labelTag = xorDecode( toXorChars( "" ) );
        hintTag = xorDecode( toXorChars( "" ) );
        focusTag = xorDecode( toXorChars( "" ) );
        displayName = QResourceManager.getInstance().getString( xorDecode( toXorChars( "" ) ) );
      }
    private ShapeStyle normalStyle;
    private ShapeStyle focusStyle;
    private ShapeStyle activeStyle;
    /**
     * One renderer serves all three paint paths, so its settings reflect whichever paint call ran
     * last.
     */
    private ShapeElement2 renderer;

    /**
     * Each element starts with three separate style objects and OffsetRule as its behaviour.
     */
    public ShapeElement()
      {
        this.normalStyle = new ShapeStyle();
        this.focusStyle = new ShapeStyle();
        this.activeStyle = new ShapeStyle();
        this.renderer = new RectangleShape();
        setBehavior( new OffsetRule() );
      }

    @Override
    public String getClassName()
      {
        return typeName;
      }

    @Override
    public String getDefaultName()
      {
        return displayName;
      }

    public ShapeElement2 getRenderer()
      {
        return renderer;
      }

    public void setRenderer( ShapeElement2 renderer )
      {
        this.renderer = renderer;
      }

    public ShapeStyle getNormalStyle()
      {
        return normalStyle;
      }

    public void setNormalStyle( ShapeStyle normalStyle )
      {
        this.normalStyle = normalStyle;
      }

    public ShapeStyle getFocusStyle()
      {
        return focusStyle;
      }

    public void setFocusStyle( ShapeStyle focusStyle )
      {
        this.focusStyle = focusStyle;
      }

    public ShapeStyle getActiveStyle()
      {
        return activeStyle;
      }

    public void setActiveStyle( ShapeStyle activeStyle )
      {
        this.activeStyle = activeStyle;
      }

    @Override
    public void onStyleLoaded( Properties2 section )
      {
        // Section items map to styles as first to normal, second to focus and third to active;
        // onStyleUnloaded writes them back in the same order. Both methods expect section.getItem
        // to yield a FontSetting.
        FontSetting group = (FontSetting) section.getItem(FontSetting.class);
        setNormalStyle( group.getFirst() );
        setFocusStyle( group.getSecond() );
        setActiveStyle( group.getThird() );
      }

    @Override
    public void onStyleUnloaded( Properties2 section )
      {
        FontSetting group = (FontSetting) section.getItem(FontSetting.class);
        group.setFirst( getNormalStyle() );
        group.setSecond( getFocusStyle() );
        group.setThird( getActiveStyle() );
      }

    @Override
    public List<SpacingRule> getDefaultBehaviors()
      {
        // Returns a fresh list on each call, with NullAction ahead of OffsetRule.
        List list = new LinkedList();
        list.add( new NullAction() );
        list.add( new OffsetRule() );
        return list;
      }

    @Override
    public void writeItem(DocumentItem context, Element parentTag )
      {
        // After the base attributes, the normal, focus and active styles are each written into
        // their own child element.
        super.writeItem( context, parentTag );
        Element tag = new Element( normalTag );
        parentTag.addContent( tag );
        this.normalStyle.writeItem( context, tag );
        tag = new Element( focusTag );
        parentTag.addContent( tag );
        this.focusStyle.writeItem( context, tag );
        tag = new Element( activeTag );
        parentTag.addContent( tag );
        this.activeStyle.writeItem( context, tag );
      }

    @Override
    public void readItem(DocumentItem context, Element parentTag ) throws Exception
      {
        super.readItem( context, parentTag );
        // Each style is read into its existing object, and a missing child element leaves that
        // style as it was, so a document lacking a tag keeps the current or default style.
        Element tag = parentTag.getChild( normalTag );
        if ( tag != null )
          {
            this.normalStyle.readItem( context, tag );
          }
        tag = parentTag.getChild( focusTag );
        if ( tag != null )
          {
            this.focusStyle.readItem( context, tag );
          }
        tag = parentTag.getChild( activeTag );
        if ( tag != null )
          {
            this.activeStyle.readItem( context, tag );
          }
      }

    @Override
    public void paintIfVisible( Graphics g, int depth )
      {
        // Ignores depth and always paints with the normal style; focus and active drawing happen
        // only through paintFocus and paintActive.
        paintWithStyle( g, this.normalStyle );
      }

    public void paintFocus( Graphics g )
      {
        paintWithStyle( g, this.focusStyle );
      }

    public void paintActive( Graphics g )
      {
        paintWithStyle( g, this.activeStyle );
      }

    private void paintWithStyle( Graphics g, ShapeStyle style )
      {
        // All five renderer properties are set on every call because the renderer is shared and
        // would otherwise keep the previous style's values; opacity goes to setAlpha and thickness
        // goes to setLineWidth.
        this.renderer.setFillColor( style.getFillColor() );
        this.renderer.setAlpha( style.getOpacity() );
        this.renderer.setLineColor( style.getLineColor() );
        this.renderer.setLineWidth( style.getThickness() );
        this.renderer.setBounds( getBounds() );
        this.renderer.paint( g );
      }

    @Override
    public ContextPopupMenu getSelectionModel()
      {
        return BoldHeaderInfoMenu.getInstance();
      }

    @Override
    public BaseAction getController()
      {
        return PropertiesDialogAction2.instance;
      }

    // First stage of the constant decoding: adjusts single-character strings only
    private static char[] toXorChars( String encoded )
      {
        char[] chars = encoded.toCharArray();
        if ( chars.length == 1 )
          {
            chars[0] ^= 'H';
          }
        return chars;
      }

    /**
     * XORs each character with a per-index key that cycles every 5 positions and interns the
     * result, as the other model classes do.
     */
    private static String xorDecode( char[] chars )
      {
        int i = 0;
        for ( int len = chars.length; i < len; ++i )
          {
            int keyInt = 72;
            switch ( i % 5 )
              {
                case 0 :
                  keyInt = 63;
                  break;
                case 1 :
                  keyInt = 36;
                  break;
                case 2 :
                  keyInt = 124;
                  break;
                case 3 :
                  keyInt = 111;
              }
            chars[i] = (char)( chars[i] ^ keyInt );
          }
        return new String( chars ).intern();
      }
  }
