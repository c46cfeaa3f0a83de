package seq;

import java.util.ArrayList;

/** A growing list of objects. */
public class ObjectVector extends ArrayList<Object> {
}
