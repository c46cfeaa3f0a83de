package seq;

/**
 * The state of a read at one time (or as predicted after an edit): its bases,
 * its start in the contig, its clip points, the caret and the selected
 * positions.
 */
class ReadSnapshot {
    private final String bases;
    private final int start;
    private final int clipStart;
    private final int clipEnd;
    private final int caretPosition;
    private final int[] selectedPositions;
    private final String name;

    ReadSnapshot(ConsensusEditTest test, String bases, int start,
            int clipStart, int clipEnd, int caretPosition,
            int[] selectedPositions, String name) {
        this.bases = bases;
        this.start = start;
        this.clipStart = clipStart;
        this.clipEnd = clipEnd;
        this.caretPosition = caretPosition;
        this.selectedPositions = selectedPositions;
        this.name = name;
    }

    String getBases() {
        return bases;
    }

    int getStart() {
        return start;
    }

    int getClipStart() {
        return clipStart;
    }

    int getClipEnd() {
        return clipEnd;
    }

    int getCaretPosition() {
        return caretPosition;
    }

    int[] getSelectedPositions() {
        return selectedPositions;
    }

    String getName() {
        return name;
    }
}
