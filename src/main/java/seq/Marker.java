package seq;

class Marker
{
}
