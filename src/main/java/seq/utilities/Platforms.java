package seq.utilities;

/** Facts about the Java machine the program runs on. */
public class Platforms {

    /** Whether the machine is the 64-bit variant, the one that can hold a whole bacterial genome's assembly. */
    public static boolean isJvmVariant() {
        String model = System.getProperty("sun.arch.data.model");
        if (model != null)
            return model.equals("64");
        String arch = System.getProperty("os.arch", "");
        return arch.contains("64");
    }
}
