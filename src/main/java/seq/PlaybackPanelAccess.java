/*
 * An empty package-private class, with no fields or methods.
 */
package seq;

class PlaybackPanelAccess {
}
