/*
 * Redo step that replays navigation actions inside a closed undo group. It ends the current undo
 * group, runs PreviousAction when the primary flag is set, and then runs BackAction. The group is
 * reopened in a finally block, so it is restored even when an action throws CannotRedoException.
 */
package seq;

import javax.swing.undo.CannotRedoException;

import seq.app.Application;

@SuppressWarnings( "serial" )
public class RedoCommand
    extends RangeEdit
{
    boolean primary;
    

    public RedoCommand ( Sequence owner, int offset, int length, boolean p )
    {
        super ( owner, offset, length );
        
        this.primary = p;
    }


    @Override
    public void redo ()
        throws CannotRedoException
    {
        // Captured before any action runs; a null state makes a primary redo stop after
        // PreviousAction without running BackAction.
        String save = EditState.currentState ();

        try
        {
            Application.endUndoGroup ();

            if ( primary )
            {
                try {
                    PreviousAction.getInstance ().actionPerformed ( null );

                    if ( save == null )
                        return;
               } catch ( CannotRedoException crex ) {
                    throw passThrough ( crex );
                }
            }

            try {
                BackAction.getInstance ().actionPerformed ( null );
            } catch ( CannotRedoException crex ) {
                throw passThrough ( crex );
            }
        }

        finally
        {
            Application.beginUndoGroup ();
        }
    }


    /**
     * Returns its argument unchanged, so the catch blocks rethrow the same exception.
     */
    private static CannotRedoException passThrough ( CannotRedoException crex )
    {
        return crex;
    }

}
