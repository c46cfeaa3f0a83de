package seq;

/** Hashes the blocks of records in parallel; each of its ChunkWorker threads takes the next record in turn. */
class RecordHasher {
}
