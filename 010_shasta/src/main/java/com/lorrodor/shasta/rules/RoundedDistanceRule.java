/*
 * Sets a curve point's length to its straight-line distance to the next point of its owner. The
 * distance is scaled by the document border unit and rounded down to a multiple of 25. A point
 * with no successor is left unchanged.
 */
package com.lorrodor.shasta.rules;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.CurvePoint;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Point;

public class RoundedDistanceRule extends LinkType {
   /**
    * Both constants are computed when the class loads, description through QResourceManager.
    */
   public static final String name = decode(toChars(""));
   public static final String description = QResourceManager.getInstance().getString(decode(toChars("")));

   @Override
   public String getTypeName() {
      return name;
   }

   @Override
   public String getDescription() {
      return description;
   }

   @Override
   public boolean isGrouping() {
      return false;
   }

   @Override
   public void apply(Node target) {
      if (target instanceof CurvePoint) {
         CurvePoint curvePoint = (CurvePoint)target;
         PageDocument pageDocument = (PageDocument) curvePoint.getDocument();
         if (curvePoint != null) {
            CurvePoint curvePoint2 = curvePoint.getOwner().getNext(curvePoint);
            if (curvePoint2 == null) {
               return;
            }

            Point point = curvePoint.getLocation();
            Point point2 = curvePoint2.getLocation();
            int dx = point2.x - point.x;
            int dy = point2.y - point.y;
            int distance = (int)Math.sqrt((double)(dx * dx + dy * dy));
            int unit = pageDocument.getBorders().getKind().getValue();
            // Scale the distance by the unit and round down to a multiple of 25.
            int rounded = distance / (unit / 25) * 25;
            // The distance is truncated to int before scaling. With unit 100 the divisor is 4, so
            // a distance of 103 gives 103 / 4 = 25 and a length of 625. A unit below 25 makes the
            // divisor 0 and throws ArithmeticException. The length is written only when it
            // changes.
            if (curvePoint.getLength() != rounded) {
               curvePoint.setLength(rounded);
            }
         }
      }

   }

   /**
    * Single-character arrays get an extra XOR with decode's last key value; other arrays are
    * unchanged.
    */
   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 109;
      }

      return chars;
   }

   // Decodes a string constant by XOR with a repeating five-value key.
   private static String decode(char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         int key;
         switch(i % 5) {
         case 0:
            key = 20;
            break;
         case 1:
            key = 74;
            break;
         case 2:
            key = 98;
            break;
         case 3:
            key = 53;
            break;
         default:
            key = 109;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return (new String(chars)).intern();
   }
}
