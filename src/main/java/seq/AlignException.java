package seq;

/** Stops an alignment task that cannot go on; the message says why. */
class AlignException extends Exception {
   final AlignTask4 task;

   AlignException(AlignTask4 task, String message) {
      super(message);
      this.task = task;
   }
}
