/*
 * Applies base-level corrections to a Sequence2 and can also remove edits or delete columns. The
 * corrections cover alignment calls, consensus, ambiguity codes, masking low-quality bases and
 * converting C to T. Most operations first store their label in editType, then walk an inclusive
 * index range from getRange and send each change through applyEdit. applyEdit writes the base,
 * reuses or adds an edit feature and, when an undo manager is set, records an UndoableCharEdit.
 * The correction and removal methods fire one ChangeEvent2(3) after their loop, and only when
 * something changed. editType and skippedCount are shared instance state, so each call overwrites
 * or adds to what earlier calls left behind.
 */
package seq;

import java.util.Vector;

import javax.swing.undo.UndoManager;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.AttenuationUtil;
import seq.utilities.NucleotideUtils;
import seq.utilities.PrimitiveList;

/**
 * Edits the bases of a sequence, recording each change as an edit feature
 * and, when an undo manager is set, as an undoable edit.
 */
public class SequenceEditor {

    /**
     * Represents the start and end positions of an editing range.
     */
    private class Range {
        /**
         * Both bounds are inclusive: every loop here runs from start to end with <=, so end is the
         * last index touched, and an end below start means no iterations.
         */
        public int start;
        public int end;
    }

    /** Current edit type label, stored as the note of new edit features and in undo records */
    private String editType = "";
    /** Undo/redo manager for recording edits */
    private UndoManager undoManager;
    /** Bases with a quality above this value are not corrected from the alignment */
    private int maxDistance = AlignIRApp.getPreferences().getMaxCorrectionQuality();
    /** Minimum difference between the alignment call quality and the base quality for a correction */
    private int minWidth = AlignIRApp.getPreferences().getMinQualityDifference();
    /** Percentage below which a column fails unless it passes the quality check */
    private int minPercent;
    /** Minimum score difference for quality check during filtering */
    private int minScore;
    /** Whether a new edit feature is recorded for edits that match no existing one */
    private boolean insertMissing = true;
    /** Whether edits are restricted to selected regions */
    private boolean useSelection = true;
    /** Whether the fallback editing range is limited to the clear range */
    private boolean useSelectionBounds = false;
    /** Number of positions skipped by the last correction or filter run */
    private int skippedCount;
    /**
     * Filled by the static initializer and used only by index. The entries serve as edit-type
     * notes (0, 6, 7, 8, 9), preference keys (1, 11), feature types (3, 4) and message fragments
     * (2, 5, 10, 12, 13, 14).
     */
    private static final String[] labels;

    /**
     * Corrects each base in range from the alignment call at the same absolute column, returning
     * the number of bases changed. Positions rejected for too small a quality gap add to
     * skippedCount, which only filterCandidates reassigns.
     */
    public int applyCaseCorrection(Sequence2 sequence) {
        this.editType = labels[0];
        int updateCount = 0;
        Range selRange = getRange(sequence);

        Sequence2 alignment = AlignIRApp.getAlignmentManager().findAlignment(sequence);
        // Without an aligned alignment nothing is compared, so the result is 0 and no change event
        // fires.
        if (alignment == null || !alignment.isAligned()) {
            return updateCount;
        }

        // i is an index into the sequence itself; correctPosition adds the sequence offset to
        // reach the alignment column.
        for (int i = selRange.start; i <= selRange.end; i++) {
            updateCount += correctPosition(alignment, sequence, i);
        }

        if (updateCount > 0) {
            sequence.fireChange(new ChangeEvent2(3));
        }

        return updateCount;
    }

    public int applyCorrectionWithThreshold(Sequence2 sequence, float threshold) {
        Range range = getRange(sequence);
        return correctCaseInRange(sequence, threshold, range);
    }

    /**
     * Builds a consensus on a clone and then compares it with the original. Comparing on a clone
     * keeps computeConsensus from overwriting the bases being compared.
     */
    private int correctCaseInRange(Sequence2 sequence, float threshold, Range selRange) {
        int updateCount = 0;
        this.editType = labels[7];

        Sequence2 consensus = (Sequence2) sequence.clone();
        try {
            consensus.computeConsensus(0, threshold);

            for (int i = selRange.start; i <= selRange.end; i++) {
                char consensusBase = Character.toUpperCase(consensus.getBase(i));
                char currentBase = Character.toUpperCase(sequence.getBase(i));

                // Comparison ignores case, so a lower-case base that matches the consensus is left
                // alone. A real mismatch is written as the upper-case consensus base.
                if(currentBase != consensusBase) {
                    applyEdit(sequence,i,consensusBase);
                    updateCount++;
                }
            }

            if (updateCount > 0) {
                sequence.fireChange(new ChangeEvent2(3));
            }
        }
        finally {
            // The clone is disposed even when computeConsensus or an edit throws.
            consensus.dispose();
        }

        return updateCount;
    }

