// Stand-in backend (the app's real server can't be had): one server path's work, answering the JSON object sent back.
package tech.velnozo.stubserver;

import org.json.JSONObject;

public interface Handler {
    JSONObject handle(Req r) throws Exception;
}
