package seq;

/** An entry of the state tables that Config and ChartModel hold (null on the normal path). */
public class StateEntry {
}