    public int applyAmbiguityCorrection(Sequence2 sequence) {
        Range range = getRange(sequence);
        return markDigitsInRange(sequence, range);
    }

    /**
     * Replaces each ambiguity code in range with the base of the matching CandidateSlot column.
     * Every ambiguous position is counted, even if the slot supplies the same character.
     */
    private int markDigitsInRange(Sequence2 sequence, Range selRange) {
        this.editType = labels[9];
        int updateCount = 0;

        // The slot is built once from the whole sequence before any edit, so later replacements do
        // not feed back into it.
        CandidateSlot slot = new CandidateSlot(sequence);

        for (int i = selRange.start; i <= selRange.end; i++) {
            char base = sequence.getBase(i);

            if(NucleotideUtils.isAmbiguous(base)) {
                applyEdit(sequence,i,slot.getColumn(i).getBase());
                updateCount++;
            }
        }

        if (updateCount > 0) {
            sequence.fireChange(new ChangeEvent2(3));
        }

        return updateCount;
    }

    /**
     * Masks bases whose quality is strictly below minAttenuation with 'N'. With minAttenuation 20,
     * a quality of 19 is masked and 20 is kept.
     */
    public int replaceAmbiguousRuns(Sequence2 sequence, int minAttenuation) {
        this.editType = labels[6];
        int updateCount = 0;
        ConfigSettings seqDoc = Application.getSequenceDoc();
        // Both settings come from the sequence document. Marked bases are skipped unless the first
        // setting is on (default off), and ambiguity codes are skipped only when the second is off
        // (default on).
        boolean editSelection = seqDoc.getBooleanWithDefault(labels[1], false);
        boolean allowAmbiguous = seqDoc.getBooleanWithDefault(labels[11], true);

        // Without qualities there is nothing to compare, so the status line reports the sequence
        // name and the method returns 0.
        if (!sequence.hasQualities()) {
            String msg = labels[5] + sequence.getName() + labels[12];
            AlignIRApp.getStatusMessageInterface().showMessage(msg);
            return updateCount;
        }

        Range selRange = getRange(sequence);

        for (int i = selRange.start; i <= selRange.end; i++) {
            char ch = sequence.getBase(i);

            // Bases that are already N in either case are never rewritten or counted.
            if (ch == 'n' || ch == 'N') {
                continue;
            }

            if(sequence.getQuality(i) < minAttenuation) {
                boolean onAmbiguous = NucleotideUtils.isAmbiguous(ch);
                boolean onMarked = sequence.isMarked(i);

                if( !editSelection && onMarked ) {
                    continue;
                }

                if( !allowAmbiguous && onAmbiguous) {
                    continue;
                }

                applyEdit(sequence,i,'N');
                updateCount++;
            }
        }

        if (updateCount > 0) {
            sequence.fireChange(new ChangeEvent2(3));
        }

        return updateCount;
    }

    /**
     * Turns each C into T, keeping case, unless the next base is a G in either case. For "CGC",
     * index 0 is kept because G follows, and index 2 becomes T, giving "CGT".
     */
    public int convertCytosines(Sequence2 sequence) {
        int updateCount = 0;
        this.editType = labels[8];
        Range selRange = getRange(sequence);

        for (int i = selRange.start; i <= selRange.end; i++) {
            char base = sequence.getBase(i);
            char nextBase = ' ';

            // The last base has no successor, so nextBase stays a space and a final C is always
            // converted.
            if( (i + 1) < sequence.getLength() ) {
                nextBase = sequence.getBase(i + 1);
            }

            if (Character.toUpperCase(nextBase) == 'G') {
                continue;
            }

            if (base == 'C') {
                applyEdit(sequence, i, 'T');
                updateCount++;
                continue;
            }

            if (base == 'c') {
                applyEdit(sequence, i, 't');
                updateCount++;
            }
        }

        if (updateCount > 0) {
            sequence.fireChange(new ChangeEvent2(3));
        }

        return updateCount;
    }

