package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A simple text file that will hold a list of strings.
 */
public final class TextListFile {


    protected static Logger log = LoggerFactory.getLogger(decode(prepare("")));
    private static final String[] strings = {decode(prepare("")), decode(prepare(""))};
    private File file;
    private List<String> lines;


    public TextListFile() {
        this(new File(QSystemUtilities.getRootDir(), BaseApplication.getInstance().getAppId()+strings[0]));
    }
    
    
    /**
     * Create the list for the given text file with an
     * empty lines container.
     *
     * @param file the text file
     */
    public TextListFile(File file) {
    	this.file = file;
    	lines = new LinkedList<String>();
    }
   
    
    /**
     * Get file name.
     *
     * @return file name
     */
    public File getFile() {
        return file;
    }


    /**
     * Get an unsynchronized reference to the lines.
     * @return lines
     */
    public List<String> getLines() {
        return lines;
    }
    
    
    
    /**
     * Adds a line of text to the file
     * @param line
     */
    public void addLine(String line) {
        lines.add(line);
    }
    
    
    /**
     * Replaces the line that starts with the prefix, or appends the line if there is none
     * @param prefix
     * @param line
     */
    public void putLine(String prefix, String line) {
        int index = indexOfPrefix(prefix);
        if(index == -1)
            lines.add(line);
        else
            lines.set(index, line);
    }



    /**
     * Removes line that starts with prefix
     * @param prefix
     */
    public void removeLine(String prefix) {
        int index = indexOfPrefix(prefix);
        if(index != -1)
            lines.remove(index);
    }



    /**
     * Finds the index of the line that has a prefix
     * @param prefix
     * @return the index, or -1 if no line starts with the prefix
     */
    public int indexOfPrefix(String prefix) {
        for(int i = 0; i < lines.size(); i++) {
            if(lines.get(i).startsWith(prefix)){
                return i;
            }
        }
        return -1;
    }

    
    
    /**
     * Load the respective text file into memory.
     *
     * @throws Exception Could not read file
     */
    public void load() throws Exception {
        lines.clear();
        if (file.exists()) {
            BufferedReader input = null;
            try {
            	input = new BufferedReader(new FileReader(file));
            	String line = input.readLine();
            	while (line != null) {
            		lines.add(line.trim());
            		line = input.readLine();
            	}
            }
            finally {
            	StreamUtils.closeQuietly(input); 
            }
        }
    }
    
    

    /**
     * Save lines in memory back to the text file.
     *
     * @throws Exception Could not write to file
     */
    public void save() throws Exception {
		log.info(strings[1] + file.getAbsolutePath());
    	PrintWriter output = null;
    	try {
    		output = new PrintWriter(file);
    		for (final String line: lines) {
    			output.println(line);
    		}
    	}
		finally {
			StreamUtils.closeQuietly(output); 
		}
    }



    /**
     * First step of decoding an obfuscated string constant.
     */
    private static char[] prepare(String s) {
        final char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x54;
        }
        return cs;
    }



    /**
     * Second step of decoding an obfuscated string constant.
     */
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 33;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 28;
                    break;
                case 3:
                    mask = 50;
                    break;
                default:
                    mask = 84;
                    break;
            }
            cs[i] = (char) (cs[i] ^ mask);
        }
        return new String(cs).intern();
    }


}
