package com.lorrodor.shasta.appearance;

import com.lorrodor.shasta.cache.BaseSkin;
import com.lorrodor.shasta.cache.ToolbarStyle;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.view.ImageItem;

import java.util.List;

import javax.swing.Icon;

public final class LineItem extends ChoiceSetting
{
   public static final String id = "";

   public LineItem()
   {
      setValue( (BaseSkin) ResourceCache.getInstance().getCachedTexture() );
   }

   @Override
   public String getName()
   {
      return id;
   }
   
   @Override
   public String getTitle()
   {
      return ImageItem.DISPLAY_NAME;
   }
   
   @Override
   public Icon getIcon()
   {
      return ImageItem.ICON;
   }

   public ToolbarStyle getStyle()
   {
      return (ToolbarStyle) getValue();
   }

   public void setStyle( ToolbarStyle aStyle )
   {
      setValue( (BaseSkin) aStyle );
   }

   @Override
   public List<ToolbarStyle> getOptions()
   {
      return ResourceCache.getInstance().getTextures();
   }
}
