package com.lorrodor.shasta.export;

import com.lorrodor.shasta.export.TemplateFiller;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.TextBuilder;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.view.Document2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;

import javax.swing.Icon;

/**
 * Template for project. Writes a generated script and copies the bundled template resources
 * into the target directory.
 */
public final class ProjectTemplateNode extends BaseNode {

    private static final String buildTemplateResource = decodeString(prepareKey(""));
    private static final String manifestTemplateResource = decodeString(prepareKey(""));
    public static final String scriptSuffix = decodeString(prepareKey(""));
    public static final String settingsFileName = decodeString(prepareKey(""));
    private static final String sourceTemplateResource = decodeString(prepareKey(""));
    public static final String componentSuffix = decodeString(prepareKey(""));
    public static final String moduleSuffix = decodeString(prepareKey(""));
    public static final String keySuffix = decodeString(prepareKey(""));
    public static final String configFileName = decodeString(prepareKey(""));
    public static final String internalName = decodeString(prepareKey(""));
    private static final String settingsTemplateResource = decodeString(prepareKey(""));
    public static final String description;
    private static final Icon icon;

    private static final String[] stringTable = new String[] {
        decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
        ,decodeString(prepareKey(""))
    };

    public ProjectTemplateNode(Document2 document) {
        super(document);
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public String getTypeId() {
        return internalName;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public Object clone() {
        return super.clone();
    }

    @Override
    public String describe() {
        TextBuilder b = new TextBuilder(new StringBuffer());

        b.appendLine(super.describe());

        b.appendLine(stringTable[57]);
        b.appendLine(stringTable[49]);
        b.appendLine(stringTable[14]);
        b.appendLine(stringTable[22]);
        b.appendLine(stringTable[25]);
        b.appendLine(stringTable[56]);
        b.appendLine(stringTable[67]);
        b.appendLine(stringTable[53]);
        b.appendLine(stringTable[51]);
        b.appendLine(stringTable[61]);
        b.appendLine(stringTable[46]);
        b.appendLine(stringTable[42]);
        b.appendLine(stringTable[47]);
        b.appendLine(stringTable[41]);
        b.appendLine(stringTable[63]);
        b.appendLine(stringTable[58]);
        b.appendLine(stringTable[45]);
        b.appendLine(stringTable[55]);
        b.appendLine(stringTable[34]);
        b.appendLine(stringTable[62]);
        b.appendLine(stringTable[48]);
        b.newLine();

        b.appendLine(stringTable[23]);
        b.appendLine(stringTable[37]);
        b.appendLine(stringTable[44]);
        b.appendLine(stringTable[19]);
        b.appendLine(stringTable[48]);
        b.newLine();

        b.appendLine(stringTable[24]);
        b.appendLine(stringTable[32]);
        b.appendLine(stringTable[65]);
        b.appendLine(stringTable[52]);
        b.appendLine(stringTable[52]);
        b.appendLine(stringTable[18]);
        b.appendLine(stringTable[48]);
        b.newLine();

        b.appendLine(stringTable[21]);
        b.appendLine(stringTable[26]);
        b.appendLine(stringTable[31]);
        b.appendLine(stringTable[35]);
        b.appendLine(stringTable[30]);
        b.appendLine(stringTable[38]);
        b.appendLine(stringTable[29]);
        b.appendLine(stringTable[16]);
        b.appendLine(stringTable[33]);
        b.appendLine(stringTable[59]);
        b.appendLine(stringTable[27]);
        b.appendLine(stringTable[60]);
        b.appendLine(stringTable[39]);
        b.appendLine(stringTable[68]);
        b.appendLine(stringTable[40]);
        b.appendLine(stringTable[36]);
        b.appendLine(stringTable[50]);
        b.appendLine(stringTable[20]);
        b.appendLine(stringTable[43]);
        b.appendLine(stringTable[36]);
        b.appendLine(stringTable[54]);
        b.appendLine(stringTable[66]);
        b.appendLine(stringTable[15]);
        b.appendLine(stringTable[17]);
        b.appendLine(stringTable[64]);

        b.newLine();
        b.append(stringTable[28]);

        return b.toString();
    }

    @Override
    public String getDetails() {
        TextBuilder b = new TextBuilder(new StringBuffer());
        b.appendLine(stringTable[69]);
        b.appendLine(stringTable[71]);
        b.appendLine(stringTable[70]);
        b.appendLine(super.getDetails());

        return b.toString();
    }

    @Override
    public String getKind() {
        return stringTable[72];
    }

    @Override
    public void exportTo(File parentDirectory, final int previewed) throws Exception {
        super.exportTo(parentDirectory, previewed);

        String scriptName = getOwner().getUniqueFileName()+scriptSuffix;
        File scriptFile = new File(parentDirectory, scriptName);
        writeTextFile(buildLaunchScript(), scriptFile);

        File configFile = new File(parentDirectory, configFileName);
        File settingsFile = new File(parentDirectory, settingsFileName);
        File componentFile = new File(parentDirectory, getOwner().getUniqueFileName()+componentSuffix);
        File moduleFile = new File(parentDirectory, getOwner().getUniqueFileName()+moduleSuffix);

        InputStream configTemplate = QResourceManager.getInstance().getResourceAsStream(sourceTemplateResource);
        InputStream settingsTemplate = QResourceManager.getInstance().getResourceAsStream(settingsTemplateResource);
        InputStream componentTemplate = QResourceManager.getInstance().getResourceAsStream(buildTemplateResource);
        InputStream moduleTemplate = QResourceManager.getInstance().getResourceAsStream(manifestTemplateResource);

        FileUtils.copyStreamToFile(configTemplate, configFile);
        FileUtils.copyStreamToFile(settingsTemplate, settingsFile);
        FileUtils.copyStreamToFile(componentTemplate, componentFile);
        FileUtils.copyStreamToFile(moduleTemplate, moduleFile);
    }

    private void writeTextFile(String content, File f) throws IOException {
        PrintWriter out = null;
        try {
            out = new PrintWriter(new FileOutputStream(f));
            BufferedReader in = new BufferedReader(new StringReader(content));
            String line; line = "";;
                    
            while ((line = in.readLine()) != null) {
                out.println(line);
            }
        } finally {
            if (out != null) out.close();
        }
    }

    private String buildLaunchScript() {
        String moduleName = getOwner().getUniqueFileName()+keySuffix;
        String moduleRef = TemplateFiller.getInstance().fillTemplate(getOwner(), moduleName);

        TextBuilder sb = new TextBuilder(new StringBuffer());

        sb.appendLine(stringTable[12]);
        sb.appendLine(stringTable[9]);
        sb.appendLine(stringTable[6]);
        sb.appendLine(stringTable[13]);
        sb.newLine();

        sb.append(stringTable[1]);
        sb.newLine();

        sb.appendLine(stringTable[11]);
        sb.newLine();

        sb.appendLine(stringTable[3]);
        sb.appendLine(stringTable[5]+getOwner().getUniqueFileName()+componentSuffix+stringTable[8]);
        sb.appendLine(stringTable[4]+getOwner().getUniqueFileName()+moduleSuffix+stringTable[8]);
        sb.appendLine(stringTable[2]);
        sb.newLine();

        sb.appendLine(stringTable[10]+moduleRef+stringTable[8]);
        sb.newLine();

        sb.appendLine(stringTable[0]);
        sb.newLine();

        sb.appendLine(stringTable[7]);
        sb.newLine();

        return sb.toString();
    }

    /*
     * Decoding of the encoded string constants.
     */

    private static char[] prepareKey(String key) {
        char[] res = key.toCharArray();
        if (res.length == 1) res[0] ^= 0x5a;
        return res;
    }

    // XORs each character with a repeating five-value key.
    private static String decodeString(char[] hash) {
        int len = hash.length;
        char key= 0;
        for (int n = 0; n < len; n++) {
            switch (n % 5) {
                case 0 : key = 79; break;
                case 1 : key = 37; break;
                case 2 : key = 44; break;
                case 3 : key = 15; break;
                default: key = 90; break;
            }

            hash[n] ^= key;
        }
        return (new String(hash)).intern();
    }

    static {
        description = QResourceManager.getInstance().getString(decodeString(prepareKey("")));
        icon = QResourceManager.getInstance().getImage(decodeString(prepareKey("")));
    }
}
