package seq;

/** One row of a result of the second engine: its values and the next row. */
class Frame2 {
    Object[] values;
    Frame2 next;
}
