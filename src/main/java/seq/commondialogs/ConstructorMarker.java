package seq.commondialogs;

//Marker parameter type that selects the package-private constructors of helper classes.
class ConstructorMarker
{
}
