package seq;

public class CommandBase {
}
