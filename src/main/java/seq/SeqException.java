package seq;

class SeqException extends Exception {

    SeqException() {
    }

    SeqException(String message) {
        super(message);
    }
}
