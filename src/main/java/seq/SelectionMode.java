package seq;

import javax.swing.JRadioButton;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.RadioChoiceDialog;
import seq.utilities.Callback;
import seq.utilities.SwingFactory;

public class SelectionMode implements ItemSelector {
    private static final String[] decoded;

    static {
        String[] strings = new String[12];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char partLength = '\u0006';
        int index = -1;
        if (length > 0) outer: while (true) {
            int key = 79;
            index++;
            String part = packed.substring(index, index + partLength);
            int stage = -1;
            while (true) {
                String text = mixChars(key, toCharArrayKeyed(part));
                switch (stage) {
                    case 0:
                        strings[count++] = text;
                        if ((index += partLength) < length) {
                            partLength = packed.charAt(index);
                            break;
                        }
                        break outer;
                    default:
                        strings[count++] = text;
                        if ((index += partLength) < length) {
                            partLength = packed.charAt(index);
                            continue outer;
                        }
                        // second packed block
                        packed = "";
                        length = ""
                                .length();
                        partLength = '(';
                        index = -1;
                        break;
                }
                key = 98;
                index++;
                part = packed.substring(index, index + partLength);
                stage = 0;
            }
        }
        decoded = strings;
    }

    private static char[] toCharArrayKeyed( String s )
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x47;
        return chars;
    }

    private static String mixChars(int key, char[] chars)
    {
        for(int i = 0; i < chars.length; i++)
            chars[i] ^= key ^ ( i % 7 == 0 ? 23 : i % 7 == 1 ? 35 : i % 7 == 2 ? 21 : i % 7 == 3 ? 108 : i % 7 == 4 ? 48 : i % 7 == 5 ? 45 : 71);
        return new String(chars).intern();
    }

    protected final int modeNone = 0;
    protected final int modePages = 1;
    protected final int modeCells = 2;
    protected final int modeBoth = 3;
    protected int mode = modeNone;

    @Override
    public ItemList select( final ExportSettings settings )
            throws StatusException
    {
        if( settings.isExportAll() )
            return allItems();
        return selectFromContext();
    }



    private ItemList selectFromContext()
            throws StatusException
    {
        final int checkFlag = AbstractExportAction.getMode();
        final AbstractDataPanel adp = AlignIRApp.getActivePanel();
        final Project2 project = AlignIRApp.getProject();
        final ItemList selected = new ItemList();

        if( adp.isIndex( 1 ) ) {

            final Sequence2 sequence = ((AlignmentView2)adp).getSelectedSequence();

            if( sequence.hasDependants() ) {
                selected.addAll(collectSelected( project, (AlignmentView2)adp ) );
                if( checkFlag != 0 )
                    selected.add(sequence);
            }
            else
                selected.add(sequence);
            if( checkFlag == 0 ) return( selected );
        }

        if( adp.isIndex( 4 ) ) {

            final Sequence sequence = adp.getSequence();
            if( sequence instanceof Sequence2 )
                selected.add(sequence);
            if( checkFlag == 0 ) return( selected );
        }

        selected.addAll(collectSubtree(project) );
        return( selected );
    }



    /**
     * Called from selectFromContext() when the selected sequence has
     * dependants.
     * @param project The Project from which to select.
     * @param view The current AlignmentView2 in the main display.
     * @return The selected sequences.
     * @throws StatusException if the user's response is not recognized.
     */
    protected ItemList collectSelected(
            final Project2      project,
            final AlignmentView2 view )
            throws StatusException
    {
        final ItemList selected   = project.getSelection();
        final int             n          = selected.size();
        final int              checkFlag  = AbstractExportAction.getCheckFlag();
        final Sequence2        selectedSeq = view.getSelectedSequence();
        ItemList exported = new ItemList();

        if(n == 1) {

            exported = selectRelated( selected, selectedSeq );
            if( checkFlag != 0 ) return( exported );
        }

        if(n == 0) {

            exported.add(selectedSeq);
            if( checkFlag != 0 ) return( exported );
        }

        return( selectBranches(selected, selectedSeq) );
    }



    /**
     * Called when just one sequence is selected in the project.  Unless it is
     * the current sequence itself, the user chooses whether the current
     * sequence, the selected one, or both are exported.
     * @param selected The current list of selected sequences.
     * @param selectedSeq The current selected sequence.
     * @return The sequences to export.
     * @throws StatusException if the user's response is not recognized.
     */
    protected ItemList selectRelated( final ItemList   selected,
            final Sequence2 selectedSeq)
            throws StatusException
    {
        final int checkFlag = AbstractExportAction.getCheckFlag();
        final ItemList exported  = new ItemList();

        final Sequence2 root = (Sequence2)selected.get(0);
        if( root.equals( selectedSeq ) ) {

            exported.add(selectedSeq);
            if( checkFlag != 0 ) return( exported );
        }

        boolean showEveryTime = false;
        showModeDialog( showEveryTime );
        switch( mode ) {
            case modePages :    exported.add(selectedSeq);
                if( checkFlag != 0 )
                    return exported;
            case modeCells :    exported.add(root);
                if( checkFlag != 0 )
                    return exported;
            case modeBoth :     exported.add(root);
                exported.add(selectedSeq);
                return exported;
            default :           return exported;
        }
    }



    /**
     * Called when several sequences are selected, to build the export list
     * according to the mode chosen by the user.
     * @param selected The current selected sequences.
     * @param selectedSeq The current sequence that is to be exported.
     * @return The sequences to export.
     * @throws StatusException if the user's response is not recognized.
     */
    protected ItemList selectBranches(
            final ItemList   selected,
            final Sequence2 selectedSeq )
            throws StatusException
    {
        final int       checkFlag  = AbstractExportAction.getCheckFlag();
        final ItemList exported   = new ItemList();
        final int       nBranches  = countBranches( selected );

        final boolean showEveryTime = nBranches > 1;
        showModeDialog( showEveryTime );
        switch( mode ) {
            case modePages :    exported.add(selectedSeq);
                if( checkFlag != 0 )
                    return exported;
            case modeCells :    selected.remove((Sequence)selectedSeq, (Callback)null);
                exported.addAll(selected);
                if( checkFlag != 0 )
                    return exported;
            case modeBoth :     selected.remove((Sequence)selectedSeq, (Callback)null);
                exported.addAll(selected);
                exported.add(selectedSeq);
                return exported;
            default :           return exported;
        }
    }



    /**
     * Called from selectFromContext() to collect the sequences selected in
     * the project, together with the child sequences of expanded entries.
     * @param  project The current Project frame.
     * @return The list of sequences to export.
     * @throws StatusException if the user's response is not recognized.
     */
    protected ItemList collectSubtree( final Project2 project )
            throws StatusException
    {
        final ItemList selected = project.getSelection();
        mode              = modeNone;
        final int              checkFlag = AbstractExportAction.getMode();
        final int             n = selected.size();
        final ItemList exported  = new ItemList();

        validateSelection( selected );

        for( int i = 0; i < n; ++i ) {

            if( checkFlag != 0 )
                return( selected );
            final Sequence2 sequence = (Sequence2)selected.get(i);
            if( sequence.isPrimary() ) {
                addRecursive( sequence, exported );
            }
            else if( sequence.isExpanded() && sequence.hasChildren() ) {

                final ItemList  children = sequence.getItemList();
                final int        size     = children.size();

                for( int j = 0; j < size; ++j ) {

                    final Sequence child      = children.get(j);
                    final boolean       isSequence2 = child instanceof Sequence2;

                    if( isSequence2 )
                        addRecursive( (Sequence2)child, exported );
                }
            }
        }

        return( exported );
    }



    /**
     * Called from collectSubtree() prior to looping over all selected
     * sequences; asks for the mode if any branch is present.
     * @param selected The current list of selected sequences.
     * @throws StatusException if the user's response is not recognized.
     */
    protected void validateSelection( final ItemList selected )
            throws StatusException
    {
        final int nBranches = countBranches(selected);

        if( nBranches > 0 ) {
            boolean showEveryTime = nBranches > 1;
            showModeDialog( showEveryTime );
        }
    }



    /**
     * Counts how many of the given sequences have dependants, descending
     * into the children of sequences that have none.
     * @param selected The current list of selected sequences.
     * @return The number of sequences that have dependants.
     */
    protected int countBranches( final ItemList selected )
    {
        final int       size = selected.size();
        final int       checkFlag = AbstractExportAction.getCheckFlag();
        int count    = 0;

        for( int i = 0; i < size; ++i ) {

            final Sequence2 sequence = (Sequence2)selected.get(i);
            final boolean hasDependants = sequence.hasDependants();

            if( checkFlag == 0 )
                return( hasDependants ? 1 : 0 );
            if( ! hasDependants ) {

                if( sequence.hasChildren() ) {
                    final ItemList childrenCopy
                            = sequence.getItemList().copy();
                    count += countBranches( childrenCopy );
                }
            }
            else
                ++count;
        }

        return( count );
    }



    /**
     * Called from collectSubtree() to add a sequence to the exported list.
     * A sequence with dependants is added according to the mode; any other
     * sequence is added unless its parent has dependants and is already in
     * the list.
     * @param sequence The sequence to be added, if appropriate.
     * @param exported The current list of exported sequences.
     */
    protected void addRecursive( final Sequence2 sequence,
            final ItemList   exported )
    {
        final int checkFlag = AbstractExportAction.getMode();

        if( sequence.hasDependants() ) {

            addByMode( sequence, exported );
            if( checkFlag == 0 )
                return;
        }

        final Sequence2 potentialParent
                = AlignIRApp.getItemTree().getOwnerOf((Sequence)sequence);
        if(  potentialParent == null             ||
                ! potentialParent.hasDependants() ||
                ! exported.contains(potentialParent)  )
            addIfAbsent(  sequence, exported );
    }



    /**
     * Adds the sequence to the exported list if it is not already there.
     * @param sequence The sequence possibly to be added.
     * @param exported The current list of exported sequences.
     */
    protected void addIfAbsent( final Sequence2 sequence,
            final ItemList   exported )
    {
        if( ! exported.contains(sequence) )
            exported.add(sequence);
    }



    /**
     * Adds the sequence and/or its children to the exported list according
     * to the current mode.
     * Called from addRecursive().
     * @param sequence The sequence possibly to be added.
     * @param exported The current list of exported sequences.
     */
    private void addByMode( final Sequence2 sequence,
            final ItemList   exported )
    {
        final int checkFlag = AbstractExportAction.getCheckFlag();

        switch( mode ) {

            case modePages :
                addIfAbsent( sequence, exported );
                if( checkFlag != 0 )
                    return;
            case modeCells :
                addChildren( sequence, exported );
                if( checkFlag != 0 )
                    return;
            case modeBoth :
                addChildren(  sequence, exported );
                addIfAbsent( sequence, exported );
        }
    }



    /**
     * Called by addByMode() to add the specified sequence's children to
     * the exported list unconditionally.
     * @param sequence The sequence which is to have its children saved.
     * @param exported The current list of exported sequences.
     */
    private void addChildren( final Sequence2 sequence,
                              final ItemList exported )
    {
        final ItemList children = sequence.getItemList();
        exported.addAll(children.copy());
    }



    /**
     * Called from select() to return a list of all sequences currently open.
     * @return All currently open sequences.
     */
    private ItemList allItems()
    {
        final Sequence2[] sequences = AlignIRApp.getSequenceRegistry().getOpenSequences();
        final ItemList        exported  = new ItemList();
        exported.addArray(sequences);

        return( exported );
    }



    /**
     * Shows a dialog in which the user selects which related sequences are
     * exported, and stores the choice in the mode.
     * @throws StatusException if the response is not recognized.
     */
    protected void showModeDialog( final boolean showEveryTime )
            throws StatusException
    {
        final int checkFlag = AbstractExportAction.getMode();
        if( Application.isQuitting() ) {
            mode = modePages;
            if( checkFlag == 0 )
                return;
        }

        final String	selectMore   = (showEveryTime ?
                "" : "");
        final String	dialogTitle = (
                decoded[5] + selectMore + decoded[2] );
        final String	dialogText  = (
                decoded[6] +
                        (showEveryTime ? ""
                                : decoded[8]) + decoded[11] + selectMore +
                        decoded[7] );

        final String	pageLabel       = (
                decoded[4] + selectMore );
        final String	dependantLabel  = (
                decoded[1] );
        final String	recursiveLabel  = (
                decoded[9] );

        final JRadioButton	pagesBtn    = SwingFactory.createRadioButton(
                pageLabel, 'p', "" );
        final JRadioButton	dependantBtn    = SwingFactory.createRadioButton(
                dependantLabel,'c', "" );
        final JRadioButton	recursiveBtn    = SwingFactory.createRadioButton(
                recursiveLabel,'b', "" );

        final JRadioButton[] buttons = { pagesBtn, dependantBtn,
                recursiveBtn };
        final RadioChoiceDialog dialog = new RadioChoiceDialog(
                dialogTitle,
                dialogText,
                buttons,
                decoded[0],
                decoded[3]  );
        final String selection = dialog.getChoice();
        if( selection.equals( pageLabel ) ) {
            mode = modePages;
            if( checkFlag == 0 )
                return;
        }
        if( selection.equals( dependantLabel ) ) {
            mode = modeCells;
            if( checkFlag == 0 )
                return;
        }
        if( selection.equals( recursiveLabel ) ) {
            mode = modeBoth;
            if( checkFlag == 0 )
                return;
        }
        throw new StatusException( decoded[10] );
    }
}
