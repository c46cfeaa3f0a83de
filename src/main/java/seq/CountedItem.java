package seq;

/** An item whose uses are counted; its size sets how many uses make it frequent. */
public interface CountedItem {

	int getSize();
}
