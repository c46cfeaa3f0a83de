package seq;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The switches and parameters of a command line: a word that starts with '-'
 * is a switch (-name or -name=value), a switch named in the rules takes the
 * next word as its value, any other word is a parameter. With the settings
 * of a form (Environment2), the switch values can be checked against the
 * kinds and ranges of the settings of the same name.
 */
public class Options2 {

    private final List<String> switches = new ArrayList<String>();
    private final List<String> values = new ArrayList<String>();
    private final List<String> params = new ArrayList<String>();
    private Vector specs;

    public Options2(String switchString, String[] switchRules) {
        parse(switchString, switchRules);
    }

    public Options2(String switchString, Vector specs) {
        this.specs = specs;
        parse(switchString, null);
    }

    private void parse(String switchString, String[] rules) {
        String[] words = split(switchString);
        for (int i = 0; i < words.length; i++) {
            String w = words[i];
            if (!isSwitch(w)) {
                params.add(w);
                continue;
            }
            String name = w;
            String value = null;
            int eq = w.indexOf('=');
            if (eq > 0) {
                name = w.substring(0, eq);
                value = w.substring(eq + 1);
            } else if (takesValue(name, rules) && i + 1 < words.length && !isSwitch(words[i + 1])) {
                value = words[++i];
            }
            switches.add(name);
            values.add(value);
        }
    }

    private static String[] split(String s) {
        String t = s == null ? "" : s.trim();
        return t.length() == 0 ? new String[0] : t.split("\\s+");
    }

    private static boolean isSwitch(String word) {
        return word.length() > 1 && word.charAt(0) == '-' && !Character.isDigit(word.charAt(1));
    }

    private static boolean takesValue(String name, String[] rules) {
        if (rules == null) {
            return false;
        }
        for (int i = 0; i < rules.length; i++) {
            if (name.equals(rules[i])) {
                return true;
            }
        }
        return false;
    }

    public int getSwitchCount() {
        return switches.size();
    }

    public int getParamCount() {
        return params.size();
    }

    /**
     * The switch string in its normal form: the switches first, each as
     * -name or -name=value, then the parameters, one space between words.
     */
    public String reformatSwitches(String switchString, String[] switchRules) {
        Options2 parsed = new Options2(switchString, switchRules);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < parsed.switches.size(); i++) {
            if (b.length() > 0) {
                b.append(' ');
            }
            b.append(parsed.switches.get(i));
            String value = parsed.values.get(i);
            if (value != null) {
                b.append('=').append(value);
            }
        }
        for (int i = 0; i < parsed.params.size(); i++) {
            if (b.length() > 0) {
                b.append(' ');
            }
            b.append(parsed.params.get(i));
        }
        return b.toString();
    }

    /**
     * Checks each switch against the setting of the same name: it must have
     * one, and its value must suit the kind of the setting (a whole number
     * or a number within the range, a boolean, one of the choices).
     */
    public void assertSwitchTypes() throws AppException3 {
        for (int i = 0; i < switches.size(); i++) {
            String name = switches.get(i);
            String value = values.get(i);
            Environment2 spec = findSpec(name.substring(1));
            if (spec == null) {
                throw new AppException3(name);
            }
            switch (spec.getType()) {
                case 0:
                    try {
                        int v = Integer.parseInt(value);
                        if (v < spec.getMin() || v > spec.getMax()) {
                            throw new AppException3(name + "=" + value);
                        }
                    } catch (NumberFormatException e) {
                        throw new AppException3(name + "=" + value);
                    }
                    break;
                case 1:
                    try {
                        float f = Float.parseFloat(value);
                        if (f < spec.getFloatMin() || f > spec.getFloatMax()) {
                            throw new AppException3(name + "=" + value);
                        }
                    } catch (NumberFormatException e) {
                        throw new AppException3(name + "=" + value);
                    } catch (NullPointerException e) {
                        throw new AppException3(name);
                    }
                    break;
                case 2:
                case 3:
                    if (value == null || !isChoice(spec.getOptions(), value)) {
                        throw new AppException3(name + "=" + value);
                    }
                    break;
                case 4:
                    if (value != null && !value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
                        throw new AppException3(name + "=" + value);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private Environment2 findSpec(String key) {
        if (specs == null) {
            return null;
        }
        for (int i = 0; i < specs.size(); i++) {
            Environment2 e = (Environment2) specs.get(i);
            if (key.equals(e.getKey())) {
                return e;
            }
        }
        return null;
    }

    private static boolean isChoice(String[] options, String value) {
        if (options == null) {
            return false;
        }
        for (int i = 0; i < options.length; i++) {
            if (value.equals(options[i])) {
                return true;
            }
        }
        return false;
    }

    /** The switch of a parameter name: "-" and the name's words in lower case joined by '-'. */
    public static String parameterNameToSwitch(String paramName) {
        StringBuilder b = new StringBuilder("-");
        for (int i = 0; i < paramName.length(); i++) {
            char c = paramName.charAt(i);
            if (Character.isUpperCase(c)) {
                if (i > 0) {
                    b.append('-');
                }
                b.append(Character.toLowerCase(c));
            } else if (c == '_' || c == ' ') {
                b.append('-');
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    /** Whether a path can stand on a command line: not empty and not taken for a switch. */
    public static boolean isValid(String path) {
        return path != null && path.trim().length() > 0 && !isSwitch(path.trim());
    }
}
