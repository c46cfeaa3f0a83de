package seq.commondialogs;

/** An entry of the entry list of a settings dialog (FormActionListener keeps the one selected). */
class DialogEntry {
}
