/*
 * Holds per-item display settings: a symbol, an index, visible, enabled and locked flags, and a
 * size that starts from the application settings.
 */
package seq;

import seq.app.AlignIRApp;

public class FormatOptions
{
 private char symbol = 'x';
 private int index = 0;
 private boolean visible = false;
 private boolean enabled = false;
 private boolean locked = false;
 private short size;
 private static ConfigSettings defaults;

 static
 {
  // Read once at class load, so every later instance uses this same ConfigSettings object.
  defaults = AlignIRApp.getSettings();
 }

 public FormatOptions()
 {
  // Without settings the size falls back to 15; otherwise the priority is cast to short, so values
  // outside the short range wrap.
  size = (short)(defaults == null ? 15 : defaults.getPriority());
 }

 public FormatOptions(char symbol,int index)
 {
  this.symbol = symbol;
  this.index = index;
  size = (short)(defaults == null ? 15 : defaults.getPriority());
 }

 public void setVisible(boolean visible)
 {
  this.visible = visible;
 }

 public boolean isVisible()
 {
  return visible;
 }

 public void setEnabled(boolean enabled)
 {
  this.enabled = enabled;
 }

 public boolean isEnabled()
 {
  return enabled;
 }

 public void setLocked(boolean locked)
 {
  this.locked = locked;
 }

 public boolean isLocked()
 {
  return locked;
 }

 public void setSymbol(char symbol)
 {
  this.symbol = symbol;
 }

 public void setIndex(int index)
 {
  this.index = index;
 }

 public int getIndex()
 {
  return index;
 }

 public char getSymbol()
 {
  return symbol;
 }

 public void setSize(short size)
 {
  this.size = size;
 }

 public short getSize()
 {
  return size;
 }

 @Override
 public Object clone()
 {
  // Copies through the constructor instead of super.clone, so size starts at the default and is
  // then overwritten with this instance's value.
  FormatOptions options = new FormatOptions(symbol,index);

  options.setVisible(isVisible());
  options.setEnabled(isEnabled());
  options.setLocked(isLocked());
  options.setSize(size);

  return options;
 }


}
