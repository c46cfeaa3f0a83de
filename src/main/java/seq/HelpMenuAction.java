package seq;

public class HelpMenuAction {
}
