package seq;

class Sentinel {}
