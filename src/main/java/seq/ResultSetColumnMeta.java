package seq;

import java.util.Locale;

final class ResultSetColumnMeta
{

    ResultSetColumnMeta()
    {
        loadFromLocale(Locale.getDefault());
    }

    // Temporarily switches the shared locale to look up the message keys.
    void loadFromLocale(Locale locale)
    {
        Class lockClass;
        if (cachedClass == null)
        {
            lockClass = loadClass(texts[8]);
            cachedClass = lockClass;
        }
        else
        {
            lockClass = cachedClass;
        }
        synchronized (lockClass)
        {
            Locale locale1 = LocaleStrings.getLocale();
            LocaleStrings.setLocale(locale);
            labelKey = LocaleStrings.findKey(texts[7], null);
            descriptionKey = LocaleStrings.findKey(texts[10], null);
            LocaleStrings.setLocale(locale1);
        }
    }

    Integer getNullableFlag()
    {
        return Boxes.ofInt(TRUE_FLAG);
    }

    Integer getNullability()
    {
        return rowSource.hasNoNulls() ? Boxes.ofInt(NO_NULLS) : Boxes.ofInt(NULLABLE_UNKNOWN);
    }

    // Character types report twice their declared length; nothing is reported while the flag is set.
    Integer getColumnSize(int i)
    {
        boolean disabled = AppException2.isActive();
        ColumnMeta column = rowSource.getColumn(i);
        int size;

        switch(column.getSqlType())
        {
            case 16:
                size = 1;
                break;

            case 93:
                size = 12;
                break;

            case -6:
            case 4:
            case 5:
                size = 4;
                break;

            case -5:
            case 6:
            case 7:
            case 8:
            case 91:
            case 92:
                size = 8;
                break;

            case -4:
            case -3:
            case -2:
            case 2004:
                size = column.getPrecision();
                break;

            case -1:
            case 1:
            case 12:
            case 2005:
                size = column.getPrecision();
                if(size > 0x3fffffff)
                    size = 0;
                else
                    size *= 2;
                break;

            default:
                size = 0;
                break;
        }

        if(disabled)
            size = 0;

        return  size > 0 ? Boxes.ofInt(size) : null;
    }

    Integer getBufferLength(int i)
    {
        boolean disabled = AppException2.isActive();
        ColumnMeta column = rowSource.getColumn(i);
        int length;

        switch(column.getSqlType())
        {
            case -1:
            case 1:
            case 12:
            case 2005:
                length = column.getPrecision();
                if(length > 0x3fffffff || disabled)
                    length = 0;
                else
                    length *= 2;
                break;

            default:
                length = 0;
                break;
        }

        return length == 0 ? null : Boxes.ofInt(length);
    }

    Integer getSqlType(int i)
    {
        return Boxes.ofInt(rowSource.getColumn(i).getSqlType());
    }

    String getColumnTypeName(int i)
    {
        ColumnMeta typeInfo = rowSource.getColumn(i);
        typeHolder.setSqlType(typeInfo.getSqlType());
        typeHolder.setNullability(typeInfo.getScale());
        return  typeHolder.getRawName();
    }

    Integer getScale(int i)
    {
        return  Boxes.ofInt(rowSource.getColumn(i).getScale());
    }

    String getColumnName(int i)
    {
        return rowSource.getColumn(i).getName();
    }

    String getKeyType(int i)
    {
        ColumnMeta column = rowSource.getColumn(i);
        return column.isKey() && !column.isInherited() ? texts[2] : texts[0];
    }

    String getTableName(int i)
    {
        return rowSource.getColumn(i).table.name.text;
    }

    Integer getSearchable(int i)
    {
        ColumnMeta column = rowSource.getColumn(i);
        if(column.isKey() && !column.isInherited())
            return Boxes.ofInt(1);
        else
            return Boxes.ofInt(0);
    }

    Boolean getCaseSensitive(int i)
    {
        typeHolder.setSqlType(rowSource.getColumn(i).getSqlType());
        return typeHolder.isCaseSensitive();
    }

    String buildQualifiedName(int i)
    {
        if(rowSource.getKind() != 0)
            return null;
        String s = getSchema() + "" + getTableName(i);
        return LocaleStrings.format(labelKey, s);
    }

    Integer getNumPrecRadix(int i)
    {
        ColumnMeta typeHolder = rowSource.getColumn(i);
        return TypeCodes.isNumeric(typeHolder.getSqlType()) ? Boxes.ofInt(typeHolder.getRadix()) : null;
    }

