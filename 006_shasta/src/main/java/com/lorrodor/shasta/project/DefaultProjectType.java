package com.lorrodor.shasta.project;

import com.lorrodor.shasta.document.Node;
import com.lorrodor.shasta.document.NodeType;
import com.lorrodor.shasta.resource.QResourceManager;

public class DefaultProjectType extends NodeType {
   public static final DefaultProjectType instance;
   private static final String[] strings;

   static {
      // string constants are decoded into the array in index order
      String[] decoded = new String[4];
      for(int index = 0; index < decoded.length; ++index) {
         char[] chars = "".toCharArray();
         for(int position = 0; position < chars.length; ++position) {
            int key;
            switch(position % 5) {
            case 0:
               key = 55;
               break;
            case 1:
               key = 63;
               break;
            case 2:
               key = 102;
               break;
            case 3:
               key = 3;
               break;
            default:
               key = 49;
               break;
            }

            chars[position] = (char)(chars[position] ^ key);
         }

         decoded[index] = new String(chars).intern();
      }

      strings = decoded;
      instance = new DefaultProjectType();
   }

   private DefaultProjectType() {
      this.setPrimaryName(strings[1]);
      this.setIcon(QResourceManager.getInstance().getImage(strings[0]));
      this.setLargeIcon(QResourceManager.getInstance().getImage(strings[3]));
      this.setName(QResourceManager.getInstance().getString(strings[2]));
   }

   @Override
   public Node getType() {
      return new Project();
   }
}
