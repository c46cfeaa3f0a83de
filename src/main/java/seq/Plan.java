package seq;

public abstract class Plan {
}
