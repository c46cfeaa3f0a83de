package seq;

/** Owner of a UsageCounter: collects items and keeps those that occur often enough. */
class ItemCollector {
}
