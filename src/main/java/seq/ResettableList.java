/*
 * Clears the inherited panels on reset, first clearing the contents of a lone panel, which must
 * then be a GelResult.
 */
package seq;

public class ResettableList extends PanelLayout {

	@Override
	public void reset() {
		if (panels.size() == 1) {
			GelResult gelresult = (GelResult) panels.elementAt(0);
			gelresult.clearContents();
		}

		panels.clear();
	}
}
