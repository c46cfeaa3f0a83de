/*
 * Creates a database user from a parsed command whose fields are filled by the setters before
 * getUpdateCount runs. That method checks that the caller is an admin and commits the session. It
 * rejects a name already held by a role or a user, allocates an id, and sets the admin flag and
 * remark. It then stores either the given salt and hash or a hash of the password, and registers
 * the user with the database.
 */
package seq;

import java.sql.SQLException;

public class CreateUserCommand extends BaseReader {

    private String userName;
    private boolean admin;
    private ColumnType password, salt, hash;
    private boolean ifNotExists;
    private String comment;

    public CreateUserCommand(Session2 session) {
        super(session);
    }

    public void setIfNotExists(boolean ifNotExists) {
        this.ifNotExists = ifNotExists;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(ColumnType password) {
        this.password = password;
    }

    private char[] toPasswordChars(ColumnType t) throws SQLException {
        return t.derive(session).resolve(session).getString().toCharArray();
    }

    private byte[] toHashBytes(ColumnType t) throws SQLException {
        // Unlike the password, salt and hash text is turned into raw bytes through
        // ByteCodec.decode.
        return ByteCodec.decode(t.derive(session).resolve(session).getString());
    }

    @Override
    public int getUpdateCount() throws SQLException {

        getLabel();

        session.getUser().checkAdmin();

        session.commit(true);

        Database context = session.getContext();
        // A role with this name is an error even when ifNotExists is set; only an existing user
        // gives the silent 0 result.
        if (context.findRole(userName) != null) {
            throw ErrorFactory.create(90069, userName);
        }

        User user = null;

        if (context.findUser(userName) != null) {
            if (ifNotExists) {
                return 0;
            }
            throw ErrorFactory.create(90033, userName);
        }

        int id = allocateId(false, true);

        user = new User(context, id, userName, false);

        user.setValid(admin);
        user.setRemark(comment);

        // Salt and hash win over a password but need both set; salt alone with a password falls
        // through to hashing the password.
        if (hash != null && salt != null) {
            user.setCredentials(toHashBytes(salt), toHashBytes(hash));
        } else if (password != null) {
            Environment hasher = new Environment();
            char[] passwordChars = toPasswordChars(password);
            byte[] data = hasher.hashPassword(userName, passwordChars);
            user.setPassword(data);
        } else { // Neither a password nor salt and hash were given
            throw ErrorFactory.unexpected();
        }

        context.addObject(session, user);

        return 0;
    }

    public void setSalt(ColumnType n) {
        this.salt = n;
    }

    public void setHash(ColumnType n) {
        this.hash = n;
    }

    public void setAdmin(boolean n) {
        this.admin = n;
    }

    public void setComment(String n) {
        this.comment = n;
    }
}
