package seq;

class SeqException extends RuntimeException {

    // flag holder: null on the normal path
    static int[] getMarker() {
        return null;
    }

    SeqException() {
    }

    SeqException(String message) {
        super(message);
    }
}