    public int getSkippedCount() {
        return skippedCount;
    }

    /**
     * Deletes marked columns that checkPosition accepts and returns how many were deleted. The
     * column thresholds are read from preferences on every call. skippedCount becomes the number
     * of columns kept, with one message each.
     */
    public int filterCandidates(Sequence2 source) {
        this.minPercent = AlignIRApp.getPreferences().getOffsetX();
        this.minScore = AlignIRApp.getPreferences().getOffsetY();
        PrimitiveList rejected = PrimitiveList.ofInt(100);

        Vector<String> reasons = collectRejections(source, rejected);
        skippedCount = reasons.size();

        // Deletes the collected columns from the end so earlier positions stay valid
        for(int i = rejected.size()-1; i >= 0; i--) {
            int offset = rejected.get(i);
            source.deleteColumns(offset,offset);
        }

        int outRejected = rejected.size();

        return outRejected;
    }

    /**
     * Visits only marked positions, in ascending order. The reverse-order deletion in
     * filterCandidates depends on that ordering.
     */
    private Vector<String> collectRejections(Sequence2 source, PrimitiveList rejected) {
        Range range = getRange(source);
        Vector<String> messages = new Vector<String>();

        for(int i = range.start; i <= range.end; i++) {
            if( ! source.isMarked(i) ) {
                continue;
            }

            if( checkPosition(source,i,messages)) {
                rejected.addInt(i);
            }
        }

        return messages;
    }

    /**
     * Returns true when the column may be deleted. Columns the reference does not mark are kept.
     * Otherwise the gap share of the reads decides, with the quality check as a fallback.
     */
    private boolean checkPosition(Sequence2 source, int absolutePos, Vector<String> messages) {
        // The read set is cloned so that adding the reference below does not change the source's
        // own reads.
        PageBuffer pageBuffer = (PageBuffer) source.getReadSet().clone();

        if(source.hasReference()) {
            Sequence2 paddingSeq = source.getReference();
            // Converts the absolute column to an index in the reference by subtracting the
            // reference offset.
            int gapIndex = absolutePos - paddingSeq.getOffset();

            if(!paddingSeq.isMarked(gapIndex)) {
                // Messages report positions 1-based, so column 0 appears as 1.
                messages.add(labels[13] + (absolutePos + 1) + labels[10]);
                return false;
            }

            pageBuffer.addSequence(paddingSeq,null);
        }

        BaseCounts formatter = new BaseCounts(pageBuffer, absolutePos);
        // The percentage is truncated toward zero: 3 gaps in 8 reads gives 37. With a total of
        // zero, the double division yields NaN, which casts to 0.
        int percent = (int) (100.0 * (formatter.gapCount() / (double) formatter.totalCount()));

        if( percent < this.minPercent ) {
            boolean passedQuality = passesQualityCheck(absolutePos, pageBuffer, formatter.totalCount());

            if( !passedQuality) {
                messages.add(labels[13] + (absolutePos + 1) + labels[2] + percent + labels[14]);
                return false;
            }
        }

        return true;
    }

    /**
     * Only columns with at most 9 reads can pass. The consensus call at the column must be a gap,
     * and the best gap score must beat the best score by at least minScore. With minScore 5,
     * scores of 30 and 24 give a delta of 6 and pass.
     */
    private boolean passesQualityCheck(int absolutePos, PageBuffer pageBuffer, int highestCount) {
        if( highestCount > 9) {
            return false;
        }

        ConsensusCaller caller = new ConsensusCaller();
        caller.callBasesAtVector(pageBuffer.getReads(), absolutePos);

        char consensus = caller.callDefault().getCode();
        int delta = caller.maxGapScore() - caller.maxScore();

        return NucleotideUtils.isGap(consensus) && (delta >= minScore);
    }

