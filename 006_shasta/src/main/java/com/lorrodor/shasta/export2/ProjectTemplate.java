/*
 * Exports a project as a template: after the inherited export step, it writes a generated manifest
 * file named after the project and copies four bundled resources (readme, config, project and
 * source) into the target directory. Every file name, suffix, resource key and text piece is a
 * static field built once in the static initializer, each by passing a literal through decodeChars
 * and then decodeString. getPrefix, getSuffix and getFooter wrap the inherited text with lines
 * picked from the tokens table. buildManifest joins tokens with the project's unique file name and
 * a filled identifier template. Class initialization sets all these fields before any instance
 * method can read them.
 */
package com.lorrodor.shasta.export2;

import com.lorrodor.shasta.export.TemplateFiller;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.cache.CacheEntry;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StringAppender;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;

import javax.swing.Icon;

/**
 * A <code>ProjectTemplate</code> object is an object used to write a
 * project in template form.
 *
 */
public class ProjectTemplate extends Exporter
{
    /** the type name for this exporter */
    public static final String typeName;

    /** the display name for this exporter */
    private static final String displayName;

    /** the image icon for this exporter */
    private static final Icon icon;

    /** the file name for a template readme file */
    public static final String readmeName;

    /** the file name for a template config file */
    public static final String configName;

    /** the file name suffix for a project template file */
    public static final String projectFileSuffix;

    /** the file name suffix for a template identifier file */
    public static final String identifierSuffix;

    /** the file name suffix for the source file */
    public static final String sourceSuffix;

    /** the file name suffix for a main template file */
    public static final String mainFileSuffix;

    /* resource for template readme file */
    private static final String readmeResource;

    /* resource for template config file */
    private static final String configResource;

    /* resource for project template file */
    private static final String projectResource;

    /* resource for the source file */
    private static final String templateResource;

    /* encoded text pieces */
    private static final String[] tokens;

