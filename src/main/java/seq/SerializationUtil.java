/*
 * Converts objects to and from byte arrays with Java serialization, reporting any failure as an
 * SQLException from ErrorFactory. Serializing uses code 90026 and deserializing uses 90027. A copy
 * helper and a null-tolerant hash sit alongside.
 */
package seq;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.SQLException;

public class SerializationUtil {
  /**
   * Any Throwable, Errors included, is wrapped with the cause kept.
   */
  public static byte[] serialize(final Object obj) throws SQLException {
    try {
      final var baos = new ByteArrayOutputStream();
      final var oos = new ObjectOutputStream(baos);
      oos.writeObject(obj);
      return baos.toByteArray();
    } catch (final Throwable t) {
      throw ErrorFactory.createException(90026, t, new String[0]);
    }
  }

  public static Object deserialize(final byte[] bytes) throws SQLException {
    try {
      final var bais = new ByteArrayInputStream(bytes);
      final var ois = new ObjectInputStream(bais);
      // The stream's classes must be loadable here; failures are wrapped the same way.
      return ois.readObject();
    } catch (final Throwable t) {
      throw ErrorFactory.createException(90027, t, new String[0]);
    }
  }

  /**
   * For a length above 50 it uses System.arraycopy. Element-by-element copying follows, and how
   * far it runs depends on whether TreeNode.getTable() returned null.
   */
  public static void copyArray(final Object[] source, final Object[] target,
      final int length) {
    final var table = TreeNode.getTable();
    if (length > 50) {
      System.arraycopy(source, 0, target, 0, length);
      if (table == null)
        return;
    }
    for (var i = 0; i < length; i++) {
      target[i] = source[i];
      if (table != null)
        break;
    }
  }

  public static int safeHashCode(final Object obj) {
    // Null maps to 0.
    return obj == null ? 0 : obj.hashCode();
  }

}