    /**
     * Undoes recorded edit features position by position and returns the number of positions
     * touched, not the number of features. Each removed feature gets its own undo record with the
     * removal flag set.
     */
    public int removeEdits(Sequence2 sequence) {
        int updateCount = 0;
        Range range = getRange(sequence);

        FeatureList featureDoc = sequence.getFeatures();

        for (int i = range.start; i <= range.end; i++) {
            FeatureList matchedEdit;
            // findEditAt returns null or an empty list when nothing of the edit type covers the
            // position; both cases are skipped.
            if( (matchedEdit=findEditAt(sequence, i)) != null  &&
                        matchedEdit.count() > 0 ) {
                updateCount++;

                while(matchedEdit.count() > 0) {
                    // Features are taken from the end of the list. oldCh is re-read on each pass,
                    // so every undo record captures the base as it stood just before that
                    // feature's restore.
                    SequenceFeature editOp = matchedEdit.last();

                    matchedEdit.remove(editOp);
                    featureDoc.remove(editOp);

                    char oldCh = sequence.getBase(i);
                    char newCh = editOp.getNoteSymbol();

                    // editType is set to the feature's own label, so the undo record carries it.
                    // The last label also stays set after the method returns.
                    this.editType = detectEditType(editOp);
                    restoreEdit(sequence, editOp);

                    if (undoManager != null) {
                        UndoableCharEdit charEdit =
                                new UndoableCharEdit(sequence, i, oldCh, newCh, editOp, this.editType, true);
                        undoManager.addEdit(charEdit);
                    }
                }
            }
        }

        if (updateCount > 0) {
            sequence.fireChange(new ChangeEvent2(3));
        }

        return updateCount;
    }

    /**
     * Maps a feature note to one of the four edit labels. A prefix match wins first, in a fixed
     * order, then a substring match. Anything else, including an exception such as a missing note,
     * falls back to the label at index 6.
     */
    private String detectEditType(SequenceFeature editOp) {
        String type = labels[6];
        try {
            String desc = editOp.getNote().trim();

            if (desc.startsWith(labels[0])) {
                return labels[0];
            } else if (desc.startsWith(labels[7])) {
                return labels[7];
            } else if (desc.startsWith(labels[9])) {
                return labels[9];
            } else if (desc.startsWith(labels[6])) {
                return labels[6];
            } else if (desc.indexOf(labels[0]) >= 0) {
                return labels[0];
            } else if (desc.indexOf(labels[7]) >= 0) {
                return labels[7];
            } else if (desc.indexOf(labels[9]) >= 0) {
                return labels[9];
            }
        } catch (Exception ex) {
        }

        return type;
    }

    /**
     * Returns 1 if the base at sequence index i was replaced by the alignment call, else 0.
     * Example: a call level of 40 and a quality of 15 give a distance of 25. With minWidth 20 that
     * edits; a quality of 25 gives 15 and is counted as skipped.
     */
    private int correctPosition(Sequence2 source, Sequence2 sequence, int i) {
        int absPosition = i + sequence.getOffset();
        int attenuation = AttenuationUtil.resolveSpecial(sequence.getQuality(i));

        // Bases whose resolved quality exceeds maxDistance are trusted as they are.
        if( attenuation > this.maxDistance) {
            return 0;
        }

        int localCoverage = source.getCoverage(absPosition);

        if(localCoverage < 1) {
            return 0;
        }

        // With a reference present, a coverage of one is not enough to call a correction.
        if(localCoverage == 1 && source.hasReference()) {
            return 0;
        }

        Token2 oligo = SectionUtils.callBaseAt(source,absPosition);
        char newBase = Character.toUpperCase(oligo.getCode());
        char currentBase = Character.toUpperCase(sequence.getBase(i));

        // Equal calls in different case are not edits.
        if(newBase == currentBase) {
            return 0;
        }

        int distance = oligo.getLevel() - attenuation;

        if( distance < this.minWidth ) {
            this.skippedCount++;
            return 0;
        }

        applyEdit(sequence, i, newBase);
        return 1;
    }

