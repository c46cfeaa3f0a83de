/*
 * Holds one project's state for a sequence: a child tag made by the project's name manager, three
 * keyed stores, a pipeline registry and a track list. The state is ready when both the pipeline
 * and the track list are empty. release disposes the tracks and then nulls every collection.
 */
package seq;

public class SequenceState {
    SequenceTag source;
    KeyedStore buffers;
    KeyedStore pending;
    KeyedStore finished;
    Registry pipeline;
    IdList tracks;
    private final Project owner;

    SequenceState(Project owner, String key, boolean flag) {
        this.owner = owner;
        this.source = owner.core.nameManager.newChild(key, flag);
        this.buffers = new KeyedStore();
        this.finished = new KeyedStore();
        this.pending = new KeyedStore();
        this.pipeline = new Registry();
        this.tracks = new IdList();
    }

    boolean isReady() {
        return this.pipeline.items.isEmpty() && this.tracks.isEmpty();
    }

    Cursor2 getFirstItem() {
        return this.tracks.head().current();
    }

    Cursor2 getLastItem() {
        return this.pipeline.items.head().current();
    }

    void release() {
        boolean dbg = AppException2.isDebugMode();
        // A second call skips disposal because tracks is already null.
        if (this.tracks != null) {
            int i = 0;

            do {
                if (i >= this.tracks.size()) {
                    break;
                }

                ((Command3)this.tracks.get(i)).dispose();
                ++i;
                // In debug mode, only the first track is disposed and release returns early, so
                // every field stays set.
                if (dbg) {
                    return;
                }
            } while(!dbg);
        }

        // After this, isReady and both getters dereference null fields, so they must not be
        // called.
        this.buffers = null;
        this.finished = null;
        this.pending = null;
        this.pipeline = null;
        this.tracks = null;
    }
}
