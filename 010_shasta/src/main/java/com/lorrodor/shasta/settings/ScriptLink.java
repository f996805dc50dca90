package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

/**
   Document link to a target page.
 */

public class ScriptLink extends DocumentLink
{

/**
   Default constructor.
 */

   public ScriptLink()
   {
      super();
   }


/**
   Constructor.

   @param position the index of the target page
 */

   public ScriptLink(int position)
   {
      super(position);
   }

   @Override
   public Object clone()
   {
      return (ScriptLink)super.clone();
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
   Description of the link, mentioning the target page name.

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
            description += names[0] + page.getParent().indexOf(page) + names[1] + page.getName();
         else
            description += names[0] + page.getName();
      }
      return description;
   }


   @Override
   public Icon getIcon()
   {
      return icon17;
   }


/**
   Unmask the characters of a string constant (first step).
 */

   private static char[] toXorChars(String s)
   {
      char[] chars = s.toCharArray();
      if (chars.length == 1)
         chars[0] ^= 0x70;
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
            case 0: key = 100; break;
            case 1: key = 69; break;
            case 2: key = 85; break;
            case 3: key = 117; break;
            default: key = 112; break;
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
      icon17 = manager.getImage(fromXorChars(toXorChars("")));
   }


   public static final String label;

   private static final String title;

   public static final Icon icon17;

   private static final String names[];

}
