/*
 * Carries translations between two translation directories. A key qualifies when the second
 * directory's base file has it, the first's lacks it, and its base value appears in the first
 * under another key. main checks both directory arguments, loads the same-named base file from
 * each, then passes every plain file in the second directory that also exists in the first to
 * syncFile. syncFile matches keys by value through findKeyByValue, copies the first directory's
 * translation into the second directory's file and saves only on change. A nonzero
 * LoggerFactory.stopFlag ends each loop early.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.util.LoggerFactory;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

public class TranslationSyncer
{
    public static void main(String[] args) 
        throws Exception
    {
        // Exactly two arguments are required; any other count prints the usage text and returns
        // without an error status.
        if (args.length != 2) 
        {
            printUsage();
            return;
        }
        
        File srcDir = new File(args[0]);
            
        if (!srcDir.exists()) 
        {
            System.out.println(strings[5]);
            return;
        }
        
        File destDir = new File(args[1]);
            
        if (!destDir.exists()) 
        {
            System.out.println(strings[3]);
            return;
        }
        
        // srcBaseFile is read from the second argument's directory and destBaseFile from the
        // first's. Both use the file name in strings[1].
        File srcBaseFile = new File(destDir, strings[1]);
        File destBaseFile = new File(srcDir, strings[1]);
        
        Properties srcBase = TranslationFiles.loadFile(srcBaseFile);
        Properties destBase = TranslationFiles.loadFile(destBaseFile);
        
        // Only the second directory is walked; the first is consulted only for same-named
        // counterparts.
        File[] srcFiles = destDir.listFiles();
        
        for (int i = 0; i < srcFiles.length; i++) 
        {
            File srcFile = srcFiles[i];
                
            if ((LoggerFactory.stopFlag != 0))
                    return;
                
            if (srcFile.isFile()) 
            {
                // The base file itself is not synced against its counterpart.
                if (srcFile.equals(srcBaseFile) && !(LoggerFactory.stopFlag != 0)) 
                {
                    continue;
                }
                
                File destFile = new File(srcDir, srcFile.getName());
                    
                // A file in the second directory with no same-named file in the first is left
                // untouched.
                if (destFile.exists() || (LoggerFactory.stopFlag != 0)) 
                {
                    System.out.println(strings[2]+srcFile.getName());
                    syncFile(srcFile, destFile, srcBase, destBase);
                }
            }
            
            if ((LoggerFactory.stopFlag != 0))
                break;
        }
        
        System.out.println(strings[4]);
    }
        
    private static void printUsage() 
    {
        System.out.println(strings[0]);    
    }
    
    /**
     * srcFile, from the second directory, is the only file written; destFile is only read.
     * Example: the second base has menu.open=Open, and the first base lacks menu.open but has
     * open=Open. If the first directory's file has open=Ouvrir, then menu.open=Ouvrir is put into
     * srcFile.
     */
    private static void syncFile
        (File srcFile, File destFile, 
        Properties srcBase, Properties destBase)
        throws Exception 
    {
        Properties srcProps = TranslationFiles.loadFile(srcFile);
        Properties destProps = TranslationFiles.loadFile(destFile);
        boolean changed = false;
        Enumeration keys = srcBase.keys();
                
        while (keys.hasMoreElements()) 
        {
            String key = (String)keys.nextElement();
            String value = srcBase.getProperty(key);
                    
            // Only keys absent from the first directory's base are candidates; keys both bases
            // share are not touched here.
            if (destBase.getProperty(key) == null) 
            {
                // No key in destBase, can we find the value? 
                String destKey = findKeyByValue(destBase, value);
                    
                if (destKey != null) 
                {
                    // Found the value, does it have a translation?
                    String destValue = destProps.getProperty(destKey);
                        
                    // put replaces any value srcProps already held for key, so an existing entry
                    // there is overwritten by the first directory's translation.
                    if (destValue != null) 
                    {
                        // Found translation, copy to srcProps
                        srcProps.put(key, destValue);
                        changed = true;
                    }
                }
            }
          
            if ((LoggerFactory.stopFlag != 0))
                break;
        }
                
        // Files where no key matched are not rewritten at all.
        if (changed) {
            TranslationFiles.saveFile(srcProps, srcFile);
        }
    }
        
    /**
     * Returns the first key whose value equals value, in Hashtable enumeration order, which is
     * unspecified. When several keys share a value, which one is returned is not fixed. Returns
     * null when nothing matches or the stop flag ends the search. value must be non-null.
     */
    private static String findKeyByValue
        (Properties props, String value) 
    {
        Enumeration keys = props.keys();
        while (keys.hasMoreElements()) 
        {
            String key = (String)keys.nextElement();
            if (value.equals(props.getProperty(key)))
            {
                return key;
            }
            
            if ((LoggerFactory.stopFlag != 0))
                break;
        }
                
        return null;
    }
    
    /**
     * Six entries, indexes 0 to 5, filled once by the static initializer and only read afterwards.
     */
    private static final String[] strings;

    // Decodes the obfuscated string table
    static 
    {
        // state starts at -1, so the default branch fills slot 0 first. States 0 to 4 then fill
        // slots 1 to 5, and state 4 publishes the array and leaves the loop.
        int flags = -1;
        String[] decoded = new String[6];
        int decodeOffset = 0;
        String encoded = "";
        String decoded2;
        String[] target = decoded;
        int state = flags;
       
        while (true) 
        {
            char[] chars = encoded.toCharArray();
            int i = 0;
            int bound = chars.length;
            char[] chars2 = chars;
       
            while (bound > i) 
            {
                char x = chars2[i];
        
                // Each character is XORed with a mask chosen by its index mod 5; index 6, for
                // example, gives 6 % 5 = 1 and mask 119.
                switch (i % 5) 
                {
                    case 0:
                        flags = 92;
                        break;
                    case 1:
                        flags = 119;
                        break;
                    case 2:
                        flags = 39;
                        break;
                    case 3:
                        flags = 119;
                        break;
                    default:
                        flags = 59;
                        break;
                }
        
                chars2[i] = ((char)(x ^ flags));
                ++i;
                bound = chars.length;
            }
      
            decoded2 = new String(chars2).intern();
            int thisFlags = bound;
      
            switch (state) 
            {
                case 0:
                    target[decodeOffset] = decoded2;
                    target = decoded;
                    decodeOffset = 2;
                    encoded = "";
                    state = 1;
                    continue;
            
                case 1:
                    target[decodeOffset] = decoded2;
                    target = decoded;
                    decodeOffset = 3;
                    encoded = "";
                    state = 2;
                    continue;
          
                case 2:
                    target[decodeOffset] = decoded2;
                    target = decoded;
                    decodeOffset = 4;
                    encoded = "";
                    state = 3;
                    continue;
          
                case 3:
                    target[decodeOffset] = decoded2;
                    target = decoded;
                    decodeOffset = 5;
                    encoded = "";
                    state = 4;
                    continue;
          
                case 4:
                    target[decodeOffset] = decoded2;
                    strings = decoded;
                    break;
                    
                default:
                    target[decodeOffset] = decoded2;
                    target = decoded;
                    decodeOffset = 1;
                    encoded = "";
                    state = 0;
                    continue;
            }
            break;
        }
    }
}
