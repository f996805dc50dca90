/*
 * Defines one shared container type, DEFAULT, which is built once when the class loads; the
 * private constructor allows no other instances. The constructor looks up the extension, both
 * icons and the display key through QResourceManager. It uses the keys that the static block
 * decodes. It also marks the type visible, sets settings version 2.1 and gives it an empty
 * XmlAttributes. getModel hands out a new DefaultItem each time it is called.
 */
package com.lorrodor.shasta.model;


import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.document.VersionNumber;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.io.XmlAttributes;

public class PresetTransition extends ContainerBase
{
    public final static PresetTransition DEFAULT;
    private static final String[] resourceKeys;

    static
    {
        String[] arr = new String[4];
        arr[0] = decode("");
        arr[1] = decode("");
        arr[2] = decode("");
        arr[3] = decode("");
        resourceKeys = arr;
        // DEFAULT has to be created after resourceKeys is assigned because the constructor reads
        // the array. If these lines were swapped, resourceKeys[1] would throw NullPointerException
        // during class loading.
        DEFAULT = new PresetTransition();
    }

    // Resource keys are stored XOR-encoded and decoded at class load.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int mask;
            // The mask depends on the character position modulo 5, so the same five masks repeat
            // along the string. XOR with the same mask undoes itself, so one routine both encodes
            // and decodes.
            switch (index % 5)
            {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 106;
                    break;
                case 3:
                    mask = 104;
                    break;
                default:
                    mask = 55;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        // intern returns the JVM's canonical String for this text.
        return new String(chars).intern();
    }
    
    private PresetTransition()
    {
        setExtension(resourceKeys[1]);
        setIcon(QResourceManager.getInstance().getImage(resourceKeys[3]));
        setLargeIcon(QResourceManager.getInstance().getImage(resourceKeys[0]));
        setKey(QResourceManager.getInstance().getString(resourceKeys[2]));
        setVisible(true);
        setSettings(new VersionNumber(2, 1));
        setAttributes(new XmlAttributes());
    }
    
    @Override
    public Document2 getModel()
    {
        // Each call returns a new DefaultItem, so callers never share a model object.
        return new DefaultItem();
    }
}