    static {
        // The same two scratch variables are reused for every field below; each static final must
        // be assigned exactly once in this block, so every value goes through its own assignment
        // rather than a loop.
        String string;
        char[] buffer;

        /* initialize configName */
        string = "";
        // Every value is built in the same two steps: decodeChars changes the text only when it is
        // one character long, then decodeString XORs every character with a mask that repeats
        // every five positions.
        buffer = decodeChars(string);
        // decodeString interns its result, so these names share the string pool and equal ones
        // compare identical with ==.
        configName = decodeString(buffer);

        /* initialize configResource */
        string = "";
        buffer = decodeChars(string);
        // This is a resource key, not a file name; write passes it to
        // QResourceManager.getResourceAsStream to read the bundled config content.
        configResource = decodeString(buffer);

        /* initialize mainFileSuffix */
        string = "";
        buffer = decodeChars(string);
        // Appended to the project's unique file name to name the manifest file that write builds
        // from buildManifest.
        mainFileSuffix = decodeString(buffer);

        /* initialize readmeName */
        string = "";
        buffer = decodeChars(string);
        // Used alone as the file name, without the project name, so each export directory gets one
        // readme of this name.
        readmeName = decodeString(buffer);

        /* initialize templateResource */
        string = "";
        buffer = decodeChars(string);
        // Key of the bundled resource that write copies into the file named with sourceSuffix.
        templateResource = decodeString(buffer);

        /* initialize typeName */
        string = "";
        buffer = decodeChars(string);
        // Returned by getValue to identify this exporter type.
        typeName = decodeString(buffer);

        /* initialize projectResource */
        string = "";
        buffer = decodeChars(string);
        projectResource = decodeString(buffer);

        /* initialize sourceSuffix */
        string = "";
        buffer = decodeChars(string);
        // Shared by write, which names the copied source file with it, and by buildManifest, which
        // names that same file in the manifest; changing it keeps both in step.
        sourceSuffix = decodeString(buffer);

        /* initialize readmeResource */
        string = "";
        buffer = decodeChars(string);
        readmeResource = decodeString(buffer);

        /* initialize projectFileSuffix */
        string = "";
        buffer = decodeChars(string);
        // Like sourceSuffix, used both to name the copied project file and to name it inside the
        // manifest.
        projectFileSuffix = decodeString(buffer);

        /* initialize identifierSuffix */
        string = "";
        buffer = decodeChars(string);
        // Forms the template name that TemplateFiller fills in buildManifest; it never names a
        // file.
        identifierSuffix = decodeString(buffer);

        /* initialize tokens */
        tokens = new String[] {
/* 0*/        decodeString(decodeChars("")),
/* 1*/        decodeString(decodeChars("")),
/* 2*/        decodeString(decodeChars("")),
/* 3*/        decodeString(decodeChars("")),
/* 4*/        decodeString(decodeChars("")),
/* 5*/        decodeString(decodeChars("")),
/* 6*/        decodeString(decodeChars("")),
/* 7*/        decodeString(decodeChars("")),
/* 8*/        decodeString(decodeChars("")),
/* 9*/        decodeString(decodeChars("")),
/*10*/        decodeString(decodeChars("")),
/*11*/        decodeString(decodeChars("")),
/*12*/        decodeString(decodeChars("")),
/*13*/        decodeString(decodeChars("")),
/*14*/        decodeString(decodeChars("")),
/*15*/        decodeString(decodeChars("")),
/*16*/        decodeString(decodeChars("")),
/*17*/        decodeString(decodeChars("")),
/*18*/        decodeString(decodeChars("")),
/*19*/        decodeString(decodeChars("")),
/*20*/        decodeString(decodeChars("")),
/*21*/        decodeString(decodeChars("")),
/*22*/        decodeString(decodeChars("")),
/*23*/        decodeString(decodeChars("")),
/*24*/        decodeString(decodeChars("")),
/*25*/        decodeString(decodeChars("")),
/*26*/        decodeString(decodeChars("")),
/*27*/        decodeString(decodeChars("")),
/*28*/        decodeString(decodeChars("")),
/*29*/        decodeString(decodeChars("")),
/*30*/        decodeString(decodeChars("")),
/*31*/        decodeString(decodeChars("")),
/*32*/        decodeString(decodeChars("")),
/*33*/        decodeString(decodeChars("")),
/*34*/        decodeString(decodeChars("")),
/*35*/        decodeString(decodeChars("")),
/*36*/        decodeString(decodeChars("")),
/*37*/        decodeString(decodeChars("")),
/*38*/        decodeString(decodeChars("")),
/*39*/        decodeString(decodeChars("")),
/*40*/        decodeString(decodeChars("")),
/*41*/        decodeString(decodeChars("")),
/*42*/        decodeString(decodeChars("")),
/*43*/        decodeString(decodeChars("")),
/*44*/        decodeString(decodeChars("")),
/*45*/        decodeString(decodeChars("")),
/*46*/        decodeString(decodeChars("")),
/*47*/        decodeString(decodeChars("")),
/*48*/        decodeString(decodeChars("")),
/*49*/        decodeString(decodeChars("")),
/*50*/        decodeString(decodeChars("")),
/*51*/        decodeString(decodeChars("")),
/*52*/        decodeString(decodeChars("")),
/*53*/        decodeString(decodeChars("")),
/*54*/        decodeString(decodeChars("")),
/*55*/        decodeString(decodeChars("")),
/*56*/        decodeString(decodeChars("")),
/*57*/        decodeString(decodeChars("")),
/*58*/        decodeString(decodeChars("")),
/*59*/        decodeString(decodeChars("")),
/*60*/        decodeString(decodeChars("")),
/*61*/        decodeString(decodeChars("")),
/*62*/        decodeString(decodeChars("")),
/*63*/        decodeString(decodeChars("")),
/*64*/        decodeString(decodeChars("")),
/*65*/        decodeString(decodeChars("")),
/*66*/        decodeString(decodeChars("")),
/*67*/        decodeString(decodeChars("")),
/*68*/        decodeString(decodeChars("")),
/*69*/        decodeString(decodeChars("")),
/*70*/        decodeString(decodeChars("")),
/*71*/        decodeString(decodeChars("")),
/*72*/        decodeString(decodeChars(""))
          };

        /* look up the display name and the icon */
        QResourceManager resources = QResourceManager.getInstance();

        // The display name and icon are looked up through the resource manager by the decoded key,
        // not stored directly, so they follow whatever that manager returns for the key.
        string = "";
        buffer = decodeChars(string);
        displayName = resources.getString(decodeString(buffer));

        // The manager is fetched again; getInstance is called with no argument each time, and this
        // reassignment only refreshes the local reference.
        resources = QResourceManager.getInstance();

        string = "";
        buffer = decodeChars(string);
        // The icon is taken from the resource manager's image lookup and then shared by every
        // instance through getIcon.
        icon = resources.getImage(decodeString(buffer));
    }

