package seq;

public class BaseMetadata {
}
