package seq;

public class ModeCycleAction {
}
