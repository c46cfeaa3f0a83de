package seq;

/**
 * The schemas of a database of the second engine as a whole: the database
 * whose name manager names each schema made in it.
 */
class Project {
    final AppConfig core;

    Project(AppConfig core) {
        this.core = core;
    }
}
