/*
 * Represents a call to a function inside an expression tree. The function is either one defined by
 * a CreateObjectStatement and evaluated within a QueryContext, or a built-in described by a
 * FunctionInfo. derive must run first: it derives the operands, records their types and asks a new
 * ResultState for the result type. validate then feeds the current argument values into the state
 * kept for this call in the context's state map, and resolve reads that state's value and converts
 * it to the result type. bind, flush and accepts pass their work on to the operands.
 */
package seq;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

public class FunctionCall extends ColumnType {

  private final CreateObjectStatement database;
  private ColumnType[] operands;
  /**
   * Type code of each operand after derive, used by validate to convert each argument before its
   * value is taken.
   */
  private int[] paramTypes;
  private final QueryContext context;
  /**
   * Type code of the result, set by derive; getSize returns it, and getWidth and resolve depend on
   * it.
   */
  private int resultType;
  /**
   * Context version whose arguments validate last passed on; it starts at 0.
   */
  private int lastVersion;
  /**
   * Taken from the session in derive and handed to every state that newState creates.
   */
  private Connection connection;
  private ResultState state;
  /**
   * Computed once at class initialisation; getTypeName passes it to appendSeparator between the
   * arguments.
   */
  private static final String argSeparator = xorDecode(86, toCharArrayXor(""));

  /**
   * Form for a function defined by a CreateObjectStatement; info stays null, so getName takes the
   * name from database.
   */
  public FunctionCall(CreateObjectStatement database, ColumnType[] operands, QueryContext context) {
    this.database = database;
    this.operands = operands;
    this.context = context;
  }

  // a built-in function: what the engine knows of it, and its arguments
  protected ColumnType[] args;
  private FunctionInfo info;

  /**
   * Built-in form. database and context are null here, so getTypeName, derive, resolve and
   * validate, which read them, need the other constructor. args and operands are one shared array
   * sized from parameterCount, and a negative count gives an empty array.
   */
  protected FunctionCall(Database database, FunctionInfo info) {
    this.database = null;
    this.context = null;
    this.info = info;
    this.args = this.operands = new ColumnType[Math.max(info.parameterCount, 0)];
  }

  /**
   * A negative parameterCount accepts any count; otherwise the count must match exactly. For
   * example, parameterCount 2 with count 3 raises error 7001 carrying the name and "2".
   */
  protected void checkParameterCount(int count) throws SQLException {
    if (info.parameterCount >= 0 && count != info.parameterCount) {
      throw ErrorFactory.get(7001, info.name, String.valueOf(info.parameterCount));
    }
  }

  public String getName() {
    return info != null ? info.name : database.getName();
  }

  // the rows a function that gives a table gives; null from any other
  public ResultSetTable getTable(Session2 session, ColumnType[] parameters) throws SQLException {
    return null;
  }

  @Override
  public int getCode() {
    MenuAction[] cache = ColumnType.getCache();
    int t = 5;
    MenuAction[] actionCopy = cache;
    ColumnType[] operandArray = operands;
    int length = operandArray.length;
    int index = 0;

    while (index < length) {
      t += operandArray[index].getCode();
      ++index;

      if (actionCopy != null) {
        break;
      }
    }

    return t;
  }

  @Override
  public long getTimestamp() {
    return 2147483647L;
  }

  @Override
  public int getFlags() {
    return 2147483647;
  }

  @Override
  public int getWidth() {
    return SqlType.get(resultType).width;
  }

  @Override
  public String getTypeName() {
    SqlBuilder sb = new SqlBuilder();
    MenuAction[] actions = ColumnType.getCache();
    sb.append(Identifiers.quote(database.getName())).append('(');
    ColumnType[] operandsArray = operands;
    int operandsLength = operandsArray.length;
    int index = 0;
    MenuAction[] localActions = actions;

    while (index < operandsLength) {
      ColumnType operand = operandsArray[index];
      sb.appendSeparator(argSeparator);
      sb.append(operand.getTypeName());
      if (localActions != null) {
        return sb.toString();
      }

      ++index;
    }

    sb.append(')');
    return sb.toString();
  }

  @Override
  public int getSize() {
    return resultType;
  }

  @Override
  public boolean accepts(RunStats stats) {
    MenuAction[] actions = ColumnType.getCache();
    switch (stats.getId()) {
      case 1:
        break;
      case 2:
        return false;
      case 7:
        stats.addItem(database);
        if (actions != null) {
          break;
        }
      default:
        ColumnType[] operandsArray = operands;
        int operandsLength = operandsArray.length;
        int index = 0;
        MenuAction[] localActions = actions;

        while (index < operandsLength) {
          ColumnType operand = operandsArray[index];
          if (operand != null && !operand.accepts(stats)) {
            return false;
          }

          ++index;

          if (localActions != null) {
            break;
          }
        }

        return true;
    }

    return false;
  }

