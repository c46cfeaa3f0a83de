/*
 * Presents the local disk to Swing file choosers by answering FileSystemView's questions straight
 * from java.io.File, taking roots from File.listRoots and reporting every file as part of the file
 * system. Root paths are wrapped in SystemRootFile by createFileObject(String) and
 * getParentDirectory. Icons, error texts and the temp-file name parts come from the static labels
 * table, and new folders are named from a UIManager pattern. The one piece of instance state is
 * the default directory, which is either passed to the constructor or found lazily from the
 * temp-file location and then cached.
 */
package seq.commondialogs;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

import seq.utilities.FileUtils;

public class LocalFileSystemView extends FileSystemView
{

    /**
     * Null until set by the constructor or resolved by getDefaultDirectory; once resolved it is
     * reused for the view's lifetime.
     */
    private File defaultDirectory;
    /**
     * UIManager pattern used as the first new-folder name and, through MessageFormat with a
     * number, for later attempts; null when labels[4] is null.
     */
    private static final String newFolderName;
    /**
     * Seven entries: 0 and 6 are the temp-file prefix and suffix, 1 and 5 are error texts, 2 and 3
     * are icon keys, 4 is the new-folder key.
     */
    private static final String labels[];

    /**
     * Fills labels from two encoded texts with keys 71 and 106; each text holds fragments, each
     * followed by one char giving the next fragment's length.
     */
    static 
    {
        String decoded[] = new String[7];
        int index = 0;
        String encoded = "";
        int bias = "".length();
        int delta = 14;
        int offset = -1;
        int key = 71;
        boolean secondPass = false;

        if (bias > 0) while(true)
        {
            offset += 1;
            String fragment = encoded.substring(offset, offset + delta);
            decoded[index++] = code(key, toCharBuffer(fragment));
            offset += delta;
            // While more text remains, read the next length and skip past it; when the first text
            // runs out, switch to the second text once, then stop.
            if (offset < bias)
            {
                // the next fragment length is stored in the encoded text
                delta = encoded.charAt(offset);
                continue;
            }
            if (secondPass)
            {
                break;
            }
            // the remaining labels use a second encoded text and key
            encoded = "";
            bias = "".length();
            delta = 29;
            offset = -1;
            key = 106;
            secondPass = true;
        }
        labels = decoded;
        newFolderName = labels[4] == null ? null : UIManager.getString(labels[4]);
    }

    /**
     * Returns its argument unchanged, so the catch blocks rethrow the same exception.
     */
    private static IOException passThrough(IOException iOException)
    {
        return iOException;
    }

    public LocalFileSystemView()
    {
        this(null);
    }

    public LocalFileSystemView(File defaultDirectory)
    {
        this.defaultDirectory = defaultDirectory;
    }

    /**
     * Null and relative paths are never roots; an absolute file is a root when it equals one of
     * File.listRoots.
     */
    public boolean isRoot(File file)
    {
        int trap[] = ThreadStateCache.getSharedState();
        boolean rc = false;
        if(file == null) {
            rc = false;
        }
        else
        {
            if (file.isAbsolute())
            {
                File files[] = getRoots();
                // calculate the individual file isRoot status
                for (int i1 = 0; i1 < files.length; i1++)
                {
                    boolean rootstatus = files[i1].equals(file);
                    if (trap == null) {
                        return rootstatus;
                    }
                    if (rootstatus) {
                        rc = true;
                        break;
                    }
                }
            }
        }
        return rc;
    }

    public Boolean isTraversable(File file)
    {
        return file.isDirectory();
    }

    public String getSystemDisplayName(File file)
    {
        String rc = null;
        if(file != null)
        {
            // A root's getName is empty (for "/" it is ""), so roots are shown by their absolute
            // path instead.
            if(isRoot(file))
                rc = file.getAbsolutePath();
            else
                rc = file.getName();
        }
        return rc;
    }

    public String getSystemTypeDescription(File file)
    {
        // Returning null leaves the chooser with no type description for any file.
        return null;
    }

    public Icon getSystemIcon(File file)
    {
        if(file != null)
            return UIManager.getIcon(file.isDirectory() ? labels[2] : labels[3]);
        else
            return null;
    }

    public boolean isParent(File parent, File file)
    {
        // Checks only the direct parent: /a is a parent of /a/b but not of /a/b/c.
        return parent != null && file != null && parent.equals(file.getParentFile());
    }

    public File getChild(File parent, String child)
    {
        // With a null parent the child string alone is resolved against the working directory.
        File rc = createFileObject(parent, child);
        return rc;
    }

    public boolean isFileSystem(File file)
    {
        return true;
    }

    public boolean isHiddenFile(File file)
    {
        boolean rc = file.isHidden();
        return rc;
    }

    public boolean isFileSystemRoot(File file)
    {
        boolean rc = isRoot(file);
        return rc;
    }

    public boolean isDrive(File file)
    {
        return false;
    }

    public boolean isFloppyDrive(File file)
    {
        return false;
    }

    public boolean isComputerNode(File file)
    {
        return false;
    }

    public File[] getRoots()
    {
        return File.listRoots();
    }

