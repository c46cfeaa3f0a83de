package seq;

class Event {
}
