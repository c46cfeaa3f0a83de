package seq;

class Engine {
}
