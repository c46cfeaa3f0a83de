package seq;

public class AppReferenceList {
}
