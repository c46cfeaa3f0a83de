package seq.utilities;

public class AppException extends RuntimeException {

   /**
    * Creates a new instance of <code>AppException</code> without detail message.
    */
   public AppException() {
   }


   /**
    * Constructs an instance of <code>AppException</code> with the specified detail message.
    * @param msg the detail message.
    */
   public AppException(String msg) {
        super(msg);    
   }
   
   public AppException(String msg, Throwable t){
       super(msg, t);
   }
   
   
}
