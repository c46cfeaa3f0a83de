package seq;

/** The owner of the values a secure stream writes (a database or a handler of its data). */
public interface DataHandler {
}
