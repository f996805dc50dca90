package com.lorrodor.shasta.action;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public class TitledItem extends Attribute2 {

   public static final String tagName;

   private static final String title;
   public static final Icon icon;

   public TitledItem() {}

   @Override
   public Object clone() { return super.clone(); }

   @Override
   public String getKey() { return tagName; }

   @Override
   public String getTitle() { return title; }

   @Override
   public String getDescription() { return title; }

   @Override
   public void writeItem( DocumentItem doc, Element elem ) {
      elem.setName( tagName );
   }

   @Override
   public void readItem( DocumentItem doc, Element elem ) throws Exception {}

   @Override
   public Icon getIcon() { return icon; }

   static {
      String s;

      s = "";
      tagName = decodeChars( toXorChars( s ) );

      QResourceManager qrm = QResourceManager.getInstance();

      s = "";
      title = qrm.getString( decodeChars( toXorChars( s ) ) );

      s = "";
      icon = qrm.getImage( decodeChars( toXorChars( s ) ) );
   }

   private static String decodeChars( final char[] chars ) {
      for( int i = 0, size = chars.length; i < size; i++ ) {
         chars[ i ] ^= "\u0002+R$\u0010".charAt( i % "\u0002+R$\u0010".length() );
      }
      return new String( chars ).intern();
   }

   private static char[] toXorChars( final String value ) {
      final char[] chars = value.toCharArray();
      if ( chars.length == 1 ) {
         chars[ 0 ] ^= 16;
      }
      return chars;
   }

}
