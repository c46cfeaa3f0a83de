package seq;

public class FileFactory {
}
