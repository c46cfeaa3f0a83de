package seq;

public class DefaultSequenceHandler {
}
