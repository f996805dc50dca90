package com.lorrodor.shasta.util;

import java.awt.FontMetrics;
import java.awt.event.KeyEvent;
import java.math.BigInteger;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Various utilities to help with strings.
 *
 */
public class TextUtils
{
    //=================================================================
    // Spaces in a path are replaced by this token. When displaying the
    // path, we put the spaces back in by using the token.
    public static final String SPACE_TOKEN=decode("");

    // Stored strings used by encodePath() and truncateText().
    private static final String[] STRINGS={decode(""),decode("")};

    // Decodes a stored string.
    private static String decode(String in)
    {
        char[] chars=in.toCharArray();
        for (int i=0;i<chars.length;i++)
        {
            int key;
            switch (i%5)
            {
                case 0:
                    key=95;
                    break;
                case 1:
                    key=86;
                    break;
                case 2:
                    key=55;
                    break;
                case 3:
                    key=101;
                    break;
                default:
                    key=102;
                    break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        return new String(chars).intern();
    }

    // Empty string.
    public static boolean isEmpty(String in)
    {
        return (in==null || in.equals(""));
    }

    // Empty string.
    public static boolean isEmptyBuffer(StringBuffer in)
    {
        return (in==null || in.length()==0);
    }

    // Nul-safe equals().
    public static boolean equalsNullSafe(String a,String b)
    {
        if (a==b)
        {
            return true;
        }
        else if (a==null || b==null)
        {
            return false;
        }
        return a.equals(b);
    }

    // Ignore case nul-safe equals().
    public static boolean equalsIgnoreCaseNullSafe(String a,String b)
    {
        if (a==b)
        {
            return true;
        }
        else if (a==null || b==null)
        {
            return false;
        }
        return a.equalsIgnoreCase(b);
    }

    //=================================================================
    // A simple replace-all implementation which uses StringBuffer.
    public static String replaceAll2(
        String in, String pattern, String substitution)
    {
        if (in==null)
        {
            return in;
        }
        if (in.indexOf(pattern)==-1)
        {
            return in;
        }

        StringBuffer out=new StringBuffer();

        int start=0;
        while (true)
        {
            int pos=in.indexOf(pattern,start);
            if (pos<0)
            {
                break;
            }

            out.append(in.substring(start,pos));
            out.append(substitution);
            start=pos+pattern.length();
        }
        out.append(in.substring(start));

        return out.toString();
    }

    // Restore spaces that were turned into tokens.
    public static String restoreSpaces(String in)
    {
        return replaceAll2(in,SPACE_TOKEN," ");
    }

    // Turn spaces into tokens.
    public static String encodePath(String in)
    {
        String out=in.replaceAll(" ",SPACE_TOKEN);
        out=out.replaceAll(STRINGS[1],"/");

        return out;
    }

    // Returns the text representing a key stroke.
    public static String keyStrokeText(KeyStroke in)
    {
        String out="";
        if (in!=null)
        {
            int modifiers=in.getModifiers();
            if (modifiers>0)
            {
                out=KeyEvent.getKeyModifiersText(modifiers)+"-";
            }
            out+=KeyEvent.getKeyText(in.getKeyCode());
        }
        return out;
    }

    // Count spaces and newlines in a string.
    public static int countWhitespace(String in)
    {
        int count=0;
        if (in!=null)
        {
            for (int i=0;i<in.length();i++)
            {
                char ch=in.charAt(i);
                if (ch==' ' || ch=='\n')
                {
                    count++;
                }
            }
        }
        return count;
    }

    public static String capitalize(String in)
    {
        if (in==null || in.length()<1)
        {
            return in;
        }

        String out=in.substring(0,1).toUpperCase();
        if (in.length()>=2)
        {
            out+=in.toLowerCase().substring(1,in.length());
        }
        return out;
    }

    // Make a potential C++/Java/JavaScript identifier.
    public static String toIdentifier(String in)
    {
        if (in.length()==0)
        {
            return in;
        }

        String out="";
        char[] chars=in.toCharArray();
        for (int i=0;i<chars.length;i++)
        {
            char ch=Character.toLowerCase(chars[i]);
            if ((ch>='a' && ch<='z') ||
                (ch>='0' && ch<='9') ||
                (ch=='_'))
            {
                out+=ch;
            }
        }

        return out;
    }

    //=========================================================================
    // Hex encoding.
    public static String toHex(byte[] byteArray)
    {
        BigInteger bigInt=new BigInteger(byteArray);
        String hexString=bigInt.toString(16);
        if (hexString.length()%2!=0)
        {
            hexString="0"+hexString;
        }
        return hexString;
    }

    // Decode hex to a byte array.
    public static byte[] fromHex(String hex)
    {
        BigInteger bi=new BigInteger(hex,16);
        return bi.toByteArray();
    }

    // Byte to hex; negative bytes get a leading minus sign.
    public static String bytesToHex(byte[] byteArray)
    {
        String hexStr="";
        for (int i=0;i<byteArray.length;i++)
        {
            int byteVal=byteArray[i];
            if (byteVal<0)
            {
                hexStr=hexStr.concat("-");
                byteVal=byteVal*-1;
            }
            if (byteVal<0x10)
            {
                hexStr=hexStr.concat("0");
            }
            hexStr=hexStr.concat(Integer.toHexString(byteVal).toUpperCase());
        }
        return hexStr;
    }

    // Decode hex to a byte array. This matches what bytesToHex() creates.
    public static byte[] hexToBytes(String hexStr)
    {
        Vector byteVector=new Vector();
        boolean negative;
        int pos=0;
        while (pos<hexStr.length())
        {
            negative=hexStr.substring(pos,pos+1).equals("-");
            int step=(negative ? 3 : 2);
            String hexStr2=hexStr.substring(pos,pos+step);
            pos+=step;
            int byteInt=Integer.parseInt(hexStr2,0x10);
            byteVector.add(new Byte((byte)byteInt));
        }

        // Convert to a byte array.
        if (byteVector.size()>0)
        {
            byte[] byteArray=new byte[byteVector.size()];
            for (int i=0;i<byteVector.size();i++)
            {
                Byte val=(Byte)byteVector.elementAt(i);
                byteArray[i]=val.byteValue();
            }
            return byteArray;
        }
        return null;
    }

    public static int parseIntOr(String in,int defaultValue)
    {
        int out=defaultValue;
        try
        {
            out=Integer.parseInt(in);
        }
        catch (Exception ex2)
        {
        }
        return out;
    }

    // Returns a version of the text which fits into the given size
    // within the component. The component is not set.
    public static String fitText(
        JComponent component,FontMetrics metrics,String text,int width)
    {
        if (text==null || text.equals(""))
        {
            return "";
        }

        int textWidth=metrics.stringWidth(text);
        if (textWidth>width)
        {
            return truncateText(component,metrics,text,width);
        }
        return text;
    }

    // Cuts the text where it exceeds the given width and appends a suffix.
    // The component is not set.
    public static String truncateText(
        JComponent component,FontMetrics metrics,String text,int width)
    {
        String shortText=STRINGS[0];
        int newWidth=metrics.stringWidth(shortText);
        int i;
        for (i=0;i<text.length();i++)
        {
            char ch=text.charAt(i);
            newWidth+=metrics.charWidth(ch);
            if (newWidth>width)
            {
                break;
            }
        }
        return text.substring(0,i)+shortText;
    }
}
