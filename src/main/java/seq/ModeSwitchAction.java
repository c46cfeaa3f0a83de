package seq;

public class ModeSwitchAction {
}