    Integer getCharOctetLength(int i)
    {
        ColumnMeta nSQLType = rowSource.getColumn(i);
        int type = nSQLType.getSqlType();
        if(!TypeCodes.isCharacter(type))
            return null;
        int paramCount = nSQLType.getPrecision();
        if(paramCount > 0)
            return Boxes.ofInt(paramCount);
        typeHolder.setSqlType(type);
        Long max = typeHolder.getMaxLength();
        return max == null ? null : Boxes.ofInt((int) Math.min(max.longValue(), Integer.MAX_VALUE));
    }

    Boolean getUnsignedFlag(int i)
    {
        typeHolder.setSqlType(rowSource.getColumn(i).getSqlType());
        return typeHolder.isUnsigned();
    }

    Boolean getFixedPrecScale(int i)
    {
        typeHolder.setSqlType(rowSource.getColumn(i).getSqlType());
        return typeHolder.isFixedPrecisionScale();
    }

    String getTableType()
    {
        switch(rowSource.getKind())
        {
        default:
            return null;

        case 5:
        case 6:
            return texts[4];

        case 0:
        case 2:
        case 3:
        case 4:
            return rowSource.isSystem() ? texts[5] : texts[3];
        }
    }

    Integer getNullValue(int i)
    {
        return null;
    }

    String getPlaceholder(int i, int j)
    {
        return "";
    }

    int[] getKeyIndices(int i)
    {
        return rowSource.getIndex(i).getColumns();
    }

    String getIndexName(int i)
    {
        return rowSource.getIndex(i).getName().text;
    }

    Integer getStub(int i)
    {
        return null;
    }

    Integer getOrdinalType(int i)
    {
        return Boxes.ofInt(3);
    }

    int getOrdinalPosition(int i)
    {
        return i + 1;
    }

    String getSchema()
    {
        return rowSource.getSchema().text;
    }

    String getLocalizedRemarks()
    {
        return rowSource.getKind() != 0 ? null : LocaleStrings.format(descriptionKey, getSchema());
    }

    String getTableKind()
    {
        switch(rowSource.getKind())
        {
        default:
            return texts[9];

        case 2:
        case 5:
            return texts[1];

        case 7:
            return texts[11];

        case 0:
            return texts[6];
        }
    }

    Boolean isNotNullable(int i)
    {
        return Boxes.ofBoolean(!rowSource.getIndex(i).isFinal());
    }

    Boolean isReadOnly()
    {
        return Boxes.ofBoolean(rowSource.isReadOnly());
    }

    void setRowSource(Command3 source)
    {
        rowSource = source;
    }

    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException e)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    private static final String[] texts;
    int NO_NULLS = 0;
    int NULLABLE = 1;
    int NULLABLE_UNKNOWN = 2;
    int FALSE_FLAG = 0;
    int TRUE_FLAG = 1;
    private int labelKey = -1;
    private int descriptionKey = -1;
    private Command3 rowSource;
    private static final SqlTypeInfo typeHolder;

    static Class cachedClass;

    static
    {
        String[] strings = new String[12];
        int count = 0;

        // each chunk is preceded by its length
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0002';
        int pos = -1;
        if (length > 0) while (true)
        {
            pos++;
            strings[count++] = unscramble(66, toXorChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length)
                break;
            chunkLength = packed.charAt(pos);
        }

        String packed2 = "";
        length = "".length();
        chunkLength = '\r';
        pos = -1;
        if (length > 0) while (true)
        {
            pos++;
            strings[count++] = unscramble(107, toXorChars(packed2.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length)
                break;
            chunkLength = packed2.charAt(pos);
        }

        texts = strings;

        typeHolder = new SqlTypeInfo();
    }

    private static char[] toXorChars(String string)
    {
        char chars[] = string.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x46;
        }
        return chars;
    }

    // Decodes an obfuscated constant string.
    private static String unscramble(int seed, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 7)
            {
                case 0:
                    key = 97;
                    break;

                case 1:
                    key = 104;
                    break;

                case 2:
                    key = 30;
                    break;

                case 3:
                    key = 46;
                    break;

                case 4:
                    key = 42;
                    break;

                case 5:
                    key = 1;
                    break;

                default:
                    key = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }

        return (new String(chars)).intern();
    }

}
