package seq;

/** How a new selection is applied to the current one: it replaces it, extends it or refines it. */
public enum ApplyMode {
	REPLACE, EXTEND, REFINE
}
