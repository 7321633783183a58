/*
 * Writes a list of JsonSerializable items as a JSON array under key, wrapping each in
 * JsonItemWrapper. isValid needs a non-null key, at least one item, and every item valid.
 */
package app.core;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonItemArray implements JsonSerializable {
  
  @Override
  public void toJson(JSONObject obj) throws JSONException {
    JSONArray array = new JSONArray();
    for (JsonSerializable i : items)
      array.put(new JsonItemWrapper(this, i));
    obj.put(key, array);
  }

  @Override
  public boolean isValid() {
    if (null == key || items.size() == 0) 
      return false;
    for (JsonSerializable i : items)
      if (!i.isValid())
        return false;
    return true;
  }
  
  public String key;
  public ArrayList<JsonSerializable> items = new ArrayList<JsonSerializable>();
  
}
