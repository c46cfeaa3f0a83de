package seq;

import java.util.Vector;

import seq.app.AlignIRApp;
import seq.commondialogs.WarningDlg;

/**
 Command that shows the selected Sequence2s in SequenceTable2 frames.
 Sequences that already have a frame get that frame activated.  With
 previews enabled all selected items go into one new frame, after the
 existing frames are hidden.  Ask for user confirmation, if needed.
 */
public class ConfirmedRemoveAction extends BaseCountingCommand {
    private Sequence2[] items;
    private SequenceTable2[] commands;
    private boolean modified;
    private boolean interactive;


    private final String name= strings[2];
    private static ConfirmedRemoveAction instance;

    private ConfirmedRemoveAction() {
        super(ActionIds.CONFIRMED_REMOVE);
    }

    @Override
    protected void clear() {
        items= null;
        commands= null;
    }

    public static ConfirmedRemoveAction getInstance() {
        return instance;
    }

    private Sequence2[] castItems(Sequence[] sel) {
        Sequence2[] items= new Sequence2[sel.length];
        for (int i= 0; i < sel.length; i++) {
            Sequence s= sel[i];
            if (s instanceof Sequence2)
                items[i]= (Sequence2) s;
            else
                throw new FormatException(strings[6]);
        }
        return items;
    }

    /**
     Check items for a non-empty selection.
     If OK, split the selection into sequences that need a new
     SequenceTable2 and the frames that already show the others.

     If previews are enabled by the user, then all selected items
     are kept for one new SequenceTable2.
     */
    @Override
    protected int countItems(Sequence[] selection) {
        setItems(null);
        setCommands(null);
        modified= false;
        ConfigSettings props= AlignIRApp.getSettings();
        interactive= props.isPreview();
        if (selection == null) return 0;

        Sequence2[] selected= castItems(selection);
        Sequence2[] keep= collectUnique(selected);
        int nkeep= keep.length;
        if (nkeep == 0) {
            setItems(new Sequence2[0]);// empty selections
            modified= false;
            return 0;
        }

        if (interactive) {
            modified= true;// want a user preview
            setItems(selected);
            return 1;
        }
        setItems(keep);
        return nkeep;
    }

    /* Collect the sequences without a frame, and the frames already showing the others. */
    private Sequence2[] collectUnique(Sequence2[] selected) {
        Vector frames= new Vector();
        Vector seqs= new Vector();
        WorkspaceDesktop desktop= AlignIRApp.getDesktop();
        for (int i= 0; i < selected.length; i++) {
            AbstractDataPanel frame= desktop.findFrame(5, selected[i]);
            if (frame != null) {
                if (!frames.contains(frame)) frames.add(frame);
            } else
                seqs.add(selected[i]);
        }
        setCommands(new SequenceTable2[frames.size()]);
        frames.copyInto(getCommands());
        Sequence2[] keep= new Sequence2[seqs.size()];
        seqs.copyInto(keep);
        return keep;
    }

    /**
     Show the items in one new SequenceTable2 when previews are
     enabled, otherwise in one new SequenceTable2 per item.
     */
    @Override
    protected void execute(Sequence[] items) {
        if (interactive)
            commitAll();
        else
            commitEach();
    }

    /* Group selected items into a new SequenceTable2. */
    private void commitAll() {
        Sequence2[] items= getItems();
        WorkspaceDesktop desktop= AlignIRApp.getDesktop();
        if (modified) {
            try {
                // create a new SequenceTable
                removeCommands();
                SequenceTable2 sview= new SequenceTable2(items);
                desktop.addFrame(sview);
                desktop.setActiveFrame(sview);
                ActionState.update(sview.getCache().hasMultipleItems());
            } catch (StatusException e) {
                // the user cancelled the warning
            }
        } else
            commitCommands();
    }

    /* Create separate SequenceTable2s for each selected item. */
    private void commitEach() {
        Sequence2[] items= getItems();
        WorkspaceDesktop desktop= AlignIRApp.getDesktop();
        int nkeep= items.length;
        SequenceTable2 sview= null;
        if (nkeep > 0) {
            // create a new SequenceTable for each selected seq
            for (int i= 0; i < nkeep; i++) {
                Sequence2[] picked= { items[i] };
                sview= new SequenceTable2(picked);
                desktop.addFrame(sview);
            }
            if (sview != null) {
                desktop.setActiveFrame(sview);
                ActionState.update(sview.getCache().hasMultipleItems());
            }
        } else
            commitCommands();
    }

    /* 
     Activate the existing SequenceTable2s,
     then update the 'ActionState' from the last one.
     */
    private void commitCommands() {
        WorkspaceDesktop desktop= AlignIRApp.getDesktop();
        SequenceTable2[] sv= getCommands();
        SequenceTable2 frame= null;
        for (int i= 0, n= sv.length; i < n; i++) {
            frame= sv[i];
            desktop.setActiveFrame(frame);
        }
        if (frame != null)ActionState.update(frame.getCache().hasMultipleItems());
    }

