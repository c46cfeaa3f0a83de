package seq;

/** A view frame that is shown iconified: the view toggle restores it instead of iconifying it. */
public interface IconifiedPanel {
}
