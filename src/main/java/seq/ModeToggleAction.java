package seq;

public class ModeToggleAction {
}
