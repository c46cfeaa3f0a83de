/*
 * Drop-target listener that lets a component take files dragged onto it. On entry it checks for a
 * file list, swaps the component's border for a highlight and accepts a copy; on drop it turns the
 * transfer into a File array for the FileHandler; on exit and after every drop it puts the saved
 * border back. The saved border lives in the owning DropTargetHelper's border field, so dragEnter
 * has to run before drop or dragExit restores it. A static tag on DropTargetHelper, set in
 * dropActionChanged, makes accepted drags and drops be rejected while it is non-null.
 */
package seq;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.border.Border;

class FileDropListener implements DropTargetListener {

    final PrintStream log;
    final Component target;
    final Border dropBorder;
    final FileHandler handler;
    final DropTargetHelper owner;
    /**
     * Fifteen log texts, filled by two runs of the static block that share one running count, so
     * the first run's segments take the lowest indices.
     */
    private static final String[] STRINGS;

    // the log messages are stored encoded in two parts and decoded when the class is loaded
    static {
        String[] strings = new String[15];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char partLength = '\u001a';
        int pos = -1;
        if (length > 0) while (true) {
            pos++;
            // Segments in this first run are decoded with key 47 and those in the second run with
            // key 9; the per-position masks are the same for both.
            strings[count++] = decode(47, prepare(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        packed = "";
        length = ""
                .length();
        partLength = '\u001e';
        pos = -1;
        if (length > 0) while (true) {
            pos++;
            strings[count++] = decode(9, prepare(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        STRINGS = strings;
    }

    FileDropListener(DropTargetHelper owner, PrintStream log, Component target, Border dropBorder, FileHandler handler) {
        this.owner = owner;
        this.log = log;
        this.target = target;
        this.dropBorder = dropBorder;
        this.handler = handler;
    }

    /*
     * checks supported data flavors
     * 
     * @see
     * java.awt.dnd.DropTargetListener#dragEnter(java.awt.dnd.DropTargetDragEvent
     * )
     */
    @Override
    public void dragEnter(DropTargetDragEvent e) {
        // Read once on entry: a null tag means the drag may go through.
        boolean enabled = DropTargetHelper.getTag() == null;
        DropTargetHelper.log(this.log, STRINGS[5]);
        if (owner.hasFileFlavor(this.log, e)) {
            if (target instanceof JComponent) {
                // The border taken here is what drop and dragExit restore later, so it must be
                // saved before dropBorder replaces it.
                JComponent c = (JComponent) target;
                // get and store backup
                owner.border = c.getBorder();
                DropTargetHelper.log(this.log, STRINGS[9]);
                // show user where to drop
                c.setBorder(dropBorder);
                DropTargetHelper.log(this.log, STRINGS[0]);
            }
            // The drag is accepted first and then rejected below when the tag is set, so the log
            // records both outcomes in that case.
            e.acceptDrag(DnDConstants.ACTION_COPY);
            DropTargetHelper.log(this.log, STRINGS[14]);
            if (!enabled) {
                e.rejectDrag();
                DropTargetHelper.log(this.log, STRINGS[11]);
            }
        } else {
            e.rejectDrag();
            DropTargetHelper.log(this.log, STRINGS[11]);
        }
    }

    /*
     * no-op
     * 
     * @see
     * java.awt.dnd.DropTargetListener#dragOver(java.awt.dnd.DropTargetDragEvent
     * )
     */
    @Override
    public void dragOver(DropTargetDragEvent e) {}

    /*
     * accepts drop, fetches files as transferrable object, notifies handler
     * 
     * @see
     * java.awt.dnd.DropTargetListener#drop(java.awt.dnd.DropTargetDropEvent)
     */
    @Override
    public void drop(DropTargetDropEvent e) {
        // Read before the transfer is touched; a non-null tag makes the drop be rejected even
        // after the handler has received the files and dropComplete was signalled.
        boolean enabled = DropTargetHelper.getTag() == null;
        DropTargetHelper.log(this.log, STRINGS[8] + e.getLocation());
        try {
            // get the Transferable Object
            Transferable tr = e.getTransferable();
            // check supported data flavors
            if (tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                e.acceptDrop(DnDConstants.ACTION_COPY);
                DropTargetHelper.log(this.log, STRINGS[1]);
                // fetch the file or files
                List l = (List) tr.getTransferData(DataFlavor.javaFileListFlavor);
                l.iterator();
                File[] files = new File[l.size()];
                l.toArray(files);
                // notify handler
                if (handler != null) {
                    // A null handler only skips notification; the drop is still marked complete.
                    handler.handleFiles(files);
                }
                e.getDropTargetContext().dropComplete(true);
                DropTargetHelper.log(this.log, STRINGS[7]);
                if (!enabled) {
                    DropTargetHelper.log(this.log, STRINGS[2]);
                    e.rejectDrop();
                }
            } else {
                DropTargetHelper.log(this.log, STRINGS[2]);
                e.rejectDrop();
            }
        } catch (IOException io) {
            // Both checked exceptions from getTransferData are logged with their stack trace to
            // the same stream and end in a rejected drop; an unchecked exception, for instance
            // from the handler, still runs the finally block before it propagates.
            DropTargetHelper.log(this.log, STRINGS[13]);
            io.printStackTrace(this.log);
            e.rejectDrop();
        } catch (UnsupportedFlavorException ufe) {
            DropTargetHelper.log(this.log, STRINGS[12]);
            ufe.printStackTrace(this.log);
            e.rejectDrop();
        } finally {
            // turn back border
            if (target instanceof JComponent) {
                ((JComponent) target).setBorder(owner.border);
                // This restore sits in finally, so it happens whether the drop succeeded, was
                // rejected or threw.
                DropTargetHelper.log(this.log, STRINGS[3]);
            }
        }
    }

    /*
     * restores border
     * 
     * @see
     * java.awt.dnd.DropTargetListener#dragExit(java.awt.dnd.DropTargetEvent)
     */
    @Override
    public void dragExit(DropTargetEvent e) {
        // Undoes dragEnter's border change; if dragEnter saved no border, owner.border holds
        // whatever it held before.
        DropTargetHelper.log(this.log, STRINGS[4]);
        // turn back border
        if (target instanceof JComponent) {
            ((JComponent) target).setBorder(owner.border);
            DropTargetHelper.log(this.log, STRINGS[3]);
        }
    }

    /*
     * repeats check drag enter
     * 
     * @see
     * java.awt.dnd.DropTargetListener#dropActionChanged(java.awt.dnd.DropTargetDragEvent
     * )
     */
    @Override
    public void dropActionChanged(DropTargetDragEvent e) {
        // Unlike dragEnter, this recheck leaves the border alone and only accepts or rejects the
        // new action.
        boolean enabled = DropTargetHelper.getTag() == null;
        DropTargetHelper.log(this.log, STRINGS[10]);
        // is it a Drop of a File?
        if (owner.hasFileFlavor(this.log, e)) {
            // yes it is - accept it
            e.acceptDrag(DnDConstants.ACTION_COPY);
            DropTargetHelper.log(this.log, STRINGS[14]);
            if (!enabled) {
                e.rejectDrag();
                DropTargetHelper.log(this.log, STRINGS[11]);
            }
        } else {
            // no we don't want drag it
            e.rejectDrag();
            DropTargetHelper.log(this.log, STRINGS[11]);
        }
        // With no MenuAction array the tag is set, and while it stays set, later dragEnter, drop
        // and dropActionChanged calls read enabled as false and reject.
        if (MenuAction.getActions() == null) {
            DropTargetHelper.setTag(STRINGS[6]);
        }
    }

    /**
     * A single-character segment gets one extra XOR with 0x70 before decoding; longer segments
     * pass through unchanged.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x70;
        }
        return chars;
    }

    /**
     * Each character is XORed with the key combined with a mask chosen by its position modulo 7,
     * so positions 0, 7 and 14 share one mask; the decoded text is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 102;
                    break;
                case 1:
                    mask = 117;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 18;
                    break;
                case 4:
                    mask = 25;
                    break;
                case 5:
                    mask = 21;
                    break;
                default:
                    mask = 112;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
