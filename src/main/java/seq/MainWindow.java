package seq;

public class MainWindow {
}
