/*
 * Reports, and optionally deletes, keys of a properties file that no matching file under a
 * directory mentions. main first blanks every value to mark it as not yet found. It then collects
 * files recursively with collectTranslationFiles and reads each with readFileText. A key is marked
 * as found when its text, or its text minus the last dotted segment, appears in a file. Keys still
 * blank are sorted. If the third argument matches strings[7], the file is reloaded, those keys are
 * removed and the file is saved; otherwise they are only printed.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Vector;

public class UnusedKeyRemover 
{
    public static void main(String[] args) throws Exception 
    {
        // args[0] is the properties file and args[1] the directory to search. With fewer than two
        // arguments this throws ArrayIndexOutOfBoundsException.
        File propertiesFile = new File(args[0]);
        
        System.out.println(strings[5]+propertiesFile);
        
        if (!propertiesFile.exists()) 
        {
            System.out.println(strings[10]);    
            // Exits the JVM with status -1, so nothing after this runs.
            System.exit(-1);
            return;
        }
        
        File directory = new File(args[1]);
        
        System.out.println(strings[3]+ directory);

        if (!directory.exists()) 
        {
            System.out.println(strings[10]); 
            System.exit(-1);
            return;
        }
        
        boolean updateTranslations = false;
        
        // With no third argument, or one that differs from strings[7], the run only reports.
        if (args.length > 2) 
        {
            if (args[2].equals(strings[7])) 
            {
                updateTranslations = true;
            }
        }
        
        Properties properties = TranslationFiles.loadFile(propertiesFile);
        
        Enumeration keys = properties.keys();
        
        while (keys.hasMoreElements()) 
        {
            String key = (String)keys.nextElement();
            // Every value becomes "", so an empty value later means the key was not seen in any
            // file. Only values change, so the key set being enumerated stays the same.
            properties.put(key, "");
        
            if ((LoggerFactory.stopFlag != 0))
            {
                break;
            }
        }
        
        LinkedList srcFiles = new LinkedList();
        collectTranslationFiles(directory, srcFiles);
        
        // The root path length is used to strip that prefix and print each file's path relative to
        // the search directory.
        int baseLength = directory.getAbsolutePath().length();
        
        for (Iterator i = srcFiles.iterator(); i.hasNext();) 
        {
            File srcFile = (File)i.next();
            String subPath = srcFile.getAbsolutePath().substring(baseLength);
            System.out.println(strings[12]
                +subPath+""+srcFile.getName());
            String fileText = readFileText(srcFile);
            
            // Keys are enumerated again for each file. Only those still blank are searched, so a
            // key already found is not looked for again.
            keys = properties.keys();
            
            while (keys.hasMoreElements()) 
            {
                String key = (String)keys.nextElement();
                String lowKey = null;
                // lowKey is the key up to its last period; for example, "menu.open.label" gives
                // "menu.open". A key with no period has no lowKey.
                int pos = key.lastIndexOf('.');
                
                if (pos != -1) 
                {
                    lowKey = key.substring(0, pos);
                }
                
                if (properties.getProperty(key).length() == 0) 
                {
                    
                    // This is a plain substring search, so the key also counts as found inside a
                    // longer word. ""+key+"" equals key.
                    if (fileText.indexOf(""+key+"") != -1) 
                    {
                        properties.put(key, key);
                    }
                    
                    if (lowKey != null) 
                    {
                        // When lowKey, or lowKey followed by strings[9], appears, the value
                        // becomes lowKey. This runs even if the full key matched above and then
                        // replaces that mark. Either way the value is non-empty and the key counts
                        // as used.
                        if ((fileText.indexOf(""+lowKey+"")
                            != -1) ||
                           (fileText.indexOf(""+lowKey+strings[9]) 
                           != -1)) 
                        {
                            properties.put(key, lowKey);
                            System.out.println(strings[1]+lowKey);
                        }
                    }
                }
                
                if ((LoggerFactory.stopFlag != 0))
                    break;
            }
            
            if ((LoggerFactory.stopFlag != 0))
                break;
        }
        
        Vector unusedKeys = new Vector();
        keys = properties.keys();
        
        while (keys.hasMoreElements()) 
        {
            String key = (String)keys.nextElement();
            
            // Every value is a String here, since all were set above, so length() is safe to call.
            if (properties.getProperty(key).length() == 0) 
            {
                unusedKeys.add(key);
            }
            
            if ((LoggerFactory.stopFlag != 0))
                break;
        }
        
        // Sorts the Strings in natural, case-sensitive order so the listing is alphabetical.
        Collections.sort(unusedKeys);
        if (updateTranslations) 
        {
            System.out.println(strings[2]);
            System.out.println(strings[4]);
            System.out.println(strings[2]);
            // Reloaded because the in-memory values are now markers and would be saved in place of
            // the real texts.
            properties = TranslationFiles.loadFile(propertiesFile);
            
            for (int i = 0; i < unusedKeys.size(); i++) 
            {
                String key = (String)unusedKeys.get(i);
                System.out.println(strings[6]+key);
                properties.remove(key);
                
                // Returning here skips saveFile, so a stop part-way leaves the file on disk
                // unchanged.
                if ((LoggerFactory.stopFlag != 0))
                    return;
            }
            
            TranslationFiles.saveFile(properties, propertiesFile);
        }
        else 
        {
            System.out.println(strings[2]);
            System.out.println(strings[13]);
            System.out.println(strings[2]);
            
            for (int i = 0; i < unusedKeys.size(); i++) 
            {
                String key = (String)unusedKeys.get(i);
                System.out.println(key);
                
                if ((LoggerFactory.stopFlag != 0))
                    break;
            }
        }
    }
    
    /**
     * Appends every plain file whose extension equals strings[0], ignoring case. A directory's own
     * files are added before those of its subdirectories, depth-first. A null listing, such as for
     * a path that is not a directory, adds nothing.
     */
    private static void collectTranslationFiles(File directory, LinkedList files) 
    {
        File[] directoryFiles = directory.listFiles();
        
        if (directoryFiles == null) 
        {
            return;
        }
        
        for (int i = 0; i < directoryFiles.length; i++) 
        {
            File file = directoryFiles[i];
            
            if (file.isFile()) 
            {
                String extension = FileUtils.getFileExtension(file);
                
                if (extension != null && extension.compareToIgnoreCase(strings[0]) == 0) 
                {
                    files.add(file);
                }
            }
            
            if ((LoggerFactory.stopFlag != 0))
                break;
        }
        
        for (int i = 0; i < directoryFiles.length; i++) 
        {
            File file = directoryFiles[i];
            
            if (file.isDirectory()) 
            {
                collectTranslationFiles(file, files);
            }
            
            if ((LoggerFactory.stopFlag != 0))
                break;
        }
    }
    
    /**
     * Reads through FileReader, so the platform default charset applies. Each line is appended
     * followed by "\n", which normalizes line endings and ends non-empty text with a newline. The
     * reader is closed in finally even when reading fails.
     */
    private static String readFileText(File file) throws Exception 
    {
        StringBuffer sb = new StringBuffer();
        BufferedReader input = null;
        
        try 
        {
            input = new BufferedReader(new FileReader(file));
            for (String line = null; (line = input.readLine()) != null; )
            {
                sb.append(line);
                sb.append("\n");
                
                if ((LoggerFactory.stopFlag != 0))
                    break;
            }
        }
        finally 
        {
            if (input != null)
            {
                input.close();
            }
        }
        
        return sb.toString();
    }
    
    /**
     * Fourteen entries, indexes 0 to 13, filled once by the static initializer and only read
     * afterwards.
     */
    private static final String[] strings;

    // Decodes the obfuscated string table
    static 
    {
        // state starts at -1, so the default branch fills slot 0 first. States 0 to 12 then fill
        // slots 1 to 13, and state 12 publishes the array and leaves the loop.
        int flags = -1;
        String[] decoded = new String[14];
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
                
                // Each character is XORed with a mask chosen by its index mod 5; index 8, for
                // example, gives 8 % 5 = 3 and mask 19.
                switch (i % 5) 
                {
                    case 0:
                        flags = 48;
                        break;
                    case 1:
                        flags = 1;
                        break;
                    case 2:
                        flags = 112;
                        break;
                    case 3:
                        flags = 19;
                        break;
                    default:
                        flags = 89;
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
                    target = decoded;
                    decodeOffset = 6;
                    encoded = "";
                    state = 5;
                    continue;
                case 5:
                    target[decodeOffset] = decoded2;
                    target = decoded;
                    decodeOffset = 7;
                    encoded = "";
                    state = 6;
                    continue;
                case 6:
                    target[decodeOffset] = decoded2;
                    target = decoded;
                    decodeOffset = 8;
                    encoded = "";
                    state = 7;
                    continue;
                case 7:
                    target[decodeOffset] = decoded2;
                    target = decoded;
                    decodeOffset = 9;
                    encoded = "";
                    state = 8;
                    continue;
                case 8:
                    target[decodeOffset] = decoded2;
                    target = decoded;
                    decodeOffset = 10;
                    encoded = "";
                    state = 9;
                    continue;
                case 9:
                    target[decodeOffset] = decoded2;
                    target = decoded;
                    decodeOffset = 11;
                    encoded = "";
                    state = 10;
                    continue;
                case 10:
                    target[decodeOffset] = decoded2;
                    target = decoded;
                    decodeOffset = 12;
                    encoded = "";
                    state = 11;
                    continue;
                case 11:
                    target[decodeOffset] = decoded2;
                    target = decoded;
                    decodeOffset = 13;
                    encoded = "";
                    state = 12;
                    continue;
                case 12:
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
