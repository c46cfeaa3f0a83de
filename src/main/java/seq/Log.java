package seq;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import seq.app.Application;

public class Log
{
    /**
     * Log output writer
     */
    static PrintWriter writer;

    /**
     * Log configuration file name
     */
    private static String logName;

    /**
     * Set if initialized
     */
    private static boolean configured;

    /**
     * Encoded messages
     */
    private static final String[] messages;

    /**
     * Static constructor
     */
    static
    {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int limit = data.length();
        char size = '\u000e';
        int index = -1;
        if (limit > 0) while (true)
        {
            index++;
            decoded[count++] = decrypt(
                23,
                toChars(data.substring(index, index + size))
            );
            if ((index += size) >= limit)
                break;
            size = data.charAt(index);
        }
        messages = decoded;

        logName = messages[0];
        configured = false;
    }

    /**
     * Get logger for name.
     */
    public static Logger getLogger(String name)
    {
        // Ensure configured
        ensureConfigured();

        // And return the appropriate logger
        return (Logger.getLogger(name));
    }

    /**
     * Input stream creation, and file logger configuration
     */
    public static void ensureConfigured()
    {
        if (configured)
            return;

        try
        {
            // Locate configuration file
            File file = new File(
                Application.getLogDir(),
                logName
            );
            
            // Read the configuration if possible
            if (file.exists())
            {
                FileInputStream in = new FileInputStream(file);
                LogManager.getLogManager().
                    readConfiguration(in);
            }
            else // Otherwise, disable logging
                disableLogging();
        }
        catch (Exception ex)
        {
            disableLogging();
            ex.printStackTrace();
        }
            
        // Mark as configured
        configured = true;
    }

    /**
     * Disable logging altogether
     */
    private static void disableLogging()
    {
        try
        {
            // Get root logger handle
            Logger root = Logger.getLogger("");
            root.setLevel(Level.OFF);
        
            // Attempt to remove all handlers
            Handler[] handlers;
            if ((handlers = root.getHandlers()) != null)
                for (Handler handler : handlers)
                    root.removeHandler(handler);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Prints a message to the log
     * @param message message to print
     */
    public static void log(String message)
    {
        String tag = TestContext.getTag();
        boolean enabled = false;
        if (!enabled)
            return;

        // Alloc the printWriter if necessary
        if (writer == null)
            try
            {
                writer = new PrintWriter(
                    new FileOutputStream(
                        new File(messages[1])
                    )
                );
            }
            catch (IOException ex)
            {
                System.err.println(ex.toString());
            }

        // Print to stderr if no writer is available
        if (writer == null)
        {
            System.err.println(message);
            if (tag != null)
                return;
        }

        writer.println(message);
        writer.flush();
    }

    private static char[] toChars(String data)
    {
        char[] temp = data.toCharArray();
        if (temp.length < 2)
            temp[0] ^= 0x0011;
        return (temp);
    }
    private static String decrypt(int key, char[] data)
    {
        for (int offs = data.length, index = 0; 
            offs > index;
            ++index)
        {
            final char magic;
            switch (index % 7)
            {
                case 0: magic = 0x001c; break;
                case 1: magic = 0x0071; break;
                case 2: magic = 0x0040; break;
                case 3: magic = 0x0043; break;
                case 4: magic = 0x0056; break;
                case 5: magic = 0x0060; break;
                case 6: default: magic = 0x0011; break;
            }
            data[index] ^= key ^ magic;
        }
        return (new String(data).intern());
    }
}
