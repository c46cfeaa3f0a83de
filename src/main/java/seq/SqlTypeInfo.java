package seq;

import java.sql.DatabaseMetaData;
import java.util.Locale;

final class SqlTypeInfo {
    private int precision = -1;
    private int scale = -1;
    private int radix = -1;
    private int sqlType = 0;
    private int nullability = DatabaseMetaData.typeNullable;
    boolean loaded;
    static Class lockClass;
    private static final String[] labels;

    // The labels are stored XOR-encoded in two packed blocks and decoded once at class load.
    static {
        String[] decoded = new String[32];
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunk = '\u000e';
        int pos = -1;
        if (length > 0) while (true) {
            pos++;
            String value = decode(87, toChars(packed.substring(pos, pos + chunk)));
            decoded[index++] = value;
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        String packed1 = "";
        int length1 = "".length();
        char chunk1 = '\u0011';
        int pos1 = -1;
        if (length1 > 0) while (true) {
            pos1++;
            String value = decode(101, toChars(packed1.substring(pos1, pos1 + chunk1)));
            decoded[index++] = value;
            if ((pos1 += chunk1) >= length1) {
                break;
            }
            chunk1 = packed1.charAt(pos1);
        }
        labels = decoded;
    }

    Integer getDecimalDigits() {
        return null;
    }

    Long getMaxLength() {
        switch (sqlType) {
        case -1:
        case 1:
        case 12:
            return Boxes.box(4294967294L);

        case 2005:
            return Boxes.box(Long.MAX_VALUE);
        }
        return null;
    }

    String getJavaClassName() {
        return TypeCodes.javaClassName(sqlType);
    }

    String getLiteralPrefix() {
        boolean flag = AppException2.isActive();
        String s;
        if (!loaded) {
            loadFromLocale(Locale.getDefault());
        }
        switch (sqlType) {
        case 1:
        case 12:
            s = labels[1];
            if (flag) {
                break;
            }
            return s;

        case 2:
        case 3:
            break;

        default:
            return null;
        }
        s = labels[5];
        if (!flag) {
            return s;
        }
        s = null;

        return s;
    }

    String getTypeAlias() {
        switch (sqlType) {
        case 2001: 
            return labels[24];

        case 2002: 
            return labels[21];

        case 2003: 
            return labels[9];

        case 2004: 
            return labels[18];

        case 2005: 
            return labels[19];

        case 2006: 
            return labels[2];
        }
        return null;
    }

    Integer getDataType() {
        return Boxes.box(sqlType);
    }

    Integer getNullable() {
        return Boxes.box(nullability);
    }

    Integer getMinimumScale() {
        switch (sqlType) {
        case -6:
        case -5:
        case 4:
        case 5:
            return Boxes.box(0);
        }
        return null;
    }

    Integer getAutoIncrementFlag() {
        return null;
    }

    String getPrefixPattern() {
        switch (sqlType) {
        case -4:
        case -3:
        case -2:
        case -1:
        case 1:
        case 12:
        case 2004:
        case 2005:
            return "";

        case 70:
            return "";

        case 91:
            return "";

        case 92:
            return "";

        case 93:
            return "";

        case 137:
            return "";

        case 1111:
            return "";
        }
        return null;
    }

    String getSuffixPattern() {
        switch (sqlType) {
        case -4:
        case -3:
        case -2:
        case -1:
        case 1:
        case 12:
        case 2004:
        case 2005:
            return "";

        case 70:
        case 91:
        case 92:
        case 93:
        case 137:
        case 1111:
            return "";
        }
        return null;
    }

    String getPrecisionString() {
        if (!loaded) {
            loadFromLocale(Locale.getDefault());
        }
        String s = getRawName();
        return LocaleStrings.format(scale, s);
    }

    Integer getPrecision() {
        switch (sqlType) {
        case -6:
        case -5:
        case 4:
        case 5:
        case 91:
            return Boxes.box(0);

        case 2:
        case 3:
            return Boxes.box(32767);

        case 6:
        case 7:
        case 8:
            return Boxes.box(306);
        }
        return null;
    }

    Integer getMaximumPrecision() {
        switch (sqlType) {
        case 2:
        case 3:
            return Boxes.box(Integer.MAX_VALUE);
        }
        return getPrecision();
    }

    Integer getScaleLimit() {
        switch (sqlType) {
        case -6:
        case -5:
        case 2:
        case 3:
        case 4:
        case 5:
        case 91:
            return Boxes.box(0);

        case 6:
        case 7:
        case 8:
            return Boxes.box(-324);
        }
        return null;
    }

    Integer getScaleDefault() {
        return getScaleLimit();
    }

    Integer getRadixValue() {
        return Boxes.box(1);
    }

    Integer getRadix() {
        switch (sqlType) {
        case -6:
        case -5:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
            return Boxes.box(10);
        }
        return null;
    }

    Integer getColumnSize() {
        int i = TypeCodes.columnSize(sqlType);
        return i == 0 ? null : Boxes.box(i);
    }

    Long getMaxColumnSize() {
        Integer size = getColumnSize();
        if (size == null) {
            return Boxes.box(Long.MAX_VALUE);
        }
        return Boxes.box(size.longValue());
    }

    String getFormatString() {
        if (!loaded) {
            loadFromLocale(Locale.getDefault());
        }
        String s = getRawName();
        return LocaleStrings.format(radix, s);
    }

    Integer getSearchability() {
        return TypeCodes.isSearchable(sqlType) ? Boxes.box(DatabaseMetaData.typeSearchable) : Boxes.box(DatabaseMetaData.typePredNone);
    }

    Integer getOrdinal() {
        switch (sqlType) {
        case -6:
            return Boxes.box(-6);

        case -5:
            return Boxes.box(25);

        case -4:
            return Boxes.box(30);

        case -3:
            return Boxes.box(30);

        case -2:
            return Boxes.box(30);

        case -1:
            return Boxes.box(40);

        case 0:
            return Boxes.box(0);

        case 1:
            return Boxes.box(1);

        case 2:
            return Boxes.box(2);

        case 3:
            return Boxes.box(3);

        case 4:
            return Boxes.box(4);

        case 5:
            return Boxes.box(5);

        case 6:
            return Boxes.box(6);

        case 7:
            return Boxes.box(7);

        case 8:
            return Boxes.box(8);

        case 12:
            return Boxes.box(12);

        case 16:
            return Boxes.box(16);

        case 70:
            return Boxes.box(70);

        case 91:
            return Boxes.box(9);

        case 92:
            return Boxes.box(9);

        case 93:
            return Boxes.box(9);

        case 137:
            return Boxes.box(137);

        case 1111:
            return Boxes.box(1111);

        case 2000:
            return Boxes.box(2000);

        case 2001:
            return Boxes.box(17);

        case 2002:
            return Boxes.box(17);

        case 2003:
            return Boxes.box(50);

        case 2004:
            return Boxes.box(30);

        case 2005:
            return Boxes.box(40);

        case 2006:
            return Boxes.box(20);
        }
        return null;
    }

    Integer getDatetimeSubcode() {
        switch (sqlType) {
        case 91:
            return Boxes.box(1);

        case 92:
            return Boxes.box(2);

        case 93:
            return Boxes.box(3);
        }
        return null;
    }

    String getTypeName() {
        switch (sqlType) {
        case -6:
            return labels[23];

        case -5:
            return labels[28];

        case -4:
        case -3:
        case -2:
            return labels[15];

        case -1:
        case 1:
        case 12:
            return labels[7];

        case 0:
            return labels[12];

        case 2:
        case 3:
            return labels[31];

        case 4:
            return labels[16];

        case 5:
            return labels[26];

        case 6:
        case 7:
        case 8:
            return labels[8];

        case 16:
            return labels[14];

        case 70:
            return labels[6];

        case 91:
            return labels[25];

        case 92:
            return labels[17];

        case 93:
            return labels[20];

        case 137:
        case 1111:
        case 2000:
        case 2001:
            return labels[10];

        case 2002:
            return labels[27];

        case 2003:
            return labels[0];

        case 2004:
            return labels[29];

        case 2005:
            return labels[4];

        case 2006:
            return labels[13];
        }
        return null;
    }

    String getRawName() {
        return nullability == 4 ? TypeCodes.typeName(100) : TypeCodes.typeName(sqlType);
    }

    Boolean isCaseSensitive() {
        switch (sqlType) {
        case -6:
        case 2:
        case 3:
        case 5:
        case 6:
        case 7:
        case 8:
            return Boolean.FALSE;

        case -5:
        case 4:
            return Boolean.TRUE;
        }
        return null;
    }

    Boolean isFixedPrecisionScale() {
        return nullability == 4 ? Boolean.TRUE : TypeCodes.isFixedPrecisionScale(sqlType);
    }

    Boolean isLiteralSupported() {
        return Boxes.box(sqlType == 0 ? true : getJavaClassName() != null);
    }

    Boolean isSigned() {
        switch (sqlType) {
        case -6:
        case -5:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
            return Boolean.FALSE;
        }
        return null;
    }

    Boolean isClassAvailable() {
        boolean strict = AppException2.isStrict();
        // A failed lookup ends with false in strict mode, otherwise it continues with the next case.
        switch (sqlType) {
        case 2003:
            try {
                Class.forName(labels[0]);
                return Boxes.box(true);
            } catch (Exception e) {
                if (strict) {
                    return Boxes.box(false);
                }
            }
            // fall through
        case 2004:
            try {
                Class.forName(labels[29]);
                return Boxes.box(true);
            } catch (Exception e) {
                if (strict) {
                    return Boxes.box(false);
                }
            }
            // fall through
        case 2005:
            try {
                Class.forName(labels[4]);
                return Boxes.box(true);
            } catch (Exception e) {
                if (strict) {
                    return Boxes.box(false);
                }
            }
            // fall through
        case 2001:
            if (strict) {
                return Boxes.box(false);
            }
            // fall through
        case 2006:
            try {
                Class.forName(labels[13]);
                return Boxes.box(true);
            } catch (Exception e) {
                if (strict) {
                    return Boxes.box(false);
                }
            }
            // fall through
        case 2002:
            try {
                Class.forName(labels[27]);
                return Boxes.box(true);
            } catch (Exception e) {
                if (strict) {
                    return Boxes.box(false);
                }
            }
            // fall through
        default:
            return Boxes.box(getTypeName() != null);
        }
    }

    Boolean isSearchable() {
        switch (sqlType) {
        case 0:
        case 2000: 
        case 2003: 
            return Boolean.TRUE;
        }
        return isTypeKnown();
    }

    Boolean isTypeKnown() {
        return sqlType != 0 ? Boxes.box(TypeCodes.lookup(sqlType) != null) : Boolean.FALSE;
    }

    Boolean isUnsigned() {
        return TypeCodes.isUnsigned(sqlType);
    }

    void loadFromLocale(Locale locale) {
        if (locale == null) {
            radix = -1;
            scale = -1;
            precision = -1;
            loaded = false;
            return;
        }
        
        Class class1;
        if (lockClass == null) {
            class1 = SqlTypeInfo.loadClass(labels[11]);
            lockClass = class1;
        } else {
            class1 = lockClass;
        }
        synchronized (class1) {
            Locale localeDef = LocaleStrings.getLocale();
            LocaleStrings.setLocale(locale);
            precision = LocaleStrings.indexOf(labels[3], null);
            scale = LocaleStrings.indexOf(labels[22], null);
            radix = LocaleStrings.indexOf(labels[30], null);
            LocaleStrings.setLocale(localeDef);
            loaded = true;
        }
    }

    void setSqlType(int i) {
        sqlType = i;
    }

    void setNullability(int i) {
        nullability = i;
    }

    static Class loadClass(String s) {
            try
            {
                return Class.forName(s);
            }
        catch(final ClassNotFoundException e)
            {
                throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
            }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x74;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
            case 0:
                mask = 62;
                break;
            case 1:
                mask = 23;
                break;
            case 2:
                mask = 65;
                break;
            case 3:
                mask = 38;
                break;
            case 4:
                mask = 14;
                break;
            case 5:
                mask = 65;
                break;
            default:
                mask = 116;
                break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
