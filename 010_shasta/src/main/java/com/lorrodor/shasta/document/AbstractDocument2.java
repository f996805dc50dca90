/*
 * Base DocumentItem that keeps a file, a display name, a parent container and three boolean flags,
 * while subclasses supply the document type through getType. Setting the file also renames the
 * document: it takes the file's name, or DEFAULT_NAME when the file is null. The load methods
 * clear the flag isDirty reports, set the one isReadOnly reports and clear the one isLoaded
 * reports. The save methods clear the first and last of these, and close clears the second. The
 * name goes to and from a JDOM element attribute, and the container methods neither store nor find
 * children.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.resource.QResourceManager;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import org.jdom.Element;

public abstract class AbstractDocument2 implements DocumentItem
{
public AbstractDocument2()
{
modified = false;
name = DEFAULT_NAME;
}

@Override
public Object clone()
{
AbstractDocument2 d = null;
try
{
// This is a shallow copy from Object.clone, so the copy shares the same File and parent
// references; if cloning is refused, the exception is reported and null is returned.
d = (AbstractDocument2)super.clone();
}                                       
catch (CloneNotSupportedException e)
{   
com.lorrodor.shasta.exception.ExceptionReporter.getInstance().report(e);
}
return d;
}

@Override
public File getFile()
{
return file;
}

@Override
public void setFile(File file)
{
this.file = file;

setName(this.file != null ? this.file.getName() : DEFAULT_NAME);
}

@Override
public void open(File newFile) throws Exception
{
setFile(newFile);

// Opening sets the file and then runs save with no task, so it clears the same two flags that save
// clears and leaves the read-only flag as it was.
save((com.lorrodor.shasta.compat.Task)null);
}

@Override
public boolean isDirty()
{
return enabled ;
}

@Override
public void setDirty(boolean value)
{
enabled = value;
}

@Override
public boolean isLoaded()
{
return modified ;
}

@Override
public void setLoaded(boolean value)
{
modified = value;
}

@Override
public boolean isReadOnly()
{
return busy ;
}

@Override
public Compatibility checkCompatibility(File f)
{
// Only the document type's acceptsFile decides, so the result is always one of these two values.
if (getType().acceptsFile(f))
{
return Compatibility.COMPATIBLE;
}
else
{
return Compatibility.INCOMPATIBLE;
}
}

@Override
public void loadFile(com.lorrodor.shasta.compat.Task task, File newFile) throws Exception
{
setFile(newFile);

 enabled = false;
 busy = true;
modified = false;
}

@Override
public void loadStream(com.lorrodor.shasta.compat.Task task, InputStream stream) throws Exception
{
 enabled = false;
 busy = true;
modified = false;
}

@Override
public void save(com.lorrodor.shasta.compat.Task task) throws Exception
{
 enabled = false;
modified = false;
}

@Override
public void saveStream(com.lorrodor.shasta.compat.Task task, OutputStream stream) throws Exception
{
 enabled = false;
modified = false;
}

@Override
public void close()
{
busy = false;
}

@Override
public String getName()
{
return name; 
}

@Override
public void setName(String name)
{
this.name = name;
}

@Override
public String getDefaultExtension()
{
// The extension comes from the current name, so after setFile it follows the file's name, and
// after a null file it follows DEFAULT_NAME.
return com.lorrodor.shasta.util.FileUtils.getExtension(getName());
}

@Override
public DocumentItem getParent()
{
return parent;
}

@Override
public void setParent(DocumentItem container)
{
parent = container;
}

@Override
public int getVersion()
{
return 0;
}

@Override
public void writeItem(DocumentItem item, Element element)
{
element.setAttribute(NAME_ATTRIBUTE, getName());
}

@Override
public void readItem(DocumentItem item, Element element) throws Exception
{
// A missing attribute yields an empty name rather than null, and the field is set directly without
// going through setName.
name = element.getAttributeValue(NAME_ATTRIBUTE, "");
}

@Override
public DocumentItem addItem(DocumentItem item)
{
return null;
}

@Override
public void removeItem(DocumentItem item)
{
// do nothing
}

@Override
public DocumentItem getItem(java.lang.String _path)
{
return null;
}

private File file;
/**
 * This field starts true, so a new document reports dirty until a load or save clears it, while
 * the constructor sets modified to false.
 */
private boolean enabled = true;
private boolean modified;
private boolean busy = false;
private String name;
private DocumentItem parent;

public static boolean verbose;
public static final String NAME_ATTRIBUTE = decodeString(decodeChars(""));
public static final String DEFAULT_NAME;

static {
    DEFAULT_NAME = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
}

private static char[] decodeChars(java.lang.String value) {
    // A one-character input has that character XORed with 42 before decodeString runs; inputs of
    // other lengths pass through unchanged.
    char[] chars = value.toCharArray();
    if(chars.length == 1) {
        chars[0] ^= 42;
    }
    return chars ; }

// Decodes an obfuscated resource string.
private static java.lang.String decodeString(char[] chars)
        {
// Each character is XORed with a key picked by its index modulo 5, so index 7 uses the case 2 key;
// the result is interned.
for (int i = 0; i < chars.length ; i ++)
        {
        switch (i % 5)
{
case 0 : chars [i] ^= 127; break;
        case 1 : chars [i] ^= 57; break;
        case 2 : chars [i] ^= 14; break;
        case 3 : chars [i] ^= 100; break;
        default: chars [i] ^= 42; } }
    return new java.lang.String (chars).intern();}

}