    /**
     * Writes newChar at position and returns the edit feature used. The feature is either an
     * existing one whose symbol matches, a newly created one, or null when insertMissing is off
     * and nothing matched. Each write is recorded in the undo manager when one is set.
     */
    public SequenceFeature applyEdit(Sequence2 sequence, int position, char newChar) {
        char oldChar = sequence.getBase(position);
        SequenceFeature matchedEdit = findEditWithBase(sequence, position);
        boolean isNew = false;

        // On a match, the stored note symbol replaces newChar. The undo record therefore holds
        // that symbol, and writeCharacter complements it when the strands differ.
        if(matchesEdit(matchedEdit, sequence, newChar)) {
            newChar = matchedEdit.getNoteSymbol();
            setEdit(sequence, position, newChar,matchedEdit);
        }
        else {
            // The new base keeps whatever flag the current base already has.
            isNew = sequence.isBaseFlagged(position);

            if(insertMissing) {
                // The new feature covers the single position, carries the user name and current
                // editType, and records the mismatch against newChar before the base is written.
                matchedEdit = EditOpFactory.createFeature(labels[4], sequence);
                matchedEdit.setRawStart(position);
                matchedEdit.setRawEnd(position);
                matchedEdit.setSource(Application.getUserName());
                matchedEdit.setNote(this.editType);
                matchedEdit.annotateMismatch(sequence, position, newChar);

                FeatureList featureDoc = sequence.getFeatures();
                featureDoc.add(matchedEdit);
            }

            setCharAndFlag(sequence, position, newChar, isNew);
        }

        if (undoManager != null) {
            UndoableCharEdit charEdit =
                    new UndoableCharEdit(sequence, position, oldChar, newChar, matchedEdit, editType);
            undoManager.addEdit(charEdit);
        }

        return matchedEdit;
    }

    /**
     * Compares ignoring case, after complementing the stored symbol when the feature and sequence
     * orientations differ.
     */
    private boolean matchesEdit(SequenceFeature matchedEdit, Sequence2 sequence, char newChar) {
        if(matchedEdit == null) {
            return false;
        }

        char editChar = matchedEdit.getNoteSymbol();

        if( sequence.isReverse() != matchedEdit.isReverse()) {
            editChar = NucleotideUtils.complementChar(editChar);
        }

        return Character.toUpperCase(newChar) == Character.toUpperCase(editChar);
    }

    /**
     * Brackets both writes between beginEdit and endEdit so the base and its flag change together.
     */
    private void setCharAndFlag(Sequence2 sequence, int position, char newChar, boolean isNew) {
        sequence.beginEdit();
        sequence.setBase(position,newChar);
        sequence.setBaseFlagged(position,isNew);
        sequence.endEdit();
    }

    /**
     * Returns the features of the edit type covering position, or null when the sequence has no
     * features or none cover it. The filtered list can still be empty.
     */
    private FeatureList findEditAt(Sequence2 sequence, int position) {
        FeatureList featureDoc = sequence.getFeatures();
        FeatureList byPosition;

        if(featureDoc == null || featureDoc.count() < 1) {
            return null;
        }

        byPosition = featureDoc.within(position,position);

        if(byPosition == null || byPosition.count() < 1) {
            return null;
        }

        return byPosition.ofType(labels[4]);
    }

    /**
     * Only consensus correction (index 7) and ambiguity marking (index 9) reuse features, each
     * looking for a note containing the other's label. Any other editType returns null, so
     * applyEdit always creates a new feature for it. The first matching feature in list order
     * wins.
     */
    private SequenceFeature findEditWithBase(Sequence2 sequence, int position) {
        FeatureList matchedFeatures = findEditAt(sequence,position);
        String findSearch;

        if(matchedFeatures == null || matchedFeatures.count() < 1) {
            return null;
        }

        if( labels[7].equals(editType) ) {
            findSearch = labels[9];
        } else if( labels[9].equals(editType) ) {
            findSearch = labels[7];
        } else {
            return null;
        }

        for (SequenceFeature matchedFeature : matchedFeatures) {
            String note = matchedFeature.getNote();

            if (note == null) {
                continue;
            }

            if (note.indexOf(findSearch) >= 0) {
                return matchedFeature;
            }
        }

        return null;
    }

    /**
     * Puts a feature's note symbol back at its raw start, complemented when orientations differ. A
     * null argument or a '?' symbol leaves the sequence unchanged.
     */
    public void restoreEdit(Sequence sequence, SequenceFeature editOp) {
        if(editOp == null || sequence == null) {
            return;
        }

        char editChar = editOp.getNoteSymbol();

        if( editChar == '?') {
            return;
        }

        writeCharacter(sequence, editOp.getRawStart(), editChar,editOp);
    }

    /**
     * Writes the character, then updates the feature if the list already holds it, or adds it
     * otherwise.
     */
    public void setEdit(Sequence2 sequence, int position, char newChar, SequenceFeature matchedEdit) {
        writeCharacter(sequence, position, newChar, matchedEdit);
        FeatureList featureDoc = sequence.getFeatures();

        if( featureDoc.contains(matchedEdit) ) {
            featureDoc.update(matchedEdit);
            return;
        }

        if(matchedEdit != null) {
            featureDoc.add(matchedEdit);
        }
    }

