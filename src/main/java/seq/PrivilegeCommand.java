package seq;

import java.sql.SQLException;
import java.util.Iterator;

/**
 * Command that grants or revokes rights on database objects.
 */
public class PrivilegeCommand extends BaseReader {

  /**
   * Names of the nodes to grant or revoke rights on; null until one is added.
   */
  private ValueList<String> names;

  /**
   * The operation: 0 grants, 1 revokes.
   */
  private int mode;

  /**
   * The rights bits added through addFlags.
   */
  private int flags;

  /**
   * Items whose rights on the target are granted or revoked.
   */
  private ValueList<Query> pending = ValueList.newList();

  /**
   * The object whose rights are changed, set by selectTarget.
   */
  private DbObject target;

  private static final String prefix =
    new String(decode(toKeyChars(""), 116)).intern();
    
  /**
   * Constructs a command that will grant or revoke rights.
   * 
   * @param session The session running the command.
   */
  public PrivilegeCommand(Session2 session) {
    super(session);
  }

  /**
   * Sets the operation: 0 grants, 1 revokes.
   */
  public void setMode(int mode) {
    this.mode = mode;
  }

  /**
   * Adds rights bits. The method can be called multiple times.
   * 
   * @param flags The rights to add.
   */
  public void addFlags(int flags) {
    this.flags |= flags;
  }

  /**
   * Appends the name of a node to grant or revoke rights on.
   * 
   * @param name The name of the node.
   */
  public void addName(String name) {
    if (names == null) {
      names = ValueList.newList();
    }
    names.add(name);
  }

  /**
   * Looks up the target object by name.
   * 
   * @param updateTargetName The name of the target object.
   * @throws SQLException If no object with that name is found.
   */
  public void selectTarget(String updateTargetName) throws SQLException {
    Database db = session.getDatabase();
    target = db.findUser(updateTargetName);
    if (target != null) return;
    target = db.findNode(updateTargetName);
    if (target != null) return;
    throw ErrorFactory.create(90071, updateTargetName);
  }

  /**
   * Grants or revokes the rights, either on the named nodes or on the pending
   * items.
   */
  @Override
  public int getUpdateCount() throws SQLException {
    session.getUser().checkAdmin();
    session.commit(true);
    boolean oneObject = BaseReader.getLabel() != null;
    Database db = session.getDatabase();
    if (names != null) {
      Iterator it = names.iterator();
      while (it.hasNext()) {
        String name = (String) it.next();
        PathNode node = db.findNode(name);
        if (oneObject) return 0;
        if (node == null) throw ErrorFactory.create(90070, name);
        switch (mode) {
          case 0: grantOne(node); break;
          case 1: revokeOne(node); break;
          default: ErrorFactory.fail(PrivilegeCommand.prefix + mode);
        }
        if (oneObject) break;
      }
      if (!oneObject) return 0;
    }
    if (mode == 0) {
      grantTables();
      if (!oneObject) return 0;
    }
    if (mode == 1) {
      revokeTables();
      if (!oneObject) return 0;
    }
    ErrorFactory.fail(PrivilegeCommand.prefix + mode);
    return 0;
  }

  /**
   * Grants the rights on the target for each pending item, creating a clause
   * where none exists yet.
   */
  private void grantTables() throws SQLException {
    Database db = session.getDatabase();
    boolean oneObject = BaseReader.getLabel() != null;
    Iterator it = pending.iterator();

    while (it.hasNext()) {
      Query names = (Query) it.next();
      SqlClause2 control = target.getClause(names);
      if (control == null) {
        int clauseId = allocateId(true, true);
        control = new SqlClause2(db, clauseId, target, this.flags, names);
        target.addClause(names,  control);
        db.addRecord(session, control);
        if (!oneObject) continue;
      }
      control.setFlags(control.getFlags() | this.flags);
      if (oneObject) break;
    }
  }

  /**
   * Grants the target to a single node.
   * 
   * @param node The node to grant the target to.
   */
  private void grantOne(PathNode node) throws SQLException {

    // Nothing to do when the target already holds a clause for another node.
    if (node != target && target.hasNodeClause(node)) return;

    // A node linked to the target itself is refused.
    if (target instanceof PathNode) {
      PathNode pathNode = (PathNode) target;
      if (node.isLinkedTo(pathNode)) {
        throw ErrorFactory.create(90074, node.getName());
      }
    }
    
    Database db = session.getDatabase();
    int clauseId = allocateId(true, true);
    SqlClause2 control = new SqlClause2(db,  clauseId, target, node);
    db.addRecord(session, control);
    target.addNodeClause(node, control);
  }

  /**
   * Revokes the rights on the target for each pending item. A clause left
   * without rights is removed, otherwise it is updated.
   */
  private void revokeTables() throws SQLException {
    boolean oneObject = BaseReader.getLabel() != null;
    Iterator it = pending.iterator();
    while (it.hasNext()) {
      Query qe = (Query) it.next();
      SqlClause2 control = target.getClause(qe);
      if (control == null && !oneObject) continue;
      int selection = control.getFlags() & ~(this.flags);
      Database db = session.getDatabase();
      if (selection == 0) {
        db.removeRecord(session, control);
        if (!oneObject) continue;
      }
      control.setFlags(selection);
      db.updateRecord(session, control);
      if (oneObject) break;
    }
  }

  /**
   * Revokes the target from a single node, if it was granted.
   * 
   * @param child The node to revoke the target from.
   */
  private void revokeOne(PathNode child) throws SQLException {
    SqlClause2 control = target.getNodeClause(child);
    if (control == null) return;
    Database db = session.getDatabase();
    db.removeRecord(session, control);
  }

  /**
   * Returns false; the command has no result set.
   */
  @Override
  public boolean hasResult() {
    return false;
  }

  /**
   * Adds an item to the pending queue.
   * 
   * @param name The item to be processed.
   */
  public void addItem(Query name) {
    pending.add(name);
  }
  
  private static char[] toKeyChars(String s) {
    char[] b = s.toCharArray();
    if (b.length == 1) {
      b[0] ^= 18;
    }
    return b;
  }

  private static char[] decode(char[] chars, int key) {
    int i = 0;
    while (i < chars.length) {
      int rem = 18;
      switch (i % 7) {
        case 0:
          rem = 62;
          break;
        case 1:
          rem = 125;
          break;
        case 2:
          rem = 101;
          break;
        case 3:
          rem = 115;
          break;
        case 4:
          rem = 80;
          break;
        case 5:
          rem = 74;
          break;
        default:
          rem = 18;
          break;
      }
      chars[i] ^= rem ^ key;
      i++;
    }
    return chars;
  }
}
