package seq;

class UnusedPlaceholder {
}
