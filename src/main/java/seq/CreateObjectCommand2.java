/*
 * Adds a named object to the session's database context. Callers first set the name, schema,
 * if-not-exists and unique flags. getUpdateCount then commits pending work, requires an admin
 * user, and registers a new CreateObjectStatement under a freshly allocated id.
 */
package seq;

import java.sql.SQLException;

public class CreateObjectCommand2 extends BaseReader
{

    private String objectName;
    private String schema;
    private boolean ifNotExists;
    private boolean unique;

    public CreateObjectCommand2( Session2 session )
    {
        super( session );
    }

    @Override
    public int getUpdateCount() throws SQLException
    {
        session.commit( true );
        session.getUser().checkAdmin();

        Database schema = session.getContext();

        // A name already used by an object or an alias blocks creation: with ifNotExists set this
        // returns 0 and changes nothing, otherwise it throws.
        if( schema.findObject( objectName ) != null || schema.findAlias( objectName ) != null ) {
            if( !ifNotExists ) {
                throw ErrorFactory.create( 90076, objectName );
            } 

            return 0;
        }

        int t = allocateId( false, true );

        // The local schema is the database context, while this.schema is the schema string set by
        // setSchema.
        CreateObjectStatement command = new CreateObjectStatement( schema, t, objectName, this.schema, unique );

        schema.addObject( session, command );

        return 0;
    }

    public void setObjectName( String name )
    {
        this.objectName = name;
    }

    public void setSchema( String schema )
    {
        this.schema = schema;
    }

    public void setIfNotExists( boolean b )
    {
        this.ifNotExists = b;
    }

    public void setUnique( boolean b )
    {
        this.unique = b;
    }
}
