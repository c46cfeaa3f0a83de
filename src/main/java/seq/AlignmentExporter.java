package seq;

public class AlignmentExporter {
}
