/*
 * Background task that runs a FileHandler conversion of a source file into a numbered sibling
 * backup file. It then moves the source to the target and moves the backup into the source's old
 * place. start2 launches run on a new thread named after the task. A failure is logged and passed
 * to complete. On success the task calls stop and, when notifyOnSuccess is set, queues a
 * DocumentUpdateTask on the Swing event thread.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.resource.QResourceManager;

import java.io.File;

import javax.swing.SwingUtilities;

class BackupSaveTask extends com.lorrodor.shasta.compat.Task implements Runnable
{
public BackupSaveTask(File sourceFile, File targetFile, DocumentType document, FileHandler writer, boolean notifyOnSuccess)
{
super(strings[1]);

this.sourceFile = sourceFile;
this.targetFile = targetFile;
this.document = document;
this.writer = writer;
this.notifyOnSuccess = notifyOnSuccess;

this.setMessage(QResourceManager.getInstance().getString(strings[0]));
this.setIndeterminate(false);
}

@Override
public void start2()
{
// The worker thread is started before super.start2 runs.
new Thread(this, getName()).start();

super.start2();
}

@Override
public void run()
{
boolean verbose = AbstractDocument2.verbose;

File file = sourceFile;

String nameOnly = com.lorrodor.shasta.util.FileUtils.getBaseName(file);

File backup = null;

// find the first free backup file name
for (int seq = 1; seq < Integer.MAX_VALUE; seq++)
{
// Numbers start at 1 after a separator from the table, so if candidates 1 and 2 exist the backup
// takes 3; with verbose set, the loop stops at candidate 1 whether or not it exists.
backup = new File(file.getParent(), nameOnly + strings[2] + seq);

if (!backup.exists() || verbose)
{
break;
}
}

boolean exists = backup.exists();

// If the chosen name is still taken, the task fails before any file is converted or moved.
if (exists)
{
java.lang.String msg = strings[3] + backup;

DocumentController.getLogger().error(msg);

super.complete(new Exception(msg));
return;
}

try
{
writer.convert(file, backup, this);

// A paused task returns after the conversion without moving any file, but the finally block still
// removes the backup.
if (isPaused())
{
return;
}

// The source goes to targetFile first, which frees its path for the converted backup in the next
// move.
if (!com.lorrodor.shasta.util.FileUtils.moveFile(file, targetFile))
{
throw new Exception(strings[5] + file + strings[6] + targetFile);
}

if (!com.lorrodor.shasta.util.FileUtils.moveFile(backup, file))
{
throw new Exception(strings[5] + backup + strings[6] + file);
}

super.stop();

if (notifyOnSuccess)
{
SwingUtilities.invokeLater(new DocumentUpdateTask(this));
}
}
catch (Exception e)
{
DocumentController.getLogger().error(strings[4], e);

super.complete(e);
}
finally
{
// discard backup file

if (backup.exists())
{
// If this delete fails, deleteOnExit asks the JVM to remove the file when it exits.
backup.delete();
}

if (backup.exists())
{
backup.deleteOnExit();
}
}
}

static File getSourceFile(BackupSaveTask task)
{
return task.sourceFile;
}

private File sourceFile;
private File targetFile;
private DocumentType document;
private FileHandler writer;
private boolean notifyOnSuccess;
 private static final  java.lang.String[] strings;
static { strings = buildStrings();}

private static java.lang.String[] buildStrings() {
java.lang.String[] result = new String [7];
result[0] = decodeString("");
result[1] = decodeString("");
result[2] = decodeString("");
result[3] = decodeString("");
result[4] = decodeString("");
result[5] = decodeString("");
result[6] = decodeString("");
return result;
}

// Decodes an obfuscated resource string.
private static java.lang.String decodeString(java.lang.String value)
        {
char[] chars = value.toCharArray();
for (int i = 0; i < chars.length ; i ++)
        {
        switch (i % 5)
{
case 0 : chars [i] ^= 94; break;
        case 1 : chars [i] ^= 101; break;
        case 2 : chars [i] ^= 119; break;
        case 3 : chars [i] ^= 38; break;
        default: chars [i] ^= 70; } }
    return new java.lang.String (chars).intern();}

}