    /* Hide the existing SequenceTable2s. */
    private void removeCommands() throws StatusException {
        int i, count;
        if ((count= getCommands().length) > 0
            && AlignIRApp.getSettings().isEnabledFor(strings[2]))showWarning();

        WorkspaceDesktop desktop= AlignIRApp.getDesktop();
        for (i= 0; i < count; i++) {
            desktop.iconifyFrame(getCommands()[i]);
        }
    }

    /* Warn user about dismissing SequenceTable2s. */
    private void showWarning() throws StatusException {
        ConfigSettings props= AlignIRApp.getSettings();
        WarningDlg dlg= new WarningDlg(AlignIRApp.getMainFrame(), strings[0],
                strings[1], 2, true, strings[3], strings[5]);
        props.putFlag(strings[2], !dlg.isCheckBoxSelected());
        if (!dlg.isOk())
            throw new StatusException(strings[8]);
    }

    /**
    Return the selected sequences: the copied and cut groups of the
    ItemTree, the selected item of an AlignmentView2, or the
    Sequence2 of a SequenceViewPanel2.
     */
    @Override
    protected Sequence[] collectSelection() {
        AbstractDataPanel activeView= AlignIRApp.getDesktop().getActiveFrame();
        Sequence[] seq= null;
        if (activeView.isIndex(0)) {
            Sequence2[] copied= new Sequence2[0];
            Sequence2[] cut= new Sequence2[0];
            ItemTree clp= AlignIRApp.getItemTree();
            copied= clp.getCopiedGroups();
            cut= clp.getCutGroups();
            Vector v= new Vector();
            if (copied != null) {
                for (int i= 0; i < copied.length; i++) {
                    v.add(copied[i]);
                }
            }
            if (cut != null) {
                for (int i= 0; i < cut.length; i++) {
                    v.add(cut[i]);
                }
            }
            if (v.size() < 1) return null;
            seq= new Sequence[v.size()];
            v.copyInto(seq);
        } else if (activeView.isIndex(1)) {
            Sequence2 seq2= ((AlignmentView2) activeView).getSelectedSequence();
            seq= new Sequence[] {
                seq2
            };
        } else if (activeView.isIndex(4)) {
            Sequence s= ((SequenceViewPanel2) activeView).getModel();
            if (s instanceof Sequence2) {
                seq= new Sequence[] {
                    s
                };
            } else {
                AlignIRApp.showMessage(strings[7]);
                seq= new Sequence[0];
            }
        } else {
            AlignIRApp.showMessage(strings[4]);
            seq= new Sequence[0];
        }
        return seq;
    }

    private Sequence2[] getItems() {
        return items;
    }

    private void setItems(Sequence2[] items) {
        this.items= items;
    }

    public SequenceTable2[] getCommands() {
        return commands;
    }

    public void setCommands(SequenceTable2[] commands) {
        this.commands= commands;
    }




    // encoded strings
    private static final String[] strings;
    static {
        String[] parts= new String[9];
        int p= 0;

        String s= "";
        int w= ""
                .length();
        char c= ' ';
        int l= -1;
        if (w > 0) label1: while (true) {
            // extract next part of the first group
            int z= 117;
            String part= s.substring(++l, l + c);
            int k= -1;
            while (true) {
                // decode part and store
                String decoded= spread(z, unmask(part));
                if (k == 0) {
                    parts[p++]= decoded;
                    if ((l+= c) < w) {
                        c= s.charAt(l);
                    } else {
                        break label1;
                    }
                } else {
                    parts[p++]= decoded;
                    if ((l+= c) < w) {
                        c= s.charAt(l);
                        continue label1;
                    }
                    // switch to the second group
                    s= "";
                    w= ""
                            .length();
                    c= '>';
                    l= -1;
                }
                z= 49;
                part= s.substring(++l, l + c);
                k= 0;
            }
        }
        strings= parts;
        instance= new ConfirmedRemoveAction();
    }

    private static char[] unmask(String part) {
        char[] a= part.toCharArray();
        if (a.length < 2) a[0]^= 15;
        return a;
    }

    private static String spread(int key, char[] a) {
        for (int i= 0, n= a.length; n > i; ++i) {
            int mask;
            switch (i % 7) {
                case 0: mask= 0x58; break;
                case 1: mask= 0x01; break;
                case 2: mask= 0x40; break;
                case 3: mask= 0x5d; break;
                case 4: mask= 0x72; break;
                case 5: mask= 0x7f; break;
                default: mask= 0x0f; break;
            }
            a[i]^= key ^ mask;
        }
        return new String(a).intern();
    }
}
