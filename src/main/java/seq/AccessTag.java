package seq;

class AccessTag {
}
