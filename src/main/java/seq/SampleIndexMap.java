package seq;

import gnu.trove.map.hash.TIntIntHashMap;

/**
 * Row of each record of a sample table, by record id; -1 for a record the table does not show.
 */
class SampleIndexMap {
  private final TIntIntHashMap rows = new TIntIntHashMap(16, 0.5f, -1, -1);

  void put(int id, int row) {
    rows.put(id, row);
  }

  int get(int id) {
    return rows.get(id);
  }
}
