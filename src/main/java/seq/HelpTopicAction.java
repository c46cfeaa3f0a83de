package seq;

public class HelpTopicAction {
}
