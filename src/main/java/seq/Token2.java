/*
 * Mutable token holding a character code, a byte level, a visibility flag and an opaque payload.
 * The copy constructor copies all four through assign, so the payload object is shared by
 * reference, not duplicated.
 */
package seq;

public class Token2
{

    public Token2()
    {
    }

    public Token2(Token2 token)
    {
        this();
        assign(token.code, token.level, token.visible, token.payload);
    }

    public void setCode(char c)
    {
        code = c;
    }

    public char getCode()
    {
        return code;
    }

    public void setLevel(byte byte0)
    {
        level = byte0;
    }

    public byte getLevel()
    {
        return level;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void assign(char c, byte byte0, boolean flag, Object obj)
    {
        code = c;
        level = byte0;
        visible = flag;
        payload = obj;
    }

    private char code;
    private byte level;
    private boolean visible;
    private Object payload;
}