  @Override
  public void bind(Columned row, int column) throws SQLException {
    MenuAction[] actions = ColumnType.getCache();
    int index = 0;
    MenuAction[] localActions = actions;

    while (index < operands.length) {
      operands[index].bind(row, column);
      ++index;

      if (localActions != null) {
        break;
      }
    }
  }

  @Override
  public ColumnType derive(Session2 session) throws SQLException {
    // Must be set before newState runs, because the state receives it.
    connection = session.getConnection(false);
    MenuAction[] actions = ColumnType.getCache();
    paramTypes = new int[operands.length];
    int[] mapped = new int[operands.length];
    int index = 0;
    MenuAction[] localActions = actions;

    while (index < operands.length) {
      ColumnType operand = operands[index];
      operands[index] = operand.derive(session);
      int width = operands[index].getSize();

      paramTypes[index] = width;
      mapped[index] = SqlType.codeOf(width);
      ++index;

      if (localActions != null) {
        return this;
      }
    }

    // The state is built only after all operands are derived, since compute needs every mapped
    // code.
    state = newState();
    resultType = SqlType.resolveType(state.compute(mapped));
    return this;
  }

  @Override
  public void flush(Index index, boolean flag) {
    MenuAction[] actions = ColumnType.getCache();
    ColumnType[] operandArray = operands;
    int operandLength = operandArray.length;
    int idx = 0;
    MenuAction[] localActions = actions;

    while (idx < operandLength) {
      operandArray[idx].flush(index, flag);
      ++idx;

      if (localActions != null) {
        break;
      }
    }
  }

  private ResultState newState() throws SQLException {
    // Each call makes a separate state bound to the connection taken by the most recent derive.
    ResultState state = database.createResultState();
    state.setConnection(connection);
    return state;
  }

  @Override
  public Row5 resolve(Session2 session) throws SQLException {
    HashMap<FunctionCall, ResultState> stateMap = context.getStateMap();
    Object value = null;

    try {
      // A context without a state map is reported as error 90054 with this call's type name.
      if (stateMap == null) {
        throw ErrorFactory.create(90054, getTypeName());
      }
    } catch (SQLException ex) {
      throw rethrow(ex);
    }

    ResultState state = stateMap.get(this);
    if (state == null) {
      state = newState();
    }

    value = state.getValue();

    // A null value becomes ValueConstants.NULL; any other value is converted to resultType.
    if (value == null) {
      return ValueConstants.NULL;
    }

    return SqlType.convert(session, value, resultType);
  }

  /*
   * Passes the current argument values to the state object, once per context version.
   */

  @Override
  public void validate(Session2 session) throws SQLException {
    HashMap<FunctionCall, ResultState> stateMap = context.getStateMap();
    MenuAction[] actions = ColumnType.getCache();

    if (stateMap == null) {
      return;
    }

    int version = context.getVersion();

    // The same version as last time means these arguments were already passed on.
    if (lastVersion == version) {
      return;
    }

    lastVersion = version;
    ResultState state = stateMap.get(this);
    // The first pass creates the state and stores it under this call, so resolve finds it later.
    if (state == null) {
      state = newState();
      stateMap.put(this, state);
    }

    Object[] values = new Object[operands.length];
    Object value = null;
    boolean done = false;
    int index = 0;
    MenuAction[] localActions = actions;

    while (!done && index < operands.length) {
      // Each argument is resolved and converted to the type derive recorded for it.
      value = operands[index].resolve(session).at(paramTypes[index]).getValue();
      values[index] = value;
      ++index;
      if (localActions != null) {
        done = true;
      }
    }

    try {
      // A single argument goes to setValue as a bare value; any other count goes to setValues as
      // an array.
      if (!done && operands.length == 1) {
        state.setValue(value);
        if (localActions == null) {
          return;
        }
      }
    } catch (SQLException ex) {
      throw rethrow(ex);
    }

    state.setValues(values);
  }

  /**
   * Returns its argument unchanged so that the caller can throw it.
   */
  private static SQLException rethrow(SQLException original) {
    return original;
  }

  /**
   * Only a one-char array has that char XORed with 104; other lengths are returned as given.
   */
  private static char[] toCharArrayXor(String value) {
    char[] chars = value.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char) (chars[0] ^ 104);
    }

    return chars;
  }

  /**
   * XORs each char with key XOR a value chosen by the index modulo 7, then interns the resulting
   * string.
   */
  private static String xorDecode(int key, char[] chars) {
    int length = chars.length;
    int mask = key;
    int index = 0;

    while (length > index) {
      char value = chars[index];
      chars[index] =
          (char)
              (value
                  ^ (mask ^ switch (index % 7) {
                    case 0 -> 35;
                    case 1 -> 80;
                    case 2 -> 46;
                    case 3 -> 9;
                    case 4 -> 9;
                    case 5 -> 121;
                    default -> 104;
                  }));
      ++index;
    }

    return new String(chars).intern();
  }
}
