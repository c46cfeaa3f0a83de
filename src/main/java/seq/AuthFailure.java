/*
 * A checked-style error that carries only a message, handed to AppException unchanged.
 */
package seq;

public class AuthFailure extends AppException {

    public AuthFailure(String message) {
        super(message);
    }
}
