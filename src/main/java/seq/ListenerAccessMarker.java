package seq;

// marks the constructor that the enclosing class uses
class ListenerAccessMarker {
}
