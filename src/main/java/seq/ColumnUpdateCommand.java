/*
 * Applies one of three changes to a user object, chosen by mode once the setters have been called:
 * 0 sets credentials or a password hash, 1 renames the user, 2 sets its valid flag. execute
 * commits the session first, runs the admin checks, changes target and then passes it to
 * updateObject on the database so the change is stored. The expression fields are evaluated
 * against the session only inside execute, through toChars and toBytes.
 */
package seq;

import java.sql.SQLException;

public class ColumnUpdateCommand
extends BaseReader {

    /**
     * Selects the branch in execute: 0 for credentials or password, 1 for rename, 2 for the valid
     * flag; any other value goes straight to the default case.
     */
    private int mode;
    /**
     * In mode 1 this is the new user name; in mode 0, when not null, it replaces the target's own
     * name as input to the password hash.
     */
    private String name;
    private User target;
    /**
     * Value written by setValid in mode 2; false also requires the user to pass checkNotReferenced
     * first.
     */
    private boolean flag;
    /**
     * Paired with right: both are decoded to bytes and passed to setCredentials in mode 0, and
     * that path runs only when both are set.
     */
    private ColumnType left;
    private ColumnType right;
    /**
     * Expression whose string value is hashed as the password in mode 0 when left or right is
     * missing.
     */
    private ColumnType keys;

    public ColumnUpdateCommand(Session2 session) {
        super(session);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTarget(User target) {
        this.target = target;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setLeft(ColumnType left) {
        this.left = left;
    }

    public void setRight(ColumnType right) {
        this.right = right;
    }


    public void setKeys(ColumnType keys) {
        this.keys = keys;
    }

    /**
     * Evaluates the expression against the session and returns its string value as characters,
     * which is the input the password hash takes.
     */
    private char[] toChars(ColumnType type)
    throws SQLException {
        return type.derive(this.session).resolve(this.session).getString().toCharArray();
    }

    /**
     * Evaluates the expression like toChars, but turns the string into bytes through
     * ByteCodec.decode for the credential pair.
     */
    private byte[] toBytes(ColumnType type)
    throws SQLException {
        return ByteCodec.decode(type.derive(this.session).resolve(this.session).getString());
    }

    @Override
    public int execute()
    throws SQLException {
        Object label = BaseReader.getLabel();
        // The session is committed before any check or change runs.
        this.session.commit(true);
        Object currentLabel = label;
        Database context = this.session.getContext();
        // each case falls through to the next one only when a label is set
        switch (this.mode) {
        case 0:
            // Changing one's own password needs no admin rights; changing another user's does.
            if (this.target != this.session.getUser()) {
                this.session.getUser().checkAdmin();
            } // end of if (this.target != this.session.getUser())
            // When both parts are given, the credential pair is used instead of hashing, and with
            // no label the password step below is skipped.
            if (this.right != null && this.left != null) {
                this.target.setCredentials(this.toBytes(this.left), this.toBytes(this.right));
                if (currentLabel == null) break;
            } // end of if (this.right != null && this.left != null)
            String userName = this.name != null ? this.name : this.target.getName();
            Environment environment = new Environment();
            byte[] passwordHash = environment.hashPassword(userName, this.toChars(this.keys));
            this.target.setPassword(passwordHash);
            if (currentLabel == null) break;
        case 1:
            this.session.getUser().checkAdmin();
            // Fails with error 90033 if another user already has the name or the name equals the
            // current one.
            if (context.findUser(this.name) != null || this.name.equals(this.target.getName())) {
                throw ErrorFactory.create(90033, this.name);
            } // end of if (context.findUser(this.name) != null || this.name.equals(this.target.getName()))
            context.renameObject(this.session, this.target, this.name);
            if (currentLabel == null) break;
        case 2:
            this.session.getUser().checkAdmin();
            // Disabling a user first calls checkNotReferenced; enabling skips that check.
            if (!this.flag) {
                this.target.checkNotReferenced();
            } // end of if (!this.flag)
            this.target.setValid(this.flag);
            if (currentLabel == null) break;
        default:
            ErrorFactory.internalError(MESSAGE_PREFIX + this.mode);
        }
        // Reached after every case that breaks, storing the modified target in the database.
        context.updateObject(this.session, this.target);
        return 0;
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 97);
        } // end of if (chars.length < 2)
        return chars;
    }

    private static String decrypt(String text) {
        char[] chars = ColumnUpdateCommand.toXorChars(text);
        int length = chars.length;
        int key = 127;
        int index = 0;
        while (length > index) {
            char ch = chars[index];
            char mask = (char)(index % 7 != 0 ? (index % 7 == 1 ? 44 : (index % 7 == 2 ? 91 : (index % 7 == 3 ? 125 : (index % 7 == 4 ? 2 : (index % 7 == 5 ? 119 : 97))))) : 6);
            chars[index] = (char)(ch ^ key ^ mask);
            ++index;
        }
        return new String(chars).intern();
    }

    private static final  String MESSAGE_PREFIX = ColumnUpdateCommand.decrypt("");
}
