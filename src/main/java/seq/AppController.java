package seq;

import java.awt.BorderLayout;

import seq.app.AlignIRApp;

/**
 * The restriction map of a sequence (view kind 7): the sites of the chosen
 * enzymes are found on a background thread, then shown as the appearance
 * settings choose (text, map or gel).
 */
public class AppController extends AbstractDataPanel {

	/** The cut sites found last, by enzyme name. */
	StringKeyMap model;

	private ResultPanel mapPanel;

	public AppController(Sequence sequence) {
		super(7, sequence);
		refresh();
	}

	@Override
	protected void buildUi() {
		mapPanel = new ResultPanel(getTitle());
		setLayout(new BorderLayout());
		add(mapPanel, BorderLayout.CENTER);
	}

	@Override
	public String getTitle() {
		Sequence sequence = getSequence();
		return sequence == null ? "" : sequence.getName();
	}

	@Override
	public void reload() {
		refresh();
	}

	/** Finds the sites again with the current enzymes and settings. */
	@Override
	public void refresh() {
		new StartupThread(this).start();
	}

	/** The cut sites of the chosen enzymes in the sequence. */
	StringKeyMap createApplicationModel() {
		ConfigSettings config = AlignIRApp.getSettings();
		NamedItemList sites = StringFilter.getInstance().filterByNames(config.getAliases());
		Sequence sequence = getSequence();
		return new AmbiguityMatcher().findMatches(sequence.getBaseText(), sequence.getBytes(), '-', sites,
				config.getAppearance().getInsertSpaces());
	}

	void showModel(StringKeyMap model) {
		int length = getSequence().getBaseText().length;
		mapPanel.show(model, getTitle(), length, length, null);
	}

	public ResultPanel getMapPanel() {
		return mapPanel;
	}
}
