package seq;

/**
 * The task of an action that needs no outside program: it runs the steps of
 * BaseTask2 as they stand, each of which finds nothing to do.
 */
public class DefaultTaskHandler extends BaseTask2 {

	@Override
	public void run() {
		execute();
	}
}
