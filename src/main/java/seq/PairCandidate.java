package seq;

/** A pair of records that share words, with the score the pair got. */
class PairCandidate {
    private final int first;
    private final int second;
    private final int score;

    PairCandidate(int first, int second, int score) {
        this.first = first;
        this.second = second;
        this.score = score;
    }

    int getFirst() {
        return first;
    }

    int getSecond() {
        return second;
    }

    int getScore() {
        return score;
    }
}
