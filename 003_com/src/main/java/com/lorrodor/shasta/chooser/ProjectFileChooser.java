/*
 * Sets up a chooser limited to the archive extensions from ArchiveDocumentType, starting in the
 * resource cache's image directory. When Node.flag is set at construction, it raises
 * DirectoryChooser.count by one. A nonzero count then makes each later ExportFileChooser
 * construction invert Node.flag.
 */
package com.lorrodor.shasta.chooser;

import com.lorrodor.shasta.filechooser.RegisteredFileView;

import com.lorrodor.shasta.filechooser.ExtensionFileFilter;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.document.ArchiveDocumentType;
import com.lorrodor.shasta.filechooser.FileChooser;

import java.io.File;

public class ProjectFileChooser extends FileChooser
{
  private static final String title=decode("");

  public ProjectFileChooser(String title)
  {
    super(title);
    int count =DirectoryChooser.count;
    RegisteredFileView fw=new RegisteredFileView();
    setAcceptAllFileFilterUsed(false);
    ExtensionFileFilter ff=new ExtensionFileFilter(fw, ArchiveDocumentType.INSTANCE.getExtensions(), ArchiveDocumentType.INSTANCE.getKey());
    addChoosableFileFilter(ff);
    setFileView(fw);
    setDirectoryKey(this.title);
    // count is the local copy taken at entry, so the stored value is that copy plus one; for
    // example, 0 becomes 1.
    if (Node.flag)
      DirectoryChooser.count=++count;
  }

  @Override
  public File getBaseDirectory()
  {
    // Points this chooser at the image directory held by the ResourceCache singleton.
    return ResourceCache.getInstance().getImageDir();
  }

  private static String decode(String str)
  {
    char[] chars=str.toCharArray();
    for (int ii=0;ii < chars.length;ii++)
    {
      char ch=chars[ii];
      switch (ii % 5)
      {
        case 0:
          chars[ii]=(char)(ch^59);
          break;
        case 1:
          chars[ii]=(char)(ch^116);
          break;
        case 2:
          chars[ii]=(char)(ch^70);
          break;
        case 3:
          chars[ii]=(char)(ch^120);
          break;
        default:
          chars[ii]=(char)(ch^81);
          break;
      }
    }
    return new String(chars).intern();
  }
}
