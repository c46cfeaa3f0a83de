package seq;

class Command3 {
}
