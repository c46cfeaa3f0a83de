package seq.utilities;

// Marker parameter type that selects the package-private constructors of helper classes.
class AccessMarker {
}