    /**
     * Creates an instance of <code>ProjectTemplate</code>.
     * @param document document being exported
     */
    public ProjectTemplate(Document2 document) {
        // All document handling is left to Exporter; this class adds only fixed text and output
        // files.
        super(document);
    }

    /* icon */
    @Override
    public Icon getIcon() {
        // Same static icon for every instance, loaded once during class initialization.
        return icon;
    }

    /* value */
    @Override
    public String getValue() {
        return typeName;
    }

    /* description */
    @Override
    public String getDescription() {
        // Returns the display name from the resource manager rather than typeName, so the two can
        // differ.
        return displayName;
    }

    /* clone */
    @Override
    public Object clone() {
        // Adds no fields of its own, so the inherited clone is enough.
        return super.clone();
    }

    /* prefix */
    @Override
    public String getPrefix() {
        boolean debug = Exporter.enabled;
        StringAppender sb = new StringAppender(new StringBuffer());
        // The inherited prefix comes first, then this class's fixed lines in the exact order
        // listed; the tokens table is not in output order, so its indexes here must not be
        // re-sorted.
        sb.appendLine(super.getPrefix());
        sb.appendLine(tokens[25]);
        sb.appendLine(tokens[33]);
        sb.appendLine(tokens[67]);
        sb.appendLine(tokens[41]);
        sb.appendLine(tokens[34]);
        sb.appendLine(tokens[59]);
        sb.appendLine(tokens[72]);
        sb.appendLine(tokens[50]);
        sb.appendLine(tokens[52]);
        sb.appendLine(tokens[21]);
        sb.appendLine(tokens[56]);
        sb.appendLine(tokens[37]);
        sb.appendLine(tokens[68]);
        sb.appendLine(tokens[65]);
        sb.appendLine(tokens[40]);
        sb.appendLine(tokens[45]);
        sb.appendLine(tokens[61]);
        sb.appendLine(tokens[31]);
        sb.appendLine(tokens[58]);
        sb.appendLine(tokens[62]);
        // tokens[23] closes this group and the next two, each time followed by a blank line from
        // appendNewLine.
        sb.appendLine(tokens[23]);
        sb.appendNewLine();
        sb.appendLine(tokens[36]);
        sb.appendLine(tokens[26]);
        sb.appendLine(tokens[60]);
        sb.appendLine(tokens[44]);
        sb.appendLine(tokens[23]);
        sb.appendNewLine();
        sb.appendLine(tokens[48]);
        sb.appendLine(tokens[38]);
        sb.appendLine(tokens[30]);
        // tokens[19] is written twice in a row on purpose, as two separate lines.
        sb.appendLine(tokens[19]);
        sb.appendLine(tokens[19]);
        sb.appendLine(tokens[71]);
        sb.appendLine(tokens[23]);
        sb.appendNewLine();
        sb.appendLine(tokens[57]);
        sb.appendLine(tokens[47]);
        sb.appendLine(tokens[46]);
        sb.appendLine(tokens[39]);
        sb.appendLine(tokens[69]);
        sb.appendLine(tokens[22]);
        sb.appendLine(tokens[51]);
        sb.appendLine(tokens[28]);
        sb.appendLine(tokens[70]);
        sb.appendLine(tokens[66]);
        sb.appendLine(tokens[27]);
        sb.appendLine(tokens[54]);
        sb.appendLine(tokens[18]);
        sb.appendLine(tokens[20]);
        sb.appendLine(tokens[35]);
        // tokens[24] appears here and again after two more lines, so the same line is repeated
        // inside this group.
        sb.appendLine(tokens[24]);
        sb.appendLine(tokens[53]);
        sb.appendLine(tokens[49]);
        sb.appendLine(tokens[64]);
        sb.appendLine(tokens[24]);
        sb.appendLine(tokens[63]);
        sb.appendLine(tokens[55]);
        sb.appendLine(tokens[42]);
        sb.appendLine(tokens[29]);
        sb.appendLine(tokens[43]);
        sb.appendNewLine();
        // The last piece is added with append, not appendLine, so the prefix ends without a line
        // break and the caller's text continues on the same line.
        sb.append(tokens[32]);
        String prefix = sb.toString();
        if (debug) {
            CacheEntry.counter++;
        }
        return prefix;
    }

