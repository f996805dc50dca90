package com.lorrodor.shasta.appearance;

import com.lorrodor.shasta.cache.BaseSkin;
import com.lorrodor.shasta.cache.ButtonTheme;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.view.ButtonViewlet;

import java.util.List;

import javax.swing.Icon;

public final class HeaderItem extends ChoiceSetting
{
   public static final String id = "";

   public HeaderItem()
   {
      setValue( (BaseSkin) ResourceCache.getInstance().getCachedBundle() );
   }

   @Override
   public String getName()
   {
      return id;
   }
   
   @Override
   public String getTitle()
   {
      return ButtonViewlet.TITLE;
   }
   
   @Override
   public Icon getIcon()
   {
      return ButtonViewlet.icon;
   }

   public ButtonTheme getTextStyle()
   {
      return (ButtonTheme) getValue();
   }

   public void setTextStyle( ButtonTheme aStyle )
   {
      setValue( (BaseSkin) aStyle );
   }
   @Override
   public List<ButtonTheme> getOptions()
   {
      return ResourceCache.getInstance().getBundles();
   }
}
