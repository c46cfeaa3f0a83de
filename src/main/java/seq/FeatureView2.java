package seq;

import java.awt.Component;
import java.awt.Font;

/** The view that lists the features of its source sequences, one a row. */
public interface FeatureView2 {
	Object getFeature(int row);

	Component createCellComponent(int row, Object feature, String text, Font font);

	void setSources(Sequence2[] sources, boolean select);

	void refresh();
}