    /**
     * Complements the character when the sequence and feature orientations differ, so the stored
     * symbol is written on the sequence's own strand.
     */
    private void writeCharacter(Sequence sequence, int position, char newChar, SequenceFeature matchedEdit) {
        if( sequence.isReverse() != matchedEdit.isReverse()) {
            newChar = NucleotideUtils.complementChar(newChar);
        }

        sequence.setBase(position,newChar);
        sequence.setBaseFlagged(position,sequence.isBaseFlagged(position));
    }

    /**
     * With selection use on and at least one selected range, the range runs from the selection
     * start to the selection end. Otherwise fillRange supplies the fallback.
     */
    private Range getRange(Sequence2 sequence) {
        Range range = new Range();
        int[] markers = null;

        if(useSelection) {
            markers = sequence.getSelectedRanges();

            if(markers == null || markers.length < 1) {
                fillRange(sequence, range);
            } else {
                range.start = sequence.getSelectionStart();
                range.end = sequence.getSelectionEnd();
            }

            return range;
        }

        fillRange(sequence, range);
        return range;
    }

    /**
     * Falls back to the clear range or the whole sequence. An empty sequence gives 0 to -1, so
     * callers' loops do not run.
     */
    private void fillRange(Sequence2 sequence, Range range) {
        if(useSelectionBounds) {
            range.start = sequence.getClearStart();
            range.end = sequence.getClearEnd();
        }
        else {
            range.start = 0;
            range.end = sequence.getLength() - 1;
        }
    }

    /**
     * Sets the undo manager for recording edits.
     *
     * @param undoManager the undo manager instance
     */
    public void setUndoManager(UndoManager undoManager) {
        this.undoManager = undoManager;
    }

    /**
     * Sets the edit type label used in undo/redo descriptions.
     *
     * @param editType the edit type string
     */
    public void setEditType(String editType) {
        // Most operations overwrite editType on entry, so a value set here labels only direct
        // applyEdit or setEdit calls made before the next operation.
        this.editType = editType;
    }

    /**
     * Sets whether a new edit feature is recorded for edits that match no existing one.
     *
     * @param insertMissing true to record new edit features
     */
    public void setInsertMissing(boolean insertMissing) {
        this.insertMissing = insertMissing;
    }

    /**
     * Sets whether edits should be restricted to selected regions.
     *
     * @param useSelection true to restrict edits to selection
     */
    public void setUseSelection(boolean useSelection) {
        this.useSelection = useSelection;
    }

    /**
     * Sets whether the fallback editing range is limited to the clear range.
     *
     * @param useSelectionBounds true to limit the fallback range to the clear range
     */
    public void setUseSelectionBounds(boolean useSelectionBounds) {
        this.useSelectionBounds = useSelectionBounds;
    }

    /**
     * Consensus-corrects baseSeq in a range taken from the marker feature. Both other rows then
     * get separate clones of its gapped sequence. mergedSeq is ambiguity-marked and
     * consensus-corrected through applyEdit. The final per-base writes bypass applyEdit, so they
     * add no features or undo records.
     */
    public void correctWithThreeRows(Sequence2 baseSeq,
                                     Sequence2 mergedSeq,
                                     Sequence2 secondSeq,
                                     float threshold) {
        Range range = getCorrectionRange(baseSeq);

        correctCaseInRange(baseSeq, threshold, range);

        GappedSequence gappedSeq = baseSeq.getGappedSequence();

        mergedSeq.setGappedSequence((GappedSequence) gappedSeq.clone());
        secondSeq.setGappedSequence((GappedSequence) gappedSeq.clone());

        markDigitsInRange(mergedSeq, range);
        correctCaseInRange(mergedSeq, threshold, range);

        for (int i = range.start; i <= range.end; i++) {
            char currentBase = baseSeq.getBase(i);
            char mergedBase;
            char secondBase;
            char newBase;

            // Gap columns in the base row leave both other rows as they were after the cloning and
            // corrections.
            if( NucleotideUtils.isGap(currentBase) ) {
                continue;
            }

            newBase = mergedSeq.getBase(i);
            mergedBase = NucleotideUtils.mergeBases(currentBase,newBase);

            // An ambiguous merged base that differs from the base row is replaced by the merge of
            // the two. If the merge yields '#', the base-row base is used instead.
            if (NucleotideUtils.isAmbiguous(newBase)) {
                if (Character.toUpperCase(newBase) != Character.toUpperCase(currentBase)) {
                    newBase = mergedBase;
                    if (mergedBase == '#') {
                        newBase = currentBase;
                    }
                }
            }

            // secondSeq receives the addBase combination only for a clear merged base with a
            // usable merge; otherwise it copies the base row.
            if (!NucleotideUtils.isAmbiguous(newBase) && mergedBase != '#') {
                secondBase = NucleotideUtils.addBase(currentBase,newBase);
            } else {
                secondBase = currentBase;
            }

            // Both rows take the base row's flag at that index.
            boolean isNew = baseSeq.isBaseFlagged(i);
            setCharAndFlag(mergedSeq, i, newBase, isNew);
            setCharAndFlag(secondSeq, i, secondBase, isNew);
        }
    }

