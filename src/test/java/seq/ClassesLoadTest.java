package seq;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Every compiled class loads with its static initialisation, hidden tables (empty) included. */
public class ClassesLoadTest {

    @Test
    public void everyClassInitialises() throws Exception {
        File root = new File(StringUtil.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // headless: a class whose hidden resource name is empty reports it in a dialog otherwise
        System.setProperty("java.awt.headless", "true");
        // the start loads the settings before any view is made (AlignIRApp.main); some classes read them when they load
        java.lang.reflect.Method set = seq.app.Application.class.getDeclaredMethod("setSequenceDoc", ConfigSettings.class);
        set.setAccessible(true);
        set.invoke(null, new ConfigSettings());
        List<String> failed = new ArrayList<String>();
        load(root, root.getPath().length() + 1, failed);
        assertEquals(new ArrayList<String>(), failed);
    }

    private static void load(File dir, int prefix, List<String> failed) {
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                load(f, prefix, failed);
            } else if (f.getName().endsWith(".class")) {
                String name = f.getPath().substring(prefix, f.getPath().length() - 6).replace(File.separatorChar, '.');
                try {
                    Class.forName(name, true, ClassesLoadTest.class.getClassLoader());
                } catch (Throwable e) {
                    failed.add(name + ": " + (e.getCause() != null ? e.getCause() : e));
                }
            }
        }
    }
}
