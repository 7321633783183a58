/*
 * Empty JSON object that registers itself with its owner's registry as soon as it is constructed.
 */
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

final class RegisteredJsonObject extends JSONObject {
   final DataManager owner;
   RegisteredJsonObject(DataManager dm) throws JSONException {
      super();
      this.owner = dm;
      this.owner.registry.register(this);
   }
}