    /**
     * Uses the first feature of the type at index 3 as a split point and expects at least one to
     * exist. A complemented sequence is corrected from 0 to the feature's raw end, and any other
     * from its raw start to the last index.
     */
    private Range getCorrectionRange(Sequence2 sequence) {
        FeatureList featureDoc = sequence.getFeatures();
        FeatureList chimField = featureDoc.ofType(labels[3]);
        SequenceFeature marker = chimField.first();
        boolean includeBothEnds = sequence.isComplemented();

        Range range = new Range();

        if(includeBothEnds) {
            range.start = 0;
            range.end = marker.getRawEnd();
        }
        else {
            range.start = marker.getRawStart();
            range.end = sequence.getLength()-1;
        }

        return range;
    }
    /**
     * Copies the encoded text to a mutable array; a one-character input has that character XORed
     * with 65 first.
     */
    private static char[] prepareDecodeBuffer(String encoded) {
        char[] buf = encoded.toCharArray();
        if (buf.length < 2) buf[0] ^= (char) 65;
        return buf;
    }

    /**
     * XORs each character with the mask combined with one of seven constants chosen by index mod
     * 7, then interns the result. Index 9 uses 9 % 7 = 2, so its key is mask ^ 20.
     */
    private static String xorDecode(int mask, char[] buf) {
        int len = buf.length;
        for (int i = 0; len > i; ++i) {
            int mod = i % 7;
            int key = 0;
            switch (mod) {
                case 0:
                    key = mask ^ 78;
                    break;
                case 1:
                    key = mask ^ 111;
                    break;
                case 2:
                    key = mask ^ 20;
                    break;
                case 3:
                    key = mask ^ 15;
                    break;
                case 4:
                    key = mask ^ 36;
                    break;
                case 5:
                    key = mask ^ 34;
                    break;
                default:
                    key = mask ^ 65;
            }
            buf[i] ^= (char) key;
        }
        return new String(buf).intern();
    }

    /**
     * Decodes the label strings.
     */
    static {
        String[] decodedPieces = new String[15];
        int index = 0;
        String encodedData = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u001d';
        int ptr = -1;
        // Each chunk's length comes from the character just before it, starting at 29. Chunks from
        // the first data string use mode 3. The second string starts with a chunk length of 20,
        // and its chunks use mode 103.
        if (encodedLength > 0) outer:
        while (true) {
            int mode = 3;
            ptr++;
            String encodedChunk = encodedData.substring(ptr, ptr + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = xorDecode(mode, prepareDecodeBuffer(encodedChunk));
                switch (stage) {
                    case 0:
                        decodedPieces[index++] = decoded;
                        if ((ptr += chunkLength) < encodedLength) {
                            chunkLength = encodedData.charAt(ptr);
                            break;
                        }
                        break outer;
                    default:
                        decodedPieces[index++] = decoded;
                        if ((ptr += chunkLength) < encodedLength) {
                            chunkLength = encodedData.charAt(ptr);
                            continue outer;
                        }
                        encodedData = "";
                        encodedLength = ""
                                .length();
                        chunkLength = '\u0014';
                        ptr = -1;
                        break;
                }
                mode = 103;
                ptr++;
                encodedChunk = encodedData.substring(ptr, ptr + chunkLength);
                stage = 0;
            }
        }
        // Pieces are stored in decoding order into the 15 slots that the index lookups above use.
        labels = decodedPieces;
    }

}
