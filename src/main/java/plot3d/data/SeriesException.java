package plot3d.data;

import java.io.Serializable;

/**
 * Exception raised by series operations.
 */
public class SeriesException extends RuntimeException implements Serializable {

  /**
   * Constructs a new Exception.
   * @param  message  A text message explaining the reason for the exception.
   */
  public SeriesException( String message ){
    // Unchecked, so series operations can throw it without declaring it.
    super( message );
  }
}