    public File getHomeDirectory()
    {
        // Going through createFileObject(String) wraps the home path in SystemRootFile if it is a
        // root.
        File rc = createFileObject(FileUtils.getHomePath());
        return rc;
    }

    public File getDefaultDirectory()
    {
        // The temp directory is learned by creating a throwaway temp file, deleted on exit, and
        // taking its parent; if that fails the stack trace is printed, null is returned and the
        // next call tries again.
        if(defaultDirectory == null)
            try
            {
                File file = File.createTempFile(labels[0], labels[6]);
                file.deleteOnExit();
                defaultDirectory = file.getParentFile();
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
            }
        return defaultDirectory;
    }

    public File createFileObject(File dir, String filename)
    {
        File rc = dir != null ? new File(dir, filename) : new File(filename);
        return rc;
    }

    public File createFileObject(String path)
    {
        File f = new File(path);
        // Roots are wrapped so the chooser gets SystemRootFile objects for them.
        if(isFileSystemRoot(f))
            f = createFileSystemRoot(f);
        return f;
    }

    public File[] getFiles(File folder, boolean hidden)
    {
        int trap[] = ThreadStateCache.getSharedState();
        Vector acceptable = new Vector();
        File files[] = folder.listFiles();
        // listFiles returns null for a non-directory or an I/O error; that case yields an empty
        // array.
        int size = files != null ?files.length : 0;
        for(int i = 0; i < size; i++)
        {
            if(Thread.currentThread().isInterrupted() && trap != null)
                break;
            File curFile = files[i];
            // When hidden is true, files reported hidden by File.isHidden are left out; otherwise
            // every entry is kept.
            if(!hidden || !isHiddenFile(curFile))
                acceptable.addElement(curFile);
            if(trap == null)
                break;
        }

        File reval[] = new File[acceptable.size()];
        acceptable.toArray(reval);
        return reval;
    }

    public File getParentDirectory(File dir)
    {
        // Null for a null or nonexistent dir, and for a top-level dir whose getParentFile is null.
        if(dir != null && dir.exists())
        {
            File parent = dir.getParentFile();
            if(parent != null)
            {
                if(isFileSystem(parent))
                {
                    File toReturn = parent;
                    // A parent that doesn't exist and has no parent of its own is returned wrapped
                    // as a system root.
                    if(!toReturn.exists())
                    {
                        File f = parent.getParentFile();
                        if(f != null)
                        {
                            if(!isFileSystem(f))
                            {
                                toReturn = createFileSystemRoot(toReturn);
                            }
                        }
                        else
                        {
                            toReturn = createFileSystemRoot(toReturn);
                        }
                    }
                    return toReturn;
                }
                else
                {
                    return parent;
                }
            }
        }
        return null;
    }

    protected File createFileSystemRoot(File file)
    {
        return new SystemRootFile(file);
    }

    public File createNewFolder(File containing)
            throws IOException
    {
        int trap[] = ThreadStateCache.getSharedState();
        boolean exists = false;
        try {
            // A null target folder is reported as an IOException carrying labels[5].
            if (containing == null) {
                throw new IOException(labels[5]);
            }
        } catch (IOException ioe) {
            throw passThrough(ioe);
        }
        File reval = createFileObject(containing, newFolderName);
        // The first candidate is the plain name; while it exists, the pattern is formatted with 2,
        // 3 and so on, and the search stops once index reaches 100.
        int index = 2;
        do
        {
            if(!reval.exists() || (trap == null || index >= 100))
            {
                exists = reval.exists();
                break;
            }
            reval = createFileObject(containing, MessageFormat.format(newFolderName, new Object[] {new Integer(index++)}));
            if(trap == null)
                break;
        } while(true);
        try {
            // If the last candidate still exists, an IOException naming labels[1] plus its
            // absolute path is thrown instead of creating anything.
            if(exists)
                throw new IOException(labels[1] + reval.getAbsolutePath());
        } catch (IOException ioe) {
            throw passThrough(ioe);
        }
        reval.mkdirs();
        return reval;
    }

    /**
     * A one-char input is XORed with 0x31 before code runs on it.
     */
    private static char[] toCharBuffer(String s)
    {
        // convert to chars; a single character gets an extra mask
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            chars[0] = (char)(0x31 ^ chars[0]);
        return chars;
    }

    /**
     * XORs each char with ik XOR a constant picked by its position modulo 7, then interns the
     * result.
     */
    private static String code(int ik, char chars[])
    {
        for(int i = 0; i < chars.length; i++)
        {
            char c = chars[i];
            char a1;
            switch(i % 7)
            {
                case 0: // '\0'
                    a1 = 'l';
                    break;

                case 1: // '\001'
                    a1 = 'T';
                    break;

                case 2: // '\002'
                    a1 = 'n';
                    break;

                case 3: // '\003'
                    a1 = 'H';
                    break;

                case 4: // '\004'
                    a1 = 'q';
                    break;

                case 5: // '\005'
                    a1 = '\024';
                    break;

                default:
                    a1 = '1';
                    break;
            }
            char c2 = (char)(ik ^ a1);
            chars[i] = (char)(c ^ c2);
        }

        return (new String(chars)).intern();
    }

}
