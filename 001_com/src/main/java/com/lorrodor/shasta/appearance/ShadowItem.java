package com.lorrodor.shasta.appearance;

import com.lorrodor.shasta.cache.BaseSkin;
import com.lorrodor.shasta.cache.SkinDefinition;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.view.TextStripWidget;

import java.util.List;

import javax.swing.Icon;

public final class ShadowItem extends ChoiceSetting
{
   public static final String id = "";

   public ShadowItem()
   {
      setValue( (BaseSkin) ResourceCache.getInstance().getCachedSprite() );
   }

   @Override
   public String getName()
   {
      return id;
   }
   
   @Override
   public String getTitle()
   {
      return TextStripWidget.displayName;
   }
   
   @Override
   public Icon getIcon()
   {
      return TextStripWidget.icon;
   }

   public SkinDefinition getStyle()
   {
      return (SkinDefinition) getValue();
   }

   public void setStyle( SkinDefinition aStyle )
   {
      setValue( (BaseSkin) aStyle );
   }
   @Override
   public List<SkinDefinition> getOptions()
   {
      return ResourceCache.getInstance().getSprites();
   }
}
