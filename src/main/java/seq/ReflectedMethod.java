package seq;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * A Java method to be called from the database.
 *
 */
public class ReflectedMethod implements Comparable<ReflectedMethod> {


    /** Constructs an instance. */
    ReflectedMethod( Method method, int memberIdx ) throws SQLException {

        this.method = method;
        this.index = memberIdx;

        Class<?>[] args = method.getParameterTypes();
        paramCount = args.length;

        // The first argument of a method can be a Connection, but no other
        // argument.
        if( paramCount > 0 ) {
            Class<?> arg0 = args[0];
            if( Connection.class.isAssignableFrom(arg0)) {
                takesConnection = true;
                paramCount--;
            }
        }

        // A multi-param function can also be VARARGS, if the last parameter
        // is an array.
        if( paramCount > 0 ) {
            Class<?> argN = args[args.length-1];
            if( argN.isArray() && SafeClassLoader.isSafeMethod(method) ) {
                varArgs = true;
                varArgType = argN.getComponentType();
            }
        }

        returnKind = SqlType.kindOf( method.getReturnType() );
    }

    @Override
    public String toString() {
        return method.toString();
    }

    /**
     * Runs the method using the current session.
     *
     * @param session The current session
     * @param args The arguments to the method
     * @param calendarArgs Passed on when fetching the connection; if true,
     *        null arguments for primitive parameters get a default value
     */
    public Row5 invokeWith(
        Session2 session, ColumnType[] args, boolean calendarArgs
    ) throws SQLException {
        Object[] myArgs = new Object[method.getParameterTypes().length];
        int myArgIdx = 0;

        try {
            if( takesConnection ) {
                if( myArgs.length > 0 ) {
                    myArgs[myArgIdx++] = session.getConnection(calendarArgs);
                }
            }
            Object varArray = null;
            if( varArgs ) {
                myArgs[myArgs.length-1] = varArray = Array.newInstance(
                    varArgType,
                    (args.length - myArgs.length + 1) + (takesConnection ? 1 : 0)
                );
            }
            for( int i = 0; i < args.length; i++ ) {
                boolean varArg = varArgs && (myArgIdx >= myArgs.length - 1);
                Class<?> paramType = varArg
                    ? varArgType : method.getParameterTypes()[myArgIdx];
                int paramKind = SqlType.kindOf( paramType );
                Row5 value = args[i].resolve( session ).convertTo( paramKind );
                Object arg = value.getObject();
                if( arg == null ) {
                    if( paramType.isPrimitive() ) {
                        if( calendarArgs ) {
                            arg = SqlType.defaultValue( paramType );
                        } else return ValueConstants.NULL_VALUE;
                    }
                }
                else if( !paramType.isAssignableFrom( arg.getClass() ) && !paramType.isPrimitive() ) {
                    arg = SqlType.toJavaObject(
                        session, session.getConnection(false), value, paramType
                    );
                }
                if( varArg ) {
                    Array.set( varArray, myArgIdx-myArgs.length+1, arg );
                } else {
                    myArgs[myArgIdx] = arg;
                }
                myArgIdx++;
            }
        }
        catch( final Exception ex ) { throw rethrowUnchecked( asException(ex) ); }

        boolean isInTransaction = session.isInTransaction();
        Row5 savepoint = session.getSavepoint();
        Row5 returnValue;
        try {
            session.setInTransaction(false);
            try {
                Object result = method.invoke(null, myArgs);
                if( result == null ) {
                    return ValueConstants.NULL_VALUE;
                }
                returnValue = SqlType.toValue(
                    session, result, returnKind
                ).convertTo( returnKind );
            } catch( Exception ex ) {
                throw ErrorFactory.wrap(ex);
            }
        } finally {
            session.restoreSavepoint(savepoint);
            session.setInTransaction(isInTransaction);
        }

        return returnValue;
    }

    /** Returns the parameter types for this method. */
    public Class<?>[] getParameterTypes() {
        return method.getParameterTypes();
    }

    /** Returns the return kind for this method. */
    public int getReturnKind() {
        return returnKind;
    }

    /** Returns the parameter count for this method. */
    public int getParamCount() {
        return paramCount;
    }

    /** Returns if this method takes the VARARGS array notation. */
    public boolean isVarArgs() {
        return varArgs;
    }

    /** Returns if this method takes a Connection object as its first
     * parameter.
     */
    public boolean takesConnection() {
        return takesConnection;
    }

    /**
     *  Compares this object to the specified object
     */
    public int compareTo( ReflectedMethod other ) {
        if( varArgs != other.varArgs ) {
            return varArgs ? 1 : -1;
        }
        if( paramCount != other.paramCount ) {
            return paramCount - other.paramCount;
        }
        if( takesConnection != other.takesConnection ) {
            return takesConnection ? 1 : -1;
        }
        return index - other.index;
    }

    /** The method being reflected. */
    private final Method method;
    /** The index of this reflected method, used as the last ordering key. */
    private final int index;
    /** The return kind of this reflected method. */
    private final int returnKind;
    /** The number of parameters this method has. */
    private int paramCount;
    /** The varArg component if this is VARARGS. */
    private Class<?> varArgType;
    /** If true, this method is VARARGS. */
    private boolean varArgs;
    /** If true, the first argument can be a Connection. */
    private boolean takesConnection;

    private static Exception asException( final Exception ex
    ) {
        return ex;
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(
        final Throwable th ) throws T {

        throw (T) th;
    }
}
