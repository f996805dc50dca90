/*
 * Maps Attribute2 models to lists in a raw HashMap; addEntry overwrites an existing key's list,
 * and getMap returns the live map rather than a copy.
 */
package com.lorrodor.shasta.action;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListRegistry
{
   private Map map;

   public ListRegistry()
   {
      map = new HashMap();
   }

   public Map getMap()
   {
      return map;
   }

   protected void addEntry(Attribute2 model, List list)
   {
      map.put(model, list);
   }
}
