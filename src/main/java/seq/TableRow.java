package seq;

/**
 * A row a writer puts into a table of the project store: its values in column order.
 */
class TableRow {
    final Object[] values;

    TableRow(Object[] values) {
        this.values = values;
    }
}
