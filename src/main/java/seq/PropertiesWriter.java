/*
 * Writes settings as name=value text lines through the inherited appendLine; int and float values
 * are turned into text first.
 */
package seq;

import java.io.IOException;

import seq.utilities.SafeFileWriter;

public class PropertiesWriter extends SafeFileWriter {

  public PropertiesWriter(String path, String name) throws IOException {
    super(path, name);
  }

  public void writeProperty(String name, String value) throws IOException {

    StringBuffer sb = new StringBuffer();
    // Both name and value are trimmed, so surrounding spaces are lost, and a null name or value
    // throws a NullPointerException.
    sb.append(name.trim()).append('=').append(value.trim());
    appendLine(sb.toString());
  }

  public void writeInt(String name, int value) throws IOException {
    writeProperty(name, String.valueOf(value));
  }

  public void writeFloat(String name, float value) throws IOException {
    writeProperty(name, String.valueOf(value));
  }
}
