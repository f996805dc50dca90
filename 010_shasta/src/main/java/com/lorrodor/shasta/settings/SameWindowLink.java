package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

/**
   Link to a target page.
*/

public class SameWindowLink extends LinkItem
{

/**
   Constructor.
*/

   public SameWindowLink()
   {
      super();
   }


/**
   Constructor.
*/

   public SameWindowLink(int target)
   {
      super(target);
   }

   /**
   Clone this link.
*/

   @Override
   public Object clone()
   {
      return (SameWindowLink) super.clone();
   }


/**
   Key value for the property.

   @return unique key
*/

   @Override
   public String getKey()
   {
      return label;
   }


/**
   General name for the type of link.

   @return the name
*/

   @Override
   public String getTitle()
   {
      return title;
   }


/**
   Description (including the name of the link target).

   @return the description
*/

   @Override
   public String getDescription()
   {
      String description = title;
      Node page = getPage();
      if (page != null)
      {
         if (Application.getInstance().hasSystemFlag())
            description += names[1] + page.getParent().indexOf(page) + names[0] + page.getName();
         else
            description += names[1] + page.getName();
      }
      return description;
   }


   @Override
   public Icon getIcon()
   {
      return icon16;
   }


/**
   Unmask the characters of a string constant (first step).
*/

   private static char[] toXorChars(String s)
   {
      char[] chars = s.toCharArray();
      if (chars.length == 1)
         chars[0] ^= 0x6e;
      return chars;
   }


/**
   Unmask the characters of a string constant (second step).
*/

   private static String fromXorChars(char[] chars)
   {
      for (int i = 0; i < chars.length; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0: key = 59; break;
            case 1: key = 71; break;
            case 2: key = 35; break;
            case 3: key = 81; break;
            default: key = 110; break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }


/**
   String constants.
*/

   static
   {
      label = fromXorChars(toXorChars(""));
      String strings[] = new String[2];
      strings[0] = fromXorChars(toXorChars(""));
      strings[1] = fromXorChars(toXorChars(""));
      names = strings;
      QResourceManager manager = QResourceManager.getInstance();
      title = manager.getString(fromXorChars(toXorChars("")));
      manager = QResourceManager.getInstance();
      icon16 = manager.getImage(fromXorChars(toXorChars("")));
   }

/**
   Internal name, used as the property key.
*/

   public static final String label;

   private static final String title;

   public static final Icon icon16;

   private static final String names[];
}
