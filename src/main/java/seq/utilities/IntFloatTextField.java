/*
 * Wraps one JTextField in a panel as a range-checked numeric input that works in integer or float
 * mode, chosen by the constructor used. Each setter writes text into the field and then calls
 * commit. commitEdit checks the text against the active mode's inclusive bounds through
 * RangeValidator. Only text that passes is parsed into the cached value, so the getters and reset
 * only ever see values that were accepted. When a check fails, the setter puts back the last
 * accepted value, or the upper bound if none exists yet.
 */
package seq.utilities;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class IntFloatTextField extends JPanel implements EditableValue {

  final int FLOAT_MODE = 0;

  final int INT_MODE = 1;

  /**
   * Set only by the constructors. It selects which bounds commitEdit checks against and which
   * cached value it fills.
   */
  int mode;

  String format;

  /**
   * Inclusive bounds used in INT_MODE; setRange may replace them later.
   */
  Integer minInt, maxInt;

  Float minFloat, maxFloat;

  TimeOfDay minText, maxText;

  Component parentComponent;

  JTextField textField;

  /**
   * Last accepted values, null until a commit succeeds; the setters fall back to them when
   * validation fails.
   */
  Integer intValue;

  Float floatValue;

  TimeOfDay textValue;

  final int TEXT_MODE = 2;

  public IntFloatTextField(int minValue, int maxValue, int columns,
      String format, String toolTip) {
    // Delegates to the full integer constructor with no parent, listener or action command.
    this(null, minValue, maxValue, columns, format, toolTip, null, null);
  }

  public IntFloatTextField(Component parentComponent, int minValue,
      int maxValue, int columns, String format, String toolTip,
      ActionListener listener, String actionCommand) {
    mode = INT_MODE;
    this.parentComponent = parentComponent;
    minInt = minValue;
    maxInt = maxValue;
    this.format = format;
    // Must run in every constructor, because all other methods use the textField it creates.
    buildLayout(columns, toolTip, listener, actionCommand);
  }

  public IntFloatTextField(Component parentComponent, float minValue,
      float maxValue, int columns, String format, String toolTip,
      ActionListener listener, String actionCommand) {
    mode = FLOAT_MODE;
    this.parentComponent = parentComponent;
    minFloat = minValue;
    maxFloat = maxValue;
    this.format = format;
    buildLayout(columns, toolTip, listener, actionCommand);
  }

  void buildLayout(int columns, String toolTip, ActionListener listener,
      String actionCommand) {
    setLayout(new GridBagLayout());
    setToolTipText(toolTip);
    textField = new JTextField(columns);
    textField.setToolTipText(toolTip);
    // The action command is set only along with a listener, which then fires when Enter is pressed
    // in the field.
    if (listener != null) {
      textField.setActionCommand(actionCommand);
      textField.addActionListener(listener);
    }
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1.0; // distribute any extra horizontal space fully to this
    // column
    c.gridheight = 1;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.WEST; // left justified, vertically
                                        // centered
    add(textField, c);
  }

  public JComponent getTextField() {
    return textField;
  }

  /**
   * Example with range 1..10 and intValue 4: setIntValue(15) fails validation and the text returns
   * to "4" with intValue unchanged. If nothing was accepted yet, the field shows the maximum while
   * intValue stays null.
   */
  public void setIntValue(int value) {
    try {
      textField.setText(Integer.toString(value));
      commit();
    } catch (ValidationException e) {
      if (intValue != null) {
        // restore previous valid value
        textField.setText(intValue.toString());
      } else {
        textField.setText("" + getMaxValue());
      }
    }
  }

  public Integer getIntValue() {
    return intValue;
  }

  public void setFloatValue(Float value) {
    try {
      textField.setText(value.toString());
      commit();
    } catch (ValidationException e) {
      if (floatValue != null) {
        // restore previous valid value
        textField.setText(floatValue.toString());
      } else {
        textField.setText("" + maxFloat);
      }
    }
  }

  public Float getFloatValue() {
    return floatValue;
  }

  public void setTextValue(TimeOfDay value) {
    try {
      textField.setText(value.formatted());
      commit();
    } catch (ValidationException e) {
      if (textValue != null) {
        // restore previous valid value
        textField.setText(textValue.formatted());
      } else {
        textField.setText(maxText.formatted());
      }
    }
  }

  /**
   * Ignored unless max is strictly greater than min, so setRange(5, 5) keeps the old bounds; the
   * current value is not rechecked.
   */
  public void setRange(int minimumInclusive, int maximumInclusive) {
    if (maximumInclusive > minimumInclusive) {
      minInt = minimumInclusive;
      maxInt = maximumInclusive;
    }
  }

  public int getMaxValue() {
    return maxInt;
  }

  public int getMinValue() {
    return minInt;
  }

  /**
   * Validates first and parses second. If the mode's RangeValidator check returns false, a
   * ValidationException is thrown before any cached value changes, so a rejected edit leaves the
   * previous value intact. canThrow is passed on to the validator unchanged.
   */
  public void commitEdit(boolean canThrow) throws ValidationException {
    boolean isInRange = true;
    String text = textField.getText();
    if (mode == INT_MODE) {
      isInRange = RangeValidator.checkRange(format, text, minInt.intValue(),
          maxInt.intValue(), canThrow);
    }
    if (mode == FLOAT_MODE) {
      isInRange = RangeValidator.checkRange(format, text,
          minFloat.floatValue(), maxFloat.floatValue(), canThrow);
    }
    if (mode == TEXT_MODE) {
      isInRange = RangeValidator.checkRange(format, text, minText, maxText,
          canThrow);
    }
    if (!isInRange) {
      throw new ValidationException(this);
    }
    if (mode == INT_MODE) {
      intValue = new Integer(text);
    }
    if (mode == FLOAT_MODE) {
      floatValue = new Float(text);
    }
    if (mode == TEXT_MODE) {
      textValue = new TimeOfDay(text);
    }
  }

  @Override
  public void commit() throws ValidationException {
    commitEdit(true);
  }

  @Override
  public boolean isFocusTraversable() {
    return false;
  }

  @Override
  public void setEnabled(boolean val) {
    Component[] c = this.getComponents();
    for (int i = 0; i < c.length; i++) {
      if (c[i] instanceof JTextField) {
        c[i].setEnabled(val);
      }
    }
  }

  @Override
  public void reset() {
    if (mode == INT_MODE) {
      setIntValue(intValue);
    } else if (mode == FLOAT_MODE) {
      setFloatValue(floatValue);
    } else if (mode == TEXT_MODE) {
      setTextValue(textValue);
    }
    textField.requestFocus();
    textField.selectAll();
  }

  @Override
  public void bindFocusListener(FocusListener fl) {
    textField.addFocusListener(fl);
  }

  @Override
  public boolean isSameField(Object component) {
    return textField.equals(component);
  }
}
