package seq;

public class TaskContext {
}
