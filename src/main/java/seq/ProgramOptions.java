package seq;

import java.util.ArrayList;
import java.util.List;

/** The command line of the program: options (starting with '-') and the files to open. */
public class ProgramOptions {

    private final List<String> options = new ArrayList<>();
    private final List<String> files = new ArrayList<>();

    public ProgramOptions(String[] args) {
        if (args == null)
            return;
        for (String arg : args) {
            if (arg.startsWith("-") && arg.length() > 1)
                options.add(arg.substring(1));
            else
                files.add(arg);
        }
    }

    /** The files named on the command line. */
    public String[] getFiles() {
        return files.toArray(new String[0]);
    }

    public boolean hasOption(String name) {
        return options.contains(name);
    }

    public String[] getOptions() {
        return options.toArray(new String[0]);
    }
}
