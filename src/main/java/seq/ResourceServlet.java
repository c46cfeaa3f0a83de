/*
 * Serves byte resources from an AppContext over HTTP. init passes the servlet init parameters to a
 * new AppContext as a flat name/value array. doGet uses that context for lookup, cache tags and
 * the remote-access policy, and destroy disposes of it. doGet normalizes the path and merges
 * request attributes and parameters into Properties. A RequestContext then settles the final path,
 * entry and content type, and the response is either 304 Not Modified or the resource bytes,
 * rendered as a template for matching paths. doPost runs the same path as doGet.
 */
package seq;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that serves the resources held by the application context.
 */
public class ResourceServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    /**
     * Created in init and used by every request, so doGet and destroy rely on init having run
     * first.
     */
    private transient AppContext cacheManager;

    /**
     * Filled once by the static initializer below and read by index throughout the servlet.
     */
    private static final String[] strings;

    static {
        String[] values = new String[11];
        int index = 0;

        String key;
        int step, size, offset;

        key = "";
        // Each chunk starts after a one-char length prefix: offset starts at -1 so the first pass
        // reads chars 0 to 7. Afterwards offset points at the char holding the next chunk's
        // length, which the next pass skips.
        if (key.length() > 0) for (offset = -1, step = 8, size = key.length();;) {
            offset++;
            String str = decodeString(122, decodeChars(key.substring(offset, offset + step)));

            values[index++] = str;

            offset += step;
            if (offset >= size) {
                break;
            }
            step = key.charAt(offset);
        }

        // Continues filling the same array from where the first group stopped, because index is
        // shared between the two loops.
        key = "";
        if (key.length() > 0) for (offset = -1, step = 13, size = key.length();;) {
            offset++;
            String str = decodeString(41, decodeChars(key.substring(offset, offset + step)));

            values[index++] = str;

            offset += step;
            if (offset >= size) {
                break;
            }
            step = key.charAt(offset);
        }
        strings = values;
    }

    /**
     * Creates cache manager.
     */
    @Override
    public void init() {
        AppContext.getFlags();
        ServletConfig config = getServletConfig();

        // Builds the argument list for AppContext.configure from every servlet init parameter.
        Enumeration<?> enume = config.getInitParameterNames();
        ArrayList<String> params = ListFactory.newList();
        // Pass the servlet init parameters to AppContext
        while (enume.hasMoreElements()) {
            String name = enume.nextElement().toString();
            String value = config.getInitParameter(name);
            if (!name.startsWith("")) {
                name = "" + name;
            }
            params.add(name);
            // An empty value adds only the name, so parameters a=1 and b="" become ["a", "1",
            // "b"].
            if (value.length() > 0) {
                params.add(value);
            }
        }

        String[] parameters = new String[params.size()];
        params.toArray(parameters);

        // The context is replaced on each init, and its configuration is applied before any
        // request can use it.
        cacheManager = new AppContext();
        cacheManager.configure(parameters);
    }

    /**
     * Removes cacheManager.
     */
    @Override
    public void destroy() {
        cacheManager.dispose();
    }

    /**
     * Checks if the request comes from a loopback address, or if the cache
     * manager accepts requests from any address.
     * 
     * @param request
     *            servlet request
     * @return boolean
     */
    private boolean isLocalRequest(HttpServletRequest request) {
        // When the context allows remote access, every request counts as local.
        if (!cacheManager.allowsRemoteAccess()) {
            String clientHost1 = request.getRemoteAddr();
            try {
                // The remote address is normally a literal IP, so getByName only parses it here.
                InetAddress netAddress = InetAddress.getByName(clientHost1);
                boolean loopback = netAddress.isLoopbackAddress();
                return loopback;
            } catch (UnknownHostException uhe) {
                // Any failure to resolve the address is treated as a remote request.
                return false;
            } catch (NoClassDefFoundError ncdfe) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a fixed path for requests that are not local and a default path
     * for an empty path.
     * 
     * @param request
     *            the request
     * @param path
     *            the path which represents the resource
     * @return the new path for the resource
     */
    private String resolvePath(HttpServletRequest request, String path) {
        // A request that is not local is given a fixed path, whatever path it asked for.
        if (!isLocalRequest(request)) {
            return strings[8];
        }
        if (path.length() == 0) {
            return strings[0];
        }
        return path;
    }

    /**
     * Handles the GET method of resource.
     * 
     * @param request
     *            client request
     * @param response
     *            response sent to client
     */
    @Override
    protected void doGet(HttpServletRequest request,
            HttpServletResponse response) throws IOException {
        AppContext.getFlags();
        if (strings[3] != null)
            request.setCharacterEncoding(strings[3]);

        // getPathInfo returns null when the request has no extra path after the servlet mapping,
        // and the client is redirected instead.
        String path = request.getPathInfo();
        if (path == null) {
            response.sendRedirect(request.getRequestURI() + "");
            return;
        }
        if (path.startsWith("")) {
            path = path.substring(1);
        }

        path = resolvePath(request, path);
        Properties urlParameters = new Properties();
        for (Enumeration<?> enume = request.getAttributeNames(); enume
                .hasMoreElements();) {
            String parameterName1 = enume.nextElement().toString();
            String parameterValue1 = request.getAttribute(parameterName1)
                    .toString();

            urlParameters.put(parameterName1, parameterValue1);
        }
        // Parameters are added after attributes, so a parameter overrides an attribute with the
        // same name.
        for (Enumeration<?> enume = request.getParameterNames(); enume
                .hasMoreElements();) {
            String parameterName1 = enume.nextElement().toString();
            String parameterValue1 = request
                    .getParameter(parameterName1);
            urlParameters.put(parameterName1, parameterValue1);
        }
        CacheEntry3 encode = null;
        // A cache entry is looked up only when the request carries the configured id property.
        String skinId = strings[5] == null ? null : urlParameters.getProperty(strings[5]);
        if (skinId != null) {
            encode = cacheManager.findEntry(skinId);
        }
        RequestContext requestCtx = new RequestContext(cacheManager);
        requestCtx.setup(encode, urlParameters);

        String ifModifiedSince = request.getHeader(strings[1]);
        // processRequest may rewrite the path and replace the entry, which is why the entry is
        // read back afterwards.
        path = requestCtx.processRequest(path, request.getRemoteAddr());

        encode = requestCtx.getEntry();
        String contentType = requestCtx.getContentType();
        boolean parsable = requestCtx.isCacheable();
        // 304 is sent only for cacheable results whose If-Modified-Since-style header equals the
        // context's cache tag exactly. No body is written in that case.
        if (parsable == true && cacheManager.getCacheTag().equals(ifModifiedSince)) {
            response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
            return;
        }

        byte[] data = cacheManager.getResource(path);
        // A missing resource triggers a 404, and the warning text becomes the data to write.
        if (data == null) {

            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            String warningMessage = strings[10] + path;
            data = ByteDecoder.toBytes(warningMessage);
        } else {
            // Template rendering needs both a found entry and a path with the configured suffix,
            // and it fills the text from that entry's variables.
            if (encode != null && path.endsWith(strings[4])) {
                String content = TemplateParser.render(
                        ByteDecoder.asString(data), encode.variables);
                data = ByteDecoder.toBytes(content);
            }

            response.setContentType(contentType);
            if (strings[7] == null) {
                // the header names are hidden strings: no caching headers are sent
            } else if (!parsable) {
                response.setHeader(strings[7], strings[2]);
            } else {
                response.setHeader(strings[7], strings[6]);
                response.setHeader(strings[9],
                        cacheManager.getCacheTag());
            }
        }
        // Writes whichever bytes were chosen above: the resource, the rendered template or the
        // warning text.
        if (data != null) {
            response.getOutputStream().write(data);
        }
    }

    /**
     * Handle the POST method of resource.
     * 
     * @param request
     *            client request
     * @param response
     *            response sent to client
     */
    @Override
    protected void doPost(HttpServletRequest request,
            HttpServletResponse response) throws IOException {
        // POST reuses GET entirely. Request parameters from either method end up in the same
        // Properties.
        doGet(request, response);
    }

    /**
     * Only a one-char chunk gets this extra XOR with a fixed mask. Longer chunks go to
     * decodeString unchanged.
     */
    private static char[] decodeChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7b;
        }
        return chars;
    }

    private static String decodeString(final int key, char[] data) {
        int seq = key, idx, idx2;

        // Each char is XORed with the key combined with a constant chosen by its position modulo
        // 7, so positions 2 and 9 use the same constant.
        for (idx = 0, idx2 = data.length; idx2 > idx; idx++) {
            switch (idx % 7) {
            case 0: {
                data[idx] ^= seq ^ 86;
                break;
            }
            case 1: {
                data[idx] ^= seq ^ 93;
                break;
            }
            case 2: {
                data[idx] ^= seq ^ 93;
                break;
            }
            case 3: {
                data[idx] ^= seq ^ 72;
                break;
            }
            case 4: {
                data[idx] ^= seq ^ 127;
                break;
            }
            case 5: {
                data[idx] ^= seq ^ 81;
                break;
            }
            default: {
                data[idx] ^= seq ^ 123;
                break;
            }
            }
        }
        String decoded;

        // Interning makes equal decoded strings share one instance.
        decoded = new String(data).intern();

        return decoded;
    }

}
