package seq;

/** Layout settings of a display of sequence items: the sequence whose settings apply and the row height. */
class ScoreConfig {
    final Sequence displaySettings;
    final int rowHeight;

    ScoreConfig(Sequence displaySettings, int rowHeight) {
        this.displaySettings = displaySettings;
        this.rowHeight = rowHeight;
    }
}