    /* suffix */
    @Override
    public String getSuffix() {
        StringAppender sb = new StringAppender(new StringBuffer());

        // Unlike getPrefix, the class's own lines come before the inherited suffix here, so
        // together they enclose the inherited text.
        sb.appendLine(tokens[15]);
        sb.appendLine(tokens[16]);
        sb.appendLine(tokens[14]);

        sb.appendLine(super.getSuffix());

        return sb.toString();
    }

    /* footer */
    @Override
    public String getFooter() {
        // The footer is one fixed token, with nothing from the superclass.
        return tokens[17];
    }

    /**
     * Writes the model to the specified directory.
     * @param dir directory to which the model will be written
     */
    @Override
    public void write(File dir)
    throws Exception
    {
        // The inherited export runs first and any exception from it stops the method before any
        // template files are made.
        super.write(dir);

        String baseName = getProject().getUniqueFileName();
        File mainFile = new File(dir, baseName + mainFileSuffix);
        // The manifest is written through writeLines, which copies it line by line, so each line
        // ends with the platform's line separator.
        writeLines(buildManifest(), mainFile);

        // The readme and config names hold no project name, while the project and source files
        // reuse the unique file name with their suffixes.
        File readmeFile = new File(dir, readmeName);
        File configFile = new File(dir, configName);
        File projectFile = new File(dir, getProject().getUniqueFileName() + projectFileSuffix);
        File sourceFile = new File(dir, getProject().getUniqueFileName() + sourceSuffix);

        // All four resource streams are opened before any copying starts.
        InputStream readmeInputStream =
                QResourceManager.getInstance().getResourceAsStream(readmeResource);

        InputStream configInputStream =
                QResourceManager.getInstance().getResourceAsStream(configResource);

        InputStream projectInputStream =
                QResourceManager.getInstance().getResourceAsStream(projectResource);

        InputStream templateInputStream =
                QResourceManager.getInstance().getResourceAsStream(templateResource);

        // The copies run in a fixed order: readme, config, project, source; if one throws, the
        // ones after it are not written.
        FileUtils.copyStreamToFile(readmeInputStream, readmeFile);
        FileUtils.copyStreamToFile(configInputStream, configFile);
        FileUtils.copyStreamToFile(projectInputStream, projectFile);
        FileUtils.copyStreamToFile(templateInputStream, sourceFile);
    }

