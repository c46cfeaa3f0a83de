/*
 * Since flag is static, disable() on any instance clears it class-wide.
 */
package seq;

public class Flags {

public void disable () {
    flag = false;
}

private static boolean flag = true;
private static String cat = "";
private static long base = 0L;

}
