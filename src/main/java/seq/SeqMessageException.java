/*
 * Checked exception that carries only a message, with no cause.
 */
package seq;

public class SeqMessageException extends Exception {

   public SeqMessageException(String message) {
      super(message);
   }

}
