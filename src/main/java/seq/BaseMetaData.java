package seq;

public class BaseMetaData {
}
