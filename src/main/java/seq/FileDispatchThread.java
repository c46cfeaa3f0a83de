/*
 * Runs OpenFilesCommand.openFilesDirect on a background thread for a file array handed over
 * beforehand. Call storeFiles before start(), because run passes whatever the files field holds at
 * that moment, which is null if nothing was stored.
 */
package seq;

import java.io.File;

class FileDispatchThread extends Thread
{

    private File[] files;
    final OpenFilesCommand owner;
    /**
     * Computed once when the class loads, by passing toChars output through decode.
     */
    private static final String threadName = decode(121,toChars(""));
    FileDispatchThread(OpenFilesCommand owner)
    {
        super(threadName);
        this.owner = owner;
    }
    private void setFiles(File[] files)
    {
        this.files = files;
    }
    @Override
    public void run()
    {
        owner.openFilesDirect(files);
    }
    /**
     * Lets package code set files through the private setter.
     */
    static void storeFiles(FileDispatchThread op, File[] files)
    {
        op.setFiles(files);
    }

    private static char[] toChars(String x)
    {
        char[] st = x.toCharArray();

        // Only a one-character input gets this extra XOR with 0x55.
        if ( st.length == 1 ) st[0] = (char)(st[0] ^ 0x55);

        return st;
    }

    private static String decode(int key, char[] st) {
        char[] p;

        for ( int counter = st.length, i = 0; i < counter; i++) {
            p = st;

            int index = i;
            int mask;
            // The mask repeats every seven positions, so position 8 uses the same mask as position
            // 1.
            switch (i % 7) {
                case 0: mask = 41; break;
                case 1: mask = 27; break;
                case 2: mask = 92; break;
                case 3: mask = 52; break;
                case 4: mask = 9; break;
                case 5: mask = 103; break;
                default: mask = 85; break;
            }
            // The array is changed in place, since p refers to st.
            p[index] =
                    (char) (p[index] ^ (key ^ mask));

        }

        return new String(st).intern();
    }


}