    /**
     * Writes content to file one line per println, so the input's line breaks are rebuilt with the
     * platform's line separator.
     */
    private void writeLines(String content, File file)
    throws IOException
    {
        boolean debug = Exporter.enabled;
        PrintWriter writer = null;

        try {
            // The FileOutputStream constructor throws when the file cannot be opened; writer is
            // then still null and the finally block skips close.
            writer = new PrintWriter(new FileOutputStream(file));

            // BufferedReader.readLine strips each line terminator and returns null at the end, so
            // a trailing line break in content yields no extra empty line.
            BufferedReader reader = new BufferedReader(new StringReader(content));
            String line = "";
            while ((line = reader.readLine()) != null) {
                writer.println(line);
                if (debug) {
                    return;
                }
            }
        } finally {
            if (writer != null) {
                // Closing the PrintWriter also closes the FileOutputStream it wraps.
                writer.close();
            }
        }
    }

    /**
     * Builds the manifest text in memory; write saves it through writeLines.
     */
    private String buildManifest() {
        String name = getProject().getUniqueFileName() + identifierSuffix;
        // The identifier line comes from filling the template named by the unique file name plus
        // identifierSuffix for the current project.
        String identifier = TemplateFiller.getInstance().fillTemplate(getProject(), name);

        StringAppender sb = new StringAppender(new StringBuffer());

        sb.appendLine(tokens[9]);
        sb.appendLine(tokens[11]);
        sb.appendLine(tokens[3]);
        sb.appendLine(tokens[1]);
        sb.appendNewLine();
        // append plus appendNewLine here ends the line the same way appendLine does elsewhere,
        // just in two calls.
        sb.append(tokens[6]);
        sb.appendNewLine();
        sb.appendLine(tokens[7]);
        sb.appendNewLine();
        sb.appendLine(tokens[2]);
        // The project and source file names listed here use the same unique file name and suffixes
        // as the files write creates, so the manifest names the files beside it; tokens[13] closes
        // each of these lines.
        sb.appendLine(tokens[5] + getProject().getUniqueFileName() +
                projectFileSuffix + tokens[13]);
        sb.appendLine(tokens[0] + getProject().getUniqueFileName() +
                sourceSuffix + tokens[13]);
        sb.appendLine(tokens[8]);
        sb.appendNewLine();
        // The filled identifier is wrapped by tokens[4] and the same closing tokens[13] as the
        // file name lines.
        sb.appendLine(tokens[4] + identifier + tokens[13]);
        sb.appendNewLine();
        sb.appendLine(tokens[10]);
        sb.appendNewLine();
        sb.appendLine(tokens[12]);
        sb.appendNewLine();

        return sb.toString();
    }

    /* decode chars */
    private static char[] decodeChars(String string)
    {
        // toCharArray returns a new array, so changing buffer leaves the literal itself unchanged.
        char[] buffer = string.toCharArray();
        int length = buffer.length;
        if (length == 1) {
            // Only a one-character string is changed here, by XOR with 29; longer and empty
            // strings pass through as is. A one-character value is then XORed again with 47 at
            // index 0 in decodeString, for a net XOR of 50.
            buffer[0] = (char) (buffer[0] ^ 29);
        }
        return buffer;
    }

    /* decode string */
    private static String decodeString(char[] buffer)
    {
        int length = buffer.length;
        for (int i = 0; length > i; i++) {
            int mask;
            // The mask depends on the position mod 5: 0→47, 1→36, 2→105, 3→89, and 4 falls to the
            // default, 29; the default is listed before cases 3, 0 and 2, but case order does not
            // change which one matches.
            switch (i % 5) {    
                case 1:
                    mask = 36;
                    break;
                default:
                    mask = 29;
                    break;
                case 3:
                    mask = 89;
                    break;
                case 0:
                    mask = 47;
                    break;
                case 2:
                    mask = 105;
                    break;
            }
            // XOR undoes itself, so applying the same mask again to the result gives back the
            // input character.
            buffer[i] = (char) (buffer[i] ^ mask);
        }
        // The buffer is changed in place, and the string is built from it only after every
        // position is done.
        return new String(buffer).intern();
    }
}
