package seq;

public class AppConfig {
}
