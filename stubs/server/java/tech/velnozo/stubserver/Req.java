// Stand-in backend (the app's real server can't be had): one request's parameters and uploaded files.
package tech.velnozo.stubserver;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Req {
    /** Text parameters; a JSON null arrives as null. A file part holds the stored file's name. */
    public final Map<String, String> params = new HashMap<String, String>();
    /** File parts by part name: the stored file. */
    public final Map<String, File> files = new HashMap<String, File>();
    /** File parts by part name: the file name the client sent. */
    public final Map<String, String> originalNames = new HashMap<String, String>();

    /** The parameter's value, "" when it is missing or null. */
    public String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }
}
