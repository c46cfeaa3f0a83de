package seq;

public class HelpIndexAction {
}
