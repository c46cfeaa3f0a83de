/*
 * Action that builds a task through createTask and runs it once readiness and the selection are
 * checked. performAction checks readiness and selection, stops editing, then runs or starts the
 * task, and resets the busy state in every case. Subclasses use the protected constructor and
 * override createTask to supply other tasks.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.app.Application;

public class RunnerAction extends BaseAction {

	private static final String[] strings;

	private static RunnerAction instance;

	static {
		// Three strings are decoded with key 16 from length-prefixed chunks of raw before the
		// singleton is built.
		final String[] tmp = new String[3];
		int offset = 0;
		String raw = "";
		int rawLen = "".length();
		char ch = '\u0012';
		int nextOff = -1;
		if (rawLen > 0) while (true) {
			nextOff++;
			String decoded = decode(16, toChars(raw.substring(nextOff, nextOff + ch)));
			tmp[offset++] = decoded;
			if ((nextOff += ch) >= rawLen) {
				break;
			}
			ch = raw.charAt(nextOff);
		}
		strings = tmp;
		instance = new RunnerAction();
	}

	private RunnerAction() {
		super(
			ActionIds.RUNNER);
	}

	protected RunnerAction(final String id) {
		super(id);
	}

	@Override
	protected int getRequiredSelection() {
		return 1;
	}

	protected BaseTask createTask() {
		BaseTask task = new InstallTask();
		return task;
	}

	@Override
	protected void performAction(final ActionEvent event) {
		String[] arr = AnalysisAction.getStrings();
		try {
			// When checkSelection fails it has already shown an error, so its StatusException is
			// caught and ignored below.
			this.checkReady();
			this.checkSelection();
			this.stopEditing();
			BaseTask task = this.createTask();

			// A null event runs the task on the calling thread and returns when
			// AnalysisAction.getStrings() is non-null; otherwise start is called.
			if (event == null) {
				task.run();
				if (arr != null) {
					return;
				}
			}

			task.start();
		} catch (StatusException e) {
		} catch (CodedException e) {
			Application.handleUserError(e);
		} catch (Throwable e) {
			Application.handleException(e);
		} finally {
			// The finally block resets the busy state even after a failure.
			Application.setBusyState(0);
		}
	}

	protected void checkSelection() throws StatusException {
		String[] arr = AnalysisAction.getStrings();
		Project2 project = AlignIRApp.getActiveProject();
		boolean valid;

		check:
		{
			if (project == null) {
				valid = false;
				if (arr != null) {
					break check;
				}
			}

			// When exactly one item is selected, it must be a Sequence2 that reports isEditable.
			if (project.getSelectionCount() == 1) {
				Sequence sequence = project.getSelectedSequence();
				valid = sequence instanceof Sequence2 && ((Sequence2) sequence).isEditable();
				if (arr != null) {
					break check;
				}
			}

			valid = true;
		}

		// An invalid selection shows an error built from two decoded strings and then throws, so
		// performAction stops before creating a task.
		if (!valid) {
			String message = strings[1];
			showError(strings[2], message);
			throw new StatusException(strings[0]);
		}
	}

	public static RunnerAction getInstance() {
		return instance;
	}

	private static char[] toChars(final String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x18;
		}
		return chars;
	}

	// XOR-decodes an embedded string
	private static String decode(final int key, final char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 16;
				break;
			case 1:
				mask = 50;
				break;
			case 2:
				mask = 125;
				break;
			case 3:
				mask = 10;
				break;
			case 4:
				mask = 25;
				break;
			case 5:
				mask = 90;
				break;
			default:
				mask = 24;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
